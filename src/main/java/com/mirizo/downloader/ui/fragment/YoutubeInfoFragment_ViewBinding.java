/*
 * Binds YoutubeInfoFragment's views with ButterKnife. For each of the bitrate, resolution,
 * subtitle, subtitle-format and download views, the constructor finds the required view by id,
 * casts it into the matching fragment field and attaches a debounced listener that routes the
 * click to the fragment's single onClick, which branches on the view id. The subtitle title label
 * is bound without a listener. unbind may run once: it nulls the six fragment fields, then
 * detaches and drops the five clickable views it kept.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class YoutubeInfoFragment_ViewBinding implements Unbinder {
    private YoutubeInfoFragment target;

    private View bitrateView;
    private View resolutionView;
    private View subtitleView;
    private View subtitleOptionView;
    private View downloadView;

    public YoutubeInfoFragment_ViewBinding(final YoutubeInfoFragment target, View source) {
        this.target = target;

        // One local is reused for each lookup, while the per-view fields keep each reference so
        // unbind can remove its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_bitrate, "field 'bitrateTv' and method 'onClick'");
        target.bitrateTv = Utils.castView(view, R.id.tv_bitrate, "field 'bitrateTv'", TextView.class);
        bitrateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_resolution, "field 'resolutionTv' and method 'onClick'");
        target.resolutionTv = Utils.castView(view, R.id.tv_resolution, "field 'resolutionTv'", TextView.class);
        resolutionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_subtitle, "field 'subtitleTv' and method 'onClick'");
        target.subtitleTv = Utils.castView(view, R.id.tv_subtitle, "field 'subtitleTv'", TextView.class);
        subtitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_subtitle_option, "field 'subtitleOptionTv' and method 'onClick'");
        target.subtitleOptionTv = Utils.castView(view, R.id.tv_subtitle_option, "field 'subtitleOptionTv'", TextView.class);
        subtitleOptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Field binding only; this label has no click handler, so no view is kept for unbind.
        target.subtitleTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_subtitle_title, "field 'subtitleTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bu_download, "field 'downloadBu' and method 'onClick'");
        target.downloadBu = Utils.castView(view, R.id.bu_download, "field 'downloadBu'", Button.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        YoutubeInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first turns a repeated unbind into the IllegalStateException above
        // instead of failing on the nulled view fields.
        this.target = null;

        target.bitrateTv = null;
        target.resolutionTv = null;
        target.subtitleTv = null;
        target.subtitleOptionTv = null;
        target.subtitleTitleTv = null;
        target.downloadBu = null;

        bitrateView.setOnClickListener(null);
        bitrateView = null;
        resolutionView.setOnClickListener(null);
        resolutionView = null;
        subtitleView.setOnClickListener(null);
        subtitleView = null;
        subtitleOptionView.setOnClickListener(null);
        subtitleOptionView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}
