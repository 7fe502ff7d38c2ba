/*
 * Binds PremiumIntroductionFragment's pager and continue button, routes taps on the continue and
 * cancel buttons to its onClick and touches on the overlay to its onTouch, and undoes all of it in
 * unbind.
 */
package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.ContentViewPager;

public class PremiumIntroductionFragment_ViewBinding implements Unbinder {
  private PremiumIntroductionFragment target;

  private View viewContinueBtn;

  private View viewBtnCancel;

  private View viewIntroClickView;

  /**
   * The lint warning is suppressed because the touch listener forwards events without calling
   * performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public PremiumIntroductionFragment_ViewBinding(PremiumIntroductionFragment target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ContentViewPager.class);
    // The continue button is both a field and a click source, so it is looked up once and then
    // cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.continue_btn, "field 'mUpgradeToPremiumButton' and method 'onClick'");
    target.mUpgradeToPremiumButton = Utils.castView(view, R.id.continue_btn, "field 'mUpgradeToPremiumButton'", Button.class);
    viewContinueBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() { @Override public void doClick(View p0) { target.onClick(p0); } });
    view = Utils.findRequiredView(source, R.id.intro_click_view, "method 'onTouch'");
    viewIntroClickView = view;
    // The listener returns onTouch's result, so the fragment decides whether the touch is
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() { @Override public boolean onTouch(View p0, MotionEvent p1) { return target.onTouch(p0, p1); } });
  }

  @Override
  public void unbind() {
    PremiumIntroductionFragment target = this.target;
    // A second unbind throws; on the first, both fields and all three listeners, including the
    // touch one, are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mUpgradeToPremiumButton = null;

    viewContinueBtn.setOnClickListener(null);
    viewContinueBtn = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewIntroClickView.setOnTouchListener(null);
    viewIntroClickView = null;
  }
}
