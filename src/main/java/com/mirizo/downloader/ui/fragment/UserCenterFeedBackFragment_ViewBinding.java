package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

/**
 * Wires the feedback fragment's fields and handlers. Every lookup is required and throws if the id
 * is missing.
 */
public class UserCenterFeedBackFragment_ViewBinding implements Unbinder {
  private UserCenterFeedBackFragment target;

  private View descriptionView;

  private View submitView;

  private View backView;

  /**
   * The touch listener forwards to onTouch without calling performClick, which this suppression
   * acknowledges.
   */
  @SuppressLint("ClickableViewAccessibility")
  public UserCenterFeedBackFragment_ViewBinding(final UserCenterFeedBackFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleBarTitle'", TextView.class);
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'mEmailEt'", EditText.class);
    target.mTypeRadioGroup = Utils.findRequiredViewAsType(source, R.id.type_radio_group, "field 'mTypeRadioGroup'", RadioGroup.class);
    target.mProblemRg = Utils.findRequiredViewAsType(source, R.id.problem_rg, "field 'mProblemRg'", RadioButton.class);
    target.mAdviceRg = Utils.findRequiredViewAsType(source, R.id.advice_rg, "field 'mAdviceRg'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.content_et, "field 'mReportProblemDescription' and method 'onTouch'");
    target.mReportProblemDescription = Utils.castView(view, R.id.content_et, "field 'mReportProblemDescription'", EditText.class);
    descriptionView = view;
    // The fragment's return value is passed through. Since onTouch returns false, normal EditText
    // touch handling continues.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.mProblemIsNullTv = Utils.findRequiredViewAsType(source, R.id.problem_is_null, "field 'mProblemIsNullTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.usercenter_submit_button, "field 'mSubmitButton' and method 'click'");
    target.mSubmitButton = Utils.castView(view, R.id.usercenter_submit_button, "field 'mSubmitButton'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.mSubmitFailed = Utils.findRequiredViewAsType(source, R.id.submit_failed_tv, "field 'mSubmitFailed'", TextView.class);
    target.mUserCenterEmailIsNullTv = Utils.findRequiredViewAsType(source, R.id.usercenter_email_is_null, "field 'mUserCenterEmailIsNullTv'", TextView.class);
    // The back view is bound only to click, with no fragment field. It is kept here solely so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.back_imageview, "method 'click'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * A second call throws "Bindings already cleared." Fields are nulled and all three listeners
   * detached so no view keeps a reference to the fragment.
   */
  @Override
  public void unbind() {
    UserCenterFeedBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBarTitle = null;
    target.mEmailEt = null;
    target.mTypeRadioGroup = null;
    target.mProblemRg = null;
    target.mAdviceRg = null;
    target.mReportProblemDescription = null;
    target.mProblemIsNullTv = null;
    target.mSubmitButton = null;
    target.mSubmitFailed = null;
    target.mUserCenterEmailIsNullTv = null;

    descriptionView.setOnTouchListener(null);
    descriptionView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
