/*
 * Holds a single CsmTimeAxisView filling the whole frame. It forwards the listener to that view
 * and exposes the view itself, so callers set data, time and drag mode on it directly.
 */
package com.elridex.custom.timeAxis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 回放时间轴的容器，内含一个铺满的 CsmTimeAxisView
 */
public class CsmTimeAxisLayout extends FrameLayout {

    private final CsmTimeAxisView mTimeAxisView;

    public CsmTimeAxisLayout(Context context) {
        this(context, null);
    }

    public CsmTimeAxisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimeAxisView = new CsmTimeAxisView(context);
        addView(mTimeAxisView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(CsmTimeAxisView.OnCsmTimeAxisListener listener) {
        mTimeAxisView.setListener(listener);
    }

    public CsmTimeAxisView getTimeAxisView() {
        return mTimeAxisView;
    }
}
