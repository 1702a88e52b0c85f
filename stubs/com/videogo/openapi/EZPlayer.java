/*
 * Imitates the player's message flow only: setHandler must come first or start returns false;
 * after a fixed 800 ms the handler gets success or fail, and during playback it gets finished once
 * the position reaches the recording's end.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

import java.util.Calendar;

/**
 * Stand-in for the camera cloud SDK's player (com.videogo): plays no picture. It checks the camera
 * in the cloud (held by the account, online, verify code, recordings) and posts to the app's
 * handler the EZConstants play messages (success, fail with an ErrorInfo, playback finished); it
 * counts the stream bytes and the playback position as time goes by.
 */
public class EZPlayer {
    private static final int ERROR_NEED_VERIFY_CODE = 400035;
    private static final int ERROR_VERIFY_CODE = 400036;
    private static final int ERROR_OFFLINE = 400901;
    private static final int ERROR_NO_RECORD = 395402;
    /** 建立取流所需时间 */
    private static final long CONNECT_TIME = 800;
    /** 各画质的码流（字节/秒）：流畅、均衡、高清 */
    private static final int[] BYTES_PER_SECOND = {32 * 1024, 64 * 1024, 128 * 1024};

    private final EZOpenSDK mSdk;
    private final String mSerial;
    private final int mCameraNo;
    private final Handler mTimer = new Handler(Looper.getMainLooper());
    private Handler mHandler;
    private SurfaceHolder mHolder;
    private String mVerifyCode;

    /** 取流状态：是否在出流、开始出流的时刻、之前累计字节 */
    private boolean mStreaming;
    private long mStreamSince;
    private long mFlowBefore;
    private int mRate;
    /** 回放：当前位置（不含本段出流时间）与本段可播到的时间 */
    private boolean mPlayback;
    private long mPosition;
    private long mPlayEnd;

    EZPlayer(EZOpenSDK sdk, String serial, int cameraNo) {
        mSdk = sdk;
        mSerial = serial;
        mCameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        mHolder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        return start(false, 0, 0);
    }

    public boolean stopRealPlay() {
        return stop();
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        return start(true, startTime.getTimeInMillis(), stopTime.getTimeInMillis());
    }

    public boolean stopPlayback() {
        return stop();
    }

    public boolean pausePlayback() {
        if (!mPlayback || !mStreaming) {
            return false;
        }
        mTimer.removeCallbacksAndMessages(null);
        mPosition = osdMillis();
        endStream();
        return true;
    }

    public boolean resumePlayback() {
        if (!mPlayback || mStreaming) {
            return false;
        }
        beginStream();
        scheduleFinish();
        return true;
    }

    public Calendar getOSDTime() {
        return mPlayback ? EZOpenSDK.calendar(osdMillis()) : null;
    }

    public long getStreamFlow() {
        long flow = mFlowBefore;
        if (mStreaming) {
            // Flow is estimated from the quality's fixed byte rate and the elapsed time, not
            // counted from received data.
            flow += (SystemClock.uptimeMillis() - mStreamSince) * mRate / 1000;
        }
        return flow;
    }

    /**
     * No audio is played; both sound calls only report whether a stream is running.
     */
    public boolean openSound() {
        return mStreaming;
    }

    public boolean closeSound() {
        return mStreaming;
    }

    /** The current frame: a plain picture of the stream's size, null when nothing plays. */
    public Bitmap capturePicture() {
        if (!mStreaming) {
            return null;
        }
        // Unlike the real SDK, which grabs the decoded frame, this gives a dark grey bitmap whose
        // width doubles per quality step: 320, 640, then 1280.
        int width = 320 << mRate / BYTES_PER_SECOND[1];
        Bitmap frame = Bitmap.createBitmap(width, width * 9 / 16, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.DKGRAY);
        return frame;
    }

    public void release() {
        stop();
        mHandler = null;
        mHolder = null;
    }

    private boolean start(boolean playback, long from, long to) {
        if (mHandler == null) {
            return false;
        }
        stop();
        int fail = playback ? EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL
                : EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL;
        ErrorInfo error;
        EZOpenSDK.Camera camera = null;
        try {
            camera = mSdk.owned(mSerial);
            error = check(camera);
        } catch (BaseException e) {
            error = (ErrorInfo) e.getObject();
        }
        long[] recording = null;
        if (error == null && playback) {
            recording = camera.recordingAt(from);
            if (recording == null) {
                error = new ErrorInfo(ERROR_NO_RECORD, "该时间点无录像");
            }
        }
        final ErrorInfo failure = error;
        final EZOpenSDK.Camera cam = camera;
        final long end = recording == null ? 0 : Math.min(to, recording[1]);
        mTimer.postDelayed(() -> {
            if (failure != null) {
                post(fail, failure);
                return;
            }
            mRate = BYTES_PER_SECOND[cam.levels[mCameraNo - 1].getVideoLevel()];
            mPlayback = playback;
            mPosition = from;
            mPlayEnd = end;
            beginStream();
            if (playback) {
                scheduleFinish();
            }
            post(playback ? EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS
                    : EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, null);
        }, CONNECT_TIME);
        return true;
    }

    private ErrorInfo check(EZOpenSDK.Camera camera) {
        if (mCameraNo < 1 || mCameraNo > camera.levels.length) {
            return new ErrorInfo(EZOpenSDK.ERROR_PARAM, "通道不存在");
        }
        if (!camera.online) {
            return new ErrorInfo(ERROR_OFFLINE, "设备不在线");
        }
        if (camera.encrypted) {
            if (mVerifyCode == null) {
                return new ErrorInfo(ERROR_NEED_VERIFY_CODE, "设备已加密，需要输入验证码");
            }
            if (!mVerifyCode.equals(camera.verifyCode)) {
                return new ErrorInfo(ERROR_VERIFY_CODE, "验证码错误");
            }
        }
        return null;
    }

    private boolean stop() {
        mTimer.removeCallbacksAndMessages(null);
        boolean wasPlaying = mStreaming || mPlayback;
        endStream();
        mPlayback = false;
        return wasPlaying;
    }

    private void beginStream() {
        mStreaming = true;
        mStreamSince = SystemClock.uptimeMillis();
        // The surface is painted black once instead of receiving video frames.
        if (mHolder != null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void endStream() {
        if (mStreaming) {
            mFlowBefore = getStreamFlow();
            mStreaming = false;
        }
    }

    private long osdMillis() {
        return mStreaming ? mPosition + SystemClock.uptimeMillis() - mStreamSince : mPosition;
    }

    /** Posts "playback finished" when the position reaches the end of the recording. */
    private void scheduleFinish() {
        mTimer.postDelayed(() -> {
            mPosition = mPlayEnd;
            endStream();
            post(EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH, null);
        }, Math.max(0, mPlayEnd - osdMillis()));
    }

    private void post(int what, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, what, obj));
        }
    }
}
