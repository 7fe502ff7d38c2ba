/*
 * Binds seventeen views of the playlist layout onto a BasePlayListFragment's fields in the
 * constructor and nulls them in unbind(). Lookups run in field order, and the first missing id or
 * mistyped view aborts the constructor with an exception, leaving the later fields unset. No
 * listeners are attached, so unbind() only drops references, and it refuses to run twice.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.google.android.material.appbar.AppBarLayout;

public class BasePlayListFragment_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind(), which is how a second call is detected.
   */
  private BasePlayListFragment target;

  public BasePlayListFragment_ViewBinding(BasePlayListFragment target, View source) {
    this.target = target;

    // Type checks are made against the declared field classes, so changing a view's kind in the
    // layout means changing the field type too.
    target.mPlayListBgIv = Utils.findRequiredViewAsType(source, R.id.iv_play_list_bg, "field 'mPlayListBgIv'", ImageView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rl_header_play_list, "field 'mHeaderLayout'", RelativeLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_content_play_list, "field 'mContentLayout'", LinearLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinate_layout_play_list, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_play_list, "field 'appBarLayout'", AppBarLayout.class);
    target.mBackImageButton = Utils.findRequiredViewAsType(source, R.id.ib_back_base_list, "field 'mBackImageButton'", ImageButton.class);
    target.mPlayListTextView = Utils.findRequiredViewAsType(source, R.id.tv_play_list_place_holder_play_list, "field 'mPlayListTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title_play_list, "field 'mTitleTextView'", TextView.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.tv_song_num_play_list, "field 'mCountTextView'", TextView.class);
    target.mPlayAllButton = Utils.findRequiredViewAsType(source, R.id.ib_play_all_play_list, "field 'mPlayAllButton'", ImageButton.class);
    target.mDownLoadButton = Utils.findRequiredViewAsType(source, R.id.ib_download_play_list, "field 'mDownLoadButton'", ImageButton.class);
    target.mShowListButton = Utils.findRequiredViewAsType(source, R.id.ib_sort_play_list, "field 'mShowListButton'", ImageButton.class);
    // The RecyclerView is found like any other view; its adapter and layout manager are not set
    // here.
    target.mPlayListRv = Utils.findRequiredViewAsType(source, R.id.rcv_content_play_list, "field 'mPlayListRv'", RecyclerView.class);
    target.mControllerLayout = Utils.findRequiredViewAsType(source, R.id.rl_controller_play_list, "field 'mControllerLayout'", RelativeLayout.class);
    target.mSyncButton = Utils.findRequiredViewAsType(source, R.id.im_sync_play_list, "field 'mSyncButton'", ImageView.class);
    target.mSyncll = Utils.findRequiredViewAsType(source, R.id.ll_sync_header_play_list, "field 'mSyncll'", LinearLayout.class);
    // Cast to LinearLayout, matching the field type declared in BasePlayListFragment.
    target.mLoadingll = Utils.findRequiredViewAsType(source, R.id.rl_loading_controller_play_list, "field 'mLoadingll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BasePlayListFragment target = this.target;
    // Reading target into a local before nulling the field lets the rest of unbind() clear the
    // fragment while the binding already counts as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all seventeen fields lets the views be collected even if the fragment instance
    // stays alive.
    target.mPlayListBgIv = null;
    target.mHeaderLayout = null;
    target.mContentLayout = null;
    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.mBackImageButton = null;
    target.mPlayListTextView = null;
    target.mTitleTextView = null;
    target.mCountTextView = null;
    target.mPlayAllButton = null;
    target.mDownLoadButton = null;
    target.mShowListButton = null;
    target.mPlayListRv = null;
    target.mControllerLayout = null;
    target.mSyncButton = null;
    target.mSyncll = null;
    target.mLoadingll = null;
  }
}
