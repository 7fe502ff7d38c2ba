package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.PlayerStateViewModel;

import com.bumptech.glide.Glide;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.SeasonList;
import com.mirizo.downloader.domain.amazon.AmazonExtInfo;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.parse.Episode;
import com.mirizo.downloader.domain.amazon.parse.MetaInfo;
import com.mirizo.downloader.domain.amazon.parse.Season;
import com.mirizo.downloader.ui.fragment.ListSelectFragment;
import com.mirizo.downloader.ui.fragment.UNextInfoFragment;
import com.mirizo.downloader.ui.fragment.MediaTrackSelectFragment;
import com.mirizo.downloader.ui.fragment.ResolutionSelectFragment;
import com.mirizo.downloader.ui.services.DownloadFormatServices;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a collection and its episodes, keeps the selected subset, and shares both lists with the
 * list selector through the application object.
 */
public class NetflixTvShowInfoActivity extends BaseActivity implements IMirizoMessageHandler, View.OnClickListener {
    TextView titleView;
    ImageView thumbnailView;
    TextView titleText;
    TextView itemCountText;
    TextView selectionCountText;
    private MetaInfo metaInfo;
    private AmazonExtInfo extInfo;
    private PlayerStateViewModel viewModel;
    private ArrayList seasonItems;
    private ArrayList selectedItems = new ArrayList();

    /**
     * Clears the app-wide lists on every exit so a later screen does not see this screen's
     * episodes or selection.
     */
    private void clearSelectionAndFinish() {
        MirizoDownloaderApp.getInstance().setSelectedItems(null);
        MirizoDownloaderApp.getInstance().setCompletedItems(null);
        finish();
    }

