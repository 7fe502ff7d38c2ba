/*
 * Connects an AddMusicFragment to its inflated view. The constructor looks up each view by id in
 * source, stores the four typed ones in the fragment's fields and routes clicks from five views to
 * the fragment's onClick. Views that get listeners are also kept here so unbind can detach them.
 * unbind may follow the constructor once; it nulls the fragment's fields and these references so
 * neither side keeps holding the views.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class AddMusicFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a second call.
   */
  private AddMusicFragment target;

  private View selectAllView;

  private View rightView;

  private View backView;

  private View confirmView;

  private View deleteView;

  public AddMusicFragment_ViewBinding(final AddMusicFragment target, View source) {
    this.target = target;

    View view;
    // The Utils lookups throw when an id is missing or the view has another type, and the quoted
    // text names the field or method in the message.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lstTrack, "field 'mRecyclerView'", RecyclerView.class);
    // selectAllCb is both a field and a click target, so it is looked up once, then cast, kept and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.selectAllCb, "field 'mSelectAllCb' and method 'onClick'");
    target.mSelectAllCb = Utils.castView(view, R.id.selectAllCb, "field 'mSelectAllCb'", CheckBox.class);
    selectAllView = view;
    // The debouncing listener drops a click that comes before it re-arms after the previous one,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_textView, "field 'mRightTextView' and method 'onClick'");
    target.mRightTextView = Utils.castView(view, R.id.right_textView, "field 'mRightTextView'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // backIv, confirmTv and deleteTv have no field in the fragment, so they are only kept for
    // unbind and wired to onClick.
    view = Utils.findRequiredView(source, R.id.backIv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmTv, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteTv, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddMusicFragment target = this.target;
    // Calling unbind twice fails here rather than with a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mRecyclerView = null;
    target.mSelectAllCb = null;
    target.mRightTextView = null;

    // Removing the listeners keeps views that outlive the binding from calling back into the
    // fragment.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
