/*
 * Linear layout manager for banner pages that sizes each child to fill the RecyclerView and
 * smooth-scrolls at a rate set by scrollDistance.
 */
package com.mirizo.downloader.ui.view;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class BannerLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per inch of scroll; a value of zero or below falls back to the scroller's
     * default speed.
     */
    private float scrollDistance;

    protected BannerLayoutManager() {
        super(null);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // LinearSmoothScroller treats this value as milliseconds per pixel, so
                // scrollDistance 100 at densityDpi 400 gives 0.25 ms per pixel.
                return scrollDistance > 0 ? scrollDistance / (float) displayMetrics.densityDpi
                        : super.calculateSpeedPerPixel(displayMetrics);
            }
        };

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
