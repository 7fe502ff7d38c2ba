/*
 * Lets the user download a chosen subset of a playlist. The playlist comes either from a fresh
 * load in analyzePlayList or from entries already saved in the incoming YoutubeInfo, and either
 * path builds a FormatList whose playLists holds every entry URL. selectedUrls holds the current
 * choice: showPlayList fills it with every entry, and a "message.download.playlist" message from
 * the selection screen opened by onClick replaces it. When the DownloadOptionFragment reports a
 * choice through the view model, startPlayListDownload copies the playlist JSON into the cache,
 * sends the selected URLs and the copy's path to the download service, and then restores the full
 * URL list.
 */
package com.mirizo.downloader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dorbeTra.ReportDataHelper;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.ExtSub;
import com.mirizo.downloader.domain.FormatList;
import com.mirizo.downloader.domain.amazon.DownloadInfo;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.ui.fragment.DownloadOptionFragment;
import com.mirizo.downloader.ui.fragment.ListSelectFragment;
import com.mirizo.downloader.ui.services.DownloadService;
import com.mirizo.downloader.utils.CacheDirUtils;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.Md5Utils2;
import com.mirizo.downloader.utils.ToastUtils;
import com.google.gson.GsonBuilder;
import com.yausername.youtubedl_android.mapper.PlayList;
import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;
import com.yausername.youtubedl_android.utils.YoutubeDLUtils;

