/*
 * Binds NetflixInfoActivity's title, thumbnail, name and runtime views from its layout and sends
 * taps on the symbol_right view to the activity's no-argument click(). The constructor stores each
 * view on the activity and keeps only the clickable view privately, so that unbind() can remove
 * its listener. unbind() nulls the four fields and may run only once.
 */
package com.mirizo.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class NetflixInfoActivity_ViewBinding implements Unbinder {
    private NetflixInfoActivity target;

    private View symbolRightView;

    public NetflixInfoActivity_ViewBinding(final NetflixInfoActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'title'", TextView.class);
        target.thumb = Utils.findRequiredViewAsType(source, R.id.netflix_movie_list_item_thumb, "field 'thumb'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.netflix_movie_list_item_name, "field 'name'", TextView.class);
        target.runtime = Utils.findRequiredViewAsType(source, R.id.netflix_movie_list_item_runtime, "field 'runtime'", TextView.class);
        // symbol_right is looked up only to attach a listener, so it has no activity field and the
        // description names just the method. click() receives no view, and this is its only caller
        // in this binding.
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
        NetflixInfoActivity target = this.target;
        // Throws on a second call, since the first call nulled target before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.thumb = null;
        target.name = null;
        target.runtime = null;

        symbolRightView.setOnClickListener(null);
        symbolRightView = null;
    }
}
