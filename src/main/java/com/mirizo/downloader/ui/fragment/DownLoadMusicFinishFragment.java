/*
 * Shows completed music downloads in a list, keeps that list in step with the Aria download
 * scheduler, and offers play, shuffle, sort, select and a per-row option menu. onCreate registers
 * with Aria and builds the sort dialog, and onActivityCreated builds the adapter and loads rows
 * for media type "music"; the sort order is saved under "music.order". Tapping a row's cover
 * stores selectedEntity, checks whether its video id is liked and opens a DownloadOptionDialog.
 * The chosen menu item comes back through onOptionMenuItemClick and acts on selectedEntity:
 * toggling the like, queuing the track next in MusicService, adding it to a playlist or opening
 * its source page.
 */
package com.mirizo.downloader.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.MirizoDownloaderApp;
import com.mirizo.downloader.R;
import com.mirizo.downloader.domain.LikeResult;
import com.mirizo.downloader.domain.MusicPlay;
import com.mirizo.downloader.domain.MusicPlayList;
import com.mirizo.downloader.openhelper.IPlayListDao;
import com.mirizo.downloader.ui.activity.FragmentManagerActivity;
import com.mirizo.downloader.ui.dialog.OrderByDialog;
import com.mirizo.downloader.ui.services.MusicService;
import com.mirizo.downloader.ui.view.OptionMenuListener;
import com.mirizo.downloader.utils.FileNameUtils;
import com.mirizo.downloader.utils.KeyValue;
import com.mirizo.downloader.utils.PreferenceUtils;
import com.mirizo.downloader.utils.MediaFormatUtils;
import com.mirizo.downloader.utils.ToastUtils;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.adapter.DownloadRecordAdapter;
import app.db.PlayListDaoImpl;
import app.db.PlaylistDeleteDaoImpl;
import app.dialog.DownloadOptionDialog;

