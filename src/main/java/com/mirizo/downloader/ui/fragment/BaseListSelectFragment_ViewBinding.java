/*
 * Binds nine views of the list layout onto a BaseListSelectFragment's fields and clears them again
 * in unbind(), which may run only once.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class BaseListSelectFragment_ViewBinding implements Unbinder {
  private BaseListSelectFragment target;

  /**
   * Each lookup throws if its id is missing or the view is not of the declared type, so the layout
   * must provide all nine; no click listeners are attached here.
   */
  public BaseListSelectFragment_ViewBinding(BaseListSelectFragment target, View source) {
    this.target = target;

    target.mBackImageButton = Utils.findRequiredViewAsType(source, R.id.ib_back_base_list, "field 'mBackImageButton'", ImageButton.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title_list_base, "field 'mTitleTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_content_base_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSelectAllCb = Utils.findRequiredViewAsType(source, R.id.cb_select_all_base_list, "field 'mSelectAllCb'", CheckBox.class);
    target.mPlayImageButton = Utils.findRequiredViewAsType(source, R.id.ib_play_all_base_list, "field 'mPlayImageButton'", ImageButton.class);
    target.mDownLoadButton = Utils.findRequiredViewAsType(source, R.id.ib_download_all_base_list, "field 'mDownLoadButton'", ImageButton.class);
    target.mRemoveButton = Utils.findRequiredViewAsType(source, R.id.ib_delete_all_base_list, "field 'mRemoveButton'", ImageButton.class);
    target.mAddButton = Utils.findRequiredViewAsType(source, R.id.ib_add_music_play_base_list, "field 'mAddButton'", ImageButton.class);
    target.mRightTextView = Utils.findRequiredViewAsType(source, R.id.tv_right_base_list, "field 'mRightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseListSelectFragment target = this.target;
    // target is nulled before the fields, so a repeated unbind() fails here rather than clearing
    // the fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only field references are dropped; since no listeners were set, the views need no further
    // cleanup.
    target.mBackImageButton = null;
    target.mTitleTextView = null;
    target.mRecyclerView = null;
    target.mSelectAllCb = null;
    target.mPlayImageButton = null;
    target.mDownLoadButton = null;
    target.mRemoveButton = null;
    target.mAddButton = null;
    target.mRightTextView = null;
  }
}
