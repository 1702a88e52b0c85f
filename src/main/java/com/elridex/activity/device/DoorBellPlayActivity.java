/*
 * Plays a doorbell's live video over a P2P call, with talk, mute, snapshot, quality, full-screen
 * and door-unlock controls. Playback follows a small state machine in mPlayState. startPlay moves
 * STOP to READY and places the call. The P2P_READY broadcast moves READY to PLAY. stopPlay sets
 * STOPPING and hangs up, and only the P2P_REJECT broadcast returns to STOP, restarting when
 * mIsWantToPlayAgain is set. onCreate must run initUI before init, onResume (initData) starts
 * playback only from STOP, and onStop stops it and detaches the data handler.
 */
package com.elridex.activity.device;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.WelcomeActivity;
import com.elridex.base.DialogFactory;
import com.elridex.bean.DeviceList;
import com.elridex.bean.DoorRelation;
import com.elridex.bean.User;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.ConfirmDialogFragment;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.dialogfragment.TipDialogFragment;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.doorBell.DoorBellTool;
import com.elridex.doorBell.bean.PwdOperationResult;
import com.elridex.interf.IDataArrived;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.ActivityCollector;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.FileUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.NetStatus;
import com.elridex.util.RxBus;
import com.elridex.util.ScreenUtils;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Dialogs call back through onSelectDone, onEditNameDone and onTipOk. PublicHandler delivers
 * onDataArrived only between setInterface in initData and clearInterface in onStop.
 */
