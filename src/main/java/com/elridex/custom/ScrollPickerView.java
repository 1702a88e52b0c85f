/*
 * Vertical wheel picker over a list of strings. mSelectedPos is the item at the centre, and
 * mOffset is the drag displacement of the whole column, kept within half an item height. Touch
 * moves feed moveBy, which shifts the selection whenever the offset passes half an item. Lifting
 * or cancelling calls settle, which animates the offset back to 0 and reports the selection.
 * onDraw lays items out around the centre from these two values, shrinking and fading them with
 * distance; item height is a fifth of the view height, set in onSizeChanged.
 */
package com.elridex.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 竖直滚动选择器：上下拖动选值，松手后停在最近的一项并回调 OnSelectedListener
 */
public class ScrollPickerView extends View {

    private static final int VISIBLE_COUNT = 5; // 可见项数，选中项居中

    private final List<String> mData = new ArrayList<>();
    private int mSelectedPos;
    /**
     * 拖动产生的偏移（像素），正值表示内容向下移动
     */
    private float mOffset;
    private float mItemHeight;
    private float mLastY;
    private float mDownY;
    private boolean mIsDragging;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private int mSelectedColor = Color.BLACK;
    private int mNormalColor = Color.GRAY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnSelectedListener mListener;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(String[] data) {
        mData.clear();
        mData.addAll(Arrays.asList(data));
        // Resetting to the first item keeps mSelectedPos inside the new data; the listener is not
        // called here.
        mSelectedPos = 0;
        mOffset = 0;
        invalidate();
    }

    public void setColor(int selectedColor, int normalColor) {
        mSelectedColor = selectedColor;
        mNormalColor = normalColor;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public String getSelectedItem() {
        // Returns null for empty data instead of indexing into the list.
        return mData.isEmpty() ? null : mData.get(mSelectedPos);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred height is 40 dp per visible item, 200 dp in all, which resolveSize trims
        // to the parent's limit.
        int height = resolveSize((int) (40 * density * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemHeight = h / (float) VISIBLE_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // half is 3, one more than the two rows on each side of the centre, so a row partly
        // scrolled in at the edge is still drawn.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int pos = mSelectedPos + i;
            if (pos < 0 || pos >= mData.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mOffset;
            // 离中心越远字越小越淡
            float ratio = Math.max(0f, 1f - Math.abs(y - centerY) / (mItemHeight * half));
            // Only the row within half an item of the centre uses the selected colour.
            boolean center = Math.abs(y - centerY) < mItemHeight / 2;
            mPaint.setColor(center ? mSelectedColor : mNormalColor);
            mPaint.setTextSize(mItemHeight * (0.35f + 0.15f * ratio));
            mPaint.setAlpha((int) (255 * (0.4f + 0.6f * ratio)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(mData.get(pos), centerX, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running settle leaves mOffset where it stopped, so a new drag
                // continues from there.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mDownY = mLastY = event.getY();
                mIsDragging = false;
                // Asks ancestors not to intercept the rest of this gesture, so a scrolling parent
                // does not take the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop is treated as a tap, not a drag.
                if (!mIsDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    moveBy(event.getY() - mLastY);
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsDragging) {
                    // 点击上下的项：滚动到该项
                    moveBy(-Math.round((event.getY() - getHeight() / 2f) / mItemHeight) * mItemHeight);
                }
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 按偏移移动，越过一项高度时切换选中项，首尾不能越界
     */
    private void moveBy(float dy) {
        mOffset += dy;
        // Each full item of offset is traded for one step of mSelectedPos, keeping the visual
        // position the same. The loops stop at the first and last items.
        while (mOffset > mItemHeight / 2 && mSelectedPos > 0) {
            mSelectedPos--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && mSelectedPos < mData.size() - 1) {
            mSelectedPos++;
            mOffset += mItemHeight;
        }
        // At the ends the loops cannot absorb more offset, so clamping to half an item stops the
        // list from being dragged past its first or last entry.
        mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
        invalidate();
    }

    /**
     * 回弹到选中项中心，结束后回调选中结果
     */
    private void settle() {
        // The offset animates from its current value to 0, while mSelectedPos is already final.
        mAnimator = ValueAnimator.ofFloat(mOffset, 0f);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        // The listener fires as soon as settle is called, with the chosen position, without
        // waiting for the animation.
        if (mListener != null) {
            mListener.onSelected(mData, mSelectedPos);
        }
    }

    public interface OnSelectedListener {
        void onSelected(List<String> data, int position);
    }
}
