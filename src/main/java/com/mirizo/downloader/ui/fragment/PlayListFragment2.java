/*
 * Shows one playlist's songs in a list and lets the user play, shuffle, download, like, rename or
 * delete it. onCreate copies the launching activity's intent extras into the inherited fields, and
 * onActivityCreated reads them to pick a load path. With listType 0 the songs come from the local
 * database, and for category "auto" they may then be refetched through YoutubeDL, which rewrites
 * the stored rows. With listType 1 they come from a blocking Retrofit request. Each load runs on
 * the io scheduler and fills the shared adapter, count text and loading views on the main thread,
 * bound to the fragment lifecycle.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.HomeMediaData;
import com.mirizo.downloader.domain.HomeMusic;
import com.mirizo.downloader.domain.HomeMusicData;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.PlayListResult;
import com.mirizo.downloader.openhelper.IApi;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.ui.dialog.CreatePlayListDialog;
import com.mirizo.downloader.ui.services.PlaylistItemChangeService;
import com.mirizo.downloader.ui.view.OptionMenuListener;
import com.mirizo.downloader.utils.IMirizoMessageHandler;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.RetrofitClient;
import com.mirizo.downloader.utils.ToastUtils;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_android.mapper.PlayList;
import com.yausername.youtubedl_android.mapper.PlayListInfo;
import com.yausername.youtubedl_android.mapper.VideoPlaylist;
import com.yausername.youtubedl_android.utils.YoutubeDLUtils;

import app.db.PlayListDaoImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.dialog.BaseListDialog;
import app.dialog.DownloadOptionDialog;
import app.dialog.PlayListMenuDialog;

import retrofit2.Response;

/**
 * Handles three kinds of input: clicks from the views wired in initView, menu ids in
 * onOptionMenuItemClick, and application-wide message keys in onMessage. Messages arrive only
 * while the fragment is registered, between onCreate and onDestroy.
 */
public class PlayListFragment2 extends PlayListDetailFragment implements IMirizoMessageHandler, OptionMenuListener, View.OnClickListener {

    /**
     * Builds the list for listType 1. Entries with no equal earlier entry are converted by
     * toPlayListObservable and gathered into one list. A failed response or a missing body gives
     * an empty list, so the count shows 0 rather than an error.
     */
    private void loadHomeMusic() {
        Observable.defer(() -> {
            List<HomeMusic> musicList = new ArrayList<>();
            IApi api = RetrofitClient.getInstance().createService(IApi.class);
            // execute() blocks, which is why it sits inside defer: the supplier runs when
            // subscribed, on the io scheduler. An exception thrown here reaches the error handler
            // below.
            Response<HomeMusicData> response = api.getHomeData("http://playlist.example/v1/youtube/info", playlistUrl).execute();
            if (response.isSuccessful()) {
                HomeMusicData musicData = response.body();
                if (musicData != null && musicData.data != null) {
                    HomeMediaData mediaData = musicData.data;
                    List<HomeMusic> entries = mediaData.entries;
                    if (entries != null && entries.size() > 0) {
                        for (int i = 0; i < entries.size(); i++) {
                            HomeMusic homeMusic = entries.get(i);
                            // contains uses HomeMusic's equals, so the first of any equal entries
                            // is kept in its original position.
                            if (!musicList.contains(homeMusic)) {
                                musicList.add(homeMusic);
                            }
                        }
                    }
                }
            }
            return Observable.fromIterable(musicList);
        }).flatMap(item -> toPlayListObservable(item)).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(result -> {
                    if (adapter != null) {
                        adapter.setNewData(result);
                    }
                    countView.setText(String.format(getString(R.string.video_number), String.valueOf(result == null ? 0 : result.size())));
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }, error -> {
                    if (error != null) {
                        log.Logger.e("loadHomeMusic throwable " + error.getMessage());
                    }
                    countView.setText(String.format(getString(R.string.video_number), String.valueOf(0)));
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                });
    }


