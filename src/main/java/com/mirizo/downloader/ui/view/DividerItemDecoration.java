/*
 * Reserves a gap after each item of a linear RecyclerView and paints a divider into that gap.
 * getItemOffsets adds dividerSize pixels after each item, below it for vertical lists and to its
 * right for horizontal ones, or firstItemOffset after position 0 when that is positive. onDraw
 * paints a strip dividerSize thick immediately after every attached child. The strip uses the
 * theme's listDivider drawable when one resolves, and also a solid Paint when a color was given,
 * with the Paint drawn over the drawable.
 */
package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item分割线
 *
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute read during construction to obtain the platform list divider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Thickness in pixels of both the reserved gap and the painted strip; it is 2 unless a color
     * constructor sets it.
     */
    private int dividerSize = 2;
    private int orientation;
    private Drawable divider;
    /**
     * Created only by the color constructors; while null, only the drawable is painted.
     */
    private Paint dividerPaint;
    /**
     * Gap after the first item; zero or negative means the first item gets dividerSize like the
     * rest.
     */
    private int firstItemOffset;

    /**
     * default divider will be used
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Only LinearLayoutManager's two orientation constants are accepted; any other value
        // throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Can be null when the theme has no listDivider, in which case drawing skips it.
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * @param orientation     Divider orientation. #HORIZONTAL or #VERTICAL.
     * @param dividerSize     样式dividerSize
     * @param dividerColor    颜色值
     * @param firstItemOffset offset after the first item
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor, int firstItemOffset) {
        // Chains to the base constructor, so the theme drawable is also loaded and painted beneath
        // the colored rectangle.
        this(context, orientation);
        this.dividerSize = dividerSize;
        this.firstItemOffset = firstItemOffset;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation, dividerSize, dividerColor, 0);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view being removed can report NO_POSITION, which is not 0, so it receives the normal
        // dividerSize.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (firstItemOffset > 0) {
                if (itemPosition == 0) {
                    outRect.set(0, 0, 0, firstItemOffset);
                } else {
                    outRect.set(0, 0, 0, dividerSize);
                }
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        } else {
            if (firstItemOffset > 0) {
                if (itemPosition == 0) {
                    outRect.set(0, 0, firstItemOffset, 0);
                } else {
                    outRect.set(0, 0, dividerSize, 0);
                }
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A vertical list stacks items top to bottom, so its dividers are horizontal strips.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDivider(c, parent);
        } else {
            drawVerticalDivider(c, parent);
        }
    }

    /**
     * For horizontal lists, each strip spans the height inside the vertical padding and starts at
     * the child's right margin. It is dividerSize wide even after the first item, whose reserved
     * gap is firstItemOffset.
     */
    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * For vertical lists, each strip spans the width inside the horizontal padding and starts at
     * the child's bottom margin. Every attached child gets one, including the last.
     */
    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
