/*
 * Wraps one list row so its menu can be slid in from the right. The content is child 0, and a
 * horizontal LinearLayout of menu items is child 1, aligned to the end. Both are moved only by
 * translationX, driven by a single offset that setOffset clamps between 0 and the menu width.
 * smoothOpen and smoothClose animate that offset, close jumps to 0, and onLayout reapplies it once
 * the menu has a measured width.
 */
package com.elridex.custom.ex_swipeLayout;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 可侧滑的列表行：第 0 个子控件是行内容，第 1 个是右侧的菜单。
 * 偏移量为内容向左移出的距离，0 表示关闭，等于菜单宽度表示打开
 */
public class SwipeMenuLayout extends FrameLayout {

    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    private float mOffset;
    private int mPosition;
    private boolean mSwipeEnable = true;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenu menu) {
        super(contentView.getContext());
        mMenu = menu;
        setContentView(contentView);
        mMenuView = new LinearLayout(getContext());
        for (View item : menu.getMenuItems()) {
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            // A menu item without LayoutParams gets wrap content; every item's height matches the
            // row.
            int width = lp == null ? LayoutParams.WRAP_CONTENT : lp.width;
            mMenuView.addView(item, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * 替换行内容（适配器返回了新的 View 时）
     */
    void setContentView(View contentView) {
        if (getChildCount() > 0) {
            // Returning early when the same view comes back keeps the menu as child 1. Otherwise
            // the old content is swapped out at index 0.
            if (getChildAt(0) == contentView) {
                return;
            }
            removeViewAt(0);
        }
        addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean isSwipeEnable() {
        return mSwipeEnable;
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
    }

    public float getOffset() {
        return mOffset;
    }

    public int getMenuWidth() {
        return mMenuView.getWidth();
    }

    public void setOffset(float offset) {
        // Before layout the menu width is 0, so every offset clamps to 0.
        mOffset = Math.max(0, Math.min(getMenuWidth(), offset));
        getChildAt(0).setTranslationX(-mOffset);
        // With a 240 px menu and offset 100, the content shifts 100 px left. The menu, laid out at
        // the right edge, sits 140 px to the right of its place, so its left 100 px show.
        mMenuView.setTranslationX(getMenuWidth() - mOffset);
    }

    public void smoothOpen() {
        animateTo(getMenuWidth());
    }

    public void smoothClose() {
        animateTo(0);
    }

    /**
     * 不带动画直接关闭（行被复用时）
     */
    public void close() {
        if (mAnimator != null) {
            // Cancelling first stops a running animation from overwriting the offset after the
            // jump.
            mAnimator.cancel();
        }
        setOffset(0);
    }

    private void animateTo(float offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from the current mOffset lets a new animation take over smoothly from a
        // half-finished one.
        mAnimator = ValueAnimator.ofFloat(mOffset, offset);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 菜单宽度在布局后才确定，重新放置内容和菜单
        setOffset(mOffset);
    }
}
