/*
 * Connects the two views of the resolution fragment. The constructor stores the resolution text
 * and the download button in the fragment and sends their clicks, debounced, to its onClick.
 * unbind() clears those fields and detaches both listeners.
 */
package com.mirizo.downloader.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirizo.downloader.R;

public class FanzaInfoFragment_ViewBinding implements Unbinder {
    private FanzaInfoFragment target;

    /**
     * These keep the clickable views so unbind() can remove their listeners after the fragment's
     * fields are nulled.
     */
    private View view2131296725;
    private View view2131296721;

    public FanzaInfoFragment_ViewBinding(final FanzaInfoFragment target, View source) {
        // Each lookup fails with an error naming the field if the layout lacks the view.
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.resolution_tv, "field 'resolutionTv' and method 'onClick'");
        target.resolutionTv = Utils.castView(view, R.id.resolution_tv, "field 'resolutionTv'", TextView.class);
        view2131296725 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.download_bu, "field 'downloadBu' and method 'onClick'");
        target.downloadBu = Utils.castView(view, R.id.download_bu, "field 'downloadBu'", Button.class);
        view2131296721 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FanzaInfoFragment target = this.target;
        // Calling unbind() twice throws instead of clearing anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.resolutionTv = null;
        target.downloadBu = null;

        view2131296725.setOnClickListener(null);
        view2131296725 = null;
        view2131296721.setOnClickListener(null);
        view2131296721 = null;
    }
}
