/*
 * Binds DownLoadMovieFinishFragment's RecyclerView. The constructor assigns target.mRecyclerView
 * from source by a fixed id and fails if that view is missing or is not a RecyclerView. unbind
 * nulls the field, and a second call throws IllegalStateException.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownLoadMovieFinishFragment_ViewBinding implements Unbinder {
  private DownLoadMovieFinishFragment target;

  public DownLoadMovieFinishFragment_ViewBinding(DownLoadMovieFinishFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131296649, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps a reference to the target after the field is cleared, so its view can
    // still be nulled.
    DownLoadMovieFinishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
