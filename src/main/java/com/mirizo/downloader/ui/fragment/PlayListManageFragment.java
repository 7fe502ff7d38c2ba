/*
 * Base screen for a selectable list that shows playlists, playlist entries or completed downloads
 * in a SelectableStringAdapter and runs bulk cancel and delete jobs. Each load method fetches its
 * data, then on the main thread replaces the adapter data and toggles headId or refreshes. It then
 * scrolls to offset and updates the counter and the select-all box. The bulk methods wrap the
 * source classes in Observables that work on the io scheduler, deliver on the main thread and are
 * bound to the lifecycle. The sources report progress through the shared counters and handler.
 */
package com.mirizo.downloader.ui.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.MusicPlayList;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.adapter.SelectableStringAdapter;
import app.db.PlayListDaoImpl;
import app.dialog.ProgressDialog;

/**
 * refreshCounter and updateSelectAllCheckBox use adapter without a null check, so a subclass must
 * assign it before they run.
 */
public abstract class PlayListManageFragment extends BaseSyncFragment {

    RecyclerView recyclerView;

    ImageButton backButton;
    TextView countText;
    CheckBox selectAllCheckBox;

    ImageButton downloadButton;
    ImageButton moveButton;
    ImageButton deleteButton;
    ImageButton shareButton;
    TextView titleText;

