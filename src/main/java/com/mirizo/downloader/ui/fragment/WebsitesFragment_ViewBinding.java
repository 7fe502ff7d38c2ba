/*
 * Wires the websites fragment's views for ButterKnife: the constructor looks up the title text,
 * the site list, the right title text and the side bar by id and stores them in the fragment's
 * fields. It also attaches a debounced click handler to the left title group that forwards to the
 * fragment's click method. unbind reverses this once, clearing the fields and the listener; a
 * second call throws.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;
import com.mirizo.downloader.ui.view.AZSideBarView;

public class WebsitesFragment_ViewBinding implements Unbinder {
    private WebsitesFragment target;

    private View leftTitleGroupView;

    public WebsitesFragment_ViewBinding(final WebsitesFragment target, View source) {
        this.target = target;

        target.mTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_title, "field 'mTitleBarTitle'", TextView.class);
        target.mWebsitesRv = Utils.findRequiredViewAsType(source, R.id.rv_websites, "field 'mWebsitesRv'", RecyclerView.class);
        target.mTitleRightTv = Utils.findRequiredViewAsType(source, R.id.tv_title_bar_right_text, "field 'mTitleRightTv'", TextView.class);
        target.mBarList = Utils.findRequiredViewAsType(source, R.id.sb_side_bar, "field 'mBarList'", AZSideBarView.class);
        // Only the view is kept here, not a fragment field, so unbind can detach its listener
        // later.
        leftTitleGroupView = Utils.findRequiredView(source, R.id.tv_left_title_group, "method 'click'");
        leftTitleGroupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WebsitesFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before anything else makes any later unbind call fail with the exception
        // above.
        this.target = null;

        target.mTitleBarTitle = null;
        target.mWebsitesRv = null;
        target.mTitleRightTv = null;
        target.mBarList = null;

        leftTitleGroupView.setOnClickListener(null);
        leftTitleGroupView = null;
    }
}
