/*
 * Stand-in for the pull-to-refresh library (com.ajguan.library): wraps one scrolling child. Pulling
 * down at its top starts a refresh (EasyEvent.onRefreshing), pulling up at its end starts a
 * load-more (EasyEvent.onLoadMore) when the load model allows; a plain text line shows the state.
 */
package com.ajguan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class EasyRefreshLayout extends ViewGroup {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final int mTouchSlop;
    private final int mTriggerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EasyEvent mEasyEvent;
    private LoadModel mLoadModel = LoadModel.COMMON_MODEL;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    /** The pull's direction, fixed when it starts: down for refresh, up for load-more. */
    private boolean mPullDown;
    /** How far the child is pulled: positive down (refresh), negative up (load-more). */
    private int mOffset;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mTriggerHeight = (int) (50 * density);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(14 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setWillNotDraw(false);
    }

    public void addEasyEvent(EasyEvent event) {
        mEasyEvent = event;
    }

    public void setLoadMoreModel(LoadModel loadModel) {
        mLoadModel = loadModel;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows or hides the refreshing state without calling onRefreshing. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        setOffset(refreshing ? mTriggerHeight : 0);
    }

    public void autoRefresh() {
        autoRefresh(0);
    }

    /** After the delay starts a refresh as if the user had pulled, unless one is running. */
    public void autoRefresh(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing) startRefresh();
            }
        }, delayMillis);
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    /** Ends a load-more and scrolls the list up by the load line, onto the rows just added. */
    public void loadMoreComplete() {
        boolean wasShown = mOffset < 0;
        closeLoadView();
        if (wasShown && getChildCount() > 0) getChildAt(0).scrollBy(0, mTriggerHeight);
    }

    /** Hides the load-more line and ends the load-more state. */
    public void closeLoadView() {
        mLoading = false;
        if (mOffset < 0) setOffset(0);
    }

    private void startRefresh() {
        setRefreshing(true);
        if (mEasyEvent != null) mEasyEvent.onRefreshing();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        if (getChildCount() > 0) getChildAt(0).setTranslationY(offset);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(child.getMeasuredWidth(), widthMeasureSpec);
            height = resolveSize(child.getMeasuredHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0 || mRefreshing || mLoading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View child = getChildAt(0);
                mPullDown = dy > 0;
                if (dy > mTouchSlop && !child.canScrollVertically(-1)) return true;
                return dy < -mTouchSlop && mLoadModel == LoadModel.COMMON_MODEL && !child.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDown = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way, so the pull feels heavy; at most twice the trigger height.
                int offset = (int) ((ev.getY() - mDownY) / 2);
                setOffset(mPullDown ? Math.min(2 * mTriggerHeight, Math.max(0, offset))
                        : Math.max(-2 * mTriggerHeight, Math.min(0, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOffset >= mTriggerHeight) {
                    startRefresh();
                } else if (mOffset <= -mTriggerHeight) {
                    mLoading = true;
                    setOffset(-mTriggerHeight);
                    if (mEasyEvent != null) mEasyEvent.onLoadMore();
                } else {
                    setOffset(0);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float textY = -(mPaint.ascent() + mPaint.descent()) / 2;
        if (mOffset > 0) {
            String text = mRefreshing ? "正在刷新..." : mOffset >= mTriggerHeight ? "释放立即刷新" : "下拉刷新";
            canvas.drawText(text, getWidth() / 2f, mOffset / 2f + textY, mPaint);
        } else if (mOffset < 0) {
            String text = mLoading ? "正在加载..." : mOffset <= -mTriggerHeight ? "释放加载更多" : "上拉加载更多";
            canvas.drawText(text, getWidth() / 2f, getHeight() + mOffset / 2f + textY, mPaint);
        }
    }
}