    /**
     * Refetches an "auto" playlist and syncs it into the database. Extraction failures are
     * swallowed and turned into an empty playlist, so the map step sees no entries and leaves the
     * stored songs untouched.
     */
    private void loadNewPlayList() {
        log.Logger.e("getNewPlayList state" + pageType);
        Observable.create(emitter -> {
                    VideoPlaylist videoPlaylist = null;
                    try {
                        videoPlaylist = YoutubeDL.getInstance().getPlayList(playlistUrl, null);
                    } catch (YoutubeDLException e) {
                        e.printStackTrace();
                    }
                    // RxJava 2 rejects a null onNext, so a failed fetch must become an empty
                    // object rather than null.
                    if (videoPlaylist == null) {
                        videoPlaylist = new VideoPlaylist();
                    }
                    emitter.onNext(videoPlaylist);
                    emitter.onComplete();
                }).map(playList -> {
                    // Replaces the stored songs of this playlist with the fetched entries
                    log.Logger.e("getNewPlayList map");
                    VideoPlaylist videoPlaylist = (VideoPlaylist) playList;
                    List<PlayListInfo> infoList = videoPlaylist.entries;
                    List<PlayList> result = new ArrayList<>();
                    IPlayListDao iPlayListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
                    PlayListResult listResult = new PlayListResult();
                    // The delete happens only when the fetch returned entries. An empty or failed
                    // fetch therefore keeps the old rows that loadPlayList already shows.
                    if (infoList != null && infoList.size() > 0) {
                        iPlayListDao.deleteSong(dbId);
                        for (PlayListInfo info : infoList) {
                            PlayList song = new PlayList();
                            List<String> artistList = info.artists;
                            String url;
                            // Prefers the direct url and falls back to the page url when url is
                            // null or empty.
                            if (TextUtils.isEmpty(info.url)) {
                                url = info.webpage_url;
                            } else {
                                url = info.url;
                            }
                            String thumbnail = YoutubeDLUtils.getThumbnail(info.thumbnail, info.thumbnails);
                            int duration = info.duration;
                            song.type = info.type;
                            song.webpage_url = url;
                            song.id = info.id;
                            song.thumbnail = thumbnail;
                            song.title = info.title;
                            song.artist = MediaFormatUtils.joinArtists(artistList, info.channel);
                            song.duration = String.valueOf(duration);
                            // Only a finished "music" download with the same video id supplies a
                            // local audio path. Otherwise path stays unset.
                            DownloadEntity entity = Aria.download(this).getDownloadEntityForVideoId(song.id, "music");
                            if (entity != null && entity.isComplete()) {
                                song.path = entity.getAudioPath();
                            }
                            result.add(song);
                            iPlayListDao.updateSong(song.webpage_url, playlistId, song.id, song.title, song.thumbnail, playlistUrl, song.artist, song.duration, playlistName, dbId);
                        }
                        String playListName = videoPlaylist.title;
                        String playListId = videoPlaylist.id;
                        listResult.playListName = playListName;
                        listResult.playListId = playListId;
                        listResult.thumbnail = YoutubeDLUtils.getPlayListThumbnail(videoPlaylist.thumbnail, videoPlaylist.thumbnails, videoPlaylist.entries);
                        listResult.datas = result;
                        log.Logger.e("getNewPlayList playListName " + playListName + " playlistId " + playListId);
                        // Updates the playlist row with the fetched id, title and thumbnail, then
                        // rereads it by dbId. If no row is found, playlistdbid and playListUrl
                        // stay as constructed, and the subscriber's playlistdbid > 0 test chooses
                        // between rename and add.
                        iPlayListDao.insertPlaylistItem(dbId, playListId, listResult.thumbnail, playListName, 1);
                        MusicPlayList musicPlayList = iPlayListDao.getPlaylistById(dbId);
                        if (musicPlayList != null) {
                            listResult.playlistdbid = musicPlayList.playlistDid;
                            listResult.playListUrl = musicPlayList.url;
                        }
                    }
                    return listResult;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result -> {
                    // The bottom bar and its animation are cleared on success, on an empty result
                    // and on error alike.
                    bottomBar.setVisibility(View.GONE);
                    bottomIcon.clearAnimation();
                    // An empty result changes nothing on screen, so the list loaded from the
                    // database stays visible.
                    if (result != null && result.datas != null && result.datas.size() > 0) {
                        thumbnailUrl = result.thumbnail;
                        String playListName = result.playListName;
                        this.playlistId = result.playListId;
                        log.Logger.e("getNewPlayList playListName " + playlistName + " name " + playListName);
                        // A positive database id means the library already has this playlist. It
                        // is renamed only when the fetched title differs; otherwise an add is
                        // requested under the current name.
                        if (result.playlistdbid > 0) {
                            if (!playlistName.equals(playListName)) {
                                playlistName = playListName;
                                titleView.setText(playlistName);
                                requestRenameLibrary(playlistName, dbId, result.playlistdbid);
                            }
                        } else {
                            requestAddLibrary(playlistName, playlistId, result.playListUrl, dbId);
                        }
                        loadCover();
                        adapter.setNewData(result.datas);
                        countView.setText(String.format(getString(R.string.video_number), String.valueOf(result.datas.size())));
                        // Tells other registered handlers that a playlist name may have changed.
                        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", null));
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        log.Logger.e("getNewPlayList result" + result.datas.size());
                    } else {
                        log.Logger.e("getNewPlayList result 0");
                    }
                }, error -> {
                    bottomBar.setVisibility(View.GONE);
                    bottomIcon.clearAnimation();
                    if (error != null) {
                        log.Logger.e("getNewPlayList result throwable" + error.getMessage());
                    }
                });
    }

    /**
     * Opens the playlist's more-options menu. The "liked" category always gets variant 2, marked
     * as liked, without a lookup. Other categories first ask the database whether playlistId is
     * saved: a saved playlist gets 1 or 2 by the same listType and category rule as
     * showDownloadDialog, and an unsaved one gets 0.
     */
    private void showSaveDialog() {
        if ("liked".equals(category)) {
            List<PlayList> itemData = adapter.getData();
            int size = itemData.size();
            String countText = String.format(getActivity().getString(R.string.video_number), String.valueOf(size));
            PlayListMenuDialog dialog = new PlayListMenuDialog(getActivity(), this);
            dialog.markLiked();
            dialog.showMenu(playlistName, countText, thumbnailUrl, 2);
        } else {
            ((Observable<Boolean>) PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).observePlaylistByName(playlistId)).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(isLike -> {
                        List<PlayList> itemData = adapter.getData();
                        int size = itemData.size();
                        String countText = String.format(getActivity().getString(R.string.video_number), String.valueOf(size));
                        PlayListMenuDialog dialog = new PlayListMenuDialog(getActivity(), PlayListFragment2.this);
                        if (isLike != null && isLike) {
                            dialog.showMenu(playlistName, countText, thumbnailUrl, (1 != listType && !"auto".equals(category)) ? 1 : 2);
                        } else {
                            dialog.showMenu(playlistName, countText, thumbnailUrl, 0);
                        }
                    }, error -> {

                    });
        }
    }

