/*
 * Connects EnterSecurityCodeFragment to its layout. The constructor looks up each id under the
 * root view, assigns the fragment's fields and installs forwarding listeners: a TextWatcher on
 * each of the four code boxes passes onTextChanged through, and the code button, resend text and
 * back button get click listeners that call target.onClick. A touch listener on the resend text
 * returns target.onTouch's result. Each view and watcher that gets a listener is kept in a field
 * so unbind can remove exactly those listeners; unbind works once, after which the target is null
 * and another call throws IllegalStateException.
 */
package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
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

public class EnterSecurityCodeFragment_ViewBinding implements Unbinder {
  private EnterSecurityCodeFragment target;

  /**
   * Views that carry listeners are stored in fields like this one, which nothing reads except
   * unbind.
   */
  private View view2131297048;

  private View view2131296659;

  private View view2131296653;

  private View view2131296654;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view2131296654TextWatcher;

  private View view2131296655;

  private TextWatcher view2131296655TextWatcher;

  private View view2131296656;

  private TextWatcher view2131296656TextWatcher;

  private View view2131296657;

  private TextWatcher view2131296657TextWatcher;

  /**
   * The lint suppression covers setting a touch listener on the resend text that contains no
   * performClick call.
   */
  @SuppressLint("ClickableViewAccessibility")
  public EnterSecurityCodeFragment_ViewBinding(final EnterSecurityCodeFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.activity_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_1, "field 'mCode1' and method 'onTextChanged'");
    target.mCode1 = Utils.castView(view, R.id.code_1, "field 'mCode1'", EditText.class);
    view2131296654 = view;
    // Only onTextChanged is forwarded, with start, before and count unchanged, so the fragment
    // sees the insert size it tests for; the before and after callbacks do nothing.
    view2131296654TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296654TextWatcher);
    view = Utils.findRequiredView(source, R.id.code_2, "field 'mCode2' and method 'onTextChanged'");
    target.mCode2 = Utils.castView(view, R.id.code_2, "field 'mCode2'", EditText.class);
    view2131296655 = view;
    view2131296655TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296655TextWatcher);
    view = Utils.findRequiredView(source, R.id.code_3, "field 'mCode3' and method 'onTextChanged'");
    target.mCode3 = Utils.castView(view, R.id.code_3, "field 'mCode3'", EditText.class);
    view2131296656 = view;
    view2131296656TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296656TextWatcher);
    view = Utils.findRequiredView(source, R.id.code_4, "field 'mCode4' and method 'onTextChanged'");
    target.mCode4 = Utils.castView(view, R.id.code_4, "field 'mCode4'", EditText.class);
    view2131296657 = view;
    view2131296657TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296657TextWatcher);
    view = Utils.findRequiredView(source, R.id.code_button, "field 'mCodeButton' and method 'onClick'");
    target.mCodeButton = Utils.castView(view, R.id.code_button, "field 'mCodeButton'", TextView.class);
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The resend text gets both a click and a touch listener; since target.onTouch returns false,
    // handling the touch does not block the click.
    view = Utils.findRequiredView(source, R.id.send_again_tv, "field 'mSendAgainTv', method 'onClick', and method 'onTouch'");
    target.mSendAgainTv = Utils.castView(view, R.id.send_again_tv, "field 'mSendAgainTv'", TextView.class);
    view2131296659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.mSuccessIv = Utils.findRequiredViewAsType(source, R.id.success_iv, "field 'mSuccessIv'", ImageView.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'mErrorTv'", TextView.class);
    // The back button has no field in the fragment; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    view2131297048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EnterSecurityCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails the guard above.
    this.target = null;

    target.mTitleLayout = null;
    target.mTitleTv = null;
    target.mCode1 = null;
    target.mCode2 = null;
    target.mCode3 = null;
    target.mCode4 = null;
    target.mCodeButton = null;
    target.mSendAgainTv = null;
    target.mSuccessIv = null;
    target.mContentLayout = null;
    target.mErrorTv = null;

    ((TextView) view2131296654).removeTextChangedListener(view2131296654TextWatcher);
    // Each watcher is removed from the same box it was added to, using the stored instance, and
    // only then are both references cleared.
    view2131296654TextWatcher = null;
    view2131296654 = null;
    ((TextView) view2131296655).removeTextChangedListener(view2131296655TextWatcher);
    view2131296655TextWatcher = null;
    view2131296655 = null;
    ((TextView) view2131296656).removeTextChangedListener(view2131296656TextWatcher);
    view2131296656TextWatcher = null;
    view2131296656 = null;
    ((TextView) view2131296657).removeTextChangedListener(view2131296657TextWatcher);
    view2131296657TextWatcher = null;
    view2131296657 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
    // The resend text loses both its click and its touch listener, matching the two that the
    // constructor set on it.
    view2131296659.setOnClickListener(null);
    view2131296659.setOnTouchListener(null);
    view2131296659 = null;
    view2131297048.setOnClickListener(null);
    view2131297048 = null;
  }
}
