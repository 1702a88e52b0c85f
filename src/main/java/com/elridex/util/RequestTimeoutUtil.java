/*
 * Runs one 10-second timer per listener on the main looper and calls the listener's
 * onRequestTimeout if the timer fires before requestFinish cancels it. requestStart and both
 * finish methods share the pending map under the instance lock, so any thread may call them. The
 * callback always runs on the main thread.
 */
package com.elridex.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求超时：requestStart后REQUEST_TIMEOUT内没有requestFinish，就在主线程回调onRequestTimeout
 */
public class RequestTimeoutUtil {
    private static final String TAG = RequestTimeoutUtil.class.getSimpleName();
    private static final long REQUEST_TIMEOUT = 10 * 1000;
    private static final RequestTimeoutUtil INSTANCE = new RequestTimeoutUtil();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by listener, so each listener has at most one running timer.
     */
    private final Map<OnRequestTimeoutListener, Runnable> mPending = new HashMap<>();

    public static RequestTimeoutUtil getInstance() {
        return INSTANCE;
    }

    /** 开始计时；同一监听已在计时则重新计时 */
    public synchronized void requestStart(final OnRequestTimeoutListener listener) {
        // Cancels any running timer for this listener first, so a second start restarts the ten
        // seconds instead of firing twice.
        requestFinish(listener);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (RequestTimeoutUtil.this) {
                    // A timer already taken off the queue may still run after being cancelled or
                    // replaced, so only the runnable still stored for the listener may fire.
                    if (mPending.get(listener) != this) return;
                    mPending.remove(listener);
                }
                Log.e(TAG, "请求超时：" + listener);
                // Called outside the lock, so other threads starting or finishing timers are not
                // held up by the callback.
                listener.onRequestTimeout();
            }
        };
        mPending.put(listener, timeout);
        mHandler.postDelayed(timeout, REQUEST_TIMEOUT);
    }

    /** 收到回复，取消这个监听的计时 */
    public synchronized void requestFinish(OnRequestTimeoutListener listener) {
        Runnable timeout = mPending.remove(listener);
        if (timeout != null) mHandler.removeCallbacks(timeout);
    }

    /** 收到回复，取消所有计时 */
    public synchronized void requestFinish() {
        for (Runnable timeout : mPending.values()) mHandler.removeCallbacks(timeout);
        mPending.clear();
    }

    public interface OnRequestTimeoutListener {
        void onRequestTimeout();
    }
}
