/*
 * Binds seven clickable views of the list-select layout to ListSelectFragment.onClick, on top of
 * the bindings made by the base binding class. The constructor looks up each view by id, keeps a
 * reference to it, and attaches a debouncing listener that forwards to the fragment. unbind
 * reverses this: it detaches every listener, drops the references and then lets the base class
 * clear its own part. The binding is good for one unbind only, because a cleared target marks it
 * as spent.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class ListSelectFragment_ViewBinding extends BaseListSelectFragment_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind; a null value is what marks the binding as already
   * cleared.
   */
  private ListSelectFragment target;

  private View closeView;

  private View view480x1080;

  private View view725x1280;

  private View view640x1140;

  private View view765x1340;

  private View vipView;

  private View view360x1080;

  public ListSelectFragment_ViewBinding(final ListSelectFragment target, View source) {
    // The base binding runs first, so its views are bound before the views added here.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the inflated layout, and the description
    // string is used in that error message.
    view = Utils.findRequiredView(source, R.id.views_close, "method 'onClick'");
    closeView = view;
    // Every listener here forwards to the same target.onClick, so the fragment has to tell the
    // seven views apart by their id; the debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_480_1080, "method 'onClick'");
    view480x1080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_725x1280, "method 'onClick'");
    view725x1280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_640x1140, "method 'onClick'");
    view640x1140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_765x1340, "method 'onClick'");
    view765x1340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_lay, "method 'onClick'");
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_360_1080, "method 'onClick'");
    view360x1080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here instead of calling setOnClickListener on fields that are
    // already null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed so the views no longer hold the fragment through the anonymous
    // listener classes.
    closeView.setOnClickListener(null);
    closeView = null;
    view480x1080.setOnClickListener(null);
    view480x1080 = null;
    view725x1280.setOnClickListener(null);
    view725x1280 = null;
    view640x1140.setOnClickListener(null);
    view640x1140 = null;
    view765x1340.setOnClickListener(null);
    view765x1340 = null;
    vipView.setOnClickListener(null);
    vipView = null;
    view360x1080.setOnClickListener(null);
    view360x1080 = null;

    // Called last, after this class's own views are released, so the base class clears its own
    // part after this subclass.
    super.unbind();
  }
}