    private void showDownloadDialog(String title, String url, boolean isLiked, boolean isSingle) {
        // isSingleItem stays true until the dismiss listener below resets it when the dialog
        // closes.
        isSingleItem = true;
        // The dialog type depends on list kind and single selection. Example: with listType 0 and
        // category "create", a single item gives 2 and a multiple selection gives 3. With listType
        // 1 or category "auto", a single item gives 6 and a multiple selection gives 0.
        int type = (1 != listType && !"auto".equals(category)) ? (isSingle ? 2 : 3) : (isSingle ? 6 : 0);
        DownloadOptionDialog authenticDialog = new DownloadOptionDialog(getActivity(), this);
        authenticDialog.showOptions(title, url, isSingle, isLiked, type);
        authenticDialog.setOnDismissListener(dialog -> isSingleItem = false);
    }


    /**
     * Loads stored songs by token and resolves each one's local file through resolveLocalPath. It
     * also reads the stored track count into itemCount, which lets the count text differ from the
     * rows shown.
     */
    public void loadPlayList(String playlistId) {
        Observable.defer(() -> {
            List<PlayList> list = PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).getPlaylistsByToken(playlistId);
            MusicPlayList musicPlayList = PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).getPlaylistById(dbId);
            if (musicPlayList != null) {
                itemCount = musicPlayList.tracks;
            }
            return Observable.fromIterable(list);
        }).flatMap(item -> resolveLocalPath(item)).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(result -> {
                    if (adapter != null) {
                        adapter.setNewData(result);
                        // The empty view is replaced only for the "liked" and "create" categories.
                        // Other categories keep whatever empty view the adapter already had.
                        if ("liked".equals(category) || "create".equals(category)) {
                            // Example: with 12 stored tracks and 0 resolved rows, the empty footer
                            // view is shown and the count reads 12. With 0 tracks and 0 rows,
                            // headerView is the empty view and the count reads 0.
                            if (itemCount != 0 && result.size() <= 0) {
                                View footer = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.footer_view_create_empty, null);
                                adapter.setEmptyView(footer);
                            } else {
                                adapter.setEmptyView(headerView);
                            }
                        }
                    }
                    if (itemCount != 0 && result.size() <= 0) {
                        countView.setText(String.format(getString(R.string.video_number), String.valueOf(itemCount)));
                    } else {
                        countView.setText(String.format(getString(R.string.video_number), String.valueOf(result == null ? 0 : result.size())));
                    }
                    loadingLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }, error -> {

                });

    }

    @Override
    public void onMessage(KeyValue keyValue) {
        // A delete message reloads from the database, and refreshes the cover first when it
        // carries a String thumbnail. listType 1 ignores it because that list is not stored in the
        // database. A current-video message marks the playing item in the adapter.
        String key = keyValue.getKey();
        if ("message.delete.playlist".equals(key)) {
            if (listType != 1) {
                Object value = keyValue.getValue();
                if (value != null && (value instanceof String)) {
                    String thumb = (String) value;
                    thumbnailUrl = thumb;
                    loadCover();
                }
                loadPlayList(playlistId);
            }
        } else if ("message.current.play.videoid".equals(key)) {
            String videoId = (String) keyValue.getValue();
            adapter.setCurrentVideoId(videoId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Database-backed lists load stored items first. For category "auto" with pageType 2 or 3
        // the list is then refreshed from the network, and that refresh rewrites the stored songs.
        if (listType == 0) {
            loadPlayList(playlistId);
            if ("auto".equals(category)) {
                if (pageType == 3 || pageType == 2) {
                    loadNewPlayList();
                }
            }

            // For user playlists, starts PlaylistItemChangeService with the action and the
            // database id. This happens on every onActivityCreated.
            if ("create".equals(category) || "liked".equals(category)) {
                Intent intent = new Intent(getActivity(), PlaylistItemChangeService.class);
                intent.setAction("action.playlistitem.change");
                intent.putExtra("ext.playlist.db.id", dbId);
                getActivity().startService(intent);
            }
        }
        // listType 1 reads only from the network and never from the database.
        if (listType == 1) {
            loadHomeMusic();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields must be set before onActivityCreated, which picks the load path from them.
        // Missing int extras default to 0, so listType 0 and pageType 0 apply, and missing string
        // extras stay null.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            listType = intent.getIntExtra("ext.type", 0);
            playlistId = intent.getStringExtra("ext.playlist.id");
            playlistName = intent.getStringExtra("ext.playlist.name");
            thumbnailUrl = intent.getStringExtra("ext.playlist.thumbnail");
            playlistUrl = intent.getStringExtra("ext.url");
            dbId = intent.getIntExtra("ext.id", 0);
            pageType = intent.getIntExtra("ext.state", 0);
            category = intent.getStringExtra("ext.data.type");
        }
        log.Logger.e("onCreate state " + pageType + " category " + category + " playListUrl " + playlistUrl);
        // Both registrations here are undone in W0. The removal there runs in reverse order before
        // super.onDestroy().
        Aria.download(this).register();
        MirizoDownloaderApp.getInstance().addMessageHandler(this);
    }

    @Override
    public void onDestroy() {
        MirizoDownloaderApp.getInstance().removeMessageHandler(this);
        Aria.download(this).unRegister();
        log.Logger.e("unRegister");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view is being torn down, so the running animation is stopped here as well as after a
        // refresh.
        bottomIcon.clearAnimation();
        // View references are dropped before super.onDestroyView() so listeners registered on this fragment
        // are released.
        headerView = null;
        appBarLayout.removeOnOffsetChangedListener(this);
        if (addLayout != null) {
            addLayout.setOnClickListener(null);
            addLayout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void showPlayMenu(String title, String imageUrl, String fileUrl, boolean isSingle) {
        ((Observable<Boolean>) PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).observePlaylistsByCaller(fileUrl)).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(isLiked -> {
                    // finalIsLiked ends true only when isLiked is non-null and true. A null result
                    // counts as not liked.
                    boolean finalIsLiked = false;
                    if (isLiked != null) {
                        if (isLiked) {
                            finalIsLiked = true;
                        } else {
                            finalIsLiked = false;
                        }
                    }
                    showDownloadDialog(title, imageUrl, finalIsLiked, isSingle);
                }, error -> {

                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onOptionMenuItemClick(int id) {
        // Menu items are identified by string resource ids. Ids not listed here are ignored.
        switch (id) {
            case R.string.play_menu_save_list:
                savePlayList();
                break;
            case R.string.play_menu_add_to_queue:
                addToPlayList();
                break;
            case R.string.play_menu_next_play:
                addNextToQueue();
                break;
            case R.string.menu_play_list_play_shuffle:
                List<PlayList> datas = adapter.getData();
                if (datas != null && datas.size() != 0) {
                    // The shuffle start is a random index in [0, size), so 5 songs give a start
                    // from 0 to 4. The list is then played with mode 2.
                    int random = new Random().nextInt(datas.size());
                    playPlaylist(random, datas, 2);
                } else {
                    // An empty list shows a toast only for user playlists. Other categories do
                    // nothing.
                    if ("liked".equals(category) || "create".equals(category)) {
                        ToastUtils.showBottomToast(getActivity().getApplicationContext(), R.string.play_list_empty);
                    }
                }
                break;
            case R.string.menu_play_list_play_all:
                playAll();
                break;
            case R.string.str_edit_name:
                // The rename dialog opens prefilled with the current name and reports back to this
                // fragment.
                CreatePlayListDialog createPlayListDialog = new CreatePlayListDialog(getActivity(), R.string.str_edit_name, this, true, playlistName);
                createPlayListDialog.show();
                break;
            case R.string.menu_play_list_like:
                likePlayList();
                break;
            case R.string.menu_play_delete:
                deletePlayList(true, PlayListFragment2.this);
                break;
            case R.string.menu_play_list_delete:
                deletePlayList(false, PlayListFragment2.this);
                break;
            case R.string.menu_play_list_youtube:
                openYoutubeInfo();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Both play buttons start at index 0. The shuffle and show-list buttons pass -1 to the
        // select path that matches the list type.
        switch (v.getId()) {
            case R.id.id_title_back_image_button:
                getActivity().finish();
                break;
            case R.id.id_play_list_play_all_button:
            case R.id.play_item_button:
                playItem(0);
                break;
            case R.id.header_list_shuffle:
            case R.id.id_play_list_show_list_button:
                List<PlayList> downloadItemData = adapter.getData();
                if (downloadItemData == null || downloadItemData.size() == 0) {
                    if ("liked".equals(category) || "create".equals(category)) {
                        ToastUtils.showBottomToast(getActivity().getApplicationContext(), R.string.play_list_empty);
                    }
                    // Returning here keeps both select paths from being opened on an empty list.
                    return;
                }
                if (listType == 0) {
                    openSelectFragment(-1);
                } else if (listType == 1) {
                    onSelectItem(-1);
                }
                break;
            case R.id.more_btn:
                showSaveDialog();
                break;
            case R.id.header_list_youtube:
            case R.id.header_list_edit:
                openYoutubeInfo();
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        rootView.findViewById(R.id.more_btn).setOnClickListener(this);
        rootView.findViewById(R.id.play_item_button).setOnClickListener(this);
        rootView.findViewById(R.id.header_list_shuffle).setOnClickListener(this);
        rootView.findViewById(R.id.header_list_youtube).setOnClickListener(this);
    }
}
