/*
 * Drives the last step of adding a camera through three timed stages: pushing Wi-Fi credentials to
 * the device, waiting for it to register on the platform, then binding it to the account.
 * changeState records the stage, redraws the three step rows through setStateUI and starts that
 * stage's work. Each stage's work resets mCount and restarts the one-second countdown in
 * startCount. Progress comes from the SDK Wi-Fi callback, the probes in
 * checkRegisterPlatformResult and the event-8 reply in onDataArrived, and each of these advances
 * the state; if the count reaches zero first, countFinish moves to the matching error state.
 */
package com.elridex.activity.video.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.HomeActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.broadcast.NotificationInfo;
import com.elridex.bean.broadcast.tool.RequestInfo;
import com.elridex.fragment.VideoListFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.VideoTool;
import com.elridex.util.AnimationUtils;
import com.elridex.util.CommandUtils;
import com.elridex.util.Log;
import com.elridex.util.ScreenUtils;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

//海康添加设备第三步Activity
public class ThirdStepAddActivity extends BaseActivity {

    /**
     * Values 1 to 3 are the working stages that changeState starts and countFinish maps to errors
     * 4 to 6; value 10 only switches to the completion layout.
     */
    final private int STATE_WIFI_CONNECTING = 1;//连接WiFi状态
    final private int STATE_REGISTERING_PLATFORM = 2;//注册平台状态
    final private int STATE_ADDING_CAMERA = 3;//添加摄像头状态
    final private int STATE_ERROR_WIFI_CONNECTING = 4;//WiFi连接错误状态
    final private int STATE_ERROR_REGISTERING_PLATFORM = 5;//注册平台错误状态
    final private int STATE_ERROR_ADDING_CAMERA = 6;//添加摄像头错误状态
    final private int STATE_ADD_CAMERA_SUCCESS = 10;//添加设备成功

    /**
     * setCountUI and countFinish read this to pick which counter text to update and which error to
     * enter, so changeState sets it before the stage's countdown is restarted.
     */
    private int mCurrentState = STATE_WIFI_CONNECTING;//当前状态

    @BindView(R.id.llayout_third_step_add_progress)
    LinearLayout mLLayoutProgress;
    @BindView(R.id.llayout_third_step_add_complete)
    LinearLayout mLLayoutComplete;
    @BindView(R.id.iv_third_step_add_progress_device_bg)
    ImageView mIvDeviceBg;
    @BindView(R.id.tv_third_step_add_progress_connecting_wifi)//状态文字，连接WiFi页面
            TextView mTvConnectingWifi;
    @BindView(R.id.tv_third_step_add_progress_connecting_wifi_count)
    TextView mTvConnectingWifiCount;
    @BindView(R.id.tv_third_step_add_progress_registering)//状态文字，提交服务器页面
            TextView mTvRigisteringPlatform;
    @BindView(R.id.tv_third_step_add_progress_registering_count)
    TextView mTvRigisteringPlatformCount;
    @BindView(R.id.tv_third_step_add_progress_binding)//状态文字，绑定账号页面
            TextView mTvBinding;
    @BindView(R.id.tv_third_step_add_progress_binding_count)
    TextView mTvBindingCount;

    /**
     * 状态持续最长时间
     */
    final private long MAX_CONNECTING_WIFI_TIME = 60;
    /**
     * Registration gets the longest window because setCountUI probes the platform three times
     * within it, at multiples of 23.
     */
    final private long MAX_REGISTERING_PLATFORM_TIME = 80;
    final private long MAX_ADDING_CAMERA_TIME = 60;
    /**************************************************************/
    final private long UNIT_VALUE_REGISTERING = 23;//注册平台结果判定系数，每次倒计时23秒检测一次


    private String mSerial;
    private String mVerifyCode;
    private String mWifiSsid;
    private String mWifiPwd;

