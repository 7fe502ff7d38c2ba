/*
 * Binds YoutubeInfoListActivity's title, thumbnail, name and select views and sends taps on four
 * views to one click(View) method, which must branch on the view it receives. Thumbnail, name and
 * select are both activity fields and click sources, symbol_right is a click source only, and the
 * title has no listener. The constructor holds each clickable view privately. unbind() runs once,
 * nulling the four fields and then detaching the four listeners.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class YoutubeInfoListActivity_ViewBinding implements Unbinder {
    private YoutubeInfoListActivity target;

    /**
     * Held only so unbind() can detach listeners; symbolRightView has no matching activity field.
     */
    private View thumbView;

    private View nameView;

    private View selectView;

    private View symbolRightView;

    public YoutubeInfoListActivity_ViewBinding(final YoutubeInfoListActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'title'", TextView.class);
        // Unlike the TV show binding, no runtime view is bound here, so this lookup set does not
        // require netflix_movie_list_item_runtime in the layout.
        view = Utils.findRequiredView(source, R.id.netflix_movie_list_item_thumb, "field 'thumb' and method 'click'");
        target.thumb = Utils.castView(view, R.id.netflix_movie_list_item_thumb, "field 'thumb'", ImageView.class);
        thumbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed through, so one handler serves all four clickable
                // views.
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.netflix_movie_list_item_name, "field 'name' and method 'click'");
        target.name = Utils.castView(view, R.id.netflix_movie_list_item_name, "field 'name'", TextView.class);
        nameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.netflix_movie_list_item_select, "field 'selectTv' and method 'click'");
        target.selectTv = Utils.castView(view, R.id.netflix_movie_list_item_select, "field 'selectTv'", TextView.class);
        selectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        // symbol_right is looked up only for its listener, so the description names just the
        // method.
        view = Utils.findRequiredView(source, R.id.symbol_right, "method 'click'");
        symbolRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    public void unbind() {
        YoutubeInfoListActivity target = this.target;
        // A second call throws, since the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.thumb = null;
        target.name = null;
        target.selectTv = null;

        // Clearing each listener drops its captured activity reference, and nulling the held view
        // ends this object's hold on it.
        thumbView.setOnClickListener(null);
        thumbView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        selectView.setOnClickListener(null);
        selectView = null;
        symbolRightView.setOnClickListener(null);
        symbolRightView = null;
    }
}
