/*
 * Stand-in for the picker library (cn.qqtheme.framework.widget): a wheel of text items. The
 * selected item sits in the middle between two divider lines; dragging up or down turns the wheel
 * and it stops on the item nearest the middle.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    /** Items shown at once, the selected one in the middle. */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mItems = new ArrayList<>();
    private int mSelectedIndex;
    private int mTextColor = Color.BLACK;
    private int mDividerColor = Color.GRAY;
    private boolean mCycleDisable = true;
    /** How far the wheel is dragged past the selected item, in pixels. */
    private float mOffset;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /** Colour of the lines around the selected item; transparent for none. */
    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /** With cycling on, the first item follows the last. */
    public void setCycleDisable(boolean cycleDisable) {
        mCycleDisable = cycleDisable;
        invalidate();
    }

    public void setItems(List<String> items, int selectedIndex) {
        mItems = items == null ? new ArrayList<String>() : items;
        requestLayout();
        setSelectedIndex(selectedIndex);
    }

    /** An index outside the items is ignored. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            mOffset = 0;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    private float getItemHeight() {
        return mPaint.getTextSize() * 2;
    }

    /** Index of the item |step| places from the selected one, or -1 past an end without cycling. */
    private int indexAt(int step) {
        int size = mItems.size();
        int index = mSelectedIndex + step;
        if (!mCycleDisable && size > 0) return ((index % size) + size) % size;
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : mItems) {
            textWidth = Math.max(textWidth, mPaint.measureText(item));
        }
        int width = (int) (textWidth + mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int step = -VISIBLE_ITEMS / 2 - 1; step <= VISIBLE_ITEMS / 2 + 1; step++) {
            int index = indexAt(step);
            if (index < 0) continue;
            float y = centerY + step * itemHeight + mOffset;
            // Items fade the farther they are from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2 + 1)));
            mPaint.setColor(mTextColor);
            mPaint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            canvas.drawText(mItems.get(index), centerX, y + baseline, mPaint);
        }
        if (Color.alpha(mDividerColor) != 0) {
            mPaint.setColor(mDividerColor);
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float itemHeight = getItemHeight();
                // Dragging down brings the earlier items to the middle, dragging up the later ones.
                while (mOffset > itemHeight / 2 && indexAt(-1) >= 0) {
                    mSelectedIndex = indexAt(-1);
                    mOffset -= itemHeight;
                }
                while (mOffset < -itemHeight / 2 && indexAt(1) >= 0) {
                    mSelectedIndex = indexAt(1);
                    mOffset += itemHeight;
                }
                mOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                return true;
        }
        return false;
    }
}