    /**
     * Seconds left in the current stage; each start method resets it before restarting the timer,
     * and every tick decrements it by one.
     */
    private long mCount = MAX_CONNECTING_WIFI_TIME;//当前倒计时，初始化为最大连接wifi时间
    /**
     * Handle of the single running countdown; startCount disposes any earlier one before replacing
     * it, so only one timer decrements mCount.
     */
    private Disposable mCountDisposable;//倒计时封装对象


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_step_add);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        mLLayoutProgress.setVisibility(View.VISIBLE);
        mLLayoutComplete.setVisibility(View.GONE);

        //mIvDeviceBg高等于屏幕宽一半
        ViewGroup.LayoutParams layoutParam = mIvDeviceBg.getLayoutParams();
        // On a 1080 px wide screen, for example, the animated device image becomes 540 px tall;
        // its width is left to the layout.
        layoutParam.height = ScreenUtils.getScreenWidth(this) / 2;
        mIvDeviceBg.setLayoutParams(layoutParam);
    }

    @Override
    protected void init() {
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("第三步，添加设备");

        // These keys must match the extras copied in through actionStart; a missing key leaves the
        // field null.
        mSerial = getIntent().getStringExtra("device_serial");
        mVerifyCode = getIntent().getStringExtra("KEY_VERIFY_CODE");
        mWifiSsid = getIntent().getStringExtra("KEY_WIFI_SSID");
        mWifiPwd = getIntent().getStringExtra("KEY_PWD");
        Log.d(TAG, "init: mSerial=" + mSerial + ",mWifiSsid=" + mWifiSsid);

        // changeState below restarts the timer through startConnectWifi, which disposes this one
        // before its first tick.
        startCount();//开启倒计时，并维护它

        // Sets mCurrentState, draws the first stage and starts Wi-Fi configuration with a fresh
        // 60-second count.
        changeState(STATE_WIFI_CONNECTING);//初始第一个状态
    }

    @OnClick(R.id.bt_third_step_add_complete)
        /*完成步骤*/
    void clickComplete() {
        // Opens the home screen, passing the simple class name of the video list fragment and
        // true.
        HomeActivity.actionStart(this, VideoListFragment.class.getSimpleName(), true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick touches views after destruction, and halts any Wi-Fi
        // configuration still running.
        if (mCountDisposable != null) {
            mCountDisposable.dispose();
            mCountDisposable = null;
        }
        EZOpenSDK.getInstance().stopConfigWiFi();
        super.onDestroy();
    }

    /**
     * SDK progress callback handed to startConfigWifi; only the connected and platform-registered
     * statuses are acted on, and all other statuses are ignored.
     */
    private EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback
            = new EZOpenSDKListener.EZStartConfigWifiCallback() {
        @Override
        public void onStartConfigWifiCallback(final EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
            // The state change touches views, so it is posted to the UI thread whatever thread the
            // SDK calls from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Configuration stops once the device is on Wi-Fi; registration is then
                    // awaited with the 80-second count and its periodic probes.
                    if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {
                        //wifi已连接，停止配网，转到下一个状态,注册到平台
                        EZOpenSDK.getInstance().stopConfigWiFi();
                        Log.d(TAG, "onStartConfigWifiCallback: 设备wifi已连接！！！");
                        changeState(STATE_REGISTERING_PLATFORM);
                    }
                    //wifi注册到平台
                    else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
                        // A registration reported directly moves on to binding without waiting for
                        // the next probe.
                        Log.d(TAG, "onStartConfigWifiCallback: 设备已注册到平台！！！");
                        changeState(STATE_ADDING_CAMERA);
                    }
                }
            });
        }
    };

    /***********************************************UI状态方法区***************************************************/
    /**
     * 状态改变方法
     */
    private void changeState(int state) {
        mCurrentState = state;//记录当前状态
        setStateUI(state);//设置当前状态显示

        // Only the three working stages start work; the error and success states have no case
        // here, so they only redraw, and the timer stays as countFinish or setStateUI left it.
        switch (state) {
            case STATE_WIFI_CONNECTING:
                startConnectWifi();
                break;
            case STATE_REGISTERING_PLATFORM:
                startRegisterPlatform();
                break;
            case STATE_ADDING_CAMERA:
                startAddCamera();
                break;
        }
    }

    /**
     * 开启添加摄像头
     */
    private void startAddCamera() {
        Log.d(TAG, "startAddCamera: 开始添加摄像头>>>>>>>>>>>>>>>>>>>>>");
        // Asks the server to bind the device; success arrives later as event 8 in onDataArrived,
        // otherwise this 60-second count runs out into STATE_ERROR_ADDING_CAMERA.
        CommandUtils.sendVideoDeviceAdd(mSerial,mVerifyCode);

        mCount = MAX_ADDING_CAMERA_TIME;
        startCount();
    }

    /**
     * 开启注册平台倒数
     */
    private void startRegisterPlatform() {
        Log.d(TAG, "startRegisterPlatform: 开始注册平台>>>>>>>>>>>>>>>>>>>>>");
        // Nothing is started here; registration is detected either by the SDK callback or by the
        // probes that setCountUI fires as this count passes 69, 46 and 23.
        mCount = MAX_REGISTERING_PLATFORM_TIME;
        startCount();
    }

    /**
     * 开启连接WiFi
     */
    private void startConnectWifi() {
        Log.d(TAG, "startConnectWifi: 开始连接wifi>>>>>>>>>>>>>>>>>>>>>");
        // Any earlier configuration is stopped first, so only one configuration session runs.
        EZOpenSDK.getInstance().stopConfigWiFi();
        EZOpenSDK.getInstance().startConfigWifi(this, mSerial, mWifiSsid, mWifiPwd, mEZStartConfigWifiCallback);

        mCount = MAX_CONNECTING_WIFI_TIME;
        startCount();
    }

    /**
     * 当正在注册平台时，主动查询一次是否注册到平台
     */
    private void checkRegisterPlatformResult(final String serial) {
        // probeDeviceInfo is a blocking SDK call, so it runs on the io scheduler and its result is
        // delivered on the main thread, where changeState can touch views.
        Observable.just(serial)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull String serial) throws Exception {
                        EZProbeDeviceInfo ezProbeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(serial);
                        Log.e(TAG, "!!!checkRegisterPlatformResult: ezProbeDeviceInfo=" + ezProbeDeviceInfo);
                        // A non-null probe result counts as the device being known to the
                        // platform; null means not yet, and the countdown carries on.
                        return ezProbeDeviceInfo != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean scs) throws Exception {
                        Log.e(TAG, "checkRegisterPlatformResult: 检查是否已注册到平台：" + scs);
                        if (scs) { //已注册到平台，转到添加摄像头状态
                            changeState(STATE_ADDING_CAMERA);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Probe failures are only logged; a later probe, the SDK callback or the
                        // countdown still decides the outcome.
                        Log.e(TAG, "checkRegisterPlatformResult: " + throwable);
                    }
                });
    }

    /**
     * 状态UI设置
     */
    private void setStateUI(int state) {
        // In each working and error case the active stage's setter is called last: all three
        // setters drive the same image view, so a later stop call would cancel the animation just
        // started.
        switch (state) {
            case STATE_WIFI_CONNECTING://正在连接wifi
                setRegisterStateUI("注册平台服务器", 14, false);
                setAddCameraStateUI("绑定你的账号", 14, false);
                setConnectStateUI("正在努力连接WIFI网络...", 18, true);
                break;
            case STATE_REGISTERING_PLATFORM://正在注册平台
                setConnectStateUI("连接WIFI网络成功", 14, false);
                setAddCameraStateUI("绑定你的账号", 14, false);
                setRegisterStateUI("正在注册到平台服务器...", 18, true);
                break;
            case STATE_ADDING_CAMERA://正在添加摄像头
                setConnectStateUI("连接WIFI网络成功", 14, false);
                setRegisterStateUI("注册平台服务器成功", 14, false);
                setAddCameraStateUI("正在绑定你的账号...", 18, true);
                break;
            case STATE_ERROR_WIFI_CONNECTING://连接WiFi错误
                setRegisterStateUI("注册平台服务器", 14, false);
                setAddCameraStateUI("绑定你的账号", 14, false);
                // Error states keep the large font and the visible counter, but no timer runs, so
                // the counter keeps the last value it was given.
                setConnectStateUI("连接WIFI网络错误！", 18, true);
                break;
            case STATE_ERROR_REGISTERING_PLATFORM://注册到平台错误
                setConnectStateUI("连接WIFI网络成功", 14, false);
                setAddCameraStateUI("绑定你的账号", 14, false);
                setRegisterStateUI("注册到平台服务器错误！", 18, true);
                break;
            case STATE_ERROR_ADDING_CAMERA://添加摄像头错误
                setConnectStateUI("连接WIFI网络成功", 14, false);
                setRegisterStateUI("注册平台服务器成功", 14, false);
                setAddCameraStateUI("绑定你的账号失败！", 18, true);
                break;
            case STATE_ADD_CAMERA_SUCCESS://添加摄像头成功，显示完成界面
                // Success is the only state that stops the timer here; otherwise the binding
                // countdown would still run out into an error.
                if (mCountDisposable != null && !mCountDisposable.isDisposed()) {
                    mCountDisposable.dispose();
                }
                // Swapping layouts hides all three step rows, so their setters are not called for
                // success.
                mLLayoutProgress.setVisibility(View.GONE);
                mLLayoutComplete.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 连接WiFi时UI设置
     */
    private void setConnectStateUI(String stateText, float textSize, boolean countVisible) {
        // The size is in sp, so it follows the user's font scale; 18 marks the active step and 14
        // the others.
        mTvConnectingWifi.setText(stateText);
        mTvConnectingWifi.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Showing the counter goes with starting the Wi-Fi frame animation, and hiding it goes
        // with stopping the animation.
        if (countVisible) {
            mTvConnectingWifiCount.setVisibility(View.VISIBLE);
            //开启连接时设备图片帧动画
            AnimationUtils.startAnimationDrawable(mIvDeviceBg, R.drawable.anim_list_ys_connect_wifi);
        } else {
            mTvConnectingWifiCount.setVisibility(View.GONE);
            //停止连接时设备图片帧动画
            AnimationUtils.stopAnimationDrawable(mIvDeviceBg, null);
        }
    }

    /**
     * 注册到平台时UI设置
     */
    private void setRegisterStateUI(String stateText, float textSize, boolean countVisible) {
        mTvRigisteringPlatform.setText(stateText);
        mTvRigisteringPlatform.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Registering uses the same account-link animation as binding.
        if (countVisible) {
            mTvRigisteringPlatformCount.setVisibility(View.VISIBLE);
            //开启注册时设备图片帧动画
            AnimationUtils.startAnimationDrawable(mIvDeviceBg, R.drawable.anim_list_ys_link_account);
        } else {
            mTvRigisteringPlatformCount.setVisibility(View.GONE);
            //停止注册时设备图片帧动画
            AnimationUtils.stopAnimationDrawable(mIvDeviceBg, null);
        }
    }

    /**
     * 添加设备到账号时UI设置
     */
    private void setAddCameraStateUI(String stateText, float textSize, boolean countVisible) {
        mTvBinding.setText(stateText);
        mTvBinding.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (countVisible) {
            mTvBindingCount.setVisibility(View.VISIBLE);
            //开启绑定时设备图片帧动画
            AnimationUtils.startAnimationDrawable(mIvDeviceBg, R.drawable.anim_list_ys_link_account);
        } else {
            mTvBindingCount.setVisibility(View.GONE);
            //停止绑定时设备图片帧动画
            AnimationUtils.stopAnimationDrawable(mIvDeviceBg, null);
        }
    }

    /**
     * 开启倒计时，判断当前状态定时间
     * 倒计结束表示状态错误
     */
    private void startCount() {
        // Disposing first keeps exactly one interval alive; each stage calls this only after
        // resetting mCount.
        if (mCountDisposable != null) {
            mCountDisposable.dispose();
            mCountDisposable = null;
        }
        // With an initial delay of 1 the first tick comes one second after subscribing, so a
        // 60-second stage first shows 59.
        mCountDisposable = Observable
                .interval(1, 1, TimeUnit.SECONDS)//间隔1秒
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks are observed on the main thread, so mCount and the views change
                        // only there.
                        mCount--;
                        setCountUI(mCount);
                    }
                });
    }

    /**
     * 倒数每秒更新UI
     */
    private void setCountUI(long count) {
        Log.d(TAG, "setCountUI: count"+count);
        // Negative counts are ignored; countFinish disposes the timer at zero, so no further ticks
        // follow.
        if (count >= 0) {//倒计时未结束或刚好结束时更新显示
            // countFinish runs before the switch, so by then mCurrentState is already an error
            // state and none of the cases below match.
            if (count == 0) {
                countFinish();//倒计时结束
            }
            switch (mCurrentState) {
                case STATE_WIFI_CONNECTING://连接wifi状态倒数
                    mTvConnectingWifiCount.setText(count + "");
                    break;
                case STATE_REGISTERING_PLATFORM://连接服务器状态倒数
                    mTvRigisteringPlatformCount.setText(count + "");
                    // Counting down from 80, this fires at 69, 46 and 23, that is 11, 34 and 57
                    // seconds into registration.
                    if(count == UNIT_VALUE_REGISTERING
                            ||count == UNIT_VALUE_REGISTERING * 2
                            ||count == UNIT_VALUE_REGISTERING * 3) {
                        //每隔23秒为一个判定单位，主动查询一次是否注册到平台
                        checkRegisterPlatformResult(mSerial);
                    }
                    break;
                case STATE_ADDING_CAMERA://绑定账号状态倒数
                    mTvBindingCount.setText(count + "");
                    break;
            }
        }
    }

    /**
     * 倒计时结束后的动作
     */
    private void countFinish() {
        // The timer is disposed before changeState so no further tick arrives in the error state.
        mCountDisposable.dispose();
        //倒计时结束后，改变状态，切断倒数来源，表示超过正常状态持续时间，应当判定为错误
        Log.e(TAG, "countFinish: 倒计时结束，切断倒计时来源");
        // The switch reads the working stage before changeState overwrites it with the matching
        // error.
        switch (mCurrentState) {
            case STATE_WIFI_CONNECTING://连接wifi状态倒数
                changeState(STATE_ERROR_WIFI_CONNECTING);
                break;
            case STATE_REGISTERING_PLATFORM://连接服务器状态倒数
                changeState(STATE_ERROR_REGISTERING_PLATFORM);
                break;
            case STATE_ADDING_CAMERA://绑定账号状态倒数
                changeState(STATE_ERROR_ADDING_CAMERA);
                break;
        }
    }

    void clickBtNext() {
    }

    /**
     * All extras are copied from the given intent, so callers must put the serial, verify code,
     * SSID and password under the keys that init reads.
     */
    public static void actionStart(Context context, Intent dataIntent) {
        Intent intent = new Intent(context, ThirdStepAddActivity.class);
        intent.putExtras(dataIntent);
        context.startActivity(intent);
    }

    @Override
    public void onDataArrived(int eventType, Object data) {
        super.onDataArrived(eventType, data);
        switch (eventType) {
            //添加摄像头反馈
            case 8:
                // Event 8 must carry a NotificationInfo whose data is a RequestInfo, or these
                // casts throw.
                NotificationInfo mNotificationInfo = (NotificationInfo) data;
                RequestInfo requestInfo = (RequestInfo) mNotificationInfo.getData();
                // On code 200 the serial and verify code are passed to
                // VideoTool.closeDeviceVerifyCode before the success layout is shown.
                if (requestInfo.getCode() == 200) {
                    VideoTool.closeDeviceVerifyCode(mSerial,mVerifyCode);
                    showToast("添加摄像头成功~");
                    changeState(STATE_ADD_CAMERA_SUCCESS);
                } else {
                    if (requestInfo.getMsg() != null) {
                        showToast("添加摄像头失败，" + requestInfo.getMsg());
                    } else {
                        showToast("添加摄像头失败," + "错误码：" + requestInfo.getCode());
                    }
                }
                break;
        }
    }
}
