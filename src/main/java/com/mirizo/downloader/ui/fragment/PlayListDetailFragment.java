/*
 * Builds a playlist detail screen with a blurred cover header, a track list and a floating header
 * that fades in once the app bar collapses far enough. Subclasses set playlistId, playlistName,
 * thumbnailUrl, playlistUrl, dbId, category and listType, and supply showPlayMenu. setupViews runs
 * from onActivityCreated and creates the adapter, so those fields must be ready by then. Tapping a
 * row's more button stores the row in currentItem, which the queue, like, delete and info actions
 * read later. Database work goes through IPlayListDao observables, with results handled on the
 * main thread and bound to the fragment lifecycle, and several actions end by dispatching a
 * playlist refresh message to the app.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.orm.DbEntity;
import com.arialyy.aria.util.FileUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.HomeMusic;
import com.mirizo.downloader.domain.LikeResult;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.domain.amazon.YoutubeInfo;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.activity.YoutubeInfoActivity;
import com.mirizo.downloader.ui.activity.YoutubeInfoListActivity;
import com.mirizo.downloader.ui.dialog.CreatePlayListDialog;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.mirizo.downloader.utils.WindowInsetsUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.LocalFileAdapter;
import app.adapter.MusicTrackAdapter;
import app.adapter.PlayListAdapter;
import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import download.AriaTaskHelper;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import log.Logger;

/**
 * The adapter's click, long-click and child-click events, the name dialog callback and app bar
 * offset changes all come back to this one instance.
 */
public abstract class PlayListDetailFragment extends BaseSyncFragment implements BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, CreatePlayListDialog.OnCreatePlayListListener, AppBarLayout.OnOffsetChangedListener
{
    ImageView coverImage;
    RelativeLayout headerLayout;
    LinearLayout contentLayout;
    CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    ImageButton backButton;
    TextView collapsedTitle;
    TextView titleView;
    TextView countView;
    ImageButton playButton;
    ImageButton moreButton;
    ImageButton addButton;
    RecyclerView recyclerView;
    RelativeLayout floatingHeader;
    ImageView bottomIcon;
    LinearLayout bottomBar;
    LinearLayout loadingLayout;

    /**
     * Created in setupViews from listType and used right after to register listeners, so listType
     * must be 0 or 1 before onActivityCreated.
     */
    protected MusicTrackAdapter adapter;
    /**
     * Chooses both the adapter class and the long-click action: 0 opens the select screen, 1 calls
     * onSelectItem.
     */
    protected int listType = 0;

