/*
 * Lets the user add the songs passed in the ext.data intent list to an existing playlist or to a
 * new one. onCreate reads the songs; onActivityCreated builds the list with a create header,
 * subscribes to the DAO playlist stream and starts PlaylistChangeService. Tapping a playlist runs
 * addPlaylistSongs, and tapping the header opens CreatePlayListDialog, whose callback runs
 * createPlaylist. Both store each song through the DAO on the io scheduler, queue sync work for
 * songs flagged analyzeInfo and use the first non-empty thumbnail as cover. They then show a
 * toast, dispatch app messages and finish the activity on the main thread.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicPlayListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.ui.dialog.CreatePlayListDialog;
import com.mirizo.downloader.ui.services.PlaylistChangeService;
import com.mirizo.downloader.ui.services.SyncBrowserService;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.Md5Utils;
import com.mirizo.downloader.utils.ToastUtils;
import com.yausername.youtubedl_android.mapper.PlayList;
import app.db.PlayListDaoImpl;
import com.mirizo.downloader.R;
import log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayListFragment extends BaseSyncFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, CreatePlayListDialog.OnCreatePlayListListener {
    TextView titleView;
    TextView actionView;
    RecyclerView recyclerView;

    private MusicPlayListAdapter adapter;
    /**
     * Songs from the intent's ext.data extra, never null after onCreate; read by loadPlaylists,
     * addPlaylistSongs and createPlaylist.
     */
    private List<PlayList> externalPlaylists;

    private void setupLayout() {
        this.titleView.setText(R.string.title_add_to_playlist);
        this.actionView.setText(R.string.action_cancel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setupAdapter() {
        // Starts with no data until loadPlaylists fills it; the header row routes clicks to
        // onClick, which opens the create dialog.
        this.adapter = new MusicPlayListAdapter(null);
        this.adapter.hideIndicator();
        this.adapter.bindToRecyclerView(this.recyclerView);
        this.recyclerView.setAdapter(adapter);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_playlist_header, null);
        inflate.setOnClickListener(this);
        this.adapter.addHeaderView(inflate, 1);
        this.adapter.setOnItemClickListener(this);
    }

    /**
     * On an io thread it loads the playlist row by playlistDbId, stores each external song against
     * it, and queues sync work for analyzeInfo songs using the stored row's fields. The cover is
     * the first non-empty thumbnail: thumbnails empty, a, b give a. The main-thread consumer then
     * shows a toast, dispatches close and refresh messages, calls requestAddSong when the stored
     * playlistDid is positive, and finishes the activity.
     */
    private void addPlaylistSongs(int playlistDbId, String playListId, String playListName, String playListUrl, int playlistDid) {
        Observable.create(e -> {
            IPlayListDao instance = PlayListDaoImpl.getInstance(PlayListFragment.this.getActivity().getApplicationContext());
            Logger.e("addPlayList pid" + playlistDbId);
            MusicPlayList playlistById = instance.getPlaylistById(playlistDbId);
            String cover = null;
            for (PlayList playList : externalPlaylists) {
                if (TextUtils.isEmpty(cover)) {
                    cover = playList.thumbnail;
                }
                boolean analyzeInfo = playList.analyzeInfo;
                // The last argument is 3 for songs flagged analyzeInfo and 1 otherwise.
                instance.updateSongDetail(playList.webpage_url, playListId, playList.id, playList.title, playList.thumbnail, playListUrl, playList.artist, playList.duration, playListName, playlistDbId, analyzeInfo ? 3 : 1);
                if (analyzeInfo) {
                    sendPlaylistUpdate(playList.webpage_url, playList.id, playlistById.id, playlistById.playListId, playlistById.name, playlistById.url, playlistById.playlistDid);
                }
            }
            // The cover is saved through updateSongTitle and copied to the row object, so the
            // refresh message carries it.
            if (!TextUtils.isEmpty(cover)) {
                instance.updateSongTitle(playlistDbId, cover);
                playlistById.thumbnail = cover;
            }
            e.onNext(playlistById);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Consumer() {
            public void onPlaylistAdded(MusicPlayList musicPlayList) {
                ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_playlist);
                MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.close.listselect", null));
                MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", musicPlayList.thumbnail));
                // Tested on the stored row, while requestAddSong receives the playListId and
                // playlistDid passed in from the click.
                if (musicPlayList.playlistDid > 0) {
                    requestAddSong(playListId, playlistDid);
                }
                getActivity().finish();
            }

            @Override
            public void accept(Object o) {
                onPlaylistAdded((MusicPlayList) o);
            }
        });
    }

    /**
     * A random MD5 becomes both the new playlist's id and the list parameter of a YouTube playlist
     * URL. The row is inserted with the user's name and type create, and the external songs are
     * added as in addPlaylistSongs with playlistDid 0.
     */
    private void createPlaylist(String name) {
        Observable.<MusicPlayList>create(e -> {
            IPlayListDao instance = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
            String randomMd5 = Md5Utils.randomMd5();
            Logger.e("createPlaylist id " + randomMd5);
            String url = "https://www.youtube.com/playlist?list=" + randomMd5;
            int insertPlaylist = instance.insertPlaylist(randomMd5, name, url, "", "create", 0);
            // The id returned by insertPlaylist is the row id used for the model and for every
            // song insert.
            MusicPlayList musicPlayList = new MusicPlayList(insertPlaylist, name, url, "", randomMd5, "create", 0);
            String cover = null;
            for (PlayList playList : externalPlaylists) {
                if (TextUtils.isEmpty(cover)) {
                    String thumbnail = playList.thumbnail;
                    // Assigned until a non-empty thumbnail is found, so the model ends up with the
                    // first non-empty one when there is any.
                    musicPlayList.thumbnail = thumbnail;
                    cover = thumbnail;
                }
                boolean analyzeInfo = playList.analyzeInfo;
                instance.updateSongDetail(playList.webpage_url, musicPlayList.playListId, playList.id, playList.title, playList.thumbnail, musicPlayList.url, playList.artist, playList.duration, musicPlayList.name, insertPlaylist, analyzeInfo ? 3 : 1);
                if (analyzeInfo) {
                    sendPlaylistUpdate(playList.webpage_url, playList.id, musicPlayList.id, musicPlayList.playListId, musicPlayList.name, musicPlayList.url, 0);
                }
            }
            if (!TextUtils.isEmpty(cover)) {
                instance.updateSongTitle(insertPlaylist, cover);
            }
            e.onNext(musicPlayList);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(musicPlayList -> {
            // After the database work, requestCreateLibrary gets the new playlist's name, id, URL
            // and row id, and then the toast, messages and finish follow.
            requestCreateLibrary(musicPlayList.name, musicPlayList.playListId, musicPlayList.url, musicPlayList.id);
            ToastUtils.showCenterToast(getActivity().getApplicationContext(), R.string.toast_added_to_playlist);
            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.close.listselect", null));
            MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", musicPlayList.thumbnail));
            getActivity().finish();
        });
    }

    // Moves "liked" and "create" playlists ahead of the others
    private void sortPlaylists(List<MusicPlayList> list) {
        // Null or empty lists are left as they are. Collections.sort is stable, so order within a
        // rank is kept: types other, create, liked, create become liked, create, create, other.
        if (list != null && list.size() > 0) {
            Collections.sort(list, (o1, o2) -> {
                String type1 = ((MusicPlayList) o1).type;
                String type2 = ((MusicPlayList) o2).type;
                int r1 = "liked".equals(type1) ? 0 : ("create".equals(type1) ? 1 : 2);
                int r2 = "liked".equals(type2) ? 0 : ("create".equals(type2) ? 1 : 2);
                return r1 - r2;
            });
        }
    }

    @Override // com.mirizo.downloader.ui.dialog.CreatePlayListDialog.OnCreatePlayListListener
    public void onCreatePlayList(String name) {
        createPlaylist(name);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setupLayout();
        setupAdapter();
        loadPlaylists();
        // Starts PlaylistChangeService with action.playlist.change each time the activity is
        // created.
        Intent intent = new Intent(getActivity(), PlaylistChangeService.class);
        intent.setAction("action.playlist.change");
        getActivity().startService(intent);
    }

    /**
     * The back button and the right title text both finish the activity; any other view is
     * ignored.
     */
    public void handleClick(View view) {
        int id = view.getId();
        if (id != R.id.id_title_back_image_button) {
            if (id != R.id.id_title_right_text) {
                return;
            }
            getActivity().finish();
            return;
        }
        getActivity().finish();
    }

    public void loadPlaylists() {
        IPlayListDao instance = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
        ((Observable<List<MusicPlayList>>) instance.observeAllPlaylists()).map(list -> {
            // Only when exactly one external song is passed are playlists that already hold it
            // dropped, judged by a non-null, non-zero id from getPlaylistIdByOrigin; otherwise the
            // whole list is sorted without filtering.
            if (list != null && list.size() > 0 && externalPlaylists != null && externalPlaylists.size() == 1) {
                List<MusicPlayList> arrayList = new ArrayList<>();
                String videoId = externalPlaylists.get(0).id;
                for (MusicPlayList item : list) {
                    Integer playlistIdByOrigin = instance.getPlaylistIdByOrigin(item.playListId, videoId);
                    if (playlistIdByOrigin == null || playlistIdByOrigin.intValue() == 0) {
                        arrayList.add(item);
                    }
                }
                sortPlaylists(arrayList);
                return arrayList;
            }
            sortPlaylists(list);
            return list;
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(playlists -> {
            if (adapter != null) {
                adapter.setNewData(playlists);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Empty when the intent carries no "ext.data" list.
        this.externalPlaylists = getActivity().getIntent().getParcelableArrayListExtra("ext.data");
        if (this.externalPlaylists == null) {
            this.externalPlaylists = new ArrayList<>();
        }
    }

    /**
     * url is the song URL and videoId its video id; the other arguments describe the playlist.
     */
    public void sendPlaylistUpdate(String url, String videoId, int playlistDbId, String playListId, String playListName, String playListUrl, int playlistDid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.update.playlist");
        // Restricting the intent to this app's package before queuing it through
        // SyncBrowserService.enqueueSyncWork.
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.putExtra("ext.url", url);
        intent.putExtra("ext.videoid", videoId);
        intent.putExtra("ext.playlist.playlistdId", playlistDid);
        intent.putExtra("ext.playlist.url", playListUrl);
        intent.putExtra("ext.playlist.name", playListName);
        intent.putExtra("ext.playlist.id", playListId);
        intent.putExtra("ext.playlist.db.id", playlistDbId);
        SyncBrowserService.enqueueSyncWork(getActivity().getApplicationContext(), intent);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // handleClick runs first, so the back button and right text finish the activity; the
        // header id matches neither and falls through to the dialog.
        handleClick(view);
        if (view.getId() != R.id.id_add_playlist_header_layout) {
            return;
        }
        new CreatePlayListDialog(getActivity(), this).show();
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        Logger.e("onItemClick position " + i);
        // The playlist at position i of the adapter data supplies the row id, remote id, name, URL
        // and playlistDid.
        MusicPlayList item = (MusicPlayList) adapter.getData().get(i);
        addPlaylistSongs(item.id, item.playListId, item.name, item.url, item.playlistDid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_list_select;
    }

    @Override
    protected void initView(View view) {
        this.titleView = view.findViewById(R.id.id_title_bar_title);
        this.actionView = view.findViewById(R.id.id_title_right_text);
        // The right text and the back button share this fragment as listener and are handled in
        // handleClick.
        this.actionView.setOnClickListener(this);
        this.recyclerView = view.findViewById(R.id.id_play_list_select_rv);
        view.findViewById(R.id.id_title_back_image_button).setOnClickListener(this);
    }
}
