/*
 * Connects the feedback screen's back text and close image to the fragment. The back text gets
 * both a debounced click listener and a touch listener, the close image only a click listener, and
 * every click lands in the fragment's onClick. unbind clears mBackTv, removes all three listeners
 * and throws if the bindings were already cleared.
 */
package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class SuccessfulFeedbackFragment_ViewBinding implements Unbinder {
  private SuccessfulFeedbackFragment target;

  private View backView;

  private View closeView;

  @SuppressLint("ClickableViewAccessibility")
  public SuccessfulFeedbackFragment_ViewBinding(final SuccessfulFeedbackFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'mBackTv', method 'onClick', and method 'onTouch'");
    target.mBackTv = Utils.castView(view, R.id.back_tv, "field 'mBackTv'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The touch result is passed back unchanged; because the fragment returns false, the click
    // listener set above still fires after a tap.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SuccessfulFeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackTv = null;

    backView.setOnClickListener(null);
    backView.setOnTouchListener(null);
    backView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
