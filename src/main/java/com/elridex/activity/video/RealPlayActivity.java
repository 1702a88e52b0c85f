/*
 * Shows a live stream from one camera of a device through the EZOpenSDK player, together with the
 * sensor alarm log bound to that camera. The flow is: onCreate binds views, init builds the player
 * and wires its SurfaceHolder and Handler, startPlay begins the stream, and the SDK reports
 * success or failure back through handleMessage. That sets mState to 3 in playSuccess or back to 2
 * in stopPlay, and every control except the play button checks it. Quality switches run on a
 * worker thread and restart the stream. Two RxJava tickers update a simulated load percentage and
 * the per-second traffic text, and the lifecycle methods stop and resume the stream around them.
 */
package com.elridex.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elridex.base.BaseActivity;
import com.elridex.bean.log.AlarmLogInfo;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.presenter.JournalPresenter;
import com.elridex.smarthome.R;
import com.elridex.tool.SensorTool;
import com.elridex.tool.VideoTool;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;
import com.elridex.util.ScreenUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The activity registers itself as the listener for clicks, SDK and quality messages, verify-code
 * input, surface events, log item clicks, presenter callbacks and the play area's first layout;
 * the ViewPager callbacks are empty.
 */
public class RealPlayActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback, EditNameDialogFragment.EditNameDialogListener,
        SurfaceHolder.Callback,
        BaseQuickAdapter.OnItemChildClickListener,
        JournalPresenter.OnJournalView,
        ViewPager.OnPageChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private TextView mTvHead;

    private SurfaceView mSurfaceView;

    private ImageView mIvPlay;

    private TextView mTvTipLoading;

    private ImageView mIvSound;

    // 当前流量
    private TextView mTvFlow;

    /**
     * 当前清晰度
     */
    private TextView mTvQuality;
    /**
     * Codes for our own quality-switch messages; they share mHandler with the SDK's play messages,
     * and handleMessage tells them apart by value.
     */
    private static final int MSG_SWITCH_QUALITY_SCS = 0;
    private static final int MSG_SWITCH_QUALITY_FAIL = 1;
    private RelativeLayout mRLayoutPlayArea;
    private RelativeLayout mRLayoutFullScreenBack; // 全屏状态下，退出全屏的布局
    private LinearLayout mLLayoutControl; // 控制栏布局
    private LinearLayout mLLayoutQuality;
    private RelativeLayout mRLayoutHead;


    /**
     * 是否是竖直方向
     */
    private boolean mIsPortait = true;
    // 流畅
    private final int QUALITY_FLUENT = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel();
    // 均衡
    private final int QUALITY_BLANCED = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel();
    // 高清
    private final int QUALITY_HD = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();

    /**
     * Only two values are ever assigned: 3 in playSuccess once the stream is live, and 2 in
     * stopPlay.
     */
    private int mState = 2;

    /**
     * 声音是否打开
     */
    private boolean mSoundOn = true;

    private Handler mHandler = null;
    private String mVerifyCode; // 设备的验证码

    /**
     * The presenter owns the alarm log list; this activity fills in its view fields and forwards
     * lifecycle and click events to it.
     */
    private JournalPresenter mPresenter = new JournalPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited mIsPasShow flag picks the landscape layout here, and it also makes the
        // full-screen button and back key use the overlay window instead of rotating.
        setContentView(mIsPasShow ? R.layout.activity_real_play_land : R.layout.activity_real_play);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_real_play_acti);
        mIvPlay = getViewById(R.id.iv_real_play_play);
        mIvSound = getViewById(R.id.iv_real_play_sound);
        mTvFlow = getViewById(R.id.tv_real_play_flow);
        mTvQuality = getViewById(R.id.tv_real_play_quality);
        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mTvTipLoading = getViewById(R.id.tv_video_tip_loading);
        mLLayoutQuality = getViewById(R.id.llayout_real_play_quality);
        mLLayoutQuality.setVisibility(View.GONE);
        mLLayoutControl = getViewById(R.id.llayout_real_play_control);
        mRLayoutPlayArea = getViewById(R.id.rlayout_real_play_video);
        // The play area height is fixed to 16:9 of its width in onGlobalLayout, once the width is
        // known.
        initPlayAreaRatioUI(mRLayoutPlayArea);
        mRLayoutFullScreenBack = getViewById(R.id.rlayout_real_play_full_screen_back);
        mRLayoutHead = getViewById(R.id.rlayout_com_include_head);

        // The presenter's views are assigned here because onCreate calls initUI before init, and
        // init calls mPresenter.init(), which can then use them.
        mPresenter.mEasyRefreshLayout = getViewById(R.id.easyRefreshLayout);
        mPresenter.mRecyclerView = getViewById(R.id.recyclerView);
        mPresenter.mTvJournalDate = getViewById(R.id.tv_journal_date);
        mPresenter.mLLayoutContentEmptyTip = getViewById(R.id.com_llayout_content_empty_tip);


        initPlayAreaViewPagerUI();
    }

    private void initPlayAreaViewPagerUI() {
    }

    /**
     * Position 1 yields a SurfaceView, any other a gray placeholder; a freshly built View has no
     * layout params yet, so the first branch creates MATCH_PARENT params.
     */
    private View getPlayAreaView(int pos) {
        View view;
        if (pos == 1) {
            view = new SurfaceView(this);
        } else {
            view = new View(this);
            view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams == null) {
            Log.e(TAG, "!!!!!!!!!!!!!getPlayAreaView: mLayoutParams == null");
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        } else {
            Log.e(TAG, "!!!!!!!!!!!!!getPlayAreaView: mLayoutParams != null");
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Registers onGlobalLayout, which removes itself after the first pass.
     */
    private void initPlayAreaRatioUI(RelativeLayout relativeLayout) {
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    //摄像头信息
    private EZCameraInfo mCameraInfo;
    //设备信息
    private EZDeviceInfo mDeviceInfo;

    /**
     * 浮动的窗口，点击全屏显示
     */
    private WindowManager mWindowManager;
    /**
     * 是否是全屏播放状态
     */
    private boolean mIsFloatPlaying;
    /**
     * 窗口的Y轴坐标
     */
    private float y;
    /**
     * 窗口的X轴坐标
     */
    private float x;
    /**
     * 布局参数
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * 窗口布局view
     */
    private View mWindowsView;
    /**
     * 横屏全屏播放SurfaceView
     */
    private SurfaceView mSvFlowWindow;

    @Override
    protected void init() {
        // The "device_serial" extra holds the whole parcelable EZDeviceInfo that actionStart puts
        // in.
        mDeviceInfo = getIntent().getParcelableExtra("device_serial");
        // A null cNo from actionStart is stored as a null value, so getIntExtra returns the -1
        // default and the first camera of the device is used.
        int cNo = getIntent().getIntExtra("camera_no", -1);
        if (cNo == -1) {
            Log.d(TAG, "通道号为空，默认获取列表第一个摄像头");
            mCameraInfo = VideoTool.getCameraInfo(mDeviceInfo, null);
        } else {
            mCameraInfo = VideoTool.getCameraInfo(mDeviceInfo, cNo);
        }

        Log.e(TAG, "方向垂直：" + (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        mTvHead.setText(VideoTool.getNvrChannelName(mDeviceInfo, mCameraInfo.getCameraNo(), mCameraInfo.getCameraName()));
        // mCurQuality starts at the camera's current level so that playSuccess shows it until a
        // switch succeeds.
        mCurQuality = mCameraInfo.getVideoLevel().getVideoLevel();
        mTvQuality.setText(VideoTool.getQualityText(mCurQuality));
        // The player's surface and handler must be set before startPlay; the SDK then posts play
        // success and failure messages to mHandler, which runs on the main thread.
        mPlayer = EZOpenSDK.getInstance().createPlayer(mDeviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        mPlayer.setSurfaceHold(holder);
        mHandler = new Handler(this);
        mPlayer.setHandler(mHandler);

        // 初始化 日志流程控制类
        mPresenter.init();
        mPresenter.mAdapter.setOnItemChildClickListener(this);

        // 初始化绑定监控ID
        String bindMonitorId = mDeviceInfo.getDeviceSerial();
        if (VideoTool.isNvr(mDeviceInfo)) {
            bindMonitorId = bindMonitorId + "," + mCameraInfo.getCameraNo();
        }
        mPresenter.mMonitorBindSensorId = SensorTool.getBindSensorId(bindMonitorId);
        // With no bound sensor the log list is hidden and an empty tip shown; isJournalExist then
        // blocks every log action.
        if (mPresenter.mMonitorBindSensorId == null) {
            mPresenter.mEasyRefreshLayout.setVisibility(View.GONE);
            mPresenter.mLLayoutContentEmptyTip.setVisibility(View.VISIBLE);
            setContentEmptyText("未绑定传感器");
        }
    }

    /**
     * 横屏显示悬浮窗口，播放全屏画面
     * 1 关闭当前播放
     * 2 构建悬浮窗口
     * 3 重新设置SurfaceHolder给当前播放器
     * 4 开始播放
     */
    public void showLandFloatWindow() {
        // Returns without any change when overlay permission is not granted.
        if (!DeviceUtil.requestOverlayPermission(this)) {
            return;
        }
        // The current stream is stopped first so it can be restarted on the overlay's surface.
        stopPlay();
        // The window params and the overlay view are built only on first use, then reused each
        // time the overlay is shown.
        if (mWindowManager == null) {
            //获取WindowManager服务
            mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            //悬浮窗布局参数
            mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.type = DeviceUtil.getOverlayWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); //系统提示类型
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        if (mWindowsView == null) {
            //加载悬浮窗布局
            mWindowsView = View.inflate(this, R.layout.view_monitor_land_float_window, null);
            mSvFlowWindow = (SurfaceView) mWindowsView.findViewById(R.id.sv_monitor_land);
            mWindowsView.findViewById(R.id.bt_windows_layout_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeLandFloatWindow();
                }
            });
        }
        // The player is pointed at the overlay surface before the stream restarts; when the
        // surface is created after addView, surfaceCreated hands the same holder to the player
        // again.
        SurfaceHolder holder = mSvFlowWindow.getHolder();
        holder.addCallback(this);
        mPlayer.setSurfaceHold(holder);
        startPlay();

        mWindowManager.addView(mWindowsView, mLayoutParams); //显示浮动窗口
        mIsFloatPlaying = true;
    }

    /**
     * 关闭悬浮窗口，播放主界面画面
     */
    public void closeLandFloatWindow() {
        // The flag is cleared first, so onBackPressed no longer routes to this method.
        mIsFloatPlaying = false;
        stopPlay();

        mWindowManager.removeView(mWindowsView);

        // The main SurfaceView is attached again before restarting, so the stream returns to the
        // activity layout.
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        mPlayer.setSurfaceHold(holder);

        startPlay();
    }

    private void setContentEmptyText(String text) {
        // Looks up the text view inside the presenter's empty-tip layout, which init makes visible
        // when no sensor is bound.
        TextView textView = getViewById(mPresenter.mLLayoutContentEmptyTip, R.id.tv_content_empty_tip);
        textView.setText(text);
    }

    @Override
    protected void initData() {
        // startPlay needs mPlayer and the loading tip, which init and initUI have already set up.
        startPlay();
    }

    /**
     * The loading tip being visible is what stopPlay and onStop read as "loading", before the SDK
     * has reported success.
     */
    private void startPlay() {
        mTvTipLoading.setVisibility(View.VISIBLE);
        startLoadProgress();
        mPlayer.startRealPlay();
    }

    private EZPlayer mPlayer;

    public static void actionStart(Context context, EZDeviceInfo ezDeviceInfo, Integer cNo) {
        Intent intent = new Intent(context, RealPlayActivity.class);
        intent.putExtra("device_serial", ezDeviceInfo);
        intent.putExtra("camera_no", cNo);
        context.startActivity(intent);
    }

    /**
     * The caller's fragment gets the RESULT_OK and "KEY_ID" result that onBackPressed sets when it
     * leaves while playing.
     */
    public static void actionStartForResult(Fragment fragment, int reqCode, EZDeviceInfo ezDeviceInfo, Integer cNo) {
        Intent intent = new Intent(fragment.getActivity(), RealPlayActivity.class);
        intent.putExtra("device_serial", ezDeviceInfo);
        intent.putExtra("camera_no", cNo);
        fragment.startActivityForResult(intent, reqCode);
    }

    /** Set in onStop when the stream was still loading, so that onResume loads it again. */
    private boolean mLoadOnResume;

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
        // This only restarts a stream that was still loading at onStop; one that was already
        // playing stays stopped until the play button is tapped.
        if (mLoadOnResume) {
            mLoadOnResume = false;
            startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
        // Playback and loading stop on every onStop, while the player is released only in
        // onDestroy.
        mLoadOnResume = mState != 3 && mTvTipLoading.getVisibility() == View.VISIBLE;
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending messages and runnables keeps the delayed restart from
        // switchVideoQualityScs, and any SDK callbacks, from running against the released player.
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.release();
        stopLoadProgress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The play button toggles: it stops a live stream and otherwise starts one.
        if (id == R.id.iv_real_play_play) {
            if (mState == 3) {
                stopPlay();
            } else {
                showToast("开始播放");
                startPlay();
            }
            return;
        }
        // 播放状态，才能执行以下操作
        if (mState != 3) return;
        switch (id) {
            case R.id.tv_real_play_quality:
                if (mState == 2) return;
                // The quality panel toggles between VISIBLE and INVISIBLE here, while stopPlay,
                // switchQuality and surface taps set it to GONE.
                if (mLLayoutQuality.getVisibility() == View.VISIBLE) {
                    mLLayoutQuality.setVisibility(View.INVISIBLE);
                } else {
                    mLLayoutQuality.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_real_play_sound:
                // mSoundOn is kept across restarts because playSuccess applies it to the player
                // each time a stream starts.
                if (mSoundOn) {
                    mSoundOn = false;
                    mIvSound.setImageResource(R.drawable.video_sound_off);
                    mPlayer.closeSound();
                } else {
                    mSoundOn = true;
                    mIvSound.setImageResource(R.drawable.video_sound_on);
                    mPlayer.openSound();
                }
                break;

            case R.id.iv_real_play_full_screen:
                // In this mode full screen means the overlay window, not a rotation.
                if (mIsPasShow) {
                    showLandFloatWindow();
                    return;
                }
                // The requested orientation flips, and the matching UI is applied at once;
                // onConfigurationChanged applies the same methods when the change reaches it.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setPortaitUI();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setLandscapeUI();
                }
                break;

            case R.id.sv_real_play_acti:
                // A tap on the video closes the quality panel in portrait and shows or hides the
                // exit-full-screen bar in landscape.
                if (mIsPortait) {
                    mLLayoutQuality.setVisibility(View.GONE);
                } else {
                    if (mRLayoutFullScreenBack.getVisibility() == View.VISIBLE) {
                        mRLayoutFullScreenBack.setVisibility(View.GONE);
                    } else {
                        mRLayoutFullScreenBack.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.tv_real_play_quality_high:
                switchQuality(QUALITY_HD);
                Log.e(TAG, "设置清晰度：" + QUALITY_HD);
                break;

            case R.id.tv_real_play_quality_mid:
                switchQuality(QUALITY_BLANCED);
                Log.e(TAG, "设置清晰度：" + QUALITY_BLANCED);
                break;

            case R.id.tv_real_play_quality_low:
                switchQuality(QUALITY_FLUENT);
                Log.e(TAG, "设置清晰度：" + QUALITY_FLUENT);
                break;

            case R.id.rlayout_real_play_full_screen_back:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setPortaitUI();
            default:
                break;
        }

    }

    private void setPortaitUI() {
        mLLayoutControl.setVisibility(View.VISIBLE);
        mRLayoutFullScreenBack.setVisibility(View.GONE);
        mRLayoutHead.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = mRLayoutPlayArea.getLayoutParams();
        // In portrait the play area is 16:9 of the screen width; for example, 1080 px wide gives
        // 1080 * 9 / 16 = 607 px after integer division.
        lp.height = ScreenUtils.getScreenWidth(this) * 9 / 16;
        mRLayoutPlayArea.setLayoutParams(lp);

        mIsPortait = true;
    }

    private void setLandscapeUI() {
        mLLayoutControl.setVisibility(View.GONE);
        mRLayoutFullScreenBack.setVisibility(View.VISIBLE);
        mRLayoutHead.setVisibility(View.GONE);

        ViewGroup.LayoutParams lp = mRLayoutPlayArea.getLayoutParams();
        // In landscape the play area fills its parent, and the head and control bars are hidden.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRLayoutPlayArea.setLayoutParams(lp);

        mIsPortait = false;
    }

    /**
     * The camera's level, then that of the last successful switch. It is written on the switch
     * thread and read on the main thread, hence volatile.
     */
    private volatile int mCurQuality = -1;

    /**
     * 切换画质
     */
    private void switchQuality(final int videoLevel) {
        // The panel closes at once, so the user can't pick another level while the call is
        // running.
        mLLayoutQuality.setVisibility(View.GONE);

        // The SDK call runs off the main thread, and its result comes back through mHandler, so
        // all UI work happens in handleMessage on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean ret = EZOpenSDK.getInstance().setVideoLevel(mDeviceInfo.getDeviceSerial(),
                            mCameraInfo.getCameraNo(), videoLevel);
                    if (ret) {
                        // mCurQuality is written before the message is sent, so playSuccess after
                        // the restart shows the new level.
                        mCurQuality = videoLevel;
                        mHandler.sendEmptyMessage(MSG_SWITCH_QUALITY_SCS);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SWITCH_QUALITY_FAIL);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_SWITCH_QUALITY_FAIL);
                }
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            // On success the stream is restarted so it plays at the new level; on failure the
            // stream and the displayed level stay unchanged.
            case MSG_SWITCH_QUALITY_SCS:
                switchVideoQualityScs();
                break;
            case MSG_SWITCH_QUALITY_FAIL:
                showToast("切换视频画质失败");
                break;

            // 播放成功
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                playSuccess();
                break;

            // 播放失败
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                // If the stream never went live, the tip is hidden and the player stopped here;
                // stopPlay then returns early, because mState is not 3 and the tip is hidden. If
                // it was live, stopPlay does the full reset.
                if (mState != 3) {
                    mTvTipLoading.setVisibility(View.GONE);
                    mPlayer.stopRealPlay();
                }
                stopPlay();
                handlePlayFail(msg.obj);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 视频质量切换成功
     */
    private void switchVideoQualityScs() {
        Log.e(TAG, "switchVideoQualityScs: videoLevel=mCameraInfo.getVideoLevel()=" + mCameraInfo.getVideoLevel() + ",mCurQuality=" + mCurQuality);
        // 停止后延迟1秒重新播放
        stopPlay();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay();
            }
        }, 1000);
    }

    private void handlePlayFail(Object obj) {
        // A failure without an ErrorInfo payload only stops the stream, with no prompt or toast.
        if (obj == null) return;
        ErrorInfo info = (ErrorInfo) obj;
        int erCode = info.errorCode;

        switch (erCode) {
            // These two codes open the verify-code dialog; onEditNameDone then passes the entered
            // code to the player and retries.
            case 400035:
            case 400036:
                showEditNameDialog(RealPlayActivity.this, "请输入设备验证码", "验证码在设备标签上，六位大写字母，注意大小写", "设备验证码", true);
                break;

            // This code gets a device-offline toast; any other code is only logged.
            case 400901:
                showToast("播放视频失败,设备离线。");
                break;

            default:
                Log.e(TAG, "播放视频失败,错误码：" + erCode);
                break;
        }
    }

    /**
     * The traffic ticker's subscription; it is non-null only while updates run.
     */
    private Disposable mFlowDisposable;
    /**
     * The previous cumulative reading, passed with each new one to getFlowText; it is not reset
     * between streams, so the first tick after a restart compares against the last value of the
     * earlier stream.
     */
    private long mStreamFlow;

    /**
     * This does nothing unless the stream is playing (mState == 3) or loading, and it also cancels
     * the per-second flow updates.
     */
    private void stopPlay() {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>stopPlay");
        if (mState != 3 && mTvTipLoading.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "!!!!!!!!!stopPlay: 非播放状态..........");
            return;
        }
        // The load-progress ticker is not cancelled here; it ends on reaching 95, at the next
        // startLoadProgress, or in onDestroy.
        mIvPlay.setSelected(false);
        mTvTipLoading.setVisibility(View.GONE);
        mTvFlow.setVisibility(View.INVISIBLE);
        mLLayoutQuality.setVisibility(View.GONE);
        mPlayer.stopRealPlay();
        mState = 2;
        stopUpdateFlow();
    }

    private void playSuccess() {
        Log.d(TAG, "playSuccess: 播放成功");
        // A success that arrives after finish() was called is ignored, so the UI and sound are
        // left untouched.
        if (isFinishing()) {
            Log.d(TAG, "playSuccess: 界面正在关闭，停止播放成功代码");
            return;
        }
        mIvPlay.setSelected(true);
        mTvTipLoading.setVisibility(View.GONE);
        mTvFlow.setVisibility(View.VISIBLE);
        // This shows the camera's level, or the one from the last successful switch.
        mTvQuality.setText(VideoTool.getQualityText(mCurQuality));
        mState = 3;

        if (mSoundOn) {
            mPlayer.openSound();
        } else {
            mPlayer.closeSound();
        }
        // mVerifyCode is null unless the user entered a code through the dialog.
        VideoTool.closeDeviceVerifyCode(mCameraInfo.getDeviceSerial(), mVerifyCode);

        startUpdateFlow();
    }

    private void startUpdateFlow() {
        stopUpdateFlow();
        // The first tick comes one second after the start, then one per second; each tick reads
        // the player's cumulative flow on the main thread.
        Disposable disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d(TAG, "startUpdateFlow accept: aLong=" + aLong);
                        long streamFlow = mPlayer.getStreamFlow();
                        mTvFlow.setText(VideoTool.getFlowText(streamFlow, mStreamFlow));
                        mStreamFlow = streamFlow;
                    }
                });
        // startUpdateFlow first disposes any earlier subscription, so only one ticker ever runs.
        mFlowDisposable = disposable;
    }

    private void stopUpdateFlow() {
        if (mFlowDisposable != null) {
            mFlowDisposable.dispose();
            mFlowDisposable = null;
            Log.d(TAG, "stopUpdateFlow: mFlowDisposable dispose!!");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape gets the portrait UI.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeUI();
        } else {
            setPortaitUI();
        }
    }

    @Override
    public void onBackPressed() {
        // PAS版全屏关闭悬浮框，源生版关闭界面
        if (mIsPasShow) {
            // In overlay mode back first closes an open overlay, and only otherwise leaves the
            // activity.
            if (mIsFloatPlaying) {
                closeLandFloatWindow();
            } else {
                super.onBackPressed();
            }
            return;
        }

        // 横屏返回竖屏
        if (!mIsPortait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPortaitUI();
            return;
        }
        // 竖屏退出
        if (mState == 3) {
            String channelId = VideoTool.getMonitorCoverId(mDeviceInfo, mCameraInfo.getCameraNo());
            VideoTool.saveCapturePicture(channelId, mPlayer.capturePicture());
            Intent intent = new Intent();
            intent.putExtra("KEY_ID", channelId);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onEditNameDone(int code, String newName) {
        // The code is kept so that playSuccess can pass it to VideoTool.closeDeviceVerifyCode
        // after a successful start.
        mVerifyCode = newName;
        mPlayer.setPlayVerifyCode(newName);
        startPlay();
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, ">>>>>>>>>>>>>>>>surfaceCreated");
        // Whichever surface is created last, main or overlay, becomes the player's target.
        mPlayer.setSurfaceHold(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, ">>>>>>>>>>>>>>>>surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, ">>>>>>>>>>>>>>>>surfaceDestroyed");
        // The player's surface is cleared only when the activity is finishing, and it is kept
        // across ordinary stops.
        if (isFinishing() && mPlayer != null) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>surfaceDestroyed ok");
            mPlayer.setSurfaceHold(null);
        }
    }


    //<editor-fold desc="视频日志播放代码">
    private boolean isJournalExist() {
        return mPresenter.mMonitorBindSensorId != null;
    }

    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        if (isJournalExist()) {
            mPresenter.initDataOnlyOnce();
        }
    }

    @OnClick(R.id.tv_journal_date_last)
    void clickPlayBackDateLast() {
        if (isJournalExist()) {
            mPresenter.clickLastDay();
        }
    }

    @OnClick(R.id.tv_journal_date_next)
    void clickPlayBackDateNext() {
        if (isJournalExist()) {
            mPresenter.clickNextDay();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only items whose id SensorTool reports as bound to a monitor open playback.
        AlarmLogInfo alarmLogInfo = mPresenter.mList.get(position);
        if (SensorTool.isBindMonitor(alarmLogInfo.getId())) {
            Log.d(TAG, "onItemChildClick: 即将播放的传感触发时间：" + TimeUtils.millis2String(alarmLogInfo.getTime() * 1000L));
            // Alarm times are in seconds and playback starts REDUCE_SECONDS earlier in
            // milliseconds; for example, a time of 1000 gives (1000 - 30) * 1000 = 970000.
            PlayBackActivity.actionStart(this, mDeviceInfo, mCameraInfo.getCameraNo(), (alarmLogInfo.getTime() - REDUCE_SECONDS) * 1000L); // 减30秒
        }
    }

    @OnClick(R.id.rlayout_journal_date)
    void clickSelectDate() {
        if (isJournalExist()) {
            mPresenter.showDatePicker(this);
        }
    }

    @Override
    public void onToast(String content) {
        showToast(content);
    }

    @Override
    public void onHead(String text) {
    }

    @Override
    public void onLoading(boolean isLoading) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //</editor-fold>

    //<editor-fold desc="模拟视频流加载的时间">
    /**
     * 回放开始时间相对传感触发时间提前的秒数
     */
    private final int REDUCE_SECONDS = 30;
    // 假的视频流加载进度
    private int mCurrentLoadProgress = 0;
    private Random mRandom = new Random();
    private final String FORMAT_LOAD_PROGRESS_TIP = "加载中...%d";
    private Disposable mLoadProgressDisposable;

    private void startLoadProgress() {
        stopLoadProgress();
        mCurrentLoadProgress = 0;
        // Unlike the traffic ticker, this interval uses a one-second period with one-second
        // initial delay from the single-argument overload.
        mLoadProgressDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Each tick adds 0 to 14; for example, 7 then 12 shows "加载中...7%" and then
                        // "加载中...19%".
                        mCurrentLoadProgress = mCurrentLoadProgress + mRandom.nextInt(15);
                        // Once the total reaches 95 the ticker stops, and the last shown value
                        // stays on the tip until playSuccess or stopPlay hides it.
                        if (mCurrentLoadProgress < 95) {
                            mTvTipLoading.setText(String.format(FORMAT_LOAD_PROGRESS_TIP, mCurrentLoadProgress) + "%");
                        } else {
                            stopLoadProgress();
                        }
                    }
                });
    }

    private void stopLoadProgress() {
        if (mLoadProgressDisposable != null) {
            mLoadProgressDisposable.dispose();
            mLoadProgressDisposable = null;
        }
    }
    //</editor-fold>

    //<editor-fold desc="布局工具代码">
    @Override
    public void onGlobalLayout() {
        // The listener is removed first, because setLayoutParams triggers another layout pass that
        // would call this method again.
        mRLayoutPlayArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams layoutParams = mRLayoutPlayArea.getLayoutParams();
        // For example, a 720 px wide area becomes 720 * 9 / 16 = 405 px tall.
        layoutParams.height = mRLayoutPlayArea.getWidth() * 9 / 16;
        mRLayoutPlayArea.setLayoutParams(layoutParams);
        mRLayoutPlayArea.invalidate();
    }
    //</editor-fold>
}
