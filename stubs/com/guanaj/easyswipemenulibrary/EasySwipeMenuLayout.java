/*
 * Stand-in for the swipe menu library (com.guanaj.easyswipemenulibrary): a list row whose content
 * slides sideways to show a menu behind it. Children in layout order: the content and a right
 * menu, or a left menu, the content and a right menu.
 */
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class EasySwipeMenuLayout extends ViewGroup {

    /** The row whose menu is open; touching another row closes it. */
    private static EasySwipeMenuLayout sOpenLayout;

    private final int mTouchSlop;
    private boolean mCanLeftSwipe = true;
    private boolean mCanRightSwipe = true;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether a swipe to the left may open the right menu. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        mCanLeftSwipe = canLeftSwipe;
        if (!canLeftSwipe && getScrollX() > 0) resetStatus();
    }

    /** Whether a swipe to the right may open the left menu. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        mCanRightSwipe = canRightSwipe;
        if (!canRightSwipe && getScrollX() < 0) resetStatus();
    }

    /** Closes the menu, showing the content alone. */
    public void resetStatus() {
        scrollTo(0, 0);
        if (sOpenLayout == this) sOpenLayout = null;
    }

    private View getContentView() {
        return getChildAt(getChildCount() == 3 ? 1 : 0);
    }

    private int getLeftMenuWidth() {
        return getChildCount() == 3 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    private int getRightMenuWidth() {
        return getChildCount() >= 2 ? getChildAt(getChildCount() - 1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        if (content == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = content.getMeasuredHeight();
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != content) measureChild(child, menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        if (content == null) return;
        int width = r - l;
        int height = b - t;
        content.layout(0, 0, width, height);
        if (getChildCount() == 3) getChildAt(0).layout(-getLeftMenuWidth(), 0, 0, height);
        if (getChildCount() >= 2) getChildAt(getChildCount() - 1).layout(width, 0, width + getRightMenuWidth(), height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                if (sOpenLayout != null && sOpenLayout != this) sOpenLayout.resetStatus();
                // Keeps the list (and its ItemTouchHelper) from taking a sideways move first.
                if ((mCanLeftSwipe || mCanRightSwipe) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                } else if (!mDragging && Math.abs(dy) > mTouchSlop && getParent() != null) {
                    // A vertical move belongs to the list.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mDragging) {
                    int min = mCanRightSwipe ? -getLeftMenuWidth() : 0;
                    int max = mCanLeftSwipe ? getRightMenuWidth() : 0;
                    int x = (int) (getScrollX() + mLastX - ev.getRawX());
                    scrollTo(Math.max(min, Math.min(max, x)), 0);
                }
                mLastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Opens the menu that is more than half shown, otherwise closes.
                    if (getScrollX() > getRightMenuWidth() / 2 && getScrollX() > 0) {
                        scrollTo(getRightMenuWidth(), 0);
                        sOpenLayout = this;
                    } else if (-getScrollX() > getLeftMenuWidth() / 2 && getScrollX() < 0) {
                        scrollTo(-getLeftMenuWidth(), 0);
                        sOpenLayout = this;
                    } else {
                        resetStatus();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) super.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        resetStatus();
        super.onDetachedFromWindow();
    }
}
