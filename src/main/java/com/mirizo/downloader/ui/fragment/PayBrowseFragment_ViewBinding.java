/*
 * Binds PayBrowseFragment's web view, title and progress bar fields from its root view and routes
 * taps on the back button to its onClick; unbind reverses both. A missing view fails at bind time
 * through ButterKnife's required-view lookup.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class PayBrowseFragment_ViewBinding implements Unbinder {
  private PayBrowseFragment target;

  private View viewBtnBack;

  public PayBrowseFragment_ViewBinding(PayBrowseFragment target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayBrowseFragment target = this.target;
    // A second unbind throws because target is cleared on the first; the fields are nulled so the
    // fragment's null checks see the views as gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleView = null;
    target.mProgressBar = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