import app.download.SiteUtils;
import app.viewmodel.PlayerStateViewModel;
import log.Logger;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class YoutubeInfoListActivity extends BaseActivity implements IMirizoMessageHandler, View.OnClickListener {

    TextView headerText;
    ImageView thumbnailView;
    TextView titleView;
    TextView countView;

    private PlayerStateViewModel viewModel;

    private YoutubeInfo youtubeInfo;
    private FormatList formatList;
    /**
     * The current selection of entry URLs. It is sent with each download and handed to the
     * selection screen, and it can differ from formatList.playLists, which holds every entry
     * except briefly during a download.
     */
    private ArrayList selectedUrls = new ArrayList();


    /**
     * Tests whether the id works as a cache file name by creating <id>.json in the temp cache
     * folder. Only an IOException swaps in Md5Utils2.md5(id); an existing file leaves the id
     * unchanged, and an empty or null id is returned as is.
     */
    private String checkPlayListId(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        File cacheDir = CacheDirUtils.getExternalCacheDir(getApplicationContext(),
                "/temp", true);
        Logger.info("checkPlayListId id %s", id);
        File file = new File(cacheDir, id + ".json");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            id = Md5Utils2.md5(id);
        }
        return id;

    }

    /**
     * Same JSON building as on the single-video screen: the first audio entry plus comma-joined
     * subtitle lists, with HTML escaping off.
     */
    private String buildExtSubJson(List audios, List subtitleList, List subtitleAutoList) {
        String audioIds;
        if (audios == null || audios.size() == 0) {
            audioIds = "";
        } else {
            audioIds = (String) audios.get(0);
        }
        String sub = joinNonEmpty(",", subtitleList);
        String subAuto = joinNonEmpty(",", subtitleAutoList);

        ExtSub extSub = new ExtSub(audioIds, sub, subAuto);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(extSub).trim();
    }

    /**
     * Runs on the io scheduler from startPlayListDownload. Copies the playlist JSON at
     * SiteUtils.getPlaylistJsonPath to <formatList.id>.json in the temp cache, deleting any
     * earlier copy first so it is not reused.
     */
    private String createPlayListFile() {
        String savePath = SiteUtils.getPlaylistJsonPath(getApplicationContext(), youtubeInfo.analyzeInfo);
        File jsonFile = new File(savePath);
        File cacheDir = CacheDirUtils.getExternalCacheDir(getApplicationContext(),
                "/temp", true);
        String id = formatList.id;
        Logger.info("createPlayListData id %s", id);
        File copyJsonFile = new File(cacheDir, id + ".json");
        if (copyJsonFile.exists()) {
            copyJsonFile.delete();
        }
        try {
            copyJsonFile.createNewFile();
            try (FileInputStream input = new FileInputStream(jsonFile);
                 FileOutputStream output = new FileOutputStream(copyJsonFile)) {
                IOUtils.copy(input, output);
            }
        } catch (IOException e) {
            // Copy errors are only printed; the size check below decides the result.
            e.printStackTrace();
        }
        // An empty string tells the caller that nothing usable was copied, for example when the
        // source is missing or the copy has zero bytes, and the download is then skipped.
        if (!copyJsonFile.exists() || copyJsonFile.length() <= 0) {
            return "";
        }
        return copyJsonFile.getAbsolutePath();
    }

    private void startPlayListDownload(DownloadInfo downloadInfo) {
        if (formatList == null) {
            return;
        }
        Single.fromCallable(() -> {
            return createPlayListFile();
        })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        playListSavePath -> {
                            if (!TextUtils.isEmpty(playListSavePath)) {
                                // The full URL list is saved first, because playLists is
                                // overwritten with a copy of the selection for this one request.
                                List allUrls = formatList.playLists;
                                formatList.playLists = new ArrayList(selectedUrls);
                                // ext carries the cache copy's path to the service.
                                formatList.ext = playListSavePath;
                                String type = downloadInfo.key;
                                formatList.type = type;
                                formatList.quality = downloadInfo.resolution;
                                String ext_sub = buildExtSubJson(downloadInfo.audios, downloadInfo.subtitleList, downloadInfo.subtitleAutoList);
                                formatList.ext_sub = ext_sub;
                                DownloadService.startYoutubeAnalysis(this, true, formatList);
                                // After the service call, formatList is rebuilt with the full URL
                                // list and a null ext, so a later download or the count text
                                // starts from every entry again. type, quality and ext_sub are set
                                // afresh on the next request.
                                formatList = new FormatList(formatList.length, formatList.thumbnail, formatList.title,
                                        formatList.youtubedlUrl, null, formatList.id, (ArrayList) allUrls);
                                ReportDataHelper.Companion.getInstance().sendMoreUIDatas("youtube_result",
                                        "music".equals(type) ? "Music" : "Video", "download");
                                // If a rating dialog is shown, the screen closes after a centered
                                // toast; otherwise a bottom toast appears and the screen stays
                                // open.
                                if (showRatingDialogIfNeeded()) {
                                    ToastUtils.showCenterToast(getApplicationContext(), R.string.toast_added_to_download_list);
                                    finish();
                                    return;
                                }
                                ToastUtils.showCustomGravityToast(getApplicationContext(), R.string.toast_added_to_download_list, Gravity.BOTTOM, 300);
                            }
                        }, e -> {
                            e.printStackTrace();
                        }
                );
    }


    /**
     * Loads the playlist on the io scheduler and hands it to showPlayList on the main thread.
     * Failures are only printed, so nothing on screen changes.
     */
    private void analyzePlayList() {
        Single.fromCallable(() -> {
            return SiteUtils.loadVideoPlaylist(getApplicationContext(), youtubeInfo.analyzeInfo);
        })
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(
                        this::showPlayList, e -> {
                            e.printStackTrace();
                        }
                );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_youtube_info_list;
    }

    @Override
    protected void initView() {
        headerText = findViewById(R.id.header);
        thumbnailView = findViewById(R.id.thumbnail);
        thumbnailView.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        titleView.setOnClickListener(this);
        countView = findViewById(R.id.id_info_select);
        countView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");

        // The intent must carry a "data" bundle holding the YoutubeInfo, because both are used
        // without null checks.
        YoutubeInfo youtubeInfo = bundle.getParcelable("ext.media.info");
        this.youtubeInfo = youtubeInfo;

        // analyzeInfo false means the playlist still has to be loaded. True means its entries are
        // already in youtubeInfo.playLists, and a missing or empty list shows nothing.
        if (!youtubeInfo.analyzeInfo) {
            analyzePlayList();
        } else {
            ArrayList<PlayList> playLists = youtubeInfo.playLists;
            if (playLists != null && playLists.size() > 0) {
                showSavedPlayList(playLists);
            }
        }


        viewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).

                get(PlayerStateViewModel.class);
        headerText.setText(R.string.title_download_options);

        Fragment fragment = new DownloadOptionFragment();
        bundle = new Bundle();
        bundle.putParcelable("ext.media.info", youtubeInfo);
        fragment.setArguments(bundle);
        getSupportFragmentManager().
                beginTransaction()
                .add(R.id.container, fragment)
                .commit();
        viewModel.getPlaybackState().observe(this, info -> startPlayListDownload((DownloadInfo) info));
        // An error report from the view model reloads the playlist.
        viewModel.getErrorState().observe(this, metadata -> {
            analyzePlayList();
        });
    }


    /**
     * Glue goes in only after text is present, so a leading empty item adds no glue, and the
     * result is trimmed.
     */
    public String joinNonEmpty(String glue, List input) {
        if (input == null || input.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : (List<String>) input) {
            if (sb.length() > 0) {
                sb.append(glue);
            }
            sb.append(item);
        }
        return sb.toString().trim();
    }

    public void showPlayList(VideoPlaylist playlist) {
        // A null playlist or one without entries leaves the screen and formatList unchanged, so
        // onClick and downloads return early while formatList is still null.
        if (playlist != null && playlist .entries != null && playlist.entries.size() > 0) {

            if (!TextUtils.isEmpty(playlist.title)) {
                titleView.setText(playlist.title);
            } else {
                titleView.setText(youtubeInfo.url);
            }

            String thumbnailUrl = YoutubeDLUtils.getPlayListThumbnail(playlist.thumbnail, playlist.thumbnails, playlist.entries);

            Glide.with(this)
                    .load(thumbnailUrl)
                    .into(thumbnailView);



            List<PlayListInfo> entries = playlist.entries;
            ArrayList<PlayList> playLists = new ArrayList<PlayList>();
            ArrayList<String> list = new ArrayList<>();
            for (PlayListInfo entry : entries) {
                // Each entry's url is preferred, with webpage_url as the fallback when url is
                // empty. That URL is both stored on the PlayList and collected for the selection.
                String webUrl = TextUtils.isEmpty(entry.url) ? entry.webpage_url : entry.url;
                String thumbnail = YoutubeDLUtils.getThumbnail(entry.thumbnail, entry.thumbnails);
                PlayList playList = new PlayList();
                List<String> artists = entry.artists;
                int duration = entry.duration;
                String artist = MediaFormatUtils.joinArtists(artists, entry.channel);
                playList.type = entry.type;
                playList.webpage_url = webUrl;
                playList.id = entry.id;
                playList.thumbnail = thumbnail;
                playList.title = entry.title;
                playList.artist = artist;
                // Duration is stored as text, so 215 becomes "215".
                playList.duration = String.valueOf(duration);
                playLists.add(playList);
                list.add(webUrl);
            }

            // Length is 0 and ext is null here; ext is filled only during a download. The id goes
            // through checkPlayListId so it can name the cache copy.
            formatList = new FormatList(0,
                    thumbnailUrl,
                    playlist.title,
                    youtubeInfo.url,
                    null, checkPlayListId(playlist.id), list);


            // Every entry starts selected, and addAll appends to any earlier selection. With 12
            // entries, the count text gets "12" and "12".
            selectedUrls.addAll(list);
            int playListCount = selectedUrls.size();
            countView.setText(String.format(getResources().getString(R.string.selected_count),
                    String.valueOf(playListCount), String.valueOf(formatList.playLists.size())));
        }

    }

    /**
     * Rebuilds formatList from entries saved in youtubeInfo, using its title (or its url when the
     * title is empty) and its thumbnail. selectedUrls is not filled here, so with 8 saved entries
     * the count shows "0" and "8" until a selection message arrives.
     */
    public void showSavedPlayList(ArrayList playLists) {
        if (TextUtils.isEmpty(youtubeInfo.title)) {
            titleView.setText(youtubeInfo.url);
        } else {
            titleView.setText(youtubeInfo.title);
        }
        String thumbnailUrl = youtubeInfo.thumbnail;


        Glide.with(this)
                .load(thumbnailUrl)
                .into(thumbnailView);

        ArrayList<String> list = new ArrayList<>();
        for (PlayList playList : (ArrayList<PlayList>) playLists) {
            list.add(playList.webpage_url);
        }
        formatList = new FormatList(0,
                thumbnailUrl,
                youtubeInfo.title,
                youtubeInfo.url,
                null, checkPlayListId(youtubeInfo.id), list);

        int playListCount = selectedUrls.size();
        countView.setText(String.format(getResources().getString(R.string.selected_count),
                String.valueOf(playListCount), String.valueOf(formatList.playLists.size())));
    }


    @Override
    public void onMessage(KeyValue msg) {
        String key = msg.getKey();
        if ("message.download.playlist".equals(key)) {
            // The message value must be a List of URL strings, and it replaces the whole selection
            // rather than adding to it.
            List<String> urls = (List<String>) msg.getValue();
            selectedUrls.clear();

            selectedUrls.addAll(urls);
            countView.setText(String.format(getResources().getString(R.string.selected_count),
                    String.valueOf(urls.size()), String.valueOf(formatList.playLists.size())));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.thumbnail || id == R.id.title || id == R.id.id_info_select) {
            if (formatList == null) {
                return;
            }
            // The selection screen reads the same playlist JSON path used for the download copy,
            // plus the current selection and type 0.
            String savePath = SiteUtils.getPlaylistJsonPath(getApplicationContext(), youtubeInfo.analyzeInfo);
            Intent intent = new Intent(this, FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
            intent.putExtra("ext.listdata", savePath);
            intent.putExtra("ext.select.listdata", selectedUrls);
            intent.putExtra("ext.type", 0);
            startActivity(intent);
        } else if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onMessage receive selection results, and onDestroy removes the
        // registration so messages stop reaching this activity once it is destroyed.
        MirizoDownloaderApp.getInstance().addMessageHandler(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MirizoDownloaderApp.getInstance().removeMessageHandler(this);
    }
}
