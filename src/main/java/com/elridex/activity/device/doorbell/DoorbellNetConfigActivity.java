/*
 * Second step of doorbell network setup. It gets the SSID and password through its start intent.
 * The start button starts a UDP listener and a native smart-connection broadcast, using an
 * auth-mode byte taken from the network's scan capabilities, and runs a once-per-second countdown.
 * UDPHelper reports back through mHandler. Message 2 shows the device ID, stops the run and asks
 * whether to go back; message 1 only logs. A run ends on success, on timeout or on destroy.
 * Success reaches the caller as RESULT_OK, either through the confirm dialog or through a later
 * back press.
 */
package com.elridex.activity.device.doorbell;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mediatek.elian.ElianNative;
import com.elridex.base.BaseActivity;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.doorBell.UDPHelper;
import com.elridex.smarthome.R;
import com.elridex.util.AnimationUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 描述：门铃配网第二步Activity
 */
public class DoorbellNetConfigActivity extends BaseActivity {
    /**
     * Extra keys shared by actionStartForResult, which writes them, and init, which reads them.
     */
    private static final String KEY_WIFI_SSID = "KEY_WIFI_SSID";
    private static final String KEY_PWD = "KEY_PWD";

    @BindView(R.id.iv_doorbell_net_config_device)
    ImageView mIvDevice;
    @BindView(R.id.tv_doorbell_net_config_result)
    TextView mTvResult;
    private CommonPopupWindow mVoiceTipPWindow;
    private final String FORMAT_TEXT_CONFIGING = "正在配网请稍候...%d秒";
    private final String FORMAT_TEXT_CONFIG_SCS = "配置成功：%s";
    private final String TEXT_CONFIG_FAIL = "配网失败。请确定您的WiFi密码是否正确且手机与设备在同一个局域网内。";
    /**
     * Countdown length in seconds; the label counts down from 120 to 0 before the run fails.
     */
    private final int TIMEOUT_TIME = 4 * 30;
    private String mWifiSsid;
    private String mWifiPwd;
    /**
     * Set once a device reports success, so a later back press still returns RESULT_OK if the user
     * chose to stay.
     */
    private boolean mIsConfigSuccessed;
    /**
     * Non-null only while a countdown runs; startTiming uses it to refuse a second concurrent run.
     */
    private Disposable mDisposable;
    private UDPHelper mUDPHelper;
    private ElianNative mElianNative = new ElianNative();
    /**
     * Created on the main thread, so UDPHelper's messages are handled there and may update views
     * directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 绑定成功
                case 2:
                    Bundle b = msg.getData();
                    String contactId = b.getString("contactId");
                    String frag = b.getString("frag");
                    String ip = b.getString("ip");
                    // Missing type or subType entries default to 0.
                    int type = b.getInt("type", 0);
                    int subType = b.getInt("subType", 0);
                    Log.e(TAG, "配网成功: deviceId=" + contactId + ",frag=" + frag + ",ip=" + ip
                            + ",type=" + type + ",subType=" + subType);
                    mTvResult.setText(String.format(FORMAT_TEXT_CONFIG_SCS, contactId));
                    // Passing false stops the broadcast, listener, animation and timer but keeps
                    // the success text just set.
                    stopTiming(false);
                    // Uses dialog code -1, which onSelectDone checks to return to the previous
                    // screen when the user confirms.
                    showConfirmDialog(DoorbellNetConfigActivity.this, -1, "配网成功"
                            , "已配置门铃(ID)：" + contactId + "。是否回到门铃配置界面？取消则留下继续为其他门铃配网。");
                    mIsConfigSuccessed = true;
                    break;
                // 绑定失败
                case 1:
                    Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_net_config);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("设备就绪");
        ((Button) getViewById(R.id.bt_choice_device_aty_ok2)).setText("开始配网");
    }

    @Override
    protected void init() {
        mWifiSsid = getIntent().getStringExtra(KEY_WIFI_SSID);
        mWifiPwd = getIntent().getStringExtra(KEY_PWD);

        // The listener is only created and wired to mHandler here; it starts listening in
        // startConfig.
        mUDPHelper = new UDPHelper(this, 9988);
        mUDPHelper.setCallBack(mHandler);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // Covers the case where the user cancelled the success dialog to configure more doorbells
        // and then left.
        if (mIsConfigSuccessed) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void showVoiceTipPWindow() {
        // Created lazily on first use and reused afterwards; its OK button dismisses it.
        if (mVoiceTipPWindow == null) {
            mVoiceTipPWindow = new CommonPopupWindow(this, R.layout.view_doorbell_net_config_device_voice_pwindow) {
                @Override
                public void initUI(View contentView) {
                    DoorbellNetConfigActivity.this.getViewById(contentView, R.id.bt_explain_dialog_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVoiceTipPWindow.dismiss();
                        }
                    });
                }
            };
        }
        mVoiceTipPWindow.showAtLocation((View) getViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns false when the SSID has no scan result. Then neither the listener nor the broadcast
     * starts, and startTiming does not start a countdown.
     */
    private boolean startConfig() {
        boolean result = true;
        ScanResult scanResult = DeviceUtil.getWifiScanResult(this, mWifiSsid);
        if (null == scanResult) {
            showToast("请先连接WiFi:" + mWifiSsid);
            result = false;
        } else {
            mUDPHelper.StartListen();
            byte b = getWifiAuthMode(scanResult);
            mElianNative.InitSmartConnection(null, 1, 1);
            mElianNative.StartSmartConnection(mWifiSsid, mWifiPwd, "", b);
        }
        return result;
    }

