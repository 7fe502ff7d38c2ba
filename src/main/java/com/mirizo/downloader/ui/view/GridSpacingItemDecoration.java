/*
 * Spreads a fixed spacing evenly around grid items by column, treating each item as one span so
 * that position modulo spanCount gives its column.
 */
package com.mirizo.downloader.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * specific to the GridLayoutManager
 *
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);//获取当前view在recyclerView的位置
        // With includeEdge, spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20
        // and 10/30, so both edges and every inner gap come to 30. Without includeEdge they get
        // 0/20, 10/10 and 20/0, so only the inner gaps are 30.
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // 由于是GridLayoutManager，所以，只需要header填普通item的距离
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get top spacing, and no bottom spacing is added, so the
            // grid sits flush against its top and bottom.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
