/*
 * Connects SetNewPasswordFragment to its layout. The constructor finds and casts the fragment's
 * views, forwards text changes in the password field to onTextChanged, and routes clicks on the
 * confirm and back views to onClick. unbind clears those fields and detaches the listeners again
 * so no view references outlive the view hierarchy.
 */
package com.mirizo.downloader.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class SetNewPasswordFragment_ViewBinding implements Unbinder {
  private SetNewPasswordFragment target;

  private View passwordView;

  /**
   * The same watcher instance is kept so unbind can remove it; a new instance would not match the
   * one that was added.
   */
  private TextWatcher passwordTextWatcher;

  private View submitView;

  private View backView;

  public SetNewPasswordFragment_ViewBinding(final SetNewPasswordFragment target, View source) {
    this.target = target;

    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_titlebar, "field 'mTitleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_set_new_password, "field 'mSetNewPasswordEt' and method 'onTextChanged'");
    target.mSetNewPasswordEt = Utils.castView(view, R.id.et_set_new_password, "field 'mSetNewPasswordEt'", EditText.class);
    passwordView = view;
    // Only onTextChanged reaches the fragment, which updates the enabled state of the confirm
    // button.
    passwordTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    target.mInputErrorTv = Utils.findRequiredViewAsType(source, R.id.tv_set_new_password_error, "field 'mInputErrorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mSubmitTv' and method 'onClick'");
    target.mSubmitTv = Utils.castView(view, R.id.tv_confirm, "field 'mSubmitTv'", TextView.class);
    submitView = view;
    // The debouncing listener stops a fast double tap on confirm from submitting the password
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSetNewPasswordIv = Utils.findRequiredViewAsType(source, R.id.iv_set_new_password_is_ok, "field 'mSetNewPasswordIv'", ImageView.class);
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
   * A second call throws IllegalStateException, since target is nulled on the first call.
   */
  @Override
  public void unbind() {
    SetNewPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mTitleTv = null;
    target.mSetNewPasswordEt = null;
    target.mInputErrorTv = null;
    target.mSubmitTv = null;
    target.mSetNewPasswordIv = null;
    target.mContentLayout = null;

    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