    private void stopConfig() {
        mElianNative.StopSmartConnection();
        mUDPHelper.StopListen();
    }

    private void startTiming() {
        // Taps during a run are ignored. After success or timeout the disposable is null again, so
        // another tap starts a fresh run.
        if (mDisposable == null) {
            if (startConfig()) {
                AnimationUtils.startAnimationDrawable(mIvDevice, null);
                // The first tick is emitted immediately and later ticks follow every second; ticks
                // are delivered on the main thread so the label can be updated.
                mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Tick 0 shows 120 and tick 120 shows 0. At tick 121 the
                                // difference is negative and the run stops as a failure, about 121
                                // seconds after the start.
                                if (TIMEOUT_TIME - aLong < 0) {
                                    stopTiming(true);
                                } else {
                                    mTvResult.setText(String.format(FORMAT_TEXT_CONFIGING, TIMEOUT_TIME - aLong));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Safe to call repeatedly: the disposable is disposed and nulled only if present. Only a
     * timeout (fail true) writes the failure text.
     */
    private void stopTiming(boolean fail) {
        stopConfig();
        AnimationUtils.stopAnimationDrawable(mIvDevice, null);
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (fail) {
            mTvResult.setText(TEXT_CONFIG_FAIL);
        }
    }

    @Override
    public void onSelectDone(int requestCode, boolean ok) {
        super.onSelectDone(requestCode, ok);
        // Confirming the success dialog (code -1) ends this screen with RESULT_OK; cancelling
        // keeps it open for another device.
        if (requestCode == -1 && ok) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Tests the capabilities string for markers in sequence; a later match overrides an earlier
     * one, and PSK forms take priority over EAP forms. For example,
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 9, "[WPA2-EAP-CCMP]" gives 6, and "[WEP]" or a string
     * with no match gives 0.
     */
    private byte getWifiAuthMode(ScanResult scanResult) {
        byte authMode = 0;
        boolean hasWPAPSK = scanResult.capabilities.contains("WPA-PSK");
        boolean hasWPA2PSK = scanResult.capabilities.contains("WPA2-PSK");
        boolean hasWPA = scanResult.capabilities.contains("WPA-EAP");
        boolean hasWPA2 = scanResult.capabilities.contains("WPA2-EAP");

        if (scanResult.capabilities.contains("WEP")) {
            authMode = AuthModeOpen;
        }

        if (hasWPAPSK && hasWPA2PSK) {
            authMode = AuthModeWPA1PSKWPA2PSK;
        } else if (hasWPA2PSK) {
            authMode = AuthModeWPA2PSK;
        } else if (hasWPAPSK) {
            authMode = AuthModeWPAPSK;
        } else if (hasWPA && hasWPA2) {
            authMode = AuthModeWPA1WPA2;
        } else if (hasWPA2) {
            authMode = AuthModeWPA2;
        } else if (hasWPA) {
            authMode = AuthModeWPA;
        }
        return authMode;
    }

    /**
     * Byte codes used by getWifiAuthMode, which passes the chosen code to StartSmartConnection.
     */
    private byte AuthModeAutoSwitch = 2;
    private byte AuthModeOpen = 0;
    private byte AuthModeShared = 1;
    private byte AuthModeWPA = 3;
    private byte AuthModeWPA1PSKWPA2PSK = 9;
    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA2PSK = 7;
    private byte AuthModeWPANone = 5;
    private byte AuthModeWPAPSK = 4;

    static {
        // Runs when the class initializes, before the instance field mElianNative is created and
        // before any of its native calls.
        System.loadLibrary("elianjni");
        Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>>>", "加载elianjni库");
    }

    @OnClick(R.id.tv_doorbell_net_config_not_heard_tip_voice)
    void clickDemand() {
        showVoiceTipPWindow();
    }

    @OnClick(R.id.bt_choice_device_aty_ok2)
    void clickNext() {
        startTiming();
    }

    /**
     * Entry point for the previous step; the result comes back to the caller under the requestCode
     * it supplies.
     */
    public static void actionStartForResult(Activity activity, int requestCode, String wifiSsid, String wifiPwd) {
        Intent intent = new Intent(activity, DoorbellNetConfigActivity.class);
        intent.putExtra(KEY_WIFI_SSID, wifiSsid);
        intent.putExtra(KEY_PWD, wifiPwd);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any active broadcast, listener and timer once the screen goes away.
        stopTiming(false);
    }
}
