/*
 * Builds a row of ImageView dots for a banner, one per page, each drawn from a single drawable
 * resource read from XML. setIndicatorCount rebuilds the dots and selects the first one.
 * setCurrentIndicator then moves the selected state from the stored index to the new one, so the
 * drawable can show which page is current. Every dot after the first is spaced by a margin that is
 * also read from XML.
 */
package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mirizo.downloader.R;

public class BannerIndicator extends LinearLayout {

    /**
     * Position of the selected dot, or -1 when there are no dots.
     */
    private int index = -1;
    private int resource = 0;
    private int margin = 15;

    public BannerIndicator(Context context) {
        super(context);
        initAttr(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
            // Styleable indices 1 and 0 give the margin and the drawable; when an attribute is
            // absent, the defaults of 15 pixels and resource 0 are kept.
            margin = array.getDimensionPixelOffset(1, margin);
            resource = array.getResourceId(0, resource);
            array.recycle();
        }
    }

    protected LinearLayout.LayoutParams createIndicatorParams(int position) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only dots after the first get a gap, so with margin 15 three dots get left margins of 0,
        // 15 and 15.
        if (position > 0) {
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                layoutParams.leftMargin = margin;
            } else {
                layoutParams.topMargin = margin;
            }
        }
        return layoutParams;
    }

    public void setCurrentIndicator(int index) {
        if(index == this.index) return;
        // Indices outside the current children are ignored and leave the selection unchanged.
        if(index >= 0 && index < getChildCount()) {
            getChildAt(this.index).setSelected(false);
            getChildAt(index).setSelected(true);
            this.index = index;
        }
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        // With a count of zero or below, the layout stays empty and the index stays -1.
        index = -1;

        if(count > 0) {
            for(int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(resource);
                if(i == 0) {
                    imageView.setSelected(true);
                    index = i;
                }
                addView(imageView, createIndicatorParams(i));
            }
        }
    }
}
