/*
 * Wires the login fragment to its layout. The constructor looks up each required view, stores it
 * in the fragment's fields and attaches listeners that forward to the fragment's handlers.
 * unbind() reverses this by clearing the fields and detaching every listener it set. It keeps its
 * own references to the views that got listeners, because the fragment's fields are nulled first.
 */
package com.mirizo.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class FabLoginFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(); null means the bindings are already
     * released.
     */
    private FabLoginFragment target;

    /**
     * Each of these holds a view that received a listener, so unbind() can detach it after the
     * fragment's fields are gone.
     */
    private View view2131296662;
    private View view2131296666;
    private View view2131296661;
    private View view2131296665;
    private View view2131296668;
    private View view2131297048;

    @SuppressLint("ClickableViewAccessibility")
    public FabLoginFragment_ViewBinding(final FabLoginFragment target, View source) {
        this.target = target;

        View view;
        target.mIconView = Utils.findRequiredViewAsType(source, R.id.fab_icon, "field 'mIconView'", ImageView.class);
        target.mFabLoginEmailEt = Utils.findRequiredViewAsType(source, R.id.fab_login_email_et, "field 'mFabLoginEmailEt'", EditText.class);
        // The view is looked up once and serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.fab_login_check_password_cb, "field 'mCheckPasswordCb' and method 'onCheckedChanged'");
        target.mCheckPasswordCb = Utils.castView(view, R.id.fab_login_check_password_cb, "field 'mCheckPasswordCb'", CheckBox.class);
        view2131296662 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_login_password_et, "field 'mFabLoginPasswordEt' and method 'onFocusChange'");
        target.mFabLoginPasswordEt = Utils.castView(view, R.id.fab_login_password_et, "field 'mFabLoginPasswordEt'", EditText.class);
        view2131296666 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_fab_login, "field 'mLoginButton' and method 'onClick'");
        target.mLoginButton = Utils.castView(view, R.id.bt_fab_login, "field 'mLoginButton'", Button.class);
        view2131296661 = view;
        // The debouncing listener drops extra clicks that arrive right after one has been handled,
        // so a quick double tap does not start two logins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This view gets both a click and a touch listener. The touch handler returns false, so
        // the click still happens after the underline effect.
        view = Utils.findRequiredView(source, R.id.tv_forgot_password, "field 'mForgotPasswordTv', method 'onClick', and method 'onTouch'");
        target.mForgotPasswordTv = Utils.castView(view, R.id.tv_forgot_password, "field 'mForgotPasswordTv'", TextView.class);
        view2131296665 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // Returns the fragment's result, so the fragment decides whether the click
                // listener sees the event.
                return target.onTouch(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_singup_free, "field 'mSingUpFreeTv', method 'onClick', and method 'onTouch'");
        target.mSingUpFreeTv = Utils.castView(view, R.id.tv_singup_free, "field 'mSingUpFreeTv'", TextView.class);
        view2131296668 = view;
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
        view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'onClick'");
        target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", ImageButton.class);
        view2131297048 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound without a listener; it only has its background changed on password focus.
        target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.llUsernamePassword, "field 'mPasswordLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FabLoginFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the fragment's view fields so it keeps no views after its view is destroyed.
        target.mIconView = null;
        target.mFabLoginEmailEt = null;
        target.mCheckPasswordCb = null;
        target.mFabLoginPasswordEt = null;
        target.mLoginButton = null;
        target.mForgotPasswordTv = null;
        target.mSingUpFreeTv = null;
        target.mBackButton = null;
        target.mPasswordLayout = null;

        ((CompoundButton) view2131296662).setOnCheckedChangeListener(null);
        view2131296662 = null;
        view2131296666.setOnFocusChangeListener(null);
        view2131296666 = null;
        view2131296661.setOnClickListener(null);
        view2131296661 = null;
        view2131296665.setOnClickListener(null);
        view2131296665.setOnTouchListener(null);
        view2131296665 = null;
        view2131296668.setOnClickListener(null);
        view2131296668.setOnTouchListener(null);
        view2131296668 = null;
        view2131297048.setOnClickListener(null);
        view2131297048 = null;
    }
}
