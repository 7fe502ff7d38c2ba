package com.mirizo.downloader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1 dp line after each item, inset by headSpace at its start and endSpace at its end.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int headSpace;
    private final int endSpace;
    private final int thickness;
    private final Paint paint = new Paint();

    public LineItemDecoration(Context context, int orientation, int headSpace, int color, int endSpace) {
        this.orientation = orientation;
        this.headSpace = headSpace;
        this.endSpace = endSpace;
        this.thickness = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + headSpace, top,
                        parent.getWidth() - parent.getPaddingRight() - endSpace, top + thickness, paint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop() + headSpace, left + thickness,
                        parent.getHeight() - parent.getPaddingBottom() - endSpace, paint);
            }
        }
    }
}
