/*
 * Wires BrowserFragment's views to its handlers. The constructor finds eight required views in
 * source by id, keeps each one, and routes their clicks through debouncing listeners to
 * target.click; the title text view also forwards editor actions to onEditorAction and focus
 * changes to focusChange. unbind clears the target and every listener it set, and a second call
 * throws IllegalStateException.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class BrowserFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which marks the bindings as cleared.
   */
  private BrowserFragment target;

  /**
   * Each view field keeps a bound view so unbind can detach its listeners.
   */
  private View downloadView;

  private View titleView;

  private View reloadView;

  private View clearView;

  private View openView;

  private View hideKeyboardView;

  private View goBackView;

  private View forwardView;

  /**
   * findRequiredView throws when an id is not in source; its message names the methods that would
   * have been bound.
   */
  public BrowserFragment_ViewBinding(final BrowserFragment target, View source) {

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.download_button, "method 'click'");
    downloadView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The title view is the only one with three bindings: click, editor action and focus change.
    view = Utils.findRequiredView(source, R.id.title_text_view, "method 'click', method 'onEditorAction', and method 'focusChange'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The handler's result is returned unchanged, so its false leaves the action unconsumed.
        return target.onEditorAction(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_button, "method 'click'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_clear_title, "method 'click'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_button, "method 'click'");
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_bar, "method 'click'");
    hideKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_back_button, "method 'click'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_forward_button, "method 'click'");
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A repeated unbind fails here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
    titleView.setOnClickListener(null);
    ((TextView) titleView).setOnEditorActionListener(null);
    titleView.setOnFocusChangeListener(null);
    titleView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    openView.setOnClickListener(null);
    openView = null;
    hideKeyboardView.setOnClickListener(null);
    hideKeyboardView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
  }
}
