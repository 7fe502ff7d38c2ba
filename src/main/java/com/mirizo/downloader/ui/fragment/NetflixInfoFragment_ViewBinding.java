package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

/**
 * Binds the four views to the fragment and sends every click to one onClick, which tells them
 * apart by view id. The views are kept here so unbind can remove their listeners.
 */
public class NetflixInfoFragment_ViewBinding implements Unbinder {
    private NetflixInfoFragment target;

    private View resolutionTv;
    private View audioTv;
    private View subtitleTv;
    private View downloadBu;

    public NetflixInfoFragment_ViewBinding(NetflixInfoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks the id. The description string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.resolutionTv, "field 'resolutionTv' and method 'onClick'");
        target.resolutionTv = Utils.castView(view, R.id.resolutionTv, "field 'resolutionTv'", TextView.class);
        resolutionTv = view;
        // DebouncingOnClickListener drops a further click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.audioTv, "field 'audioTv' and method 'onClick'");
        target.audioTv = Utils.castView(view, R.id.audioTv, "field 'audioTv'", TextView.class);
        audioTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.subtitleTv, "field 'subtitleTv' and method 'onClick'");
        target.subtitleTv = Utils.castView(view, R.id.subtitleTv, "field 'subtitleTv'", TextView.class);
        subtitleTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.downloadBu, "field 'downloadBu' and method 'onClick'");
        target.downloadBu = Utils.castView(view, R.id.downloadBu, "field 'downloadBu'", Button.class);
        downloadBu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Valid only once; a second call throws. It nulls the fragment's fields and removes the
     * listeners, so neither side keeps the other alive.
     */
    @Override
    public void unbind() {
        NetflixInfoFragment source = target;
        if (source == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        source.resolutionTv = null;
        source.audioTv = null;
        source.subtitleTv = null;
        source.downloadBu = null;

        resolutionTv.setOnClickListener(null);
        resolutionTv = null;
        audioTv.setOnClickListener(null);
        audioTv = null;
        subtitleTv.setOnClickListener(null);
        subtitleTv = null;
        downloadBu.setOnClickListener(null);
        downloadBu = null;
    }
}
