/*
 * Base for fragments that show a selectable list with select-all, play, download, delete and add
 * actions on the download_music_base_list layout. Subclasses assign selectionAdapter, and the two
 * update methods read its selected count and select-all state to refresh the title, checkbox and
 * buttons. The load and fetch methods subscribe at once and hand results to subscriber objects on
 * the main thread, while selectItems, collectIndices and createMusicPlayList return streams the
 * caller must subscribe to. Every stream is composed with bindToLifecycle so it ends with the
 * fragment's lifecycle.
 */
package com.mirizo.downloader.ui.fragment;

import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mirizo.downloader.R;
import app.adapter.SelectableStringAdapter;
import app.db.PlayListDaoImpl;
import app.dialog.ProgressDialog;
import com.mirizo.downloader.domain.MusicPlayList;
import com.yausername.youtubedl_android.mapper.PlayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class BaseListSelectFragment extends BaseSyncFragment {

  /**
   * Must be assigned before updateTitleAndButtons or updateSelectAllCheckBox run, since both call
   * it without a null check.
   */
  protected SelectableStringAdapter selectionAdapter;


  @BindView(R.id.ib_back_base_list)
  ImageButton mBackImageButton;
  @BindView(R.id.tv_title_list_base)
  TextView mTitleTextView;
  @BindView(R.id.rcv_content_base_list)
  RecyclerView mRecyclerView;

  @BindView(R.id.cb_select_all_base_list)
  CheckBox mSelectAllCb;
  @BindView(R.id.ib_play_all_base_list)
  ImageButton mPlayImageButton;
  @BindView(R.id.ib_download_all_base_list)
  ImageButton mDownLoadButton;
  @BindView(R.id.ib_delete_all_base_list)
  ImageButton mRemoveButton;
  @BindView(R.id.ib_add_music_play_base_list)
  ImageButton mAddButton;

  @BindView(R.id.tv_right_base_list)
  TextView mRightTextView;

  /**
   * Created on whichever thread constructs the fragment and tied to that thread's looper.
   */
  Handler handler = new Handler();

  int selectMode;

  int currentIndex = 0;

  @Override
  protected int getLayoutId() {
    // The layout must contain every id bound above, or binding fails.
    return R.layout.download_music_base_list;
  }


  // Updates the title count and the top buttons after items are checked
  public void updateTitleAndButtons(){
    int selectNum = selectionAdapter.getSelectedCount();
    // With 3 items checked the title reads "3 " plus the select string and all four action buttons
    // enable; with none they all disable together.
    if (selectNum>0){
      mTitleTextView.setText(selectNum+" "+getResources().getString(R.string.select));
      mPlayImageButton.setEnabled(true);
      mDownLoadButton.setEnabled(true);

      mRemoveButton.setEnabled(true);
      mAddButton.setEnabled(true);
    }else {
      mTitleTextView.setText(0+" "+getResources().getString(R.string.select));
      mPlayImageButton.setEnabled(false);
      mDownLoadButton.setEnabled(false);

      mRemoveButton.setEnabled(false);
      mAddButton.setEnabled(false);
    }
  }
  // Checks the select-all box when every item is selected
  public void updateSelectAllCheckBox(){
    // Unchecks the box otherwise, so it follows the adapter on every call rather than only ever
    // turning on.
    if (selectionAdapter.canSelectAll()){
      mSelectAllCb.setChecked(true);
    }else {
      mSelectAllCb.setChecked(false);
    }
  }

  /**
   * The creation runs on the io scheduler and results are delivered on the main thread, so
   * downstream code may touch views. bindToLifecycle() is applied last.
   */
  public Observable<Boolean> selectItems(BaseListSelectFragment baseListSelectFragment, List<String> pathList, ProgressDialog h){
    // Nothing runs until the caller subscribes, and each subscription creates a fresh
    // SelectItemsSubscriber run.
    return Observable
            .create(
                new SelectItemsSubscriber(this,pathList, h, baseListSelectFragment))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle());
  }

  public void loadPlayListItems(BaseListSelectFragment baseListSelectFragment, String playListId, String date, int selectMode, boolean whetherJudgeWifi) {
    // defer builds the playlist source only at subscription, each playlist is expanded by its own
    // emitter, and toList gathers every result into one list delivered once to
    // PlayListItemsSubscriber.
    Observable
            .defer(new PlayListSupplier(this,playListId))
            .flatMap(playList -> createPlayListObservable(baseListSelectFragment,playList))
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(new PlayListItemsSubscriber(this,date,whetherJudgeWifi,selectMode));
  }

  public void loadSongsByUrl(String albumId, int selectMode, boolean whetherJudgeWifi,String url){
    // There is no subscribeOn here, so the work runs wherever the DAO stream emits; only delivery
    // to SongUrlSubscriber moves to the main thread.
    PlayListDaoImpl.getInstance(getActivity().getApplicationContext())
            .observeSongsByOriginId(url)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(new SongUrlSubscriber(this,albumId,whetherJudgeWifi,selectMode));
  }

  private Observable<PlayList> createPlayListObservable(BaseListSelectFragment baseListSelectFragment,PlayList playList) {
    // The emitter does its work only when flatMap subscribes to this observable.
    return Observable.create(new PlayListEmitter(this,baseListSelectFragment,playList));
  }

  public void loadLocalPlayLists(String imagePath, int selectMode, boolean whetherJudgeWifi) {
    // Same pattern as loadSongsByUrl, but subscribed to all stored playlists.
    PlayListDaoImpl.getInstance(getActivity().getApplicationContext())
            .observePlaylists()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(new LocalPlayListSubscriber(this,imagePath,whetherJudgeWifi,selectMode));
  }

  public void fetchPlayListById(BaseListSelectFragment baseListSelectFragment, String playListId, String guid, int defaultSelectMode, boolean whetherJudgeWifi) {
    // guid and defaultSelectMode go only to the subscriber; the fetcher sees just the playlist id.
    Observable
            .create(new PlayListFetcher(this,baseListSelectFragment, playListId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(new PlayListByIdSubscriber(this,guid,whetherJudgeWifi,defaultSelectMode));
  }

  public Observable<List<Integer>> collectIndices(BaseListSelectFragment baseListSelectFragment,List<String> conditionIds, boolean isDelete, ProgressDialog oldPlayList) {
    // isDelete and the dialog are handed to the collector; the caller subscribes and receives the
    // index list on the main thread.
    return Observable.create(new IndexCollector(this,conditionIds, isDelete, oldPlayList ,baseListSelectFragment))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle());
  }

  public Observable<MusicPlayList> createMusicPlayList(
          BaseListSelectFragment baseListSelectFragment,
          List<String> conditionIds, boolean isDelete, ProgressDialog oldPlayList,
          String newPlayListName, String fistSongImage) {
    // Returns a cold stream; the playlist is built on the io scheduler only once someone
    // subscribes.
    return Observable.create(
            new MusicPlayListCreator(this,conditionIds, newPlayListName,
                    fistSongImage, oldPlayList, isDelete, baseListSelectFragment))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle());
  }

}
