/*
 * Shows the incoming doorbell call screen: it wakes and unlocks the display, alerts the user
 * according to the ringer mode, names the door lock linked to the calling doorbell, and waits for
 * accept, reject or a 60-second timeout. onCreate applies window flags, sets the layout and calls
 * initUI before init, because init reads the ImageView that initUI finds. Sound, animation and
 * vibration follow the lifecycle: resumed in onResume, paused or stopped in onStop, and the sound
 * pool released in onDestroy. Accepting opens the playback screen, while rejecting or timing out
 * calls P2PHandler.reject; both finish this activity.
 */
package com.elridex.doorBell;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridex.activity.device.DoorBellPlayActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.DoorRelation;
import com.elridex.smarthome.R;
import com.elridex.tool.RuntimeReceiver;
import com.elridex.tool.TextTool;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;
import com.p2p.core.P2PHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 门铃来电页面。
 */
public class CallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 门铃Id
     */
    private String mDoorBellId;
    /**
     * Set only in vibrate mode and stopped in onStop.
     */
    private Vibrator mVibrator;
    private Disposable mCallTimeOutDisposable;
    private SoundPool mSoundPool;
    /**
     * Stream id returned by play; it stays null until the delayed play runs, and the lifecycle
     * methods skip the sound while it is null.
     */
    private Integer mPlayingSoundId;
    private ImageView mIvBellPlay;
    private android.graphics.drawable.AnimationDrawable mAnimationDrawable;

    //called when the activity is first created
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces the screen on only when the shared screen-state flag reports it off.
        if (!RuntimeReceiver.sScreenOn) {
            DeviceUtil.screenOn(getApplicationContext());
        }

        // 解锁操作
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                // 点亮屏幕
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                // 解除keyguard
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                // 保持activity在屏幕保持点亮状态
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_call);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        mIvBellPlay = getViewById(R.id.iv_call_bell_play);
    }

    @Override
    protected void init() {
        // Only the three standard ringer modes have branches; in silent mode the call is shown
        // without sound or vibration.
        int ringerMode = DeviceUtil.getRingerMode(this);
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                // The pool allows up to 10 simultaneous streams on the system audio stream.
                mSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                mSoundPool.load(this, R.raw.door_bell_call, 1);
                // Playback starts 2 seconds later; load returns before the sample is ready, and
                // playing a sample that has not finished loading gives no sound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 页面已关闭时不再开始循环播放
                        if (isFinishing()) {
                            return;
                        }
                        // Plays sound id 1 at full left and right volume, priority 0, loop -1 so
                        // it repeats until stopped, and normal rate; the returned stream id is
                        // what resume, pause and stop use later.
                        mPlayingSoundId = mSoundPool.play(1, 1, 1, 0, -1, 1);
                    }
                }, 2000);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                // todo 铃声关闭，震动也关闭，界面来电提醒
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mVibrator = DeviceUtil.startVibrate(this);
                break;
        }

        mDoorBellId = getIntent().getStringExtra("device_id");
        // Without a stored relation the fixed text "未知" is shown; otherwise the label is the name
        // of the linked door lock, not of the doorbell.
        DoorRelation doorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(mDoorBellId);
        TextView tvDoor = getViewById(R.id.tv_call_door);
        if (doorRelation != null) {
            tvDoor.setText(TextTool.getDeviceName(doorRelation.getDoorLockId()));
        } else {
            tvDoor.setText("未知");
        }

        // The ImageView's drawable must be an AnimationDrawable or this cast throws; the animation
        // itself starts in onResume.
        mAnimationDrawable = (android.graphics.drawable.AnimationDrawable) mIvBellPlay.getDrawable();

        // 60秒自动消失
        startCallTimeOut();
    }

    @Override
    protected void initData() {

    }

    /**
     * 60s无操作结束掉当前界面
     */
    private void startCallTimeOut() {
        // The timer counts on an io scheduler but delivers on the main thread, so clickReject and
        // finish run on the UI thread; the isFinishing check stops a late tick from rejecting
        // after the screen has already closed.
        mCallTimeOutDisposable = Observable.timer(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!isFinishing()) {
                            clickReject();
                            stopCallTimeOut();
                        }
                    }
                });
    }

    private void stopCallTimeOut() {
        // Null only if the timer was never started; disposing a timer that already fired has no
        // effect.
        if (mCallTimeOutDisposable != null)
            mCallTimeOutDisposable.dispose();
    }

    @Override
    public void onClick(View view) {
        // Cancels the timeout first so it cannot reject a call the user has already answered or
        // refused.
        stopCallTimeOut();
        switch (view.getId()) {
            case R.id.iv_call_reject:
                clickReject();
                break;
            case R.id.iv_call_accept:
                DeviceUtil.screenOff(false);
                Log.d(TAG, "接收到呼叫的门铃id:" + mDoorBellId);
                // Accept hands the doorbell id to DoorBellPlayActivity and finishes without
                // calling P2PHandler.reject.
                DoorBellPlayActivity.actionStart(this, mDoorBellId);
                finish();
                break;
        }
    }

    private void clickReject() {
        // Shared by the reject button and the timeout.
        DeviceUtil.screenOff(true);
        P2PHandler.getInstance().reject();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSoundPool != null && mPlayingSoundId != null) {
            mSoundPool.resume(mPlayingSoundId);
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses, because onResume resumes the same stream id, so coming back to the screen
        // continues the ring.
        if (mSoundPool != null && mPlayingSoundId != null) {
            mSoundPool.pause(mPlayingSoundId);
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        // Vibration is stopped here and nothing in onResume restarts it.
        if (mVibrator != null)
            DeviceUtil.stopViberate(mVibrator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stream is stopped before the pool is released; the pool is released even when
        // playback never began.
        if (mSoundPool != null && mPlayingSoundId != null) {
            mSoundPool.stop(mPlayingSoundId);
        }
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }
}
