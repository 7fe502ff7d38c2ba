package com.mirizo.downloader.ui.fragment;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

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

/**
 * Offers the resolutions from the MetaInfo argument under a single source key and posts the chosen
 * one as a DownloadInfo to PlayerStateViewModel.
 */
public class ResolutionSelectFragment extends BaseSyncFragment implements View.OnClickListener {
    TextView titleText;
    Button downloadButton;
    private MetaInfo metaInfo;
    private PlayerStateViewModel viewModel;
    private ArrayMap<String, List<MovieInfo>> resolutionMap = new ArrayMap<>();
    private List<MovieInfo> selectedList = new ArrayList<>();
    private String sourceKey = "fanza";
    private MovieInfo defaultSubtitle;

    private void loadResolutions(MetaInfo meta) {
        String availableListStr = meta.getResolutionList();
        List<MovieInfo> resolutions = parseMovieInfos(sourceKey, availableListStr, "resolution");
        resolutionMap.put(sourceKey, resolutions);
    }

    /**
     * Expects a JSON array of objects. The key becomes the title and the value the content.
     * Example: [{"1080p":"1920x1080"}] gives title "1080p" and content "1920x1080". For an object
     * with several keys, the last one wins.
     */
    private List<MovieInfo> parseMovieInfos(String srcKey, String jsonStr, String type) {
        JsonArray jsonArray = JsonParser.parseString(jsonStr).getAsJsonArray();
        List<MovieInfo> result = new ArrayList<>();
        for (JsonElement e : jsonArray) {
            MovieInfo info = new MovieInfo();
            info.setKey(srcKey);
            JsonObject item = e.getAsJsonObject();
            for (String k : item.keySet()) {
                String title = item.get(k).getAsString();
                info.setTitle(k);
                info.setContent(title);
            }
            info.setDataType(type);
            // 4K and 2K entries are not offered
            if (info.getContent().toLowerCase().contains("4k") || info.getContent().toLowerCase().contains("2k")) {
                continue;
            }
            result.add(info);
        }
        return result;
    }

    /**
     * Preselects the first option and shows its title. With no options, the selection stays empty
     * and the title is blank.
     */
    public void selectSource(String source) {
        List<MovieInfo> infos = resolutionMap.get(source);
        selectedList.clear();
        if (infos != null && infos.size() > 0) {
            selectedList.add(infos.get(0));
            titleText.setText(infos.get(0).getTitle());
        } else {
            titleText.setText("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.amazon_download_option_layout;
    }

    // Runs once the views exist, since selectSource writes the title text.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(PlayerStateViewModel.class);
        Bundle args = getArguments();
        metaInfo = args.getParcelable("ext.media.info");
        // Must run before selectSource so there is a first option to preselect. The arguments must
        // carry "ext.media.info" with a JSON array resolution list.
        loadResolutions(metaInfo);
        selectSource(sourceKey);
        String res_desc = getContext().getString(R.string.player_resolution_progressive);
        defaultSubtitle = new MovieInfo("none", res_desc, res_desc, "subtitle", 0);

        // The download button is enabled only while the loading state says so.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), enable -> {
            downloadButton.setEnabled((Boolean) enable);
        });

        LifeCycleHelper.Companion.getInstance().getBaseLifeCycle().set_drm_analysis_result(true);
    }

    @Override
    protected void initView(View root) {
        titleText = root.findViewById(R.id.resolution_text);
        titleText.setOnClickListener(this);
        downloadButton = root.findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resolution_text) {
            String type = sourceKey;
            List<MovieInfo> options = resolutionMap.get(type);
            List<MovieInfo> selected = new ArrayList<>();
            selected.addAll(selectedList);
            DownloadSettingDialog settingDialog = new DownloadSettingDialog(getContext());
            settingDialog.updateOptions(options, selected, R.string.resolution_title);
            settingDialog.setOnSelectListener((info, selected1) -> {
                // set(0, ...) needs an existing entry, which selectSource adds only when options
                // exist.
                selectedList.set(0, info);
                titleText.setText(info.getTitle());
            });
            settingDialog.show();
        } else if (v.getId() == R.id.download_button) {
            String videoType = metaInfo.getVarExtraData();
            String resolution = sourceKey;
            // With nothing selected, the resolution sent is an empty string.
            String res = selectedList.size() == 0 ? "" : selectedList.get(0).getContent();
            // The third argument is the source key and the fourth is the chosen resolution's
            // content.
            DownloadInfo downloadInfo = new DownloadInfo(null, null, resolution, res);
            downloadInfo.videoType = videoType;
            viewModel.getPlaybackState().setValue(downloadInfo);
            ReportDataHelper.Companion.getInstance().sendMoreUIDatas("drm_result", "fanza", "click");
        }
    }
}
