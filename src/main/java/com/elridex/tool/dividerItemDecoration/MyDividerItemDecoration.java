/*
 * Reserves a gap after each item in getItemOffsets and paints the drawable into that same gap in
 * onDraw, so both methods must agree on orientation, size and which item is last. Any orientation
 * other than HORIZONTAL is treated as vertical.
 */
package com.elridex.tool.dividerItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表分割线：用给定的drawable画在相邻两项之间（最后一项之后不画）。
 * 横向列表画竖线（drawable的宽度），纵向列表画横线（drawable的高度）
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;

    public MyDividerItemDecoration(Context context, int orientation, int drawableId) {
        // The drawable needs an intrinsic width (horizontal) or height (vertical), since that sets
        // both the gap and the line thickness.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the item count, so with 5 items position 4 gets no
        // gap and positions 0 to 3 each get one.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts just past the child's right margin, inside the gap
                // getItemOffsets left, and spans the parent's height minus its padding.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            } else {
                // Vertical lists work the same way: the line starts just below the bottom margin
                // and spans the width minus padding.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            }
            mDivider.draw(c);
        }
    }
}
