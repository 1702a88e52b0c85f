package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for the camera QR scanner library's view (com.mylhyl.zxing.scanner): the live camera is
 * a device that is not there, so it shows no preview and never scans by itself; it draws the scan
 * frame, the laser line and the hint text as set.
 */
public class ScannerView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDrawText;
    private boolean mDrawTextBottom;
    private int mDrawTextSizeSp;
    private int mDrawTextColor = Color.WHITE;
    private int mFrameTopMarginDp;
    private int mFrameWidthDp = 200;
    private int mFrameHeightDp = 200;
    private int mLaserLineResId;
    private int mLaserColor = Color.GREEN;
    private boolean mResumed;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No scan ever completes here (there is no camera), so the listener is never called. */
    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
    }

    public void setDrawText(String text, boolean bottom, int textSizeSp) {
        mDrawText = text;
        mDrawTextBottom = bottom;
        mDrawTextSizeSp = textSizeSp;
        invalidate();
    }

    public void setDrawTextColor(int color) {
        mDrawTextColor = color;
        invalidate();
    }

    public void setLaserFrameTopMargin(int dp) {
        mFrameTopMarginDp = dp;
        invalidate();
    }

    public void setLaserFrameSize(int widthDp, int heightDp) {
        mFrameWidthDp = widthDp;
        mFrameHeightDp = heightDp;
        invalidate();
    }

    public void setLaserLineResId(int resId) {
        mLaserLineResId = resId;
        invalidate();
    }

    public void setLaserColor(int color) {
        mLaserColor = color;
        invalidate();
    }

    /** Sound, formats and thumbnail of a completed scan: there is none without a camera. */
    public void setMediaResId(int resId) {
    }

    public void setScanMode(String scanMode) {
    }

    public void isShowResThumbnail(boolean show) {
    }

    public void onResume() {
        mResumed = true;
        invalidate();
    }

    public void onPause() {
        mResumed = false;
        invalidate();
    }

    /** The flash light of the camera: there is no camera here, so there is no light to switch. */
    public void toggleLight(boolean on) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (!mResumed) {
            return;
        }
        int w = dp(mFrameWidthDp);
        int left = (getWidth() - w) / 2;
        int top = dp(mFrameTopMarginDp);
        Rect frame = new Rect(left, top, left + w, top + dp(mFrameHeightDp));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLaserColor);
        mPaint.setStrokeWidth(dp(2));
        canvas.drawRect(frame, mPaint);
        Drawable line = mLaserLineResId != 0 ? getContext().getResources().getDrawable(mLaserLineResId, null) : null;
        if (line != null) {
            line.setBounds(frame.left, frame.centerY() - dp(2), frame.right, frame.centerY() + dp(2));
            line.draw(canvas);
        }
        if (mDrawText != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDrawTextColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mDrawTextSizeSp,
                    getResources().getDisplayMetrics()));
            float y = mDrawTextBottom ? frame.bottom + dp(24) : frame.top - dp(12);
            canvas.drawText(mDrawText, frame.centerX(), y, mPaint);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
