package com.mirizo.downloader.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoTo.LifeCycleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.viewmodel.PlayerStateViewModel;
import base.BaseFragment;

public class UNextInfoFragment extends BaseFragment {

    @BindView(R.id.size_tv)
    TextView resolutionTv;

    @BindView(R.id.audio_title_tv)
    TextView audioTitleTv;

    @BindView(R.id.audio_tv)
    TextView audioTv;

    @BindView(R.id.download_bu)
    Button downloadBu;

    private MetaInfo metaInfo;
    private PlayerStateViewModel viewModel;

    private ArrayMap<String, List<MovieInfo>> resolutionLists = new ArrayMap<>();
    private ArrayMap<String, List<MovieInfo>> audioLists = new ArrayMap<>();

    private List<MovieInfo> selectedResolutions = new ArrayList<>();
    private List<MovieInfo> selectedAudios = new ArrayList<>();

    private String siteKey = "unext";
    private MovieInfo noSubtitleInfo;


    /**
     * Lists are stored under the current site key, so siteKey must be resolved before this runs.
     * The resolution JSON is an array of objects; the audio JSON is a single object.
     */
    private void cacheMetaInfo(MetaInfo metaInfo) {
        // resolution
        String resolutionList = metaInfo.getResolutionList();
        List<MovieInfo> movieInfos = parseMovieArray(siteKey, resolutionList, "resolution");
        resolutionLists.put(siteKey, movieInfos);

        // audio
        String videoTypeList = metaInfo.getVideoTypeList();
        List<MovieInfo> audioInfos = parseMovieObject(siteKey, videoTypeList, "videoType");
        audioLists.put(siteKey, audioInfos);
    }

    /**
     * Falls back to the default key when the URL is empty or its host contains neither name. The
     * host is matched as a substring, and the first name is tested first.
     */
    private String resolveSiteKey(String playUrl) {
        String key = "unext";

        if (!TextUtils.isEmpty(playUrl)) {
            String host = Uri.parse(playUrl).getHost();
            if (host.indexOf("unext") > -1) {
                key = "unext";
            } else if (host.indexOf("hnext") > -1) {
                key = "hnext";
            }
        }
        return key;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.f_unext_info;
    }

    // Runs once the bound views exist, since updateTracks writes to them.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        ViewModelProvider.Factory factory = new ViewModelProvider.NewInstanceFactory();
        ViewModelProvider provider = new ViewModelProvider(activity, factory);

        // init view model
        viewModel = provider.get(PlayerStateViewModel.class);

        // Order matters: the site key decides which map entry cacheMetaInfo fills, and
        // updateTracks then reads that same entry.
        Bundle arguments = getArguments();
        metaInfo = arguments.getParcelable("ext.media.info");
        siteKey = resolveSiteKey(metaInfo.getStrPlayUrl());
        cacheMetaInfo(metaInfo);

        updateTracks(siteKey);
        // no subtitle info
        String noSubtitle = getContext().getString(R.string.no_subtitle);
        noSubtitleInfo = new MovieInfo("none", noSubtitle, noSubtitle, "subtitle", 0);

