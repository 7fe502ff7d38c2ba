/*
 * Connects the sign-up fragment's layout to its fields and handlers with Butter Knife. The
 * constructor looks up each required view under the given root, stores it on the fragment and
 * attaches listeners that forward events to the fragment's methods, and unbind reverses this. The
 * views that carry listeners are kept in fields so unbind can later detach the same listener
 * objects. unbind may run only once: a second call finds the target already cleared and throws.
 */
package com.mirizo.downloader.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  private View usernameView;

  /**
   * The watcher objects are kept because removeTextChangedListener needs the very instance that
   * was added, so unbind can remove exactly these.
   */
  private TextWatcher usernameTextWatcher;

  private View checkPasswordView;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  private View signUpView;

  private View skipView;

  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the quoted description names
    // what needed the view in that error.
    view = Utils.findRequiredView(source, R.id.user_name_et, "field 'mUsernameEt' and method 'onTextChanged'");
    target.mUsernameEt = Utils.castView(view, R.id.user_name_et, "field 'mUsernameEt'", EditText.class);
    usernameView = view;
    // Only onTextChanged forwards anything; before and after stay empty. The callback carries no
    // reference to the EditText that fired, and the password watcher below calls the same fragment
    // method, so the two fields reach it through one onTextChanged.
    usernameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(usernameTextWatcher);
    view = Utils.findRequiredView(source, R.id.password_check_cb, "field 'mCheckPasswordCb' and method 'onCheckedChanged'");
    target.mCheckPasswordCb = Utils.castView(view, R.id.password_check_cb, "field 'mCheckPasswordCb'", CheckBox.class);
    checkPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_et, "field 'mPasswordEt', method 'onFocusChange', and method 'onTextChanged'");
    target.mPasswordEt = Utils.castView(view, R.id.password_et, "field 'mPasswordEt'", EditText.class);
    passwordView = view;
    // The password field gets two listeners: focus changes go to onFocusChange, and edits go to
    // the same onTextChanged as the username field.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.sign_up, "field 'mSignUpButton' and method 'onClick'");
    target.mSignUpButton = Utils.castView(view, R.id.sign_up, "field 'mSignUpButton'", TextView.class);
    signUpView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // dispatching, so a quick double tap yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These four views are bound as fields only, with no listeners, so unbind only has to null
    // them.
    target.mSingUpIv = Utils.findRequiredViewAsType(source, R.id.sing_up_iv, "field 'mSingUpIv'", ImageView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mSignUpPasswordLayout = Utils.findRequiredViewAsType(source, R.id.sign_up_password_layout, "field 'mSignUpPasswordLayout'", RelativeLayout.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
    // The skip image has no field on the fragment and only feeds clicks into the same onClick as
    // the sign-up button, which receives the clicked view to tell them apart.
    view = Utils.findRequiredView(source, R.id.skip_iv, "method 'onClick'");
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignUpFragment target = this.target;
    // Clearing this.target before anything else makes a repeated unbind throw here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsernameEt = null;
    target.mCheckPasswordCb = null;
    target.mPasswordEt = null;
    target.mSignUpButton = null;
    target.mSingUpIv = null;
    target.mContentLayout = null;
    target.mSignUpPasswordLayout = null;
    target.mPromptTv = null;

    ((TextView) usernameView).removeTextChangedListener(usernameTextWatcher);
    usernameTextWatcher = null;
    usernameView = null;
    ((CompoundButton) checkPasswordView).setOnCheckedChangeListener(null);
    checkPasswordView = null;
    passwordView.setOnFocusChangeListener(null);
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
