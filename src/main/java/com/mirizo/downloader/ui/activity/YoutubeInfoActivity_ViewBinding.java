/*
 * Binds YoutubeInfoActivity's title, thumbnail, name and runtime views, reusing the
 * netflix_movie_list_item ids, and sends taps on symbol_right to the activity's no-argument
 * click(). Only the clickable view is kept privately, so unbind() can remove its listener after
 * nulling the four fields. A second unbind() throws.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class YoutubeInfoActivity_ViewBinding implements Unbinder {
    private YoutubeInfoActivity target;

    private View symbolRightView;

    public YoutubeInfoActivity_ViewBinding(final YoutubeInfoActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'title'", TextView.class);
        target.thumb = Utils.findRequiredViewAsType(source, R.id.netflix_movie_list_item_thumb, "field 'thumb'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.netflix_movie_list_item_name, "field 'name'", TextView.class);
        target.runtime = Utils.findRequiredViewAsType(source, R.id.netflix_movie_list_item_runtime, "field 'runtime'", TextView.class);
        // symbol_right has no activity field; click() receives no view, and this view is its only
        // caller in this binding.
        view = Utils.findRequiredView(source, R.id.symbol_right, "method 'click'");
        symbolRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click();
            }
        });
    }

    @Override
    public void unbind() {
        YoutubeInfoActivity target = this.target;
        // The first call nulls target, so any later call stops here before touching the
        // already-cleared view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.thumb = null;
        target.name = null;
        target.runtime = null;

        // Detaching the listener drops its captured reference to the activity.
        symbolRightView.setOnClickListener(null);
        symbolRightView = null;
    }
}