public class DoorBellPlayActivity extends BaseMonitorActivity implements View.OnClickListener,
        TipDialogFragment.OnTipOkListener,
        EditNameDialogFragment.EditNameDialogListener,
        ConfirmDialogFragment.ConfirmDialogListener,
        IDataArrived,
        ViewTreeObserver.OnGlobalLayoutListener {

    private final static String TAG = "DoorBellPlayActivity";

    /**
     * These three action strings are registered in regFilter and compared against
     * intent.getAction() in mReceiver to drive the play state.
     */
    public static String P2P_ACCEPT = "com.XXX.P2P_ACCEPT";
    public static String P2P_READY = "com.XXX.P2P_READY";
    public static String P2P_REJECT = "com.XXX.P2P_REJECT";

    // 页面控件
    private RelativeLayout mRLayoutVideo;
    /*显示内容区域*/
    private RelativeLayout mRLayoutContentArea;
    private TextView mTvHead;
    private TextView mTvLandHead;
    private TextView mTvQuality;
    private TextView mTvTipLoading;

    // 横屏控制区域
    private LinearLayout mLLayoutLandCtrlArea;
    private LinearLayout mLLayoutPortraitCtrlArea;
    private LinearLayout mLLayoutQuality;

    private ImageView mIvKey;
    private ImageView mIvSpeaking;       // 整个界面在中心位置 半透明的讲话提示
    private ImageView mIvLandSpeaking;
    private ImageView mIvPortraitSpeak;  // 竖屏讲话按钮
    private ImageView mIvPVoice;         // 竖屏声音按钮
    private ImageView mIvLandSpeak;      // 横屏讲话按钮
    private ImageView mIvLandCapture;    // 横屏截屏（拍照）按钮
    private ImageView mIvLVoice;         // 横屏声音按钮

    // 业务处理相关
    private int mVideoPortraitHeigth;    // 放视频区域部分竖屏高度
    /**
     * changeOrientationUI returns early when asked for the orientation already stored here, so
     * this must match the layout actually shown; the orientation listener also writes it.
     */
    private boolean mIsPortrait = true;  // 默认为竖屏
    /**
     * Toggled by clickSpeak through startSpeak and stopSpeak; changeOrientationUI reads it to move
     * the speaking indicator between the portrait and landscape images.
     */
    private boolean mIsSpeaking = false; // 当前是否再讲话中
    /**
     * Guards startOrientationListener so a second OrientationEventListener is never created and
     * enabled.
     */
    private boolean mHasStartOrientationListener = false;
    /**
     * Flipped by clickVoice and initialised in initVoice from whether the phone volume is above
     * zero.
     */
    private boolean mIsVoiceOn = true;   // 默认声音开

    private DoorRelation mDoorRelation;
    private String mDeviceId;
    private String mDevicePwd;
    /**
     * Set when a stop is issued only so that playback can restart, as in onNewIntent and the
     * floating window. The P2P_REJECT branch clears it and calls startPlay instead of showing the
     * retry tip.
     */
    private boolean mIsWantToPlayAgain = false;    // 希望重新播放
    private DeviceList mDevice;
    /**
     * Volume to restore when unmuting; -1 means it could not be read. It is kept positive where
     * possible: initVoice turns 0 into half the maximum (max 15 gives 7), and clickVoice only
     * overwrites it with a reading above 0.
     */
    private int mCurrentVolume = -1;    // 当前手机音量
    /**
     * Read on every resume by initInVoiceData and written back in onStop. It stays -1 if no
     * reading ever succeeded.
     */
    private int mInVolume = -1;         // 刚进入时的音量大小
    /**
     * startPlay only acts in this state; P2P_REJECT is the only path back to it after a stop.
     */
    private final int STATE_STOP = 0;   // 此状态为可以播放了
    private final int STATE_PLAY = 1;   // 此状态可以停止了 此状态为播放中 调用停止的时候 切换停止中状态 等待回调
    /**
     * Set by stopPlay and held until the P2P_REJECT broadcast arrives, so startPlay refuses to
     * start during a hang-up.
     */
    private final int STATE_STOPPING = 2;
    /**
     * Set by startPlay once the call is placed, and replaced by STATE_PLAY when P2P_READY arrives.
     */
    private final int STATE_READY = 3;
    private int mPlayState = STATE_STOP; // 初始为停止状态
    /**
     * Simulated percentage shown while connecting. It is not tied to real progress.
     */
    private int mCurrentLoadProgress = 0; // 当前加载进度
    /**
     * 加载百分比显示
     */
    private Disposable mLoadProgressDisposable;
    private Random mRandom = new Random();
    /**
     * The percent sign is appended after String.format, because a bare % in the pattern would be
     * read as a format specifier.
     */
    private final String FORMAT_LOAD_PROGRESS_TIP = "加载中...%d";
    /*是否为平板显示*/
    private boolean mIsPasShow = false;

    /**
     * 开始加载图标加载过程
     */
    private void startLoadProgress() {
        // Dispose of any earlier ticker first, so that only one runs and the count restarts from
        // 0.
        stopLoadProgress();
        mCurrentLoadProgress = 0;
        // Each second, on the main thread, a random 0 to 14 is added. For example, 0 then +12
        // shows 12%, then +9 shows 21%. Once the sum reaches 95 or more the ticker disposes
        // itself, leaving the last value below 95 on screen.
        mLoadProgressDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mCurrentLoadProgress += mRandom.nextInt(15);
                        if (mCurrentLoadProgress < 95) {
                            mTvTipLoading.setText(String.format(FORMAT_LOAD_PROGRESS_TIP, mCurrentLoadProgress) + "%");
                        } else {
                            stopLoadProgress();
                        }
                    }
                });
    }

    /**
     * Safe to call repeatedly: the null check makes a second call a no-op. onDestroy uses it to
     * end the ticker.
     */
    private void stopLoadProgress() {
        if (mLoadProgressDisposable != null) {
            mLoadProgressDisposable.dispose();
            mLoadProgressDisposable = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate!!!!!");
        // The layout must be inflated before initUI looks up views, and mIsPasShow must be set
        // before initUI because it selects how the video area is sized.
        setContentView(R.layout.activity_door_bell_play);
        mIsPasShow = DeviceUtil.isPadShow();
        initUI();
        // init runs after initUI because initVoice sets the selected state of the voice buttons
        // found there.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, because onStop stops playback and clears the PublicHandler
        // interface, and both must be restored here.
        initData();
    }

    /**
     * The subscription is registered against this activity and released by unSubscribe in
     * onDestroy. Only flag 1 with result 9999 shows the wrong-password tip; every other flag or
     * result is ignored.
     */
    private void initRxbus() {
        // 接收设备密码操作结果
        Subscription subscription1 = RxBus.getInstance()
                .doSubscribe(PwdOperationResult.class, new Action1<PwdOperationResult>() {
                    @Override
                    public void call(PwdOperationResult pwdOperationResult) {
                        // Results for a null or different device id are dropped, so checks on
                        // other doorbells do not show a dialog here.
                        if (pwdOperationResult.getDeviceId() == null
                                || !pwdOperationResult.getDeviceId().equals(mDeviceId)) {
                            return;
                        }
                        switch (pwdOperationResult.getFlag()) {
                            case 1:
                                switch (pwdOperationResult.getResult()) {
                                    // 密码错误 提示
                                    case 9999:
                                        DialogFactory.getInstance().showTipDialog(DoorBellPlayActivity.this,
                                                -1, "提示", "密码错误！请联系管理员。", true);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the bus are swallowed with no user feedback.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        RxBus.getInstance().addSubscription(this, subscription1);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // The state becomes STOPPING until the reject broadcast arrives. The handler is detached
        // so onDataArrived no longer fires, and the volume read at resume is restored.
        stopPlay();
        PublicHandler.getInstant().clearInterface(this);
        // 恢复声音
        DeviceUtil.setCurrentVolume(this, mInVolume);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The relation, its lock and the password are reread for the new device before the current
        // stream is stopped. The reject callback then restarts playback with these values.
        mDeviceId = intent.getStringExtra("device_id");
        Log.d(TAG, "onNewIntent 获得设备id=" + mDeviceId);
        mDoorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(mDeviceId);
        mDevice = mDoorRelation == null ? null : DataTool.getDeviceList(mDoorRelation.getDoorLockId());
        mDevicePwd = DoorBellManager.getInstance().getDevicePwd(mDeviceId);
        // 如果此时在播放中 则停止播放 再重播
        if (mPlayState == STATE_PLAY || mPlayState == STATE_READY) {
            mIsWantToPlayAgain = true;
            stopPlay();
        } else if (mPlayState == STATE_STOPPING) {
            mIsWantToPlayAgain = true;
        } else {
            startPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        ActivityCollector.getInstance().removeActivity(this);
        // Pairs with registerReceiver in regFilter, which runs once from init, so the receiver is
        // unregistered exactly once here.
        unregisterReceiver(mReceiver);
        RxBus.getInstance().unSubscribe(this);
        stopLoadProgress();
    }

    /**
     * 初始化UI
     */
    protected void initUI() {
        // Binds the @OnClick handler clickChangeName; the other clicks go through onClick.
        ButterKnife.bind(this);
        // Portrait video height for a 16:9 frame from the screen width. For example, 1080 wide
        // gives 1080*9/16 = 607 after integer division. changeOrientationUI reuses it when
        // returning to portrait.
        mVideoPortraitHeigth = ScreenUtils.getScreenWidth(this) * 9 / 16;
        mRLayoutVideo = getViewById(R.id.rlayout_door_bell_video);
        // On a tablet the content height is unknown until layout, so onGlobalLayout sizes the
        // video afterwards; on a phone the 16:9 height is applied at once.
        if (mIsPasShow) {
            // 布局完成后按内容区域高度指定视频区域大小
            mRLayoutContentArea = getViewById(R.id.rlayout_door_bell_content_area);
            mRLayoutContentArea.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            // 指定高度
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mVideoPortraitHeigth);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRLayoutVideo.setLayoutParams(lp);
        }

        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mTvLandHead = getViewById(R.id.tv_video_full_s_head);
        mTvQuality = getViewById(R.id.tv_door_bell_quality);
        mTvTipLoading = getViewById(R.id.tv_video_tip_loading);

        mLLayoutLandCtrlArea = getViewById(R.id.llayout_door_bell_land_ctrl_area);
        mLLayoutPortraitCtrlArea = getViewById(R.id.llayout_door_bell_portrait_ctrl_area);
        mLLayoutQuality = getViewById(R.id.llayout_door_bell_quality);

        mIvKey = getViewById(R.id.iv_door_bell_key);
        mIvSpeaking = getViewById(R.id.iv_door_bell_speaking);
        mIvLandSpeaking = getViewById(R.id.iv_door_bell_land_speaking);
        mIvPortraitSpeak = getViewById(R.id.iv_door_bell_portrait_speak);
        mIvPVoice = getViewById(R.id.iv_door_bell_portrait_voice);
        mIvLandSpeak = getViewById(R.id.iv_door_bell_land_speak);
        mIvLandCapture = getViewById(R.id.iv_door_bell_land_capture);
        mIvLVoice = getViewById(R.id.iv_door_bell_l_voice);
        mIvLVoice.setSelected(true); // 初始化为声音开

        // pView is the inherited P2P render view. It is later swapped to the floating window's
        // view and back.
        pView = getViewById(R.id.p2pview);
        pView.setOnClickListener(this);
        getViewById(R.id.iv_com_include_head_edit).setVisibility(View.VISIBLE);

        // 初始化状态为隐藏
        getViewById(R.id.rlayout_com_video_full_screen_head).setVisibility(View.GONE);

        getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.GONE);
        mIvSpeaking.setVisibility(View.GONE);
        mIvLandSpeaking.setVisibility(View.GONE);
        mIvLandSpeak.setVisibility(View.GONE);
        mIvLandCapture.setVisibility(View.GONE);
        mIvLVoice.setVisibility(View.GONE);
        mLLayoutQuality.setVisibility(View.GONE);
    }

    /**
     * 初始化基本数据
     */
    protected void init() {
        // Voice state is read first so both voice buttons match the current phone volume.
        initVoice();
        ActivityCollector.getInstance().addActivity(this);
        mDeviceId = getIntent().getStringExtra("device_id");
        Log.d(TAG, "获得设备id=" + mDeviceId);
        // If no relation exists, mDevice stays null and initData later sends the user to
        // WelcomeActivity.
        DoorRelation relation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(mDeviceId);
        mDevice = relation == null ? null : DataTool.getDeviceList(relation.getDoorLockId());
        mDoorRelation = DoorBellManager.getInstance().getDoorRelationByDoorBellId(mDeviceId);
        mDevicePwd = DoorBellManager.getInstance().getDevicePwd(mDeviceId);
        // showLandFloatWindow and closeLandFloatWindow use the same arguments after swapping
        // pView.
        initP2PView(7, 1);
        // The receiver stays registered from here until onDestroy, so broadcasts also arrive while
        // stopped.
        regFilter();
        initRxbus();
    }

    /**
     * getCurrentVolume returns -1 on failure. A volume of 0 marks sound as off but stores half the
     * maximum, so the first unmute is audible. For example, volume 0 with max 15 gives mIsVoiceOn
     * false and mCurrentVolume 7.
     */
    private void initVoice() {
        mCurrentVolume = DeviceUtil.getCurrentVolume(this);
        if (mCurrentVolume != -1) {
            // 设置声音按钮状态
            mIsVoiceOn = mCurrentVolume > 0;
            mIvPVoice.setSelected(mIsVoiceOn);
            mIvLVoice.setSelected(mIsVoiceOn);
            if (mCurrentVolume == 0) {
                int maxV = DeviceUtil.getMaxVolume(this);
                if (maxV > 0) {
                    mCurrentVolume = maxV / 2;
                    Log.e(TAG, "init: 一半的音量=" + mCurrentVolume);
                }
            }
        } else {
            // On failure mIsVoiceOn stays true; the landscape button was already selected in
            // initUI.
            Log.e(TAG, "!!!init: 声音获取失败");
            mIvPVoice.setSelected(true);
        }
    }

    protected void initData() {

        Log.d(TAG, "onResume");
        // No door relation for this doorbell means there is nothing to show, so the app returns to
        // its entry screen.
        if (mDoorRelation == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            String doorLockName = TextTool.getDoorLockName(mDoorRelation.getDoorLockId());
            mTvHead.setText(doorLockName);
            mTvLandHead.setText(doorLockName);
            PublicHandler.getInstant().setInterface(this);
            DialogFactory.getInstance().setFragmentManager(getSupportFragmentManager());
            if (NetStatus.isNetworkAvailable(this)) {
                // Starts only from STOP, so a resume during READY or STOPPING never places a
                // second call.
                if (mPlayState == STATE_STOP) {
                    startPlay();
                } else {
                    Log.d(TAG, ">>>>>>>>>>onResume,非停止状态，不开始播放");
                }
            } else {
                CommonUtils.showToast(this, this.getString(R.string.com_network_invalid_title));
            }
            // Records the volume on each entry, so onStop can restore it even after clickVoice has
            // muted.
            initInVoiceData();
        }
    }

    private void initInVoiceData() {
        int vol = DeviceUtil.getCurrentVolume(this);
        if (vol != -1) {
            mInVolume = vol;
        }
    }

    //=========================================================================================================

    // 底部控制区域

    /**
     * 点击修改名称按钮
     */
    @OnClick(R.id.iv_com_include_head_edit)
    void clickChangeName() {
        // Prefills the current lock name; the entered text comes back through onEditNameDone.
        DialogFactory.getInstance()
                .showEditNameDialog(this, "修改门锁名称", null, mDevice.getName(), false);
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // P2P_ACCEPT copies the first two entries of the "type" array into P2PView's static
            // fields, so the array must hold at least two values, then opens audio.
            if (intent.getAction().equals(P2P_ACCEPT)) {
                int[] type = intent.getIntArrayExtra("type");
                P2PView.type = type[0];
                P2PView.scale = type[1];

                Log.d("dxsTest", "监控数据接收:" + mDeviceId);
                P2PHandler.getInstance().openAudioAndStartPlaying(1);

            } else if (intent.getAction().equals(P2P_READY)) {
                Log.e("dxsTest", "监控准备,开始监控" + mDeviceId);
                pView.sendStartBrod();
                videoPlayScs();
            } else if (intent.getAction().equals(P2P_REJECT)) {
                // 发送停止命令再回到这里
                int reason_code = intent.getIntExtra("reason_code", -1);
                int code1 = intent.getIntExtra("exCode1", -1);
                int code2 = intent.getIntExtra("exCode2", -1);
                String reject = String.format("监控挂断(reason_code:%d,code1:%d,code2:%d)", reason_code, code1, code2);
                Log.e(TAG, reject);
                // 设置停止状态 可以重播
                mPlayState = STATE_STOP;
                // 重新播放
                if (mIsWantToPlayAgain) {
                    mIsWantToPlayAgain = false;
                    startPlay();
                } else {
                    videoPlayFail();
                    // 检查设备密码
                    checkPassword();
                }
            }
        }
    };

    /**
     * 注册广播接收器
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(P2P_REJECT); // 监控挂断
        filter.addAction(P2P_ACCEPT); // 监控数据接收
        filter.addAction(P2P_READY);  // 监控准备，开始监控
        registerReceiver(mReceiver, filter);
    }

    /**
     * Marks playback as running and hides the loading and retry views.
     */
    private void videoPlayScs() {
        mPlayState = STATE_PLAY;
        getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.GONE);
        pView.setVisibility(View.GONE);
        pView.setVisibility(View.VISIBLE);
        mTvTipLoading.setVisibility(View.GONE);
        // The password is saved only after a stream succeeds, so the stored value is one that
        // worked.
        DoorBellManager.getInstance().saveDevicePwd(mDeviceId, mDevicePwd);
    }

    /**
     * Shows the retry tip; tapping it in onClick hides the tip and calls startPlay again.
     */
    private void videoPlayFail() {
        mTvTipLoading.setVisibility(View.GONE);
        getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.VISIBLE);
    }

    private void checkPassword() {
        // Sends the same transformed password that startPlay uses for the call.
        P2PHandler.getInstance().checkPassword(mDeviceId,
                DoorBellTool.getSwitchedDevicePwd(mDevicePwd));
    }

    /**
     * 根据id获得控件
     *
     * @param viewId 控件id
     * @param <T>    控件类型
     * @return 控件
     */
    protected <T extends View> T getViewById(int viewId) {
        // Unchecked cast: a mismatch between T and the real view type fails with
        // ClassCastException at the caller's assignment.
        return (T) findViewById(viewId);
    }

    /**
     * 点击事件集合
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every click, including the voice, quality and full-screen buttons, is ignored with a
        // toast while the network is down.
        if (!NetStatus.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, this.getString(R.string.com_network_invalid_msg));
        } else {
            switch (view.getId()) {
                case R.id.iv_door_bell_video_area:
                    clickPlayArea();
                    break;
                // High, mid and low quality map to levels 2, 1 and 0 for clickQualityLevel.
                case R.id.tv_door_bell_quality_high:
                    clickQualityLevel(2);
                    break;
                case R.id.tv_door_bell_quality_mid:
                    clickQualityLevel(1);
                    break;
                case R.id.tv_door_bell_quality_low:
                    clickQualityLevel(0);
                    break;
                case R.id.iv_door_bell_key:
                    if (mDoorRelation != null) {
                        String msg = String.format(this.getString(R.string.door_lock_tip_open_confirm), TextTool.getDoorLockName(mDoorRelation.getDoorLockId()));
                        // Dialog code -1 is matched in onSelectDone, which sends the open command.
                        DialogFactory.getInstance().showConfirmDialog(this, -1, JYApplication.getResString(R.string.com_tip), msg);
                    } else {
                        CommonUtils.showToast(this, this.getString(R.string.no_door_lock));
                    }
                    break;
                case R.id.tv_door_bell_quality:
                    if (mLLayoutQuality.getVisibility() == View.VISIBLE) {
                        mLLayoutQuality.setVisibility(View.GONE);
                    } else {
                        mLLayoutQuality.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_door_bell_land_speak:
                    clickSpeak();
                    break;
                case R.id.iv_door_bell_land_capture:
                    clickCapture();
                    break;
                case R.id.iv_door_bell_l_voice:
                case R.id.iv_door_bell_portrait_voice:
                    clickVoice();
                    break;
                case R.id.iv_door_bell_full_screen:
                    // A tablet shows the floating window instead of rotating. A phone requests the
                    // other orientation, and onConfigurationChanged then updates the UI.
                    if (mIsPasShow) {
                        // 平板显示浮窗全屏
                        showLandFloatWindow();
                    } else {
                        if (mIsPortrait) {
                            // 设置成横屏
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            // 设置成竖屏
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    break;
                case R.id.com_llayout_content_click_retry_tip:
                    getViewById(R.id.com_llayout_content_click_retry_tip).setVisibility(View.GONE);
                    startPlay();
                    break;
                case R.id.iv_door_bell_portrait_speak:
                    clickSpeak();
                    break;
                case R.id.iv_door_bell_portrait_capture:
                    clickCapture();
                    break;
                default:
                    break;
            }
        }
    }

    private void clickVoice() {
        // If the audio service is unavailable, only a toast is shown, and neither mIsVoiceOn nor
        // the buttons change.
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mgr == null) {
            CommonUtils.showToast(this, "抱歉，控制失败，请手动调节手机音量");
        } else {
            mIsVoiceOn = !mIsVoiceOn;
            mIvPVoice.setSelected(mIsVoiceOn);
            mIvLVoice.setSelected(mIsVoiceOn);
            // The remembered level is refreshed only from a reading above 0, so muting never
            // overwrites it. For example, at volume 8, muting sets 0 and keeps 8, and unmuting
            // restores 8.
            int curV = DeviceUtil.getCurrentVolume(this);
            if (curV > 0) {
                mCurrentVolume = curV;
            }
            if (!mIsVoiceOn) {
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0); // 设置静音
            } else {
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0); // 恢复音量
            }
        }
    }

    private void clickSpeak() {
        // Microphone permission is requested on every tap; once granted, the tap toggles talking,
        // and a denial shows a tip dialog instead.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    Log.d(TAG, "获得麦克风授权");
                    if (mIsSpeaking) {
                        stopSpeak();
                    } else {
                        startSpeak();
                    }
                } else {
                    Log.d(TAG, "未获得麦克风授权...");
                    String msg = String.format(getString(R.string.com_permission_denied_tip),
                            getString(R.string.com_permission_microphone), getString(com.libhttp.R.string.app_name));
                    DialogFactory.getInstance().showTipDialog(DoorBellPlayActivity.this
                            , -1, TextTool.getTitle(-1), msg, true);
                }
            }
        });
    }

    /**
     * 选择分辨率 回调
     *
     * @param level 分辨率等级
     */
    private void clickQualityLevel(int level) {
        // Level 0, 1 or 2 picks the label and the video mode (6, 5 or 7); any other level leaves
        // text null and sends no mode.
        String text = null;
        switch (level) {
            case 0:
                text = this.getString(R.string.video_quality_ld);
                P2PHandler.getInstance().setVideoMode(6);
                break;
            case 1:
                text = this.getString(R.string.video_quality_sd);
                P2PHandler.getInstance().setVideoMode(5);
                break;
            case 2:
                text = this.getString(R.string.video_quality_hd);
                P2PHandler.getInstance().setVideoMode(7);
                break;
            default:
                break;
        }
        mTvQuality.setText(text);
        mLLayoutQuality.setVisibility(View.GONE);
    }

    /**
     * 选择完名字后回调
     *
     * @param code        唯一识别码
     * @param newName 设备昵称
     * @return 是否成功
     */
    @Override
    public boolean onEditNameDone(int code, String newName) {
        // Returns true only after the rename command is sent. An empty name or one already used by
        // a lock is refused with a toast. The new name reaches the title later through
        // onDataArrived.
        boolean result = false;
        if (TextUtils.isEmpty(newName)) {
            CommonUtils.showToast(this, "门锁名称不能为空");
        } else {
            if (DataTool.isDoorLockNameExist(newName)) {
                CommonUtils.showToast(this, "门锁名称已存在");
            } else {
                CommandUtils.sendChangeDeviceName(mDevice, newName);
                result = true;
            }
        }
        return result;
    }

    /**
     * The "device_id" extra is the key that init and onNewIntent read.
     */
    public static void actionStart(Context context, String deviceId) {
        Intent intent = new Intent(context, DoorBellPlayActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }

    /**
     * 开始播放，仅在停止状态下有效
     */
    private void startPlay() {
        // Acts only from STOP; any other state is logged and ignored.
        if (mPlayState != STATE_STOP) {
            Log.e(TAG, "!!!!!!!!!startPlay: 当前不是停止状态，取消播放," + mDeviceId);
        } else {
            Log.e(TAG, ">>>>>>>>>>>>>>>>startPlay: 开始播放");
            // With no stored password nothing is sent and the state stays STOP, so a later resume
            // or retry can try again.
            if (mDevicePwd != null) {
                mPlayState = STATE_READY;
                mTvTipLoading.setVisibility(View.VISIBLE);
                startLoadProgress();
                String userId = DoorBellManager.getInstance().getLoginInfo().getUserID();
                P2PHandler.getInstance().call(userId, DoorBellTool.getSwitchedDevicePwd(mDevicePwd),
                        true, 1, mDeviceId, "", "",
                        2, mDeviceId);
            } else {
                Log.e(TAG, "设备密码为空：" + mDeviceId);
                CommonUtils.showToast(this, "设备密码为空");
            }
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        Log.e(TAG, ">>>>>>>>>>>>>>>>stopPlay: 停止播放");
        // The state is set to STOPPING even when no call is active; only the P2P_REJECT broadcast
        // returns it to STOP.
        mPlayState = STATE_STOPPING;
        P2PHandler.getInstance().reject();
    }

    /**
     * 点击播放区域
     */
    private void clickPlayArea() {
        // Toggles the overlay controls and the unlock key; the full-screen header is only touched
        // in landscape. It is reached through the video-area id in onClick.
        if (mLLayoutLandCtrlArea.getVisibility() == View.VISIBLE) {
            mLLayoutLandCtrlArea.setVisibility(View.GONE);
            mIvKey.setVisibility(View.GONE);
            mLLayoutQuality.setVisibility(View.GONE);
            if (!mIsPortrait) {
                getViewById(R.id.rlayout_com_video_full_screen_head).setVisibility(View.GONE);
            }
        } else {
            mLLayoutLandCtrlArea.setVisibility(View.VISIBLE);
            mIvKey.setVisibility(View.VISIBLE);
            if (!mIsPortrait) {
                getViewById(R.id.rlayout_com_video_full_screen_head).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始讲话
     */
    private void startSpeak() {
        // The speaking indicator depends on orientation: portrait shows the centred image and
        // selects the talk button, landscape shows the landscape image.
        if (mIsPortrait) {
            mIvSpeaking.setVisibility(View.VISIBLE);
            mIvPortraitSpeak.setSelected(true);
        } else {
            mIvLandSpeaking.setVisibility(View.VISIBLE);
        }
        mIsSpeaking = true;
        // startSpeak and stopSpeak call the base setMute with false and true respectively.
        setMute(false);
    }

    /**
     * 停止讲话
     */
    private void stopSpeak() {
        if (mIsPortrait) {
            mIvSpeaking.setVisibility(View.GONE);
            mIvPortraitSpeak.setSelected(false);
        } else {
            mIvLandSpeaking.setVisibility(View.GONE);
        }
        mIsSpeaking = false;
        setMute(true);
    }


    /**
     * 点击截图
     */
    private void clickCapture() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // The current time in milliseconds names the file; the screenshot folder is
                    // set before captureScreen, and the outcome arrives in onCaptureScreenResult.
                    String imageName = System.currentTimeMillis() + ".jpg";
                    int d = P2PHandler.getInstance().setScreenShotpath(
                            FileUtil.getFilePath("SmartHome/Image/Doorbell/ScreenShot", null), imageName);
                    android.util.Log.e("dxsTest", "d:" + d);
                    captureScreen(-1);
                } else {
                    String msg = String.format(getString(R.string.com_permission_denied_tip),
                            getString(R.string.com_permission_camera), getString(com.libhttp.R.string.app_name));
                    DialogFactory.getInstance().showTipDialog(DoorBellPlayActivity.this
                            , -1, TextTool.getTitle(-1), msg, true);
                }
            }
        });
    }

    /**
     * Degrees 0 to 30 or 330 and above request portrait, and 230 to 310 request landscape. The
     * gaps between them change nothing, so 45 degrees keeps the current orientation. The -1
     * reported for a flat device matches neither range.
     */
    private void startOrientationListener() {
        if (!mHasStartOrientationListener) {
            mHasStartOrientationListener = true;
            //初始化OrientationEventListener
            OrientationEventListener orientationEventListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // 设置0~30和330~360度变成竖屏
                    if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
                        if (!mIsPortrait) {
                            mIsPortrait = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Log.e("sdf", "!!!变为竖屏");
                        }
                    } // 如果在230~310度范围的就变为横屏
                    else if ((orientation >= 230) && (orientation <= 310)) {
                        if (mIsPortrait) {
                            mIsPortrait = false;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            Log.e("sdf", "!!!变为横屏");
                        }
                    }
                }
            };
            orientationEventListener.enable();
        }
    }

    /**
     * @param isPortrait true代表竖屏
     */
    private void changeOrientationUI(boolean isPortrait) {
        // A request for the current orientation returns without re-laying out the screen.
        if (isPortrait == mIsPortrait) {
            Log.e(TAG, "方向无效");
            return;
        } else {
            mIsPortrait = isPortrait;
        }
        // Portrait restores the 16:9 height centred in the parent; landscape makes the video fill
        // the parent. Each branch also swaps the control sets and headers, and moves the speaking
        // indicator if talk is active.
        if (isPortrait) {
            // 改变为竖屏
            setHalfScreen(true);
            mIvLandSpeak.setVisibility(View.GONE);
            mIvLandCapture.setVisibility(View.GONE);
            mIvLVoice.setVisibility(View.GONE);
            mLLayoutPortraitCtrlArea.setVisibility(View.VISIBLE);
            // 头部显示
            getViewById(R.id.rlayout_com_include_head).setVisibility(View.VISIBLE);
            getViewById(R.id.rlayout_com_video_full_screen_head).setVisibility(View.GONE);

            if (mIsSpeaking) {
                mIvLandSpeaking.setVisibility(View.GONE);
                mIvSpeaking.setVisibility(View.VISIBLE);
                mIvPortraitSpeak.setSelected(true);
            }
            // isFullScreen is the inherited flag, kept in step with pView.halfScreen and
            // pView.fullScreen.
            isFullScreen = false;
            pView.halfScreen();
            Log.e(TAG, "mVideoPortraitHeigth=" + mVideoPortraitHeigth);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mVideoPortraitHeigth);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRLayoutVideo.setLayoutParams(lp);
        } else {
            // 改变为横屏
            setHalfScreen(false);
            mIvLandSpeak.setVisibility(View.VISIBLE);
            mIvLandCapture.setVisibility(View.VISIBLE);
            mIvLVoice.setVisibility(View.VISIBLE);
            mLLayoutPortraitCtrlArea.setVisibility(View.GONE);
            // 头部隐藏
            getViewById(R.id.rlayout_com_include_head).setVisibility(View.GONE);
            getViewById(R.id.rlayout_com_video_full_screen_head).setVisibility(View.VISIBLE);
            if (mIsSpeaking) {
                mIvLandSpeaking.setVisibility(View.VISIBLE);
                mIvSpeaking.setVisibility(View.GONE);
                mIvPortraitSpeak.setSelected(false);
            }
            isFullScreen = true;
            pView.fullScreen();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRLayoutVideo.setLayoutParams(lp);
        }
    }

    /**
     * 选择完成回调
     *
     * @param code 唯一识别码，当同一个界面使用多个选择框的时候，用于区分请求是那个选择框的
     * @param ok   选择确定 还是取消
     */
    @Override
    public void onSelectDone(int code, boolean ok) {
        // Code -1 is the unlock confirmation raised from the key button; cancelling does nothing.
        if (code == -1) {
            if (ok) {
                DeviceList device = mDevice;
                String text = String.format(this.getString(R.string.door_lock_tip_open_ing), device.getName());
                CommonUtils.showToast(this, text);
                // Sends power on to the lock device found for this doorbell in init.
                CommandUtils.sendDeviceCtrlCmd(device, "power", "on");
            }
        }
    }

    @Override
    public void onTipOk(int code) {

    }

    /**
     * APP各功能数据收发处理、状态管理器
     *
     * @param code 通知码
     * @param obj  业务数据对象
     */
    @Override
    public void onDataArrived(int code, Object obj) {
        // Code 1 carries a User; action 36 refreshes the portrait title only when its device id
        // matches the lock. Codes 902 and 903 start and stop playback, subject to the same state
        // checks as any other caller.
        switch (code) {
            case 1:
                User user = (User) obj;
                switch (user.getAct()) {
                    // 门锁名称更改 更新
                    case 36:
                        if (user.getDevId() != null && user.getDevId().equals(mDevice.getId())) {
                            // 更新门锁信息
                            mTvHead.setText(mDevice.getName());
                        }
                        break;
                    default:
                        // 不需要操作
                        break;
                }
                break;
            case 902:
                startPlay();
                break;
            case 903:
                stopPlay();
                break;
            default:
                break;
        }
    }

    /**
     * 屏幕方向改变
     *
     * @param newConfig 新配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "!!!onConfigurationChanged");
        // Any orientation other than landscape is treated as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeOrientationUI(false);
        } else {
            changeOrientationUI(true);
        }
    }

    /**
     * 返回按钮
     *
     * @param view 这个参数没用
     */
    public void onBackClick(View view) {
        // In landscape the first back press only rotates to portrait; a second one finishes.
        if (!mIsPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    /**
     * 点击手机返回按钮
     */
    @Override
    public void onBackPressed() {
        // On a tablet, back first closes the floating window; on a phone, back first leaves
        // landscape. Otherwise the activity finishes.
        if (mIsPasShow) {
            if (mIsFloatPlaying) {
                closeLandFloatWindow();
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            if (!mIsPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onBackPressed();
                finish();
            }
        }
    }

    // ==================================================================================================================
    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int prePoint) {
        if (isSuccess) {
            Log.d(TAG, "截图成功");
            CommonUtils.showToast(DoorBellPlayActivity.this, getString(R.string.capture_success));
        } else {
            CommonUtils.showToast(DoorBellPlayActivity.this, "截图失败");
        }
    }

    @Override
    protected void onVideoPTS(long videoPTS) {

    }

    @Override
    protected void onP2PViewSingleTap() {

    }

    @Override
    protected void onP2PViewFilling() {

    }

    @Override
    public int getActivityInfo_2() {
        // Always returns 0.
        return 0;
    }

    @Override
    protected void onGoBack() {

    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onExit() {

    }

    // --------------------------适配平板

    @Override
    public void onGlobalLayout() {
        // The listener is removed on its first call, so sizing happens once. The width is kept
        // 16:9 from the content height: 900 high gives 900*16/9 = 1600 wide.
        Log.d(TAG, "!!!!!!!!!!!!!!!initUI: mRLayoutContentArea h=" + mRLayoutContentArea.getHeight());
        mRLayoutContentArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams layoutParams = mRLayoutVideo.getLayoutParams();
        int height = mRLayoutContentArea.getHeight();
        layoutParams.height = height;
        layoutParams.width = height * 16 / 9;
        mRLayoutVideo.setLayoutParams(layoutParams);
        mRLayoutVideo.invalidate();
    }


    /**
     * The window manager, its layout params and the inflated float view are created on first use
     * and reused on later openings.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private View mWindowsView;
    private float x;
    private float y;
    /**
     * Read by onBackPressed to decide whether back closes the float window.
     */
    private boolean mIsFloatPlaying;

    public void showLandFloatWindow() {
        // Returns without change when overlay permission is not yet granted.
        if (!DeviceUtil.requestOverlayPermission(this)) {
            return;
        }
        // The inline stream is hung up and flagged, so the reject broadcast restarts it in the
        // float window's view.
        stopPlay();
        mIsWantToPlayAgain = true;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // 设置布局管理服务
            mLayoutParams = new WindowManager.LayoutParams();
            // 设置类型:总在最上层
            mLayoutParams.type = DeviceUtil.getOverlayWindowType(WindowManager.LayoutParams.TYPE_PHONE);
            // 设置标记:不获得焦点
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 设置像素格式
            mLayoutParams.format = PixelFormat.RGBA_8888;
            // 设置显示重心
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            //设置桌面位置
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (mWindowsView == null) {
            // 生成View
            mWindowsView = View.inflate(this, R.layout.view_doorbell_land_float_window, null);
            mWindowsView.findViewById(R.id.bt_windows_layout_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeLandFloatWindow();
                }
            });
        }

        // pView must point to the overlay's view before initP2PView, so the restarted stream
        // renders there.
        pView = (P2PView) mWindowsView.findViewById(R.id.p2pview);
        initP2PView(7, 1);
        // 显示到桌面
        mWindowManager.addView(mWindowsView, mLayoutParams);
        mIsFloatPlaying = true;
    }

    public void closeLandFloatWindow() {
        // Reverses showLandFloatWindow: hang up and flag a restart, remove the overlay, then point
        // pView back to the activity's view so playback resumes inline.
        mIsFloatPlaying = false;
        stopPlay();
        mIsWantToPlayAgain = true;
        mWindowManager.removeView(mWindowsView);
        pView = getViewById(R.id.p2pview);
        initP2PView(7, 1);
    }
}
