/*
 * Wires an AmazonInfoFragment to its layout: five required views are looked up, stored on the
 * fragment as four TextViews and a Button, and each one forwards its clicks to the fragment's
 * single onClick(View). The binding keeps its own references to the views so that unbind(), which
 * may run only once, can detach those listeners.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class AmazonInfoFragment_ViewBinding implements Unbinder {
  private AmazonInfoFragment target;

  /**
   * Kept only so unbind() can clear the listener set on this view.
   */
  private View bitrateView;

  private View resolutionView;

  private View audioView;

  private View subtitleView;

  private View downloadView;

  public AmazonInfoFragment_ViewBinding(final AmazonInfoFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, and castView throws if the view is not a
    // TextView, so the layout must supply all five ids.
    view = Utils.findRequiredView(source, R.id.bitrateTv, "field 'bitrateTv' and method 'onClick'");
    target.bitrateTv = Utils.castView(view, R.id.bitrateTv, "field 'bitrateTv'", TextView.class);
    bitrateView = view;
    // Rapid repeat clicks are dropped before doClick runs; all five views share one onClick, which
    // must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.resolutionTv, "field 'resolutionTv' and method 'onClick'");
    target.resolutionTv = Utils.castView(view, R.id.resolutionTv, "field 'resolutionTv'", TextView.class);
    resolutionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audioTv, "field 'audioTv' and method 'onClick'");
    target.audioTv = Utils.castView(view, R.id.audioTv, "field 'audioTv'", TextView.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitleTv, "field 'subtitleTv' and method 'onClick'");
    target.subtitleTv = Utils.castView(view, R.id.subtitleTv, "field 'subtitleTv'", TextView.class);
    subtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.downloadBu, "field 'downloadBu' and method 'onClick'");
    target.downloadBu = Utils.castView(view, R.id.downloadBu, "field 'downloadBu'", Button.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AmazonInfoFragment target = this.target;
    // Because the first call nulls target, a second unbind() throws here instead of clearing
    // everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bitrateTv = null;
    target.resolutionTv = null;
    target.audioTv = null;
    target.subtitleTv = null;
    target.downloadBu = null;

    // The anonymous listeners capture the fragment, so clearing them stops a view that outlives
    // the fragment from keeping it reachable.
    bitrateView.setOnClickListener(null);
    bitrateView = null;
    resolutionView.setOnClickListener(null);
    resolutionView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    subtitleView.setOnClickListener(null);
    subtitleView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