        // enable state
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), aBoolean -> downloadBu.setEnabled((Boolean) aBoolean));

        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_drm_analysis_result(true);
    }

    /**
     * Each selection list holds at most one item, the first option for the site, which the dialogs
     * later replace at index 0. With no audio options, the whole audio row is hidden rather than
     * left blank.
     */
    public void updateTracks(String site) {

        //  update resolutions
        List<MovieInfo> resolutions = resolutionLists.get(site);
        selectedResolutions.clear();
        if (resolutions != null && resolutions.size() > 0) {
            selectedResolutions.add(resolutions.get(0));
            resolutionTv.setText(resolutions.get(0).getTitle());
        } else {
            resolutionTv.setText("");
        }

        //  update audio
        List<MovieInfo> audios = audioLists.get(site);
        selectedAudios.clear();
        if (audios != null && audios.size() > 0) {
            selectedAudios.add(audios.get(0));
            audioTv.setText(audios.get(0).getContent());
        } else {
            audioTv.setText("");
            audioTitleTv.setVisibility(View.INVISIBLE);
            audioTv.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.size_tv, R.id.audio_tv, R.id.download_bu})
    public void onClick(View v) {
        // All three branches read the lists for the siteKey fixed in onActivityCreated(), not for a site passed
        // in.
        switch (v.getId()) {
            case R.id.size_tv:
                String viewKey = siteKey;
                List<MovieInfo> resolutions = resolutionLists.get(viewKey);
                List<MovieInfo> currentList = new ArrayList<>();
                currentList.addAll(selectedResolutions);

                DownloadSettingDialog dialog = new DownloadSettingDialog(getContext());
                dialog.updateOptions(resolutions, currentList, R.string.select_resolute);
                dialog.setOnSelectListener((info, state) -> {
                    selectedResolutions.set(0, info);
                    resolutionTv.setText(info.getTitle());
                });
                dialog.show();
                break;
            case R.id.audio_tv:

                // Nothing to choose from when no audio was preselected. The row is hidden in that
                // case anyway.
                if (selectedAudios == null || selectedAudios.size() == 0) {
                    return;
                }

                viewKey = siteKey;
                List<MovieInfo> usAudios = audioLists.get(viewKey);
                currentList = new ArrayList<>();
                currentList.addAll(selectedAudios);

                DownloadSettingDialog audioDialog = new DownloadSettingDialog(getContext());
                audioDialog.updateOptions(usAudios, currentList, R.string.select_language_audio);
                audioDialog.setOnSelectListener((info, state) -> {
                    selectedAudios.set(0, info);
                    updateAudioText(selectedAudios);
                });
                audioDialog.show();
                break;
            // An empty selection is sent as an empty string rather than null.
            case R.id.download_bu:

                String videoType = "";
                if (selectedAudios.size() != 0) {
                    videoType = selectedAudios.get(0).getContent();
                }

                String site = siteKey;
                String resolution = "";

                if (selectedResolutions.size() != 0) {
                    resolution = selectedResolutions.get(0).getContent();
                }

                DownloadInfo downloadInfo = new DownloadInfo(null, null, site, resolution);
                downloadInfo.videoType = videoType;
                viewModel.getPlaybackState().setValue(downloadInfo);

                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("drm_result", "unext", "click");
                break;
        }
    }

    /**
     * Each array element becomes one MovieInfo, with the object's key as title and its value as
     * content. For example, [{"A":"x"}] gives title "A", content "x". If an element has several
     * keys, the last one iterated wins.
     */
    private List<MovieInfo> parseMovieArray(String key, String json, String type) {
        JsonArray jsonArray = JsonParser.parseString(json).getAsJsonArray();
        List<MovieInfo> movies = new ArrayList<>();
        for (JsonElement jsonElement : jsonArray) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            Set<String> strings = jsonObject.keySet();
            for (String s : strings) {
                String value = jsonObject.get(s).getAsString();
                movieInfo.setTitle(s);
                movieInfo.setContent(value);
            }
            movieInfo.setDataType(type);
            movies.add(movieInfo);
        }
        return movies;
    }

    /**
     * Unlike parseMovieArray, every key of the object becomes its own entry. For example,
     * {"A":"x","B":"y"} gives two entries.
     */
    private List<MovieInfo> parseMovieObject(String key, String json, String type) {
        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
        List<MovieInfo> movies = new ArrayList<>();
        Set<String> strings = jsonObject.keySet();
        for (String s : strings) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);
            String value = jsonObject.get(s).getAsString();
            movieInfo.setTitle(s);
            movieInfo.setContent(value);
            movieInfo.setDataType(type);
            movies.add(movieInfo);
        }
        return movies;
    }

    public void updateAudioText(List<MovieInfo> list) {
        if (list == null || list.size() == 0) {
            audioTv.setText("");
            return;
        }

        String audioText = joinContents(",", list);
        audioTv.setText(audioText);
    }

    /**
     * The delimiter goes only between items. For example, contents "a" and "b" give "a,b", a
     * single item gives just its content, and null or empty gives "".
     */
    public String joinContents(String delimeter, List<MovieInfo> list) {
        if (list == null || list.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (MovieInfo info : list) {
            if (builder.length() > 0) {
                builder.append(delimeter);
            }
            builder.append(info.getContent());
        }
        return builder.toString();
    }

}
