/*
 * Binds MemberFragment's five view fields by id and routes clicks on the close, settings and login
 * views to its onClick through debouncing listeners. unbind nulls the fragment's fields and
 * detaches the listeners, and it may run only once, because a second call fails on the cleared
 * target.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class MemberFragment_ViewBinding implements Unbinder {
    private MemberFragment target;

    private View closeView;
    private View settingView;
    private View loginLayout;

    public MemberFragment_ViewBinding(final MemberFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class, so the fragment's fields are never left null after construction.
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.views_subscribe_header_lay, "field 'mHeaderLayout'", RelativeLayout.class);
        target.mEmailTv = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'mEmailTv'", TextView.class);
        target.mEmailInfo = Utils.findRequiredViewAsType(source, R.id.views_subscribe_email_info_tv, "field 'mEmailInfo'", TextView.class);
        target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.views_subscribe_login_iv, "field 'mThumbnail'", ImageView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_license, "field 'mWebView'", WebView.class);

        View view;
        // The three clickable views share one handler, and MemberFragment.onClick separates them
        // by view id.
        view = Utils.findRequiredView(source, R.id.views_close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.views_setting, "method 'onClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_lay, "method 'onClick'");
        loginLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local before the field is cleared, so its view fields can
        // still be nulled below.
        MemberFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeaderLayout = null;
        target.mEmailTv = null;
        target.mEmailInfo = null;
        target.mThumbnail = null;
        // Once this field is null, the fragment's onPause, onResume and onDestroy skip their
        // WebView calls because of their null checks.
        target.mWebView = null;

        // Removing the listeners breaks the link from each view back to the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        loginLayout.setOnClickListener(null);
        loginLayout = null;
    }
}
