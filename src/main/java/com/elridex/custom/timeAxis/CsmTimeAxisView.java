/*
 * Draws a one-day time scale that moves under a fixed center line showing mCurrentTime, with
 * recording ranges as bars and ticks every ten minutes. setData loads the ranges and fixes the
 * day, setTime clamps every time change into that day, and timeToX places times relative to the
 * center, so changing mCurrentTime scrolls the whole drawing. A drag stops auto-forward and
 * reports each move. On release it reports the time and schedules mForwardRunnable, which advances
 * one second per second until stopAutoForward, setData, a new drag or detach. setCurrentTime
 * ignores outside times while dragging.
 */
package com.elridex.custom.timeAxis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 回放时间轴：中线表示当前时间，轴上画出当天的录像时段；左右拖动改变时间，
 * 松手后回调选中的时间，并从该时间起每秒自动前进，直到 stopAutoForward
 */
public class CsmTimeAxisView extends View {

    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;
    private static final long TICK = 10 * 60 * 1000L; // 小刻度：10分钟

    /**
     * 录像时段，每项为 {开始, 结束} 毫秒
     */
    private final List<long[]> mRanges = new ArrayList<>();
    /**
     * Local midnight of the first range's start, set by setData. It is the lower clamp bound in
     * setTime and the origin for tick positions.
     */
    private long mDayBegin;
    private long mCurrentTime;
    private boolean mDraggable;
    private boolean mIsDragging;
    private float mDownX, mLastX;
    private final int mTouchSlop;
    /**
     * 每像素代表的毫秒数：一小时占 80dp
     */
    private final float mMillisPerPx;
    private final float mDensity;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mHourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private OnCsmTimeAxisListener mListener;

    /**
     * Each run reposts itself, so one post starts a one-second loop that only removeCallbacks in
     * stopAutoForward ends.
     */
    private final Runnable mForwardRunnable = new Runnable() {
        @Override
        public void run() {
            setTime(mCurrentTime + 1000);
            postDelayed(this, 1000);
        }
    };

    public CsmTimeAxisView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mMillisPerPx = HOUR / (80 * mDensity);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(OnCsmTimeAxisListener listener) {
        mListener = listener;
    }

    public void enableDraggle(boolean enable) {
        mDraggable = enable;
    }

    /**
     * 设置当天的录像文件，时间轴跳到第一段录像的开始
     */
    public void setData(List<EZDeviceRecordFile> files) {
        stopAutoForward();
        mRanges.clear();
        for (EZDeviceRecordFile file : files) {
            mRanges.add(new long[]{file.getStartTime().getTimeInMillis(), file.getStopTime().getTimeInMillis()});
        }
        // An empty list clears the bars but keeps the previous day and time. onTouchEvent then
        // refuses drags because mRanges is empty.
        if (!mRanges.isEmpty()) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(mRanges.get(0)[0]);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            mDayBegin = day.getTimeInMillis();
            // The time jumps to the start of the first file in list order.
            mCurrentTime = mRanges.get(0)[0];
        }
        invalidate();
    }

    /**
     * 拖动中不接受外部时间，以免中线跳动
     */
    public void setCurrentTime(Calendar calendar) {
        if (!mIsDragging) {
            setTime(calendar.getTimeInMillis());
        }
    }

    public void stopAutoForward() {
        removeCallbacks(mForwardRunnable);
    }

    private void setTime(long time) {
        // Clamps to the range from midnight to midnight + 24 h − 1 s. A time past 23:59:59 stays
        // at 23:59:59, so auto-forward stops moving at day end.
        mCurrentTime = Math.max(mDayBegin, Math.min(mDayBegin + DAY - 1000, time));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoForward();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 80 dp unless the measure spec overrides it. Width takes whatever the parent
        // offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (80 * mDensity), heightMeasureSpec));
    }

    private float timeToX(long time) {
        // Example: width 1000 px, density 2 and current time 12:00. Then 13:00 maps to 500 +
        // 3600000 / 22500 = 660 px.
        return getWidth() / 2f + (time - mCurrentTime) / mMillisPerPx;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float textSize = 11 * mDensity;
        mPaint.setTextSize(textSize);
        canvas.drawColor(Color.rgb(245, 245, 245));

        // 录像时段
        mPaint.setColor(Color.rgb(129, 199, 132));
        float barTop = h * 0.35f;
        float barBottom = h * 0.65f;
        for (long[] range : mRanges) {
            // Bars are clipped to the view edges. A range fully off-screen gives right <= left and
            // is skipped.
            float left = Math.max(0, timeToX(range[0]));
            float right = Math.min(w, timeToX(range[1]));
            if (right > left) {
                canvas.drawRect(left, barTop, right, barBottom, mPaint);
            }
        }

        // 刻度与整点时间
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(mDensity);
        // first is the time at the left edge.
        long first = mCurrentTime - (long) (w / 2f * mMillisPerPx);
        // Rounds first down to a ten-minute step counted from midnight, never before midnight. A
        // left edge at 09:47 starts ticks at 09:40, just off-screen.
        long tick = mDayBegin + Math.max(0, (first - mDayBegin) / TICK) * TICK;
        // The loop includes midnight + DAY so a 24:00 tick is drawn. It stops at the first tick
        // past the right edge.
        for (; tick <= mDayBegin + DAY; tick += TICK) {
            float x = timeToX(tick);
            if (x > w) {
                break;
            }
            // Hour ticks are twice as long and labeled. HH:mm would print the next midnight as
            // 00:00, so that tick gets an explicit label.
            boolean hour = (tick - mDayBegin) % HOUR == 0;
            float len = (hour ? 0.2f : 0.1f) * h;
            canvas.drawLine(x, h - len, x, h, mPaint);
            if (hour) {
                canvas.drawText(tick == mDayBegin + DAY ? "24:00" : mHourFormat.format(tick), x, h - len - 3 * mDensity, mPaint);
            }
        }

        // 中线和当前时间
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(w / 2f, textSize * 1.5f, w / 2f, h, mPaint);
        canvas.drawText(mTimeFormat.format(mCurrentTime), w / 2f, textSize * 1.2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the gesture to the parent when dragging is off or there is
        // no data.
        if (!mDraggable || mRanges.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                // Keeps the parent from intercepting the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag begins only after moving more than the touch slop from the down point.
                // mLastX is reset there so the slop distance does not shift the time.
                if (!mIsDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mIsDragging = true;
                    mLastX = event.getX();
                    stopAutoForward();
                    if (mListener != null) {
                        mListener.onTimeAxisMoveStart();
                    }
                }
                if (mIsDragging) {
                    // 向左拖动时间向后走
                    setTime(mCurrentTime - (long) ((event.getX() - mLastX) * mMillisPerPx));
                    mLastX = event.getX();
                    if (mListener != null) {
                        mListener.onTimeAxisMove(mCurrentTime);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    // Auto-forward resumes one second after release, and only if a drag happened;
                    // a plain tap does nothing.
                    postDelayed(mForwardRunnable, 1000);
                    if (mListener != null) {
                        mListener.onTimeAxisStop(mCurrentTime);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 时间轴拖动的回调
     */
    public interface OnCsmTimeAxisListener {
        void onTimeAxisMoveStart();

        void onTimeAxisMove(long timeMilli);

        void onTimeAxisStop(long timeMilli);
    }
}
