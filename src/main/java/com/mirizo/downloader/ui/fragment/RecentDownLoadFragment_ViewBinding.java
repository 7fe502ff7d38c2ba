/*
 * Binds the recent-downloads list into RecentDownLoadFragment and clears it again on unbind.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class RecentDownLoadFragment_ViewBinding implements Unbinder {
  private RecentDownLoadFragment target;

  public RecentDownLoadFragment_ViewBinding(RecentDownLoadFragment target, View source) {
    this.target = target;

    target.mRecentDownLoadRv = Utils.findRequiredViewAsType(source, R.id.recent_down_load_rv, "field 'mRecentDownLoadRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Throws if already unbound; otherwise drops the target first and then nulls the list field,
    // so a later call fails fast.
    RecentDownLoadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecentDownLoadRv = null;
  }
}