    protected SelectableStringAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.playlist_manage_layout;
    }

    /**
     * Every view is bound by id from playlist_manage_layout, and this must happen before
     * refreshCounter or any load callback touches these fields.
     */
    @Override
    protected void initView(View view) {
        backButton = view.findViewById(R.id.backButton);
        countText = view.findViewById(R.id.libraryItemCount);
        recyclerView = view.findViewById(R.id.playlistRecyclerView);
        selectAllCheckBox = view.findViewById(R.id.selectAllCheckBox);
        downloadButton = view.findViewById(R.id.downloadButton);
        moveButton = view.findViewById(R.id.moveButton);
        deleteButton = view.findViewById(R.id.deleteButton);
        shareButton = view.findViewById(R.id.shareButton);
        titleText = view.findViewById(R.id.playlistText);
    }


    /**
     * The four action buttons are enabled only when at least one item is selected; a count of zero
     * shows 0 and disables them all.
     */
    public void refreshCounter(){
        int selected = adapter.getSelectedCount();
        if(selected > 0){
            countText.setText(String.valueOf(selected) + " " + getResources().getString(R.string.selected_counter));
            downloadButton.setEnabled(true);
            moveButton.setEnabled(true);
            deleteButton.setEnabled(true);
            shareButton.setEnabled(true);
        }else{
            countText.setText(String.valueOf(0) + " " + getResources().getString(R.string.selected_counter));
            downloadButton.setEnabled(false);
            moveButton.setEnabled(false);
            deleteButton.setEnabled(false);
            shareButton.setEnabled(false);
        }
    }

    /**
     * The box is checked exactly when canSelectAll returns true.
     */
    public void updateSelectAllCheckBox(){
        if(adapter.canSelectAll()){
            selectAllCheckBox.setChecked(true);
        }else{
            selectAllCheckBox.setChecked(false);
        }
    }

    // Progress state shared with the background sources, which post updates through the handler.
    private int processedCount = 0;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so posted
     * progress runnables run there rather than on the io thread doing the work.
     */
    private Handler handler = new Handler();
    /**
     * The static accessors take the fragment explicitly, which lets the source classes read and
     * write its private counters.
     */
    static int getProcessedCount(PlayListManageFragment fragment) {
        return fragment.processedCount;
    }

    static void setProcessedCount(PlayListManageFragment fragment, int id) {
        fragment.processedCount = id ;
    }

    static Handler getHandler(PlayListManageFragment fragment) {
        return fragment.handler;
    }

    /**
     * totalCount is the denominator in the playlist-delete progress text, and
     * DeletePlaylistsSource resets it to zero before summing.
     */
    private int totalCount = 0;

    static int getTotalCount(PlayListManageFragment fragment) {
        return fragment.totalCount;
    }

    static void setTotalCount(PlayListManageFragment fragment, int id) {
        fragment.totalCount = id ;
    }

    /**
     * Nothing runs until subscribed, after which true arrives on the main thread once every URL is
     * cancelled.
     */
    public Observable<Boolean> cancelDownloads(PlayListManageFragment context, List<String> urls, ProgressDialog dialog) {
        return Observable.create(
                        new CancelDownloadsSource(this, urls, dialog, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindLifecycle());
    }

    /**
     * Emits the positive playlistDid values of the removed playlists, and the dialog shows
     * processed over total as text.
     */
    public Observable<List<Integer>> deletePlaylists(PlayListManageFragment context, List<String> playlistIds, boolean deleteFiles, ProgressDialog dialog) {
        return Observable.create(
                        new DeletePlaylistsSource(this, playlistIds, deleteFiles, dialog, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindLifecycle());
    }

    /**
     * originId and playlistId together pick the parent playlist, and an empty value in either
     * yields a blank MusicPlayList in the result.
     */
    public Observable<MusicPlayList> deletePlaylistItems(PlayListManageFragment context, List<String> urls, boolean deleteFiles, ProgressDialog dialog, String originId, String playlistId) {
        return Observable.create(
                        new DeletePlaylistItemsSource(this, urls, originId, playlistId, dialog, deleteFiles, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindLifecycle());
    }
    
    /**
     * The callback runs for each list observePlaylists emits. A non-empty headId takes priority
     * over refresh: it toggles that item and skips onDataRefresh.
     */
    public void loadAllPlaylists(String headId, int offset, boolean refresh){
        PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).observePlaylists()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe(new Consumer<List<MusicPlayList>>() {
                    @Override
                    public void accept(List<MusicPlayList> items) throws Exception {
                        if(adapter != null) {
                            adapter.setNewData(items);
                        }
                        if(!TextUtils.isEmpty(headId)){
                            adapter.toggleItem(headId);
                        }else if(refresh) {
                            adapter.onDataRefresh();
                        }
                        recyclerView.scrollToPosition(offset);
                        refreshCounter();
                        updateSelectAllCheckBox();
                    }
                });
    }
    
    /**
     * Same flow as loadAllPlaylists, fed by observeSongsByOriginId for key.
     */
    public void loadFilteredPlaylists(String headId, int offset, boolean refresh, String key){
        PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).observeSongsByOriginId(key)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe(new Consumer<List<MusicPlayList>>() {
                    @Override
                    public void accept(List<MusicPlayList> items) throws Exception {
                        if(adapter != null) {
                            adapter.setNewData(items);
                        }
                        if(!TextUtils.isEmpty(headId)){
                            adapter.toggleItem(headId);
                        }else if(refresh) {
                            adapter.onDataRefresh();
                        }
                        recyclerView.scrollToPosition(offset);
                        refreshCounter();
                        updateSelectAllCheckBox();
                    }
                });
    }
    
    /**
     * Completed tasks for key are read on an io thread, with a null result treated as empty, and
     * reversed so the last returned task is shown first.
     */
    public void loadCompletedTasks(PlayListManageFragment context, String key, String headId, int offset, boolean refresh){
        Observable.create(new ObservableOnSubscribe<List<DownloadEntity>>(){
                @Override
                public void subscribe(ObservableEmitter<List<DownloadEntity>> task)
                throws Exception {
                    List<DownloadEntity> list = Aria.download(context).getAllCompleteTask(key);
                    if(list == null){
                        list = new ArrayList<>();
                    }
                    Collections.reverse(list);
                    task.onNext(list);
                    task.onComplete();
                }
            }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindLifecycle())
            .subscribe(new Consumer<List<DownloadEntity>>(){
                @Override
                public void accept(List<DownloadEntity> items){
                    if(adapter != null) {
                        adapter.setNewData(items);
                    }
                    if(!TextUtils.isEmpty(headId)){
                        adapter.toggleItem(headId);
                    }else if(refresh) {
                        adapter.onDataRefresh();
                    }
                    recyclerView.scrollToPosition(offset);
                    refreshCounter();
                    updateSelectAllCheckBox();
                }
            });
    }
    
    /**
     * defer delays the DAO query until subscription so it runs on the io thread. Each entry passes
     * through withLocalAudioPath, and toList hands the adapter the whole list once.
     */
    public void loadPlaylistItems(PlayListManageFragment context, String key, String headId, int offset, boolean refresh){
        Observable.defer(new Callable<ObservableSource<PlayList>>(){
                @Override
                public ObservableSource<PlayList> call()
                        throws Exception {
                    List<PlayList> list = PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).getPlaylistsByToken(key);
                    return Observable.fromIterable(list);
                }
            })
        .flatMap(list-> withLocalAudioPath(context, list))
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindLifecycle())
        .subscribe(new Consumer<List<PlayList>>(){
            @Override
            public void accept(List<PlayList> items)
                    throws Exception {
                if(adapter != null) {
                    adapter.setNewData(items);
                }
                if(!TextUtils.isEmpty(headId)){
                    adapter.toggleItem(headId);
                }else if(refresh) {
                    adapter.onDataRefresh();
                }
                recyclerView.scrollToPosition(offset);
                refreshCounter();
                updateSelectAllCheckBox();
            }
        });
    }

    // Points the item at its downloaded audio file when the music download has completed.
    private Observable<PlayList> withLocalAudioPath(PlayListManageFragment context, PlayList item) {
        return Observable.create(emitter -> {
            // The lookup is by item.id with type "music". The same PlayList object is emitted, so
            // toList collects the original objects with their updated paths.
            DownloadEntity downloadEntity = Aria.download(context).getDownloadEntityForVideoId(item.id, "music");
            if (downloadEntity != null && downloadEntity.isComplete()) {
                item.path = downloadEntity.getAudioPath();
            }
            emitter.onNext(item);
            emitter.onComplete();
        });
    }

}
