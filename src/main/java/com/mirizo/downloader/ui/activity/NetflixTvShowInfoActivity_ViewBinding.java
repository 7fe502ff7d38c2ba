/*
 * Binds NetflixTvShowInfoActivity's title, thumbnail, name, runtime and select views and makes
 * five views clickable, all routed to the same click(View) method. The thumbnail, name, runtime
 * and select views are both fields and click sources, while symbol_right is only a click source
 * and has no field. The constructor keeps each clickable view privately so unbind() can detach its
 * listener. unbind() runs once, nulling the five activity fields and clearing all five listeners.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class NetflixTvShowInfoActivity_ViewBinding implements Unbinder {
    private NetflixTvShowInfoActivity target;

    /**
     * These views are kept only for listener removal in unbind(). Each matches the field assigned
     * from the same lookup, except symbolRightView, which has no field.
     */
    private View thumbView;

    private View nameView;

    private View runtimeView;

    private View selectView;

    private View symbolRightView;

    public NetflixTvShowInfoActivity_ViewBinding(final NetflixTvShowInfoActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'title'", TextView.class);
        // Fetched as a plain View first so one reference serves the thumb field, the held view and
        // the listener.
        view = Utils.findRequiredView(source, R.id.netflix_movie_list_item_thumb, "field 'thumb' and method 'click'");
        target.thumb = Utils.castView(view, R.id.netflix_movie_list_item_thumb, "field 'thumb'", ImageView.class);
        thumbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five listeners pass the tapped view, so click(View) must branch on v's id;
                // the title view gets no listener.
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
        view = Utils.findRequiredView(source, R.id.netflix_movie_list_item_runtime, "field 'runtime' and method 'click'");
        target.runtime = Utils.castView(view, R.id.netflix_movie_list_item_runtime, "field 'runtime'", TextView.class);
        runtimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        // The activity field here is selectTv while the held view is selectView; both refer to the
        // view with id netflix_movie_list_item_select.
        view = Utils.findRequiredView(source, R.id.netflix_movie_list_item_select, "field 'selectTv' and method 'click'");
        target.selectTv = Utils.castView(view, R.id.netflix_movie_list_item_select, "field 'selectTv'", TextView.class);
        selectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        // symbol_right feeds the same click(View) as the item views, unlike NetflixInfoActivity,
        // where it calls a no-argument click().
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
        NetflixTvShowInfoActivity target = this.target;
        // Guards against a second unbind(): the first call nulls target before any view is
        // touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.thumb = null;
        target.name = null;
        target.runtime = null;
        target.selectTv = null;

        // Detaching the listeners drops each anonymous listener's captured activity reference.
        // symbolRightView is cleared too, even though no activity field names it.
        thumbView.setOnClickListener(null);
        thumbView = null;
        nameView.setOnClickListener(null);
        nameView = null;
        runtimeView.setOnClickListener(null);
        runtimeView = null;
        selectView.setOnClickListener(null);
        selectView = null;
        symbolRightView.setOnClickListener(null);
        symbolRightView = null;
    }
}
