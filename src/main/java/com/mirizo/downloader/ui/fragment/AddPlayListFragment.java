/*
 * Lets the user add the videos passed in the activity intent to a playlist, either an existing one
 * picked from the list or a new one named in CreatePlayListDialog. onActivityCreated reads the
 * videos into playLists, and onViewStateRestored, which the fragment lifecycle runs afterwards,
 * sets up the list and loads the stored playlists. When only one video is passed, playlists for
 * which getPlaylistIdByOrigin reports a non-zero count are left out. Both add paths write to the
 * database on the io scheduler, save each video row, enqueue sync work for videos flagged
 * analyzeInfo and set the cover to the first non-empty thumbnail, then handle the result on the
 * main thread.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import app.adapter.MusicPlayListAdapter;
import com.mirizo.downloader.ui.dialog.CreatePlayListDialog;
import app.db.PlayListDaoImpl;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.ui.services.SyncBrowserService;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.Md5Utils;
import com.mirizo.downloader.utils.ToastUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddPlayListFragment extends BaseSyncFragment implements BaseQuickAdapter.OnItemClickListener
        , View.OnClickListener, CreatePlayListDialog.OnCreatePlayListListener {

    @BindView(R.id.title)
    TextView mTitleTextView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.right_textView)
    TextView mRightTextView;
    /**
     * Videos to add, read from the intent extra ext.data; both add paths iterate it, so it must be
     * set before any playlist is chosen.
     */
    private List<PlayList> playLists;
    /**
     * Created in initAdapter; loadPlayLists pushes data into it only once it exists.
     */
    private MusicPlayListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_play_list;
    }

    // The views are bound by AddPlayListFragment_ViewBinding.
    @Override
    protected void initView(View root) {
    }

    /**
     * Must run after binding, as it writes to the bound title, button and list.
     */
    private void initViews() {
        mTitleTextView.setText(R.string.add_to);
        mRightTextView.setText(R.string.add);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    private void initAdapter() {
        adapter = new MusicPlayListAdapter(null);
        adapter.hideIndicator();
        adapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        // The header row offers creating a new playlist; its clicks go to onClick(View), which
        // acts only when the clicked view's id is createone_ll.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_playlist_no_playlist_createone
                , null);
        inflate.setOnClickListener(this);
        adapter.addHeaderView(inflate, 1);
        // Item clicks land in onItemClick, which reads the playlist from this adapter's data.
        adapter.setOnItemClickListener(this);
    }

    /**
     * Creates a "create"-type playlist, adds every selected video to it, then asks to sync it, notifies
     * listeners and finishes the activity.
     */
    private void createPlayList(String playListName) {
        Observable.create((ObservableOnSubscribe<MusicPlayList>) emitter -> {
            IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
            // A random MD5 serves as the playlist id and is embedded in the playlist url.
            String id = Md5Utils.randomMd5();
            Logger.e("createPlaylist id " + id);
            String url = "https://www.youtube.com/playlist?list=" + id;
            // insertPlaylist returns the new row id, which the later updateSongDetail and
            // updateSongTitle calls use to attach videos and the cover to this playlist.
            int pid = playListDao.insertPlaylist(id, playListName, url, "", "create", 0);
            MusicPlayList musicPlayList = new MusicPlayList(pid, playListName, url, ""
                    , id, "create", 0);
            String firstThumbUrl = null;
            //add videos
            for (PlayList playList : playLists) {
                // Stays true until a non-empty thumbnail is seen, so thumbnails "", null, "t3",
                // "t4" make "t3" the cover.
                if (TextUtils.isEmpty(firstThumbUrl)) {
                    //first video
                    firstThumbUrl = playList.thumbnail;
                    musicPlayList.thumbnail = firstThumbUrl;
                }
                boolean analyze = playList.analyzeInfo;
                // Status 3 is stored for videos with analyzeInfo set and 1 for the rest; only the
                // former also get sync work below.
                playListDao.updateSongDetail(playList.webpage_url, musicPlayList.playListId
                        , playList.id, playList.title, playList.thumbnail, musicPlayList.url
                        , playList.artist, playList.duration, musicPlayList.name
                        , pid, analyze ? 3 : 1);
                if (analyze) {
                    //同步
                    syncPlayList(playList.webpage_url, playList.id, musicPlayList.id
                            , musicPlayList.playListId, musicPlayList.name, musicPlayList.url, 0);
                }
            }

            // With no non-empty thumbnail the stored cover is left as inserted.
            if (!TextUtils.isEmpty(firstThumbUrl)) {
                playListDao.updateSongTitle(pid, firstThumbUrl);
            }
            emitter.onNext(musicPlayList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(musicPlayList -> {
                    // Runs on the main thread after the database work; bindToLifecycle drops it if
                    // the fragment's lifecycle ends first.
                    requestCreateLibrary(musicPlayList.name, musicPlayList.playListId, musicPlayList.url
                            , musicPlayList.id);
                    ToastUtils.show(getActivity().getApplicationContext(), R.string.added_success);
                    // Both app-wide messages go out before finish: one closes the list selection,
                    // the other carries the new cover for refreshing playlist names.
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.close.listselect", null));
                    //刷新播放列表
                    MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.refresh.playlist.name", musicPlayList.thumbnail));
                    getActivity().finish();
                });
    }

    /**
     * Subscribes to the stored playlists and pushes each emission, filtered and sorted, into the
     * adapter on the main thread.
     */
    public void loadPlayLists() {
        IPlayListDao dao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
        ((Observable<List<MusicPlayList>>) dao.observeAllPlaylists()).map(data -> {
            if (data != null && data.size() > 0) {
                // Filtering applies only when exactly one video is passed: for video X, a playlist
                // whose getPlaylistIdByOrigin count for X is 1 is dropped, and one with 0 or null
                // is kept.
                if (playLists != null && playLists.size() == 1) {
                    List<MusicPlayList> newLists = new ArrayList<>();
                    String videoId = playLists.get(0).id;
                    for (MusicPlayList musicPlayList : data) {
                        Integer count = dao.getPlaylistIdByOrigin(musicPlayList.playListId, videoId);
                        if (count == null || count == 0) {
                            newLists.add(musicPlayList);
                        }
                    }
                    // Only the filtered copy is sorted here, so the emitted list stays untouched
                    // in this branch.
                    sortPlayLists(newLists);
                    return newLists;
                }
            }
            // Otherwise the emitted list itself is sorted in place and returned; null or empty
            // data passes through as is.
            sortPlayLists(data);
            return data;
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(playLists1 -> {
                    // Guards against an emission that arrives before initAdapter has run.
                    if (adapter != null)
                        adapter.setNewData(playLists1);
                })
        ;
    }

    /**
     * Setup runs here rather than in initView; each call builds a fresh adapter and opens a new
     * subscription.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initViews();
        initAdapter();
        loadPlayLists();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, before onViewStateRestored, so the filter in loadPlayLists sees the selected
        // videos; a missing extra leaves it null.
        playLists = getActivity().getIntent().getParcelableArrayListExtra("ext.data");
    }

    /**
     * Both the back icon and the right button close the activity without adding anything.
     */
    @OnClick({R.id.backIv, R.id.right_textView})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.right_textView:
                getActivity().finish();
                break;
            case R.id.backIv:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreatePlayList(String playListName) {
        createPlayList(playListName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.createone_ll) {
            // The dialog calls back onCreatePlayList with the entered name, which starts
            // createPlayList.
            CreatePlayListDialog dialog = new CreatePlayListDialog(getActivity(), this);
            dialog.show();
        }
    }

    /**
     * Sorts in place. "liked" items come first, then "create" items; every other pair compares
     * as 0, and Collections.sort is stable, so those keep
     * their input order.
     */
    private void sortPlayLists(List<MusicPlayList> playLists) {
        if (playLists != null && playLists.size() > 0) {
            // Example: types auto, liked, create, liked sort to liked, liked, create, auto.
            Collections.sort(playLists, (o1, o2) -> {
                String type1 = o1.type;
                String type2 = o2.type;
                if ("liked".equals(type1)
                        && !"liked".equals(type2)) {
                    return -1;
                }
                if (!"liked".equals(type1) && "liked".equals(type2)) {
                    return 1;
                }
                if ("create".equals(type1)
                        && !"create".equals(type2)) {
                    return -1;
                }
                if (!"create".equals(type1) && "create".equals(type2)) {
                    return 1;
                }
                if ("auto".equals(type1)
                        && !"auto".equals(type2)) {

                }
                return 0;
            });
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Logger.e("onItemClick position " + position);
        // Uses the fragment's adapter field rather than the parameter; the position indexes its
        // data list.
        MusicPlayList playList = (MusicPlayList) this.adapter.getData().get(position);
        addPlayList(playList.id, playList.playListId, playList.name, playList.url, playList.playlistDid);
    }

    /**
     * Unlike createPlayList, the playlist row already exists: it is read back by id for the sync
     * requests and the result, while the song rows use the passed values.
     */
    private void addPlayList(int pid, String playListId, String name, String url, int playlistDid) {
        Observable.create((ObservableOnSubscribe<MusicPlayList>) emitter -> {
            IPlayListDao playListDao = PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
            Logger.e("addPlayList pid" + pid);
            MusicPlayList musicPlayList = playListDao.getPlaylistById(pid);
            String firstThumbUrl = null;
            //add videos
            for (PlayList playList : playLists) {
                // Same first non-empty thumbnail rule as createPlayList, but the cover is copied
                // into the result only after the loop.
                if (TextUtils.isEmpty(firstThumbUrl)) {
                    //first video
                    firstThumbUrl = playList.thumbnail;

                }
                boolean analyze = playList.analyzeInfo;
                playListDao.updateSongDetail(playList.webpage_url, playListId
                        , playList.id, playList.title, playList.thumbnail, url
                        , playList.artist, playList.duration, name
                        , pid, analyze ? 3 : 1);
                if (analyze) {
                    //同步
                    syncPlayList(playList.webpage_url, playList.id, musicPlayList.id
                            , musicPlayList.playListId, musicPlayList.name, musicPlayList.url, musicPlayList.playlistDid);
                }
            }

            //更新封面图
            if (!TextUtils.isEmpty(firstThumbUrl)) {
                // The emitted playlist carries the new cover, so PlayListAddObserver gets the
                // updated thumbnail along with playListId and playlistDid.
                playListDao.updateSongTitle(pid, firstThumbUrl);
                musicPlayList.thumbnail = firstThumbUrl;
            }
            emitter.onNext(musicPlayList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new PlayListAddObserver(this, playListId, playlistDid)
                );
    }

    /**
     * Queues background sync for one video of a playlist through SyncBrowserService; it is called
     * from the io thread in both add paths, with 0 as playlistdid from createPlayList and the
     * stored playlistDid from addPlayList.
     */
    public void syncPlayList(String playListUrl, String videoId, int pid
            , String playListId, String name, String url, int playlistdid) {
        Intent intent = new Intent();
        intent.setAction("action.sync.update.playlist");
        // Setting the package limits the intent to components of this app.
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        intent.putExtra("ext.url", playListUrl);
        intent.putExtra("ext.videoid", videoId);
        intent.putExtra("ext.playlist.playlistdId", playlistdid);
        intent.putExtra("ext.playlist.url", url);
        intent.putExtra("ext.playlist.name", name);
        intent.putExtra("ext.playlist.id", playListId);
        intent.putExtra("ext.playlist.db.id", pid);
        SyncBrowserService.enqueueSyncWork(getActivity().getApplicationContext(), intent);
    }
}
