/*
 * Gives each grid cell left and right insets so that neighbouring cells' insets add up to
 * horizontalSpace and every cell gives up the same width. It also adds verticalSpace above every
 * cell.
 */
package com.elnorex.phonelocation.wiget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid with spanCount columns.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The column comes from the adapter position, which holds only while every item takes
        // exactly one span.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // For spanCount 3 and space 30 the columns get (left, right) insets of (0, 20), (10, 10)
        // and (20, 0): each gap is 20 + 10 = 30 and each cell loses 20.
        outRect.left = horizontalSpace * column / spanCount;
        outRect.right = horizontalSpace * (spanCount - 1 - column) / spanCount;
        // The first row gets the top space too, so the grid starts verticalSpace below the list's
        // top.
        outRect.top = verticalSpace;
    }
}
