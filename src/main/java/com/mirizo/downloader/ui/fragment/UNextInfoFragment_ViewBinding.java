package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class UNextInfoFragment_ViewBinding implements Unbinder {
  private UNextInfoFragment target;

  private View resolutionView;

  private View audioView;

  private View downloadView;

  /**
   * Each required lookup throws if the layout lacks the id or the view has the wrong type, so a
   * layout change fails at bind time.
   */
  public UNextInfoFragment_ViewBinding(final UNextInfoFragment target, View source) {
    this.target = target;

    View view;
    target.resolutionTv = Utils.castView(view = Utils.findRequiredView(source, R.id.size_tv, "field 'resolutionTv' and method 'onClick'"), R.id.size_tv, "field 'resolutionTv'", TextView.class);
    resolutionView = view;
    // The debouncing listener collapses rapid repeat clicks into one call to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.audioTitleTv = Utils.findRequiredViewAsType(source, R.id.audio_title_tv, "field 'audioTitleTv'", TextView.class);
    target.audioTv = Utils.castView(view = Utils.findRequiredView(source, R.id.audio_tv, "field 'audioTv' and method 'onClick'"), R.id.audio_tv, "field 'audioTv'", TextView.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.downloadBu = Utils.castView(view = Utils.findRequiredView(source, R.id.download_bu, "field 'downloadBu' and method 'onClick'"), R.id.download_bu, "field 'downloadBu'", Button.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws. Listeners are detached so the views stop referencing the fragment.
   */
  @Override
  public void unbind() {
    UNextInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resolutionTv = null;
    target.audioTitleTv = null;
    target.audioTv = null;
    target.downloadBu = null;

    resolutionView.setOnClickListener(null);
    resolutionView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
