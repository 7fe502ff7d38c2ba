/*
 * Hosts a VerticalSeekBar as its first child and sizes and places it so that it reads vertically.
 * When the child reports useViewRotation, the wrapper measures it with swapped axes and gives it a
 * width equal to the wrapper's inner height. It then rotates the child 90 or 270 degrees about a
 * top corner, with translations that bring it back inside the wrapper. Otherwise the child is
 * measured to the inner height and centered horizontally through its left margin. onMeasure swaps
 * the axes only when the width is not exact, and onSizeChanged chooses between rotated and
 * unrotated placement on every size change.
 */
package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 封装一个竖直的seekbar
 *
 */

public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(@NonNull Context context) {
        this(context, null);
    }

    public VerticalSeekBarWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isChildInverted() {
        VerticalSeekBar _child = getChildSeekBar();
        // No child, or a first child that is not a VerticalSeekBar, counts as not inverted.
        return _child != null && _child.useViewRotation();
    }

    @Nullable
    private VerticalSeekBar getChildSeekBar() {
        View _child = getChildCount() > 0 ? getChildAt(0) : null;
        return _child instanceof VerticalSeekBar ? (VerticalSeekBar) _child : null;
    }

    /**
     * Re-applies the rotated params, pivot and translations at the current size without measuring
     * the child again.
     */
    void relayoutChild() {
        layoutChildSeekBar(getWidth(), getHeight());
    }

    private void layoutChildSeekBar(int w, int h) {
        VerticalSeekBar _child = getChildSeekBar();
        if (_child != null) {
            boolean ltr = ViewCompat.getLayoutDirection(this) == 0;
            // Only 90 and 270 are handled below; any other angle leaves the child's rotation and
            // translation as they were.
            int rotation = _child.getRotationAngle();
            int childW = _child.getMeasuredWidth();
            int childH = _child.getMeasuredHeight();
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();
            // Half the horizontal slack left after the child's measured height, which becomes its
            // on-screen width once rotated. For example, an inner width of 100 and childH of 40
            // give xOffset 30, which centers the bar.
            float xOffset = (Math.max(0, w - hPadding) - childH) * 0.5f;
            ViewGroup.LayoutParams childParams = _child.getLayoutParams();
            // The unrotated child spans the inner height, so after rotation it runs the wrapper's
            // full inner height.
            childParams.width = Math.max(0, h - vPadding);
            childParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            _child.setLayoutParams(childParams);
            // The pivot is the child's top-left corner in LTR and its top-right corner in RTL,
            // because its laid-out width equals the inner height.
            _child.setPivotX(ltr ? 0 : Math.max(0, h - vPadding));
            _child.setPivotY(0);
            // the child is laid out horizontally and rotated into place
            switch (rotation) {
                // A 90-degree turn about the top-left corner swings the bar to the left of the
                // pivot. In LTR, shifting right by childH plus xOffset puts its left edge at
                // xOffset; for example, childH 40 and xOffset 30 give translationX 70.
                case 90:
                    _child.setRotation(90);
                    if (ltr) {
                        _child.setTranslationX(childH + xOffset);
                        _child.setTranslationY(0);
                    } else {
                        _child.setTranslationX(-xOffset);
                        _child.setTranslationY(childW);
                    }
                    break;

                // A 270-degree turn about the top-left corner makes the bar extend upward by its
                // length. translationY childW brings it back down, and since its x span already
                // starts at the pivot, only xOffset is added.
                case 270:
                    _child.setRotation(270);
                    if (ltr) {
                        _child.setTranslationX(xOffset);
                        _child.setTranslationY(childW);
                    } else {
                        _child.setTranslationX(-(childH + xOffset));
                        _child.setTranslationY(0);
                    }
                    break;
            }
        }
    }

    /**
     * For an unrotated child, fills the inner height and centers the child's natural width using a
     * left margin instead of gravity.
     */
    private void layoutUnrotated(int w, int h, int oldw, int oldh) {
        View _child = getChildSeekBar();
        if (_child != null) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            LayoutParams _childParams = (LayoutParams) _child.getLayoutParams();
            _childParams.width = LayoutParams.WRAP_CONTENT;
            _childParams.height = Math.max(0, h - verticalPadding);
            _child.setLayoutParams(_childParams);
            // measure unconstrained to get the child's natural width
            _child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int childWidth = _child.getMeasuredWidth();
            // recalculate dimensions and push to child
            _child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - horizontalPadding), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - verticalPadding), MeasureSpec.EXACTLY));
            _childParams.gravity = Gravity.LEFT | Gravity.TOP;
            // For example, an inner width of 100 and a natural width of 40 give leftMargin 30.
            _childParams.leftMargin = (Math.max(0, w - horizontalPadding) - childWidth) / 2;
            _child.setLayoutParams(_childParams);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Measures the child exactly to the inner height along its length and at most to the inner
     * width across it, then places it rotated.
     */
    private void remeasureAndLayoutRotated(int w, int h, int oldw, int oldh) {
        View _child = getChildSeekBar();
        if (_child != null) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            _child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, h - verticalPadding), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - horizontalPadding), MeasureSpec.AT_MOST));
        }
        layoutChildSeekBar(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * With an exact width, FrameLayout measures as usual. Otherwise the wrapper wraps the child,
     * and a rotated child's measured height becomes the wrapper's width. For example, a rotated
     * bar measured 300 by 40 yields 40 plus padding wide and 300 plus padding tall, limited by the
     * specs through resolveSizeAndState.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View _child = getChildSeekBar();
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (_child != null && wMode != MeasureSpec.EXACTLY) {
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w - hPadding), wMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, h - vPadding), hMode);
            int _m_w;
            int _m_h;
            if (isChildInverted()) {
                // if the child is inverted: swap the x/y axis
                _child.measure(childHeightMeasureSpec, childWidthMeasureSpec);
                _m_w = _child.getMeasuredHeight();
                _m_h = _child.getMeasuredWidth();
            } else {
                // re-measure the subview and set our measured width & height
                _child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                _m_w = _child.getMeasuredWidth();
                _m_h = _child.getMeasuredHeight();
            }
            setMeasuredDimension(resolveSizeAndState(_m_w + hPadding, widthMeasureSpec, 0),
                    resolveSizeAndState(_m_h + vPadding, heightMeasureSpec, 0));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Both branches call FrameLayout's onSizeChanged themselves after placing the child.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isChildInverted()) {
            // if swapped: remeasure the child & relayout
            remeasureAndLayoutRotated(w, h, oldw, oldh);
        } else {
            // make sure we are still floating in the correct position
            layoutUnrotated(w, h, oldw, oldh);
        }
    }
}