    protected String playlistId;
    protected String playlistName;
    protected String thumbnailUrl;
    protected String playlistUrl;
    /**
     * Local database row of this playlist; at 0 or below, deletePlayList skips its database update
     * and updatePlaylistThumbnail writes nothing. savePlayList sets it from the insert result.
     */
    protected int dbId;
    /**
     * Compared with "liked", "create" and "auto": the empty-list hint shows only for liked and
     * create, openYoutubeInfo sends the loaded tracks only for those two, and renamePlayList picks
     * the library request by auto or create.
     */
    protected String category;
    protected int pageType;
    protected View headerView;
    protected LinearLayout addLayout;
    /**
     * App bar offset in pixels past which the floating header shows; computed once in setupViews
     * and read by onOffsetChanged.
     */
    protected int scrollRange;
    protected AlphaAnimation fadeAnimation;
    /**
     * Row last chosen through the more button in onItemChildClick. addNextToQueue, addToPlayList
     * and likePlayList check it for null. deletePlayList reads it without a check, and so does the
     * single-item branch of openYoutubeInfo.
     */
    protected PlayList currentItem;
    /**
     * When true, openYoutubeInfo opens the single-video screen for currentItem instead of the list
     * screen.
     */
    protected boolean isSingleItem;
    /**
     * Reset from the adapter's data size after each delete.
     */
    protected int itemCount;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_play_list_detail;
    }

    @Override
    protected void initView(View view)
    {
        // Binds every view by id; setupViews and the listeners use these fields without null
        // checks.
        coverImage = view.findViewById(R.id.id_play_list_bg_iv);
        headerLayout = view.findViewById(R.id.id_play_list_header_layout);
        contentLayout = view.findViewById(R.id.id_play_list_bg_iv_content);
        coordinatorLayout = view.findViewById(R.id.id_play_list_header_coordayout);
        appBarLayout = view.findViewById(R.id.id_play_list_header_appbar_layout);
        backButton = view.findViewById(R.id.id_title_back_image_button);
        collapsedTitle = view.findViewById(R.id.id_play_list_tv);
        titleView = view.findViewById(R.id.id_play_list_title);
        countView = view.findViewById(R.id.id_play_list_tracks_count);
        playButton = view.findViewById(R.id.id_play_list_play_all_button);
        moreButton = view.findViewById(R.id.id_play_list_download_button);
        addButton = view.findViewById(R.id.id_play_list_show_list_button);
        recyclerView = view.findViewById(R.id.id_play_list_rv);
        floatingHeader = view.findViewById(R.id.id_play_list_controller_layout);
        bottomIcon = view.findViewById(R.id.id_sync_button);
        bottomBar = view.findViewById(R.id.id_sync_playlist_ll);
        loadingLayout = view.findViewById(R.id.id_item_dialog_music_play_progress_bar_ll);
    }

    private void setupViews()
    {
        // Starts in the loading state, with the progress layout shown and the list hidden.
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.layout_play_list_header, null);
        addLayout = headerView.findViewById(R.id.list_header_add_item_layout);
        // Tapping the add row opens CompleteMusicSelectFragment inside FragmentManagerActivity,
        // passing this playlist's id, name, URL and database id as extras.
        addLayout.setOnClickListener(v ->
        {
            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", CompleteMusicSelectFragment.class.getName());
            intent.putExtra("ext.playlist.id", playlistId);
            intent.putExtra("ext.playlist.name", playlistName);
            intent.putExtra("ext.url", playlistUrl);
            intent.putExtra("ext.id", dbId);
            getActivity().startActivity(intent);
        });
        // With a null outline provider the app bar casts no elevation shadow, while the
        // coordinator keeps a bounds outline.
        appBarLayout.setOutlineProvider(null);
        coordinatorLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);

        int statusBar = WindowInsetsUtils.getStatusBarHeight(requireActivity());
        // The cover is the cover dimen plus the status bar height, e.g. 300 + 24 = 324 px, so it
        // reaches under the status bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.playlist_cover_height) + statusBar);
        coverImage.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams floatParams = (LinearLayout.LayoutParams) floatingHeader.getLayoutParams();
        int headerTop = getResources().getDimensionPixelOffset(R.dimen.playlist_header_top) + statusBar;
        // The status bar height is added to headerTop and then added back, so it cancels out: with
        // cover 300, header top 56, floating header 48 and status bar 24, headerTop is 80 and
        // scrollRange is 300 - 80 - 48 + 24 = 196.
        scrollRange = getResources().getDimensionPixelOffset(R.dimen.playlist_cover_height) -
                headerTop - getResources().getDimensionPixelOffset(R.dimen.playlist_floating_header_height) + statusBar;
        // The floating header sits below the status bar plus the header top dimen.
        floatParams.setMargins(0, headerTop, 0, 0);
        floatingHeader.setLayoutParams(floatParams);

        WindowInsetsUtils.applyTopInsetsPadding(contentLayout);

        // Uses thumbnailUrl as it stands now; later changes need another loadCover call, as
        // deletePlayList makes.
        loadCover();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Any listType other than 0 or 1 leaves adapter null.
        if (listType == 0) adapter = new PlayListAdapter(null);
        else if (listType == 1) adapter = new LocalFileAdapter(null);

        // Fades from 0.2 to full alpha over 500 ms and keeps the end state; onOffsetChanged plays
        // it each time the floating header appears.
        fadeAnimation = new AlphaAnimation(0.2F, 1.0F);
        fadeAnimation.setDuration(500L);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setRepeatMode(1);

        titleView.setText(playlistName);
        recyclerView.setAdapter(adapter);

        // These are registered after the adapter is set, because onOffsetChanged and the click
        // handlers read adapter.
        appBarLayout.addOnOffsetChangedListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // setupViews runs here because it needs getActivity() and requireActivity() to return the
        // host.
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    protected void playItem(int position)
    {
        // On an empty list, only liked and create playlists show the empty hint; other categories
        // return with no feedback.
        List list = adapter.getData();
        if (list == null || list.size() == 0)
        {
            if (!"liked".equals(category)
                    && !"create".equals(category))
            {
                return;
            }
            ToastUtils.showHint(getActivity().getApplicationContext(), R.string.playlist_empty_hint);
            return;
        }

        // Passes the full list and the tapped index to playPlaylist.
        playPlaylist(position, list, 2);
    }

    protected void playAll()
    {
        // Same empty-list rule as playItem.
        List list = adapter.getData();
        if (list == null || list.size() == 0)
        {
            if (!"liked".equals(category)
                    && !"create".equals(category))
            {
                return;
            }
            ToastUtils.showHint(getActivity().getApplicationContext(), R.string.playlist_empty_hint);
            return;
        }

        // Unlike playItem, no tracks are sent: MusicService gets only playlistId with the queue
        // action, and the toast shows right after the start request.
        Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
        intent.setAction("action.playlist.add.queue");
        intent.putExtra("ext.music.playlistid", playlistId);
        getActivity().getApplicationContext().startService(intent);
        ToastUtils.show(getActivity().getApplicationContext(), R.string.toast_added_to_queue);
    }

    protected void addNextToQueue()
    {
        if (currentItem != null)
        {
            String playListId = currentItem.id;
            String title = currentItem.title;
            String author = currentItem.artist;
            String duration = currentItem.duration;
            String webUrl = currentItem.webpage_url;
            String path = currentItem.path;
            String url = currentItem.url;

            // A null or empty path gives no file, so the track counts as remote. A non-empty path
            // counts as local only when the file exists.
            File file = TextUtils.isEmpty(path) ? null : new File(path);
            boolean isClean = false;
            if (file != null && file.exists())
            {
                isClean = true;
            }
            // A local track passes its file path and false as the seventh argument. Otherwise the
            // stream url is passed with true, e.g. path "" gives url and true.
            MusicPlay musicPlay = new MusicPlay(0, FileNameUtils.removeFileExtension(title), author,
                    currentItem.thumbnail, isClean ? path : url, webUrl, !isClean, 0, playListId, duration);

            Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
            intent.putExtra("ext.music.data", musicPlay);
            // Queued with the add-next action, so MusicService gets this single track and not the
            // playlist.
            intent.setAction("action.add.next");
            getActivity().getApplicationContext().startService(intent);
            ToastUtils.show(getActivity().getApplicationContext(), R.string.toast_added_to_queue);
        }
    }

    protected void addToPlayList()
    {
        if (currentItem != null)
        {
            String playListId = currentItem.id;
            String title = currentItem.title;
            String author = currentItem.artist;
            String duration = currentItem.duration;
            String webUrl = currentItem.webpage_url;

            ArrayList<PlayList> addList = new ArrayList<>();
            // Builds a one-item list from currentItem with an empty url field and opens
            // PlayListFragment with it as ext.data.
            PlayList play = new PlayList(webUrl, playListId, FileNameUtils.removeFileExtension(title), currentItem.thumbnail, "", duration, author);
            addList.add(play);

            Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", PlayListFragment.class.getName());
            intent.putExtra("ext.data", addList);
            getActivity().startActivity(intent);
        }
    }

    protected void likePlayList()
    {
        if (currentItem != null)
        {
            String desc = FileNameUtils.removeFileExtension(currentItem.title);
            IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
            // The DAO observable emits a Boolean for currentItem.id, and true means it is already
            // liked. There is no subscribeOn here, so the map runs on whatever thread that
            // observable emits on.
            playListDao.observePlaylistsByCaller(currentItem.id)
                    .map((Function) o ->
                    {
                        Boolean isCollected = (Boolean) o;
                        LikeResult result = new LikeResult();
                        // Already liked: result 0, which removes the like. If a synced id
                        // (playlistDid > 0) exists, its deleted-origin record is cleared and the
                        // ids are kept for the remove request.
                        if (isCollected != null && isCollected)
                        {
                            MusicPlayList musicPlayList = playListDao.getPlaylistByName(currentItem.id);
                            if (musicPlayList != null)
                            {
                                int playlistDid = musicPlayList.playlistDid;
                                if (playlistDid > 0)
                                {
                                    PlaylistDeleteDaoImpl.getInstance(getActivity().getApplicationContext()).removeDeletedByOrigin(currentItem.id, playlistDid);
                                    result.playlistId = musicPlayList.playListId;
                                    result.playlist_id = playlistDid;
                                }
                            }

                            result.result = 0;
                        } else
                        {
                            // Not yet liked: result 1. getOrCreatePlaylist adds the track with the
                            // trimmed title, and its ids are kept only when playlistDid is
                            // positive.
                            MusicPlayList musicPlayList = playListDao.getOrCreatePlaylist(currentItem.webpage_url, currentItem.id, desc, currentItem.thumbnail, currentItem.artist, currentItem.duration, 1);
                            if (musicPlayList != null)
                            {
                                int playlistDid = musicPlayList.playlistDid;
                                if (playlistDid > 0)
                                {
                                    result.playlistId = musicPlayList.playListId;
                                    result.playlist_id = playlistDid;
                                }
                            }
                            result.result = 1;
                        }

                        return result;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(o ->
                    {
                        LikeResult result = (LikeResult) o;
                        int value = result.result;
                        // Result 1 with a synced id calls requestAddSong. Any other result with a
                        // synced id calls requestRemoveSong. With playlist_id 0 neither runs, but
                        // the toast and refresh still do.
                        if (value == 1 && result.playlist_id > 0)
                        {
                            requestAddSong(result.playlistId, result.playlist_id);
                        } else if (result.playlist_id > 0)
                        {
                            requestRemoveSong(result.playlist_id);
                        }

                        ToastUtils.show(getActivity().getApplicationContext(), value == 1 ? R.string.toast_added_to_liked : R.string.removed_from_liked);
                        // Other screens holding playlist names are told to reload through the
                        // app-wide message.
                        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", null));
                    }, ignored ->
                            {

                            }
                    );
        }
    }

    protected void deletePlayList(boolean complete, Fragment fragment)
    {
        IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());

        Observable.create((ObservableOnSubscribe<Boolean>) emitter ->
        {
            // Both branches call isPlaylistNameTaken with this playlist and the current track id.
            // complete also finds the Aria task for that id and cancels it when one exists.
            if (complete)
            {
                playListDao.isPlaylistNameTaken(playlistId, currentItem.id);
                AbsNormalEntity entity = AriaTaskHelper.findEntity(currentItem.id);
                if (entity != null)
                    Aria.download(fragment)
                            .load(entity.getUrl()) //读取下载地址
                            .cancel(true);
            } else
            {
                playListDao.isPlaylistNameTaken(playlistId, currentItem.id);
            }
            // A single true is emitted, only so the map below runs after the removal.
            emitter.onNext(true);
            emitter.onComplete();
        })
                .map((Function) o ->
                {
                    int playlistDid = 0;
                    // With a positive dbId, the playlist row gets updateSongStatus with its id and
                    // count. Its playlistDid is returned, or 0 when dbId is not positive or the
                    // row is missing.
                    if (dbId > 0)
                    {
                        MusicPlayList playList = playListDao.getPlaylistById(dbId);
                        if (playList != null)
                        {
                            playListDao.updateSongStatus(playList.id, playList.count);
                            playlistDid = playList.playlistDid;
                            if (playlistDid > 0)
                            {
                                PlaylistDeleteDaoImpl.getInstance(getActivity().getApplicationContext()).removeDeletedByOrigin(currentItem.id, playlistDid);
                            }
                        }
                    }

                    return playlistDid;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(o ->
                {
                    Integer playlistDid = (Integer) o;
                    // Only a positive synced id is sent on to requestRemoveSong.
                    if (playlistDid != null && playlistDid > 0)
                    {
                        requestRemoveSong(playlistDid);
                    }

                    // The track's webpage_url is handed to the adapter, and the count and cover
                    // are then worked out from whatever data the adapter holds afterwards.
                    adapter.onTrackClicked(currentItem.webpage_url);
                    List list = adapter.getData();
                    itemCount = list == null ? 0 : list.size();
                    // The new cover is the first remaining track's thumbnail, e.g. after deleting
                    // the first of three tracks it is the old second track's. An empty list gives
                    // "" and the default cover.
                    if (list == null || list.size() == 0) thumbnailUrl = "";
                    else thumbnailUrl = ((PlayList) list.get(0)).thumbnail;
                    loadCover();
                    // The cover is also written to the database, so other screens match.
                    updatePlaylistThumbnail(thumbnailUrl);
                    // The count text is read again from the adapter, and shows 0 when there is no
                    // adapter or no data.
                    countView.setText(String.format(getString(R.string.playlist_track_count), String.valueOf((adapter == null || adapter.getData() == null) ? 0 : adapter.getData().size())));
                }, ignored ->
                {

                });
    }

    private void updatePlaylistThumbnail(String thumbnail)
    {
        IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
        Observable.create((ObservableOnSubscribe<Boolean>) emitter ->
        {
            // Written through updateSongTitle with dbId and the thumbnail, only when dbId is
            // positive. The refresh message below is still sent when nothing was written.
            if (dbId > 0)
            {
                playListDao.updateSongTitle(dbId, thumbnail);
            }

            emitter.onNext(true);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(result ->
                        {
                            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", null));
                        }
                        , ignored ->
                        {

                        }
                );
    }

    /**
     * The final argument gets the local-file flag from onItemChildClick, which is true when the
     * track's path points to an existing file.
     */
    protected abstract void showPlayMenu(String name, String author, String id, boolean isAlbum);

    protected Observable<PlayList> resolveLocalPath(PlayList musicPlay)
    {
        return Observable.create(emitter ->
        {
            // Looks for the first non-group download of this video id with type music and a
            // non-empty download path.
            String where = "isGroupChild=? and downloadPath!='' and videoId=?  and mediaType=?";
            DownloadEntity entity = DownloadEntity.findFirst(DownloadEntity.class, where,
                    "false", musicPlay.id, "music");
            // path changes only for a finished download. Otherwise the same PlayList is emitted
            // unchanged. No scheduler is set, so the query runs on the subscriber's thread.
            if (entity != null && entity.isComplete())
            {
                musicPlay.path = entity.getAudioPath();
            }
            emitter.onNext(musicPlay);
            emitter.onComplete();
        });
    }

    protected void loadCover()
    {
        // Blurs with radius 50, then tints with playlist_cover_tint.
        BlurTransformation blurTransform = new BlurTransformation(50);
        ColorFilterTransformation colorPlaceholder = new ColorFilterTransformation(ContextCompat.getColor(getActivity(), R.color.playlist_cover_tint));
        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(blurTransform, colorPlaceholder);

        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        RequestOptions options = new RequestOptions();
        // Placeholder, error and fallback all use bg_playlist, so a null, empty or failing
        // thumbnailUrl still shows the default art.
        options = options.placeholder(R.mipmap.bg_playlist);
        options = options.error(R.mipmap.bg_playlist);
        options = options.fallback(R.mipmap.bg_playlist);
        // Decodes at screen width by the cover dimen; the status bar height added in setupViews is
        // not part of this size.
        options = options.override(mScreenWidth, getActivity().getResources().getDimensionPixelOffset(R.dimen.playlist_cover_height));
        options = options.apply(RequestOptions.bitmapTransform(multiTransformation));
        Glide.with(this).load(thumbnailUrl).apply(options).into(coverImage);
    }

    protected void openYoutubeInfo()
    {
        // Same empty-list rule as playItem, so a remote playlist with no rows opens nothing.
        List list = adapter.getData();
        if (list == null || list.size() == 0)
        {
            if (!"liked".equals(category)
                    && !"create".equals(category))
            {
                return;
            }
            ToastUtils.showHint(getActivity().getApplicationContext(), R.string.playlist_empty_hint);
            return;
        }

        YoutubeInfo info;
        Intent playIntent;
        Bundle data = new Bundle();
        if (isSingleItem)
        {
            // The title loses its extension, and the single track goes to YoutubeInfoActivity.
            info = new YoutubeInfo(currentItem.webpage_url, FileUtil.getFileNameNoEx(currentItem.title),
                    false, true);
            playIntent = new Intent(getActivity(), YoutubeInfoActivity.class);
            data.putParcelable("ext.media.info", info);
            playIntent.putExtra("data", data);
        } else
        {
            if (!"liked".equals(category)
                    && !"create".equals(category))
            {
                // Other categories pass only the playlist URL and name, with no track list.
                info = new YoutubeInfo(playlistUrl, playlistName, true, true);
            } else
            {
                // Liked and create playlists also carry a copy of the loaded tracks, the cover URL
                // and the playlist id.
                ArrayList<PlayList> playData = new ArrayList<>();
                playData.addAll(list);
                info = new YoutubeInfo(playlistUrl, playlistName, true, true, playData, thumbnailUrl, playlistId);
            }

            playIntent = new Intent(getActivity(), YoutubeInfoListActivity.class);
            // Both branches put the info under ext.media.info inside a Bundle sent as the "data"
            // extra.
            data.putParcelable("ext.media.info", info);
            playIntent.putExtra("data", data);
        }
        getActivity().startActivity(playIntent);
    }

    @Override
    public void onCreatePlayList(String playListName)
    {
        // The name dialog's result is used here as a rename.
        renamePlayList(playListName);
    }

    protected void renamePlayList(String playName)
    {
        IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
        // The DAO is queried with dbId and the new name and emits the stored MusicPlayList, whose
        // name is then shown.
        playListDao.findItemIdByPlaylistAndOriginId(dbId, playName)
                .map((Function) o ->
                {
                    MusicPlayList playList = (MusicPlayList) o;
                    int version = playList.playlistDid;
                    int updateState = playList.updateState;
                    Logger.e("rename playlistDid " + version + " updateState " + updateState);
                    // A synced id (playlistDid > 0) or updateState 1 both lead to
                    // updateSongIndex(id, 1). When both are 0 nothing is written here.
                    if (version > 0)
                    {
                        playListDao.updateSongIndex(playList.id, 1);
                        return playList;
                    } else if (updateState == 1)
                    {
                        playListDao.updateSongIndex(playList.id, 1);
                    }

                    return playList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(o ->
                        {
                            MusicPlayList rename = (MusicPlayList) o;
                            // The title comes from the returned row, not from the typed name.
                            playlistName = rename.name;
                            titleView.setText(playlistName);
                            int version = rename.playlistDid;
                            int updateState = rename.updateState;
                            // A synced playlist is renamed through requestRenameLibrary.
                            if (version > 0)
                            {
                                requestRenameLibrary(rename.name, rename.id, version);
                            }
                            // Only when both values are 0: auto playlists call requestAddLibrary
                            // and create playlists call requestCreateLibrary. For example,
                            // playlistDid 0 with updateState 1, or category liked, sends no
                            // library request.
                            if ((version == 0 && updateState == 0))
                            {
                                if ("auto".equals(category))
                                {
                                    requestAddLibrary(rename.name, rename.playListId, rename.url, rename.id);
                                } else if ("create".equals(category))
                                {
                                    requestCreateLibrary(rename.name, rename.playListId, rename.url, rename.id);
                                }
                            }
                            ToastUtils.show(getActivity().getApplicationContext(), R.string.save);
                            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", null));
                        }, ignored ->
                        {

                        }
                );
    }

    protected void savePlayList()
    {
        Observable.create((ObservableOnSubscribe<Integer>) emitter ->
        {
            IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
            // Saved with category "auto", the value renamePlayList checks later. The returned id
            // becomes pid for each track row and then dbId.
            Integer effect = playListDao.insertPlaylist(playlistId, playlistName,
                    playlistUrl, thumbnailUrl, "auto", 1);
            int pid = effect;
            Logger.e("savePlayList pid" + pid);
            List<PlayList> playLists = adapter.getData();
            // Each loaded track is written with the new pid, so an empty adapter saves the
            // playlist with no tracks.
            for (PlayList play : playLists)
            {
                playListDao.updateSong(play.webpage_url, playlistId, play.id, play.title, play.thumbnail,
                        playlistUrl, play.artist, play.duration, playlistName, pid);
            }

            emitter.onNext(effect);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(playId ->
                {
                    // dbId is set only after the insert, so later deletes and renames use this
                    // row.
                    dbId = (Integer) playId;
                    requestAddLibrary(playlistName, playlistId, playlistUrl, dbId);
                    ToastUtils.show(getActivity().getApplicationContext(), R.string.toast_added_to_library);
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", null));
                }); //添加网络歌单到数据库
    }

    protected void openSelectFragment(int position)
    {
        List list = adapter.getData();
        Intent intent = new Intent(getActivity(), FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
        // ext.type is fixed at 4 for this screen.
        intent.putExtra("ext.type", 4);
        intent.putExtra("ext.playlist.name", playlistName);
        intent.putExtra("ext.url", playlistUrl);
        // Position -1 opens the screen with nothing preselected. Otherwise the tapped index and
        // its track URL are passed.
        if (position != -1)
        {
            String musicUrl = ((PlayList) list.get(position)).webpage_url;
            intent.putExtra("ext.select.position", position);
            intent.putExtra("ext.select.url", musicUrl);
        }
        intent.putExtra("ext.playlist.id", playlistId);
        intent.putExtra("ext.playlist.category", category);
        intent.putExtra("ext.playlist.thumbnail", thumbnailUrl);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position)
    {
        if (listType == 0)
        {
            openSelectFragment(position);
        } else if (listType == 1)
        {
            onSelectItem(position);
        }
        // Returning true consumes the long press, so no normal click follows.
        return true;
    }

    /**
     * Empty hook that listType 1 screens can override.
     */
    protected void onSelectItem(int position)
    {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        playItem(position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        switch (view.getId())
        {
            case R.id.ic_more_button:
                // The row is stored in currentItem before the menu opens, so the menu's actions
                // use it.
                List<PlayList> list = this.adapter.getData();
                if (list != null && list.size() > 0)
                {
                    currentItem = list.get(position);
                    String path = currentItem.path;
                    File file = TextUtils.isEmpty(path) ? null : new File(path);
                    boolean isClean = false;
                    if (file != null && file.exists())
                    {
                        isClean = true;
                    }
                    String title = FileNameUtils.removeFileExtension(currentItem.title);
                    String artist = currentItem.artist;
                    // An empty artist is shown as the unknown_artist text.
                    if (TextUtils.isEmpty(artist))
                    {
                        artist = getActivity().getString(R.string.unknown_artist);
                    }
                    String duration = currentItem.duration;
                    long durationInt = 0;
                    try
                    {
                        // Duration is parsed as whole seconds and a non-numeric value leaves 0.
                        // For example "215" becomes 215 * 1000 = 215000 ms for the formatter.
                        durationInt = Long.parseLong(duration);
                    } catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                    String author = artist + " - " + MediaFormatUtils.formatDurationMillis(durationInt * 1000);
                    // The subtitle reads "artist - formatted duration".
                    showPlayMenu(title, author, currentItem.id, isClean);
                }
                break;
            default:
                break;
        }
    }

    protected Observable<PlayList> toPlayListObservable(HomeMusic item)
    {
        return Observable.create(emitter ->
        {
            // Copies the HomeMusic fields into a PlayList with an empty url field and the duration
            // as text.
            PlayList playList = new PlayList(item.webpage_url, item.id, item.title, item.thumbnail,
                    "", String.valueOf(item.duration), item.artist);

            String where = "isGroupChild=? and downloadPath!='' and videoId=?  and mediaType=?";
            DownloadEntity entity = DbEntity.findFirst(DownloadEntity.class, where,
                    "false", item.id, "music");
            // Same download lookup as resolveLocalPath: a finished music download sets path,
            // otherwise path stays as built.
            if (entity != null)
            {
                if (entity.isComplete())
                {
                    playList.path = entity.getAudioPath();
                }
            }

            emitter.onNext(playList);
            emitter.onComplete();
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        Logger.e("onOffsetChanged scrollHeight " + scrollRange + "offValue " + verticalOffset);
        // verticalOffset is 0 when the app bar is fully expanded and turns negative as it
        // collapses. With scrollRange 196, an offset of -200 gives -4 and shows the header, while
        // -150 gives 46 and hides it.
        if (scrollRange + verticalOffset < 0)
        {
            // The visibility check stops the fade from restarting on every offset callback. The
            // header shows only when there are rows beyond adapter headers.
            if (floatingHeader.getVisibility() != View.VISIBLE && adapter.getItemCount() - adapter.getHeaderLayoutCount() > 0)
            {
                collapsedTitle.setText(playlistName);
                floatingHeader.setVisibility(View.VISIBLE);
                floatingHeader.startAnimation(fadeAnimation);
            }
        } else
        {
            if (floatingHeader.getVisibility() != View.GONE)
            {
                // Collapsed state: the title returns to the playlist_songs text, and the animation
                // is cleared before the header is hidden.
                collapsedTitle.setText(R.string.playlist_songs);
                floatingHeader.clearAnimation();
                floatingHeader.setVisibility(View.GONE);
            }
        }
    }
}
