/*
 * Draws the theme's list divider between grid cells. getItemOffsets reserves space right of every
 * cell outside the last column and below every cell outside the last row, and onDraw paints the
 * divider into that same space. Both use the same column and row tests on the adapter position, so
 * the space and the lines match. Without a GridLayoutManager the span count is 1, so every cell is
 * in the last column and only bottom lines appear. A theme without listDivider turns both off.
 */
package com.elridex.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：用主题的listDivider，在每格的右边和下边画线，最后一列不画右线、最后一行不画下线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int pos = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Treats every item as one span wide, so the column is pos % spanCount. Example: with 3
        // spans, pos 5 gives 6 % 3 == 0, so it is in the last column.
        boolean lastColumn = (pos + 1) % spanCount == 0;
        // The last row holds count % spanCount items, or a full spanCount when that is 0. Example:
        // count 7 with 3 spans gives 7 - 1 = 6, so only pos 6 is last; count 6 gives 6 - 3 = 3, so
        // pos 3 to 5 are.
        boolean lastRow = pos >= count - (count % spanCount == 0 ? spanCount : count % spanCount);
        outRect.set(0, 0, lastColumn ? 0 : mDivider.getIntrinsicWidth(), lastRow ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins are added so the lines sit beyond each child's margins, where the reserved
            // offsets are.
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int spanCount = getSpanCount(parent);
            int pos = parent.getChildAdapterPosition(child);
            int count = state.getItemCount();
            // bottom line, then right line
            if (pos < count - (count % spanCount == 0 ? spanCount : count % spanCount)) {
                // The bottom line runs on by one divider width to fill the corner where this
                // cell's right line meets the row below.
                mDivider.setBounds(child.getLeft() - params.leftMargin, bottom,
                        right + mDivider.getIntrinsicWidth(), bottom + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
            if ((pos + 1) % spanCount != 0) {
                // The right line spans the child's full height including its top and bottom
                // margins.
                mDivider.setBounds(right, child.getTop() - params.topMargin,
                        right + mDivider.getIntrinsicWidth(), bottom);
                mDivider.draw(c);
            }
        }
    }
}