    // Flattens the seasons into one list entry per episode
    private ArrayList buildSeasonList(ArrayList<Season> seasons) {
        ArrayList result = new ArrayList();
        for (Season season : seasons) {
            String seasonTitle = season.getStrSeasonNameText();
            // An unnamed season becomes "Season" plus its sequence with no space, e.g. sequence 2
            // gives "Season2".
            if (TextUtils.isEmpty(seasonTitle)) {
                seasonTitle = "Season" + season.getnSeq();
            }
            for (Episode episode : season.getEpisode()) {
                String episodeTitle = episode.getStrTitle();
                String episodeNumber = episode.getStrDisplaySeq();
                int sequence = episode.getNSeq();
                String episodeId = episode.getStrEpisodeID();
                int duration = episode.getNRuntime();
                String thumbUrl = episode.getStrThumbnailUrl();
                if (!TextUtils.isEmpty(thumbUrl)) {
                    if (!thumbUrl.startsWith("https://") && !thumbUrl.startsWith("http://")) {
                        thumbUrl = "https://" + thumbUrl;
                    }
                }
                // extInfo must already be set; initView assigns it before calling this method.
                SeasonList item = new SeasonList(seasonTitle, episodeTitle, sequence, episodeId, duration, thumbUrl, extInfo.type);
                // The display number is kept alongside the numeric sequence and may differ from
                // it.
                item.displayEq = episodeNumber;
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void onMessage(KeyValue keyValue) {
        // The message value replaces the whole selection rather than merging into it.
        if ("message.download.playlist".equals(keyValue.getKey())) {
            List seasonList = (List) keyValue.getValue();
            selectedItems.clear();
            selectedItems.addAll(seasonList);
            String selectedFormat = this.getString(R.string.selected_seasons);
            // Shows selected over total, e.g. 3 of 10 episodes gives "3/10".
            String selectedCount = selectedItems.size() + "/" + seasonItems.size();
            selectionCountText.setText(String.format(selectedFormat, selectedCount));

            // The loading state tracks whether anything is selected: FALSE for an empty selection,
            // TRUE otherwise.
            if (selectedItems.size() == 0) {
                viewModel.getLoadingState().setValue(Boolean.FALSE);
            } else {
                viewModel.getLoadingState().setValue(Boolean.TRUE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_netflix_tvshow_info;
    }

    @Override
    protected void initView() {
        // System back takes the same path as the back button, so the shared lists are cleared
        // either way.
        addBackPressedCallback(this::clearSelectionAndFinish);

        titleView = findViewById(R.id.label);
        thumbnailView = findViewById(R.id.thumb);
        thumbnailView.setOnClickListener(this);
        titleText = findViewById(R.id.title);
        titleText.setOnClickListener(this);
        itemCountText = findViewById(R.id.duration);
        itemCountText.setOnClickListener(this);
        selectionCountText = findViewById(R.id.selected);
        selectionCountText.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, factory);
        viewModel = viewModelProvider.get(PlayerStateViewModel.class);

        titleView.setText(R.string.movie);
        Intent intent;
        intent = getIntent();
        // Unlike NetflixInfoActivity, both parcelables are read straight from the intent extras,
        // not from a "data" bundle.
        metaInfo = intent.getParcelableExtra("ext.media.info");
        extInfo = intent.getParcelableExtra("ext.media.ext.info");
        String mediaType = extInfo.type;

        // The seasons come from the application's pending items, not the intent, and must be
        // non-null here.
        ArrayList seasons = MirizoDownloaderApp.getInstance().getPendingItems();
        seasonItems = buildSeasonList(seasons);
        // Every episode starts out selected.
        selectedItems.addAll(seasonItems);
        // The collection thumbnail is preferred; the item's own thumbnail is the fallback.
        String urlpath = extInfo.strMetaThumb;
        if (TextUtils.isEmpty(urlpath)) {
            urlpath = metaInfo.getStrThumbnailUrl();
        }
        if (!TextUtils.isEmpty(urlpath)) {
            if (urlpath.startsWith("https://") || urlpath.startsWith("http://")) {
                Glide.with(this).load(urlpath).into(thumbnailView);
            } else {
                Glide.with(this).load("https://" + urlpath).into(thumbnailView);
            }
        }
        titleText.setText(extInfo.collectionName);
        String itemsFormat = this.getString(R.string.episodes_count);
        // The count passed is seasons.size(), the number of seasons; seasonItems holds one entry
        // per episode.
        itemCountText.setText(String.format(itemsFormat, seasons.size()));
        String selectedFormat = this.getString(R.string.selected_seasons);
        String selectedCount = selectedItems.size() + "/" + seasonItems.size();
        selectionCountText.setText(String.format(selectedFormat, selectedCount));
        if ("netflix".equals(mediaType)) {
            Fragment newFragment = new MediaTrackSelectFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("ext.media.info", metaInfo);
            newFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_progress, newFragment).commit();
        } else if ("unext".equals(mediaType)) {
            Fragment newFragment = new UNextInfoFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("ext.media.info", metaInfo);
            newFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_progress, newFragment).commit();
        } else if ("fanza".equals(mediaType)) {
            Fragment newFragment = new ResolutionSelectFragment();
            Bundle arg = new Bundle();
            arg.putParcelable("ext.media.info", metaInfo);
            newFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_progress, newFragment).commit();
        }
        // The chosen tracks go to DownloadFormatServices with the selected episodes.
        viewModel.getPlaybackState().observe(this, info -> DownloadFormatServices.startDrmDownload(this, metaInfo, extInfo,
                (DownloadInfo) info, new ArrayList<SeasonList>(selectedItems)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping any of the four header views opens the episode selector.
        if (id == R.id.thumb || id == R.id.title || id == R.id.duration || id == R.id.selected) {
            Intent intent = new Intent(this, FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
            // The full list and the current selection go through the application object, not the
            // intent; onMessage receives the updated selection under "message.download.playlist".
            MirizoDownloaderApp.getInstance().setSelectedItems(seasonItems);
            MirizoDownloaderApp.getInstance().setCompletedItems(selectedItems);
            intent.putExtra("ext.type", 6);
            startActivity(intent);
        } else if (id == R.id.back) {
            clearSelectionAndFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so messages reach this screen only
        // during its lifetime.
        MirizoDownloaderApp.getInstance().addMessageHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MirizoDownloaderApp.getInstance().removeMessageHandler(this);
    }
}
