/*
 * Abstract base for a playlist screen with a collapsing app-bar header, a song list and play,
 * download, sort and sync controls. It declares the bound views and the listener interfaces, and
 * leaves item clicks, long clicks, child clicks, playlist creation and app-bar offset handling to
 * its subclasses.
 */
package com.mirizo.downloader.ui.fragment;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.dialog.CreatePlayListDialog;
import com.google.android.material.appbar.AppBarLayout;

public abstract class BasePlayListFragment extends BaseSyncFragment implements BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, CreatePlayListDialog.OnCreatePlayListListener, AppBarLayout.OnOffsetChangedListener {

  @BindView(R.id.iv_play_list_bg)
  ImageView mPlayListBgIv;
  @BindView(R.id.rl_header_play_list)
  RelativeLayout mHeaderLayout;
  @BindView(R.id.ll_content_play_list)
  LinearLayout mContentLayout;
  @BindView(R.id.coordinate_layout_play_list)
  CoordinatorLayout coordinatorLayout;
  @BindView(R.id.app_bar_play_list)
  AppBarLayout appBarLayout;
  /**
   * Uses the same back-button id as the list-selection layout, so each of the two layouts must
   * define it.
   */
  @BindView(R.id.ib_back_base_list)
  ImageButton mBackImageButton;
  @BindView(R.id.tv_play_list_place_holder_play_list)
  TextView mPlayListTextView;
  @BindView(R.id.tv_title_play_list)
  TextView mTitleTextView;
  @BindView(R.id.tv_song_num_play_list)
  TextView mCountTextView;
  @BindView(R.id.ib_play_all_play_list)
  ImageButton mPlayAllButton;
  @BindView(R.id.ib_download_play_list)
  ImageButton mDownLoadButton;
  @BindView(R.id.ib_sort_play_list)
  ImageButton mShowListButton;
  @BindView(R.id.rcv_content_play_list)
  RecyclerView mPlayListRv;
  @BindView(R.id.rl_controller_play_list)
  RelativeLayout mControllerLayout;
  @BindView(R.id.im_sync_play_list)
  ImageView mSyncButton;
  @BindView(R.id.ll_sync_header_play_list)
  LinearLayout mSyncll;
  /**
   * Its binding casts this view to LinearLayout, so the layout element behind this id must be a
   * LinearLayout.
   */
  @BindView(R.id.rl_loading_controller_play_list)
  LinearLayout mLoadingll;

}
