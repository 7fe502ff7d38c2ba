/*
 * Reads a media item's resolution list from the fragment arguments and keeps the entries under the
 * fixed sourceKey. The first entry goes into a one-item selection list, which the resolution
 * dialog replaces. On download, the selected URL and the item's extra type data are posted to an
 * activity-scoped view model. That model's loading state also enables or disables the download
 * button.
 */
package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.MovieInfo;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.mirizo.downloader.ui.dialog.DownloadSettingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoTo.LifeCycleHelper;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.PlayerStateViewModel;
import base.BaseFragment;

/**
 * Shows the resolutions offered for a media item, with the first one preselected, and passes the
 * chosen one to PlayerStateViewModel when download is tapped.
 */
public class FanzaInfoFragment extends BaseFragment {

    @BindView(R.id.resolution_tv)
    TextView resolutionTv;
    @BindView(R.id.download_bu)
    Button downloadBu;

    private MetaInfo metaInfo;
    /**
     * Keyed by source; only sourceKey is ever stored or read here.
     */
    private ArrayMap<String, List<MovieInfo>> resolutionMap = new ArrayMap<>();
    /**
     * Holds at most one entry: the current choice, or nothing when no resolution survived parsing.
     */
    private List<MovieInfo> selectedResolutions = new ArrayList<>();
    private PlayerStateViewModel downloadViewModel;
    private MovieInfo defaultMovie;
    /**
     * Used as the map key, the key on every parsed entry and the source field of the DownloadInfo.
     */
    private String sourceKey = "fanza";

    /**
     * Must run before showResolution(), which reads the map this fills.
     */
    private void loadResolutions(MetaInfo metaInfo) {
        String resolution = metaInfo.getResolutionList();
        List<MovieInfo> resolutionList = parseMovies(sourceKey, resolution, "resolution");
        resolutionMap.put(sourceKey, resolutionList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fanza_info;
    }

    // Runs once the bound views exist, since the default selections write to them.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity share this model and its
        // state.
        downloadViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get
                (PlayerStateViewModel.class);
        // The item arrives as a parcelable argument; the resolution JSON and extra type data both
        // come from it.
        metaInfo = getArguments().getParcelable("ext.media.info");
        loadResolutions(metaInfo);
        showResolution(sourceKey);
        String noSubtitle = getContext().getString(R.string.sikutube_no_subtitle);
        defaultMovie = new MovieInfo("none", noSubtitle, noSubtitle, "subtitle", 0);
        // The button follows the shared loading state for as long as this view exists.
        downloadViewModel.getLoadingState().observe(getViewLifecycleOwner(), downloadEnabled -> {
            downloadBu.setEnabled((Boolean) downloadEnabled);
        });
        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_drm_analysis_result(true);
    }


    public void showResolution(String key) {
        // Picks the first parsed entry as the default, or shows empty text if the key has no
        // entries.
        List<MovieInfo> resolutionList = resolutionMap.get(key);
        selectedResolutions.clear();
        if (resolutionList != null && resolutionList.size() > 0) {
            selectedResolutions.add(resolutionList.get(0));
            resolutionTv.setText(resolutionList.get(0).getTitle());
        } else {
            resolutionTv.setText("");
        }
    }


    @OnClick(value = {R.id.resolution_tv, R.id.download_bu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resolution_tv:
                String currentKey = sourceKey;
                List<MovieInfo> currentResolutions = resolutionMap.get(currentKey);
                // The dialog gets a copy of the current selection, so its view of the old choice
                // does not change while this list is edited.
                List<MovieInfo> oldResolutions = new ArrayList<>();
                oldResolutions.addAll(selectedResolutions);
                DownloadSettingDialog selectDialog = new DownloadSettingDialog(getContext());
                selectDialog.updateOptions(currentResolutions, oldResolutions, R.string.select_resolution);
                selectDialog.setOnSelectListener((currentSelect, old) -> {
                    // Replaces the single selected entry rather than adding a second.
                    selectedResolutions.set(0, currentSelect);
                    resolutionTv.setText(currentSelect.getTitle());
                });
                selectDialog.show();
                break;
            case R.id.download_bu:
                String videoType = metaInfo.getVarExtraData();
                // An empty selection sends an empty URL instead of failing.
                DownloadInfo downloadInfo = new DownloadInfo(null, null, sourceKey, selectedResolutions.size() == 0 ?
                        "" : selectedResolutions.get(0).getContent());
                downloadInfo.videoType = videoType;
                downloadViewModel.getPlaybackState().setValue(downloadInfo);

                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("drm_result", "fanza", "click");
                break;
            default:
        }

    }

    private List<MovieInfo> parseMovies(String key, String submitString, String dataType) {
        // Expects a JSON array of objects such as [{"720p":"url"}]. In each object the key becomes
        // the title and its string value the content.
        JsonArray jsonArray = JsonParser.parseString(submitString).getAsJsonArray();
        List<MovieInfo> movieInfos = new ArrayList<>();
        for (JsonElement jsonElement : jsonArray) {
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setKey(key);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // If an object has several keys, each overwrites the last, so only the final pair is
            // kept.
            for (String title : jsonObject.keySet()) {
                String firstUrl = jsonObject.get(title).getAsString();
                movieInfo.setTitle(title);
                movieInfo.setContent(firstUrl);
            }
            movieInfo.setDataType(dataType);
            // The check runs on the URL, not the title. For example {"2160p":"x/4K.mp4"} is
            // dropped because its lowercased URL contains "4k".
            if (movieInfo.getContent().toLowerCase().contains("4k") || movieInfo.getContent().toLowerCase().contains("2k")) {
                continue;
            }
            movieInfos.add(movieInfo);
        }
        return movieInfos;
    }
}