public class DownLoadMusicFinishFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
         View.OnClickListener, OrderByDialog.OnOrderListener, BaseQuickAdapter.OnItemChildClickListener, OptionMenuListener {
   /**
    * Null until setupViews creates it. Scheduler callbacks registered in onCreate may run before
    * that, so removeCancelledTask checks it.
    */
   private DownloadRecordAdapter adapter;
     RecyclerView recyclerView;
    private OrderByDialog orderDialog;
    /**
     * Set when a row's menu view is clicked. Every menu action reads it afterwards and does
     * nothing while it is null.
     */
    private DownloadEntity selectedEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_music;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to run before the load, because loadCompletedTasks receives the adapter field and
        // setupViews is what creates it.
        setupViews();
        loadCompletedTasks(this,adapter,"music");
    }
    @Override
    public void onPositive() {
        // Saves order 1 and reloads when the save succeeds. The empty error handler means a failed
        // save leaves the list as it is, instead of RxJava reporting the error as unhandled.
        saveParamsObservable("music.order",1).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindLifecycle()).subscribe(result->loadCompletedTasks(DownLoadMusicFinishFragment.this,adapter,"music"),e->{});
    }

    @Override
    public void onNegative() {
        // Works like onPositive but saves order 0, which is also the value read when nothing has
        // been saved.
        saveParamsObservable("music.order",0).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindLifecycle()).subscribe(result->loadCompletedTasks(DownLoadMusicFinishFragment.this,adapter,"music"),e->{
                });
    }

    @Override
    public void updateCount(int count) {
        setCountText(R.string.text_music,count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aria.download(this).register();
        orderDialog=new OrderByDialog(getActivity(),this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Aria.download(this).unRegister();
    }
    /**
     * Menu items are identified by their string resource ids; any other id does nothing.
     */
    @Override
    public void onOptionMenuItemClick(int itemId) {
        switch (itemId){
            case R.string.menu_like:
                toggleLike();
                break;
            case R.string.menu_play_next:
                playNext();
                break;
            case R.string.menu_add_list:
            openAddToPlaylist();
                break;
            case R.string.menu_source_page:
                openSourcePage();
                break;
        }
    }

    /**
     * Builds a MusicPlay from selectedEntity, using the name without its extension, the artist
     * parsed from getStr and the media length as a decimal string. It then sends the MusicPlay to
     * MusicService with action "action.add.next" and shows a toast, using the application context
     * for both.
     */
    private void playNext() {
        DownloadEntity entity=selectedEntity;

        if (entity!=null){
            String mid = entity.getVideoId();
            String filename =  entity.getFileName();
            String artist = MediaFormatUtils.getArtistFromExt(entity.getStr());
            String duration =  String.valueOf(entity.getMediaLength());
            String videoId =  entity.getUrl();
            MusicPlay play = new MusicPlay(0,FileNameUtils.removeFileExtension(filename),artist,entity.getThumbnail(),entity.getAudioPath(),videoId,false,0,mid,
                    duration,false);
            Intent intent = new Intent(getActivity().getApplicationContext(), MusicService.class);
            intent.putExtra("ext.music.data",play);
            intent.setAction("action.add.next");
            getActivity().getApplicationContext().startService(intent);
            ToastUtils.showCenterToast(getActivity().getApplicationContext(),R.string.tips_next_play);
        }

    }
    private void openAddToPlaylist(){
        DownloadEntity entity=selectedEntity;
        if (entity!=null){
            String mid = entity.getVideoId();
            String filename = entity.getFileName();
            String artist = MediaFormatUtils.getArtistFromExt(entity.getStr());
            String duration = String.valueOf(entity.getMediaLength());
            String videoId = entity.getUrl();
            // A single PlayList entry is wrapped in an ArrayList and handed to PlayListFragment as
            // "ext.data"; its fifth field is an empty string.
            ArrayList<PlayList> data=new ArrayList<>();
            data.add(new PlayList(videoId,mid,FileNameUtils.removeFileExtension(filename),entity.getThumbnail(),
                    "",duration,artist));
            Intent intent=new Intent(getActivity(), FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", PlayListFragment.class.getName());
            intent.putExtra("ext.data", data);
            getActivity().startActivity(intent);
        }
    }
    /**
     * Opens the entity's url, not its video id, through openUrl.
     */
    private void openSourcePage() {
        AbsNormalEntity entity=selectedEntity;
        if (entity!=null){
            openUrl(entity.getUrl());
        }


    }
    /**
     * Asks the playlist DAO whether the selected video id is liked, then reverses that state. The
     * map step does the database work and returns a LikeResult with result 0 for removed or 1 for
     * added. On the main thread, the subscriber calls requestAddSong or requestRemoveSong only
     * when playlist_id is above 0, then shows a toast and dispatches "message.delete.playlist"
     * with a null value.
     */
    public void toggleLike() {
        AbsNormalEntity entity=selectedEntity;
        if (entity!=null){
            String filename = FileNameUtils.removeFileExtension(entity.getFileName());
            IPlayListDao dao=PlayListDaoImpl.getInstance(getActivity().getApplicationContext());
            ((Observable<Boolean>) dao.observePlaylistsByCaller(selectedEntity.getVideoId())).map(aBoolean -> {
                LikeResult result=new LikeResult();
                if (aBoolean!=null&&aBoolean){
                    MusicPlayList playlist = dao.getPlaylistByName(selectedEntity.getVideoId());
                    // Only a playlist with a positive playlistDid has its delete record cleared
                    // and its ids copied into the result.
                    if (playlist!=null&&playlist.playlistDid>0){
                        PlaylistDeleteDaoImpl deleteDao = PlaylistDeleteDaoImpl.getInstance(getActivity().getApplicationContext());
                        deleteDao.removeDeletedByOrigin(selectedEntity.getVideoId(),playlist.playlistDid);
                        result.playlistId=playlist.playListId;
                        result.playlist_id=playlist.playlistDid;
                    }
                    result.result=0;
                }else {
                    // Not liked yet: gets or creates the entry from the url, video id, name,
                    // thumbnail, artist and length, with a final argument of 1.
                    MusicPlayList playlist=dao.getOrCreatePlaylist(selectedEntity.getUrl(),selectedEntity.getVideoId(),
                            filename,selectedEntity.getThumbnail(), MediaFormatUtils.getArtistFromExt(selectedEntity.getStr()),
                            String.valueOf(selectedEntity.getMediaLength()),1);
                    if (playlist!=null&&playlist.playlistDid>0){
                        result.playlistId=playlist.playListId;
                        result.playlist_id=playlist.playlistDid;
                    }
                    result.result=1;
                }

                return result;
            }).observeOn(AndroidSchedulers.mainThread()).compose(this.<LikeResult>bindLifecycle())
                    .subscribe(likeResult -> {
                        int resId;
                        if (likeResult.result==1){
                            if (likeResult.playlist_id>0){
                                requestAddSong(likeResult.playlistId,likeResult.playlist_id);
                            }
                            resId = R.string.toast_added_liked_songs;
                        }else {
                            if (likeResult.playlist_id>0){
                                requestRemoveSong(likeResult.playlist_id);
                            }

                            resId = R.string.toast_removed_liked_songs;
                        }
                        ToastUtils.showCenterToast(getActivity().getApplicationContext(),resId);
                        MirizoDownloaderApp.getInstance().dispatchMessage(new KeyValue("message.delete.playlist",null));
                    },e->{});
        }


    }

    /**
     * Reads "music.order" on an IO thread, defaulting to 0, and marks it in orderDialog on the
     * main thread; errors are swallowed.
     */
    private void loadOrderSetting() {
       Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
           int order= PreferenceUtils.getInt("music.order", 0);
           emitter.onNext(order);
           emitter.onComplete();
       }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
               .compose(this.<Integer>bindLifecycle())
               .subscribe(order->orderDialog.selectOrder(order),e->{});

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.id_music_play_list_button){
            // Shuffle starts at a random row with playback mode 2: with 5 rows, nextInt(5) gives 0
            // to 4. nextInt rejects a bound of 0, so this path needs at least one row.
            Random random = new Random();
            int position = random.nextInt(adapter.getData().size());
            playMusic(position,2);

        }else if (v.getId()==R.id.id_play_mode_order_by){
            loadOrderSetting();
        }else if (v.getId()==R.id.id_play_mode_select) {
            Intent intent=new Intent(getActivity(),FragmentManagerActivity.class);
            intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
            intent.putExtra("ext.type",1);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // A plain tap plays from the tapped index with mode 0.
        playMusic(i,0);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
        // Reads the fragment's adapter, which the same-named parameter hides; returning true
        // consumes the long press.
        final List<DownloadEntity> entities=this.adapter.getData();
        Intent intent=new Intent(getActivity(), FragmentManagerActivity.class);
        intent.putExtra("ext.fragment.name", ListSelectFragment.class.getName());
        intent.putExtra("ext.type",1);
        intent.putExtra("ext.select.position", i);
        intent.putExtra("ext.select.url", entities.get(i).getUrl());
        getActivity().startActivity(intent);
        return true;
    }
    /**
     * Passes the whole current list, with the index and mode, to the base class's playDownloads
     * rather than only the chosen entity.
     */
    private void playMusic(int i,int mode){
        List<DownloadEntity> entities=adapter.getData();
        playDownloads(i,entities,mode);
    }

    private void setupViews() {
        initHeader();
        setIcon(R.drawable.ic_shuffle);
        iconButton.setOnClickListener(this);
        firstActionButton.setOnClickListener(this);
        secondActionButton.setOnClickListener(this);
        firstActionButton.setVisibility(View.VISIBLE);
        thirdActionButton.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Created empty; loadCompletedTasks supplies the rows afterwards.
        adapter = new DownloadRecordAdapter(null);
        adapter.addHeaderView(headerView,0);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(createTipView(R.string.empty_downloads_music));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // Sends taps on a row's child views to onItemChildClick, where the cover opens the option
        // menu.
        adapter.setOnItemChildClickListener(this);


    }


    /**
     * The delete item of the row menu asks first; onClean deletes once confirmed.
     */
    @Override
    public void onDeleteSelected() {
        showCleanDialog(adapter);
    }

    @Override
    public void onClean() {
        deleteTasks(this,adapter.getSelectedUrls(),adapter);
    }

    @Override
    protected void initView(View view) {
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerViewMusic);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the download_item_cover child view (the row menu) is handled. The empty-list guard
        // does not range-check position.
        if (view.getId()==R.id.download_item_cover){
            List<DownloadEntity> entities=this.adapter.getData();
            if (entities!=null&&entities.size()>0){
                selectedEntity=entities.get(position);
                String filename = FileNameUtils.removeFileExtension(selectedEntity.getFileName());
                String artist = MediaFormatUtils.getArtistFromExt(selectedEntity.getStr());
                // An empty or null artist falls back to the default_artist string.
                if (TextUtils.isEmpty(artist)){
                    artist = getActivity().getString(R.string.default_artist);
                }
                // getMediaLength is treated as seconds and scaled to milliseconds, so 215 becomes
                // 215000. The L suffix keeps the multiplication in long arithmetic.
                String description = artist + " - " + MediaFormatUtils.formatDurationMillis(selectedEntity.getMediaLength()*1000L);
                prepareDownload(filename,description,selectedEntity.getVideoId());
            }
        }

    }

    /**
     * Looks up whether mid is liked, then shows the option dialog on the main thread. A null or
     * false answer counts as not liked, and a failed lookup shows nothing.
     */
    public void prepareDownload(String filename,String desc,String mid){

        ((Observable<Boolean>) PlayListDaoImpl.getInstance(getActivity().getApplicationContext()).observePlaylistsByCaller(mid))
                .observeOn(AndroidSchedulers.mainThread()).compose(this.<Boolean>bindLifecycle())
                .subscribe(isLike->{
                    boolean liked=false;
                    if (isLike!=null&&isLike){
                        liked=true;
                    }

                    showDownloadDialog(filename,desc,liked);
                },e->{});
    }

    private void showDownloadDialog(String name,String desc,boolean isLike){
        DownloadOptionDialog optionDialog = new DownloadOptionDialog(getActivity(), this);
        // The dialog receives this fragment, which implements OptionMenuListener.
        optionDialog.showOptions(name,desc,true,isLike,1);

    }

    /**
     * Despite the parameter name, the caller passes the entity's url. The task url carries a
     * "_tubetime" suffix; the source page is the part before it.
     */
    public void openUrl(String vid) {
        // With "abc_tubetime" the index is 3 and "abc" is opened. When the suffix is missing (-1)
        // or starts the string (0), the url is opened whole.
        int index = vid.lastIndexOf("_tubetime");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(index > 0 ? vid.substring(0, index) : vid)));

    }

    /**
     * Ignores cancelled tasks of other media types, removes the row and refreshes the count text;
     * nothing happens before the adapter exists.
     */
    public void removeCancelledTask(DownloadTask task){
        if("music".equals(task.getDownloadEntity().getMediaType()))
           if (adapter!=null){
               adapter.removeDownloadTask(task);
               if(adapter.getData()!=null)
               updateCount(adapter.getData().size());
           }

    }

    /**
     * Only a finished music task triggers a full reload of the list.
     */
    public void onMusicTaskComplete(DownloadTask task) {
        if("music".equals(task.getDownloadEntity().getMediaType()))
        loadCompletedTasks(this,adapter,"music");

    }
}
