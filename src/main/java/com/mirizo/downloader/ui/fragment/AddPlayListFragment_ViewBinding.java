/*
 * Binds AddPlayListFragment's title, list and right button fields from the view and routes clicks
 * on the right button and the back icon to its click method. The two click views are kept so
 * unbind can remove their listeners; unbind then nulls every field and may run only once.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class AddPlayListFragment_ViewBinding implements Unbinder {
  private AddPlayListFragment target;

  private View rightView;

  private View backView;

  public AddPlayListFragment_ViewBinding(final AddPlayListFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // right_textView is both field and click target, so one lookup feeds the cast, the kept
    // reference and the listener.
    view = Utils.findRequiredView(source, R.id.right_textView, "field 'mRightTextView' and method 'click'");
    target.mRightTextView = Utils.castView(view, R.id.right_textView, "field 'mRightTextView'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // backIv has no field in the fragment; it is only wired to click.
    view = Utils.findRequiredView(source, R.id.backIv, "method 'click'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddPlayListFragment target = this.target;
    // A second unbind throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mRecyclerView = null;
    target.mRightTextView = null;

    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
