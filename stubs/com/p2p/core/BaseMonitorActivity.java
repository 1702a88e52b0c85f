/*
 * Lifecycle maps to the hooks: onStart calls onGoFront, onStop onGoBack, onDestroy onExit, each
 * after super; initP2PView only stores type and scale in P2PView's statics.
 */
package com.p2p.core;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the doorbell P2P SDK's monitor screen base (com.p2p.core): holds the P2PView, the
 * talk (microphone) switch and the screenshot of the running monitor call.
 */
public abstract class BaseMonitorActivity extends FragmentActivity {
    protected P2PView pView;
    protected boolean isFullScreen;

    protected void initP2PView(int type, int scale) {
        P2PView.type = type;
        P2PView.scale = scale;
    }

    protected void setHalfScreen(boolean half) {
        isFullScreen = !half;
    }

    /** 对讲：mute = 关闭手机麦克风 */
    protected void setMute(boolean mute) {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(mute);
    }

    protected void captureScreen(int prePoint) {
        onCaptureScreenResult(P2PHandler.getInstance().capture(), prePoint);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGoFront();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onGoBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onExit();
    }

    protected abstract void onCaptureScreenResult(boolean isSuccess, int prePoint);

    protected abstract void onVideoPTS(long videoPTS);

    protected abstract void onP2PViewSingleTap();

    protected abstract void onP2PViewFilling();

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onExit();

    public abstract int getActivityInfo_2();
}
