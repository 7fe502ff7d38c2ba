/*
 * Connects SendVerificationCodeFragment to its layout. The constructor looks up each annotated
 * view in the source view and casts it into the fragment's fields. It also routes the email
 * field's focus and text events and the two buttons' clicks to the fragment's handler methods.
 * unbind clears those fields and removes every listener the constructor added, so the fragment
 * holds no references to views after teardown.
 */
package com.mirizo.downloader.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class SendVerificationCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks bindings that have already been cleared.
   */
  private SendVerificationCodeFragment target;

  /**
   * The listener-carrying views are kept so unbind can detach exactly what the constructor
   * attached.
   */
  private View emailView;

  /**
   * The same instance must be kept, because removeTextChangedListener only removes the watcher
   * object that was added.
   */
  private TextWatcher emailTextWatcher;

  private View sendView;

  private View backView;

  public SendVerificationCodeFragment_ViewBinding(final SendVerificationCodeFragment target,
      View source) {
    this.target = target;

    // The description string names the field or method in the error that is raised when a required
    // view is missing from the layout.
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.tv_send_verification_code_tips, "field 'mPromptTv'", TextView.class);
    target.mResetPasswordLayout = Utils.findRequiredViewAsType(source, R.id.rl_send_verification_code_email, "field 'mResetPasswordLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_send_verification_code_email, "field 'mEmailEt', method 'onFocusChange', and method 'onTextChanged'");
    target.mEmailEt = Utils.castView(view, R.id.et_send_verification_code_email, "field 'mEmailEt'", EditText.class);
    emailView = view;
    view.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    // Only onTextChanged is forwarded; the before and after callbacks are left empty because the
    // fragment reacts only to the changed text.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.mEmailIsOkIv = Utils.findRequiredViewAsType(source, R.id.iv_send_verification_code_email, "field 'mEmailIsOkIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'mSendButton' and method 'onClick'");
    target.mSendButton = Utils.castView(view, R.id.tv_send_verification_code, "field 'mSendButton'", TextView.class);
    sendView = view;
    // Both buttons use ButterKnife's debouncing listener, so a rapid double tap does not run
    // onClick twice, for example sending two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleBarTv = Utils.findRequiredViewAsType(source, R.id.tv_titlebar, "field 'mTitleBarTv'", TextView.class);
    target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_up_prompt, "field 'mErrorTv'", TextView.class);
    target.mSendSuccessIv = Utils.findRequiredViewAsType(source, R.id.iv_send_verification_code_send_success, "field 'mSendSuccessIv'", ImageView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_titlebar_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Calling this a second time throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    SendVerificationCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromptTv = null;
    target.mResetPasswordLayout = null;
    target.mEmailEt = null;
    target.mEmailIsOkIv = null;
    target.mSendButton = null;
    target.mTitleBarTv = null;
    target.mErrorTv = null;
    target.mSendSuccessIv = null;
    target.mContentLayout = null;

    emailView.setOnFocusChangeListener(null);
    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
