/*
 * Binds the subtitle language fragment's title, list and right-side title text to its fields and
 * sends clicks on the close image to its click method. unbind clears those fields, detaches that
 * listener and throws if called a second time.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class SubtitleLanguageFragment_ViewBinding implements Unbinder {
  private SubtitleLanguageFragment target;

  private View closeView;

  public SubtitleLanguageFragment_ViewBinding(final SubtitleLanguageFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleBarTitle'", TextView.class);
    target.mSubLangRv = Utils.findRequiredViewAsType(source, R.id.sub_lang_rv, "field 'mSubLangRv'", RecyclerView.class);
    target.mTitleRightTv = Utils.findRequiredViewAsType(source, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    // The close image is looked up only to attach a listener, so it is held in closeView rather
    // than on the fragment. Its clicks are debounced, so a rapid repeat tap is dropped.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'click'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    SubtitleLanguageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarTitle = null;
    target.mSubLangRv = null;
    target.mTitleRightTv = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
