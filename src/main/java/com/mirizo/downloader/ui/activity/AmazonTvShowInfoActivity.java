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
import com.mirizo.downloader.ui.fragment.AmazonDownloadFragment;
import com.mirizo.downloader.ui.fragment.ListSelectFragment;
import com.mirizo.downloader.ui.services.DownloadFormatServices;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 美剧集数选择界面.
 */
public class AmazonTvShowInfoActivity extends BaseActivity implements IMirizoMessageHandler,
        View.OnClickListener {

    /**
     * This list is final and is cleared and refilled in place rather than replaced, so the
     * reference passed to setSelectedEpisodeList stays the one this screen updates.
     */
    private final ArrayList selectedItems = new ArrayList<>();
    private PlayerStateViewModel viewModel;
    private MetaInfo metaInfo;
    private AmazonExtInfo extInfo;
    private ArrayList allItems;

    TextView headerView;
    ImageView thumbnailView;
    TextView titleView;
    TextView durationView;
    TextView countView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_amazon_tv_show_info;
    }

    @Override
    protected void initView() {
        addBackPressedCallback(() -> {
            clearDownloadData();
        });
        headerView = findViewById(R.id.tv_header);
        thumbnailView = findViewById(R.id.iv_thumbnail);
        thumbnailView.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        durationView = findViewById(R.id.tv_duration);
        durationView.setOnClickListener(this);
        countView = findViewById(R.id.tv_count_info);
        countView.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        viewModel = (new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())).get(PlayerStateViewModel.class);
        headerView.setText(R.string.amazon);
        Intent intent = getIntent();
        this.metaInfo = intent.getParcelableExtra("ext.media.info");
        this.extInfo = intent.getParcelableExtra("ext.media.ext.info");
        //Convert amazon metainfo to download list
        ArrayList seasonList = MirizoDownloaderApp.getInstance().getPendingItems();
        // Every episode starts selected, so the count first reads "n/n", for example "12/12" for
        // two seasons of six episodes.
        allItems = buildSeasonList(seasonList);
        selectedItems.addAll(allItems);
        //Load thumbnail
        String strMetaThumb = extInfo.strMetaThumb;
        if (TextUtils.isEmpty(strMetaThumb)) {
            strMetaThumb = metaInfo.getStrThumbnailUrl();
        }
        Glide.with(this)
                .load(strMetaThumb)
                .into(thumbnailView);
        //Load title
        titleView.setText(extInfo.collectionName);
        String durationTemplate = this.getString(R.string.season_count);
        // This view shows the number of seasons, not a running time.
        durationView.setText(String.format(durationTemplate, seasonList.size()));
        //Show selected episode count
        String countTemplate = getString(R.string.select_item_count);
        String count = selectedItems.size() + "/" + allItems.size();
        countView.setText(String.format(countTemplate, count));
        Fragment fragment = new AmazonDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ext.media.info", metaInfo);
        fragment.setArguments(bundle);
        this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        // The chosen tracks go to DownloadFormatServices with the selected episodes.
        viewModel.getPlaybackState().observe(this, info -> DownloadFormatServices.startDrmDownload(this, metaInfo, extInfo,
                (DownloadInfo) info, new ArrayList<SeasonList>(selectedItems)));
    }

    /**
     * Flattens all seasons into one episode list, season by season in source order, and each item
     * carries its season name and extInfo.type. An empty season list gives an empty list and a
     * "0/0" count.
     */
    private ArrayList buildSeasonList(ArrayList seasonList) {
        ArrayList items = new ArrayList();
        for (Season season : (ArrayList<Season>) seasonList) {
            String strSeasonName = season.getStrSeasonNameText();
            if (TextUtils.isEmpty(strSeasonName)) {
                // An unnamed season gets a name with no space, for example "Season2" for sequence
                // 2.
                strSeasonName = "Season" + season.getnSeq();
            }
            List<Episode> episodes = season.getEpisode();
            for (Episode episode : episodes) {
                String seasonTitle = episode.getStrTitle();
                int nSeq = episode.getNSeq();
                String strEpisodeID = episode.getStrEpisodeID();
                int nRuntime = episode.getNRuntime();
                String strThumbnailUrl = episode.getStrThumbnailUrl();
                SeasonList item = new SeasonList(strSeasonName, seasonTitle, nSeq, strEpisodeID
                        , nRuntime, strThumbnailUrl, extInfo.type);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Both the system back press and the back button clear the shared episode lists before
     * closing, so a later screen does not pick up this show's lists.
     */
    private void clearDownloadData() {
        MirizoDownloaderApp.getInstance().setSelectedItems(null);
        MirizoDownloaderApp.getInstance().setCompletedItems(null);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ((id == R.id.iv_thumbnail) || (id == R.id.tv_title) || (id == R.id.tv_duration)
                || (id == R.id.tv_count_info)) {
            //Open the episode selection screen
            Intent intent = new Intent(this, FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
            // The selection screen gets the lists through the app instance. Only the fragment name
            // and type go in the intent.
            MirizoDownloaderApp.getInstance().setSelectedItems(allItems);
            MirizoDownloaderApp.getInstance().setCompletedItems(selectedItems);
            intent.putExtra("ext.type", 6);
            startActivity(intent);
        } else if (id == R.id.rl_back) {
            clearDownloadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate, which has already run initView through
        // BaseActivity, so allItems exists before any message uses its size.
        MirizoDownloaderApp.getInstance().registerMessageHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the app instance from calling into a destroyed activity.
        MirizoDownloaderApp.getInstance().unregisterMessageHandler(this);
    }

    @Override
    public void onMessage(KeyValue keyValue) {
        String key = keyValue.getKey();
        // Replaces the selection with the list sent back and updates the "selected/total" text.
        // The loading state is false only when nothing is selected.
        if ("message.download.playlist".equals(key)) {
            //Get the updated season item list
            List items = (List) keyValue.getValue();
            selectedItems.clear();
            selectedItems.addAll(items);
            String template = this.getString(R.string.select_item_count);
            Object count = selectedItems.size() + "/" + allItems.size();
            countView.setText(String.format(template, count));

            if (selectedItems.isEmpty()) {
                viewModel.getLoadingState().setValue(false);
            } else {
                viewModel.getLoadingState().setValue(true);
            }
        }
    }
}
