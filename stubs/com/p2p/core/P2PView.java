package com.p2p.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the doorbell P2P SDK's video view (com.p2p.core): it shows no picture, only a black
 * area once the stream has started.
 */
public class P2PView extends View {
    /** 设备类型 / 画面比例，由接通回调设置 */
    public static int type;
    public static int scale;

    private boolean mStarted;
    private boolean mFullScreen;

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开始显示视频流 */
    public void sendStartBrod() {
        mStarted = true;
        invalidate();
    }

    public void halfScreen() {
        mFullScreen = false;
        requestLayout();
    }

    public void fullScreen() {
        mFullScreen = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // 半屏按 16:9，全屏占满
        int h = mFullScreen ? MeasureSpec.getSize(heightMeasureSpec) : w * 9 / 16;
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStarted) {
            canvas.drawColor(Color.BLACK);
        }
    }
}
