package com.mediatek.elian;

import android.os.Handler;
import android.os.Looper;

import com.p2p.core.P2PHandler;

/**
 * Stand-in for the Wi-Fi set-up (smart connection) library (com.mediatek.elian): while a set-up
 * runs, the doorbells of the world that wait for Wi-Fi "hear" it after a few seconds, join the LAN
 * and announce themselves (see P2PHandler).
 */
public class ElianNative {
    /** 门铃收到配网信息并连上 WiFi 所需时间 */
    private static final long JOIN_DELAY = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mJoin = P2PHandler::joinWaitingDoorbells;

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        mHandler.removeCallbacks(mJoin);
        return 0;
    }

    public int StartSmartConnection(String ssid, String pwd, String custom, byte authMode) {
        mHandler.removeCallbacks(mJoin);
        if (ssid == null || ssid.isEmpty()) {
            return -1;
        }
        mHandler.postDelayed(mJoin, JOIN_DELAY);
        return 0;
    }

    public int StopSmartConnection() {
        mHandler.removeCallbacks(mJoin);
        return 0;
    }
}
