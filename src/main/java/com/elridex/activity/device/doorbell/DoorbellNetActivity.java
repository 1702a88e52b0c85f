/*
 * First step of doorbell network setup. After a fine-location request, both the grant and deny
 * paths read the phone's current Wi-Fi, show its SSID and set mIsWifiValid, which is false when no
 * network is connected or the network is 5G. The Next button needs a valid network and a non-empty
 * password, then starts DoorbellNetConfigActivity with them. When that step returns RESULT_OK,
 * this activity passes RESULT_OK to its own caller and closes. Client notices 902 and 903 run the
 * same Wi-Fi refresh again.
 */
package com.elridex.activity.device.doorbell;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.smarthome.R;
import com.elridex.util.DeviceUtil;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

/**
 * 描述：门铃网络配置第一步Activity
 */
public class DoorbellNetActivity extends BaseActivity {
    /**
     * Request code for the configuration step; onActivityResult acts only on this code paired with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_NET_CONF = 14;

    @BindView(R.id.tv_doorbell_net_ssid)
    TextView mTvWifiSsid;//wifi的ssid
    @BindView(R.id.et_doorbell_net_wifi_pwd)
    EditText mEtWifiPwd;//wifi密码
    @BindView(R.id.iv_doorbell_net_eye)
    ImageView mIvEye;//是否明文
    //wifi是否有效
    private boolean mIsWifiValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_net);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("连接WiFi");
        ((Button) getViewById(R.id.bt_choice_device_aty_ok2)).setText("下一步");
    }

    @Override
    protected void init() {
        // The Wi-Fi label stays unset until the permission answer arrives, because both the grant
        // and deny handlers call refreshWifi.
        requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void initData() {

    }

    @Override
    @PermissionGrant(0)
    public void onPermissionGrant() {
        // The annotation value 0 matches REQUEST_REFRESHWIFI in the permission proxy, which
        // dispatches here.
        super.onPermissionGrant();
        refreshWifi();
    }

    @Override
    @PermissionDenied(0)
    public void onPermissionDenied() {
        super.onPermissionDenied();
        // refreshWifi still runs on denial so the SSID is shown; only the 5G check may be lost.
        refreshWifi();
        showTipDialog(this, -1, "提示", "将无法判断连接的WiFi是否为5G网络", true);
    }

    @Override
    protected void handleClientNotice(int info_code) {
        super.handleClientNotice(info_code);
        switch (info_code) {
            // 收到这两个通知时重新检查WiFi
            case 902:
            case 903:
                refreshWifi();
                break;
        }
    }

    /**
     * Leads to one of three outcomes. With an empty SSID the label shows a red prompt and the
     * network is invalid. Otherwise the SSID is shown in the primary colour and counts as valid,
     * unless its scan result is 5G; then the label is replaced by a red notice and the network is
     * invalid. The password field is cleared in every case, so a password typed for an earlier
     * network is never submitted with a new one.
     */
    private void refreshWifi() {
        String ssid = DeviceUtil.getWifiSSID(this);
        if (TextUtils.isEmpty(ssid)) {
            mTvWifiSsid.setText("请先连接WiFi");
            mTvWifiSsid.setTextColor(Color.RED);
            mIsWifiValid = false;
        } else {
            mTvWifiSsid.setText(ssid);
            mTvWifiSsid.setTextColor(getResources().getColor(R.color.colorPrimary));
            mIsWifiValid = true;
            ScanResult scanResult = DeviceUtil.getWifiScanResult(this, ssid);
            if (DeviceUtil.is5GWifi(scanResult)) {
                mTvWifiSsid.setText("抱歉，不支持当前的5GWiFi");
                mTvWifiSsid.setTextColor(Color.RED);
                mIsWifiValid = false;
            }
        }
        mEtWifiPwd.setText(null);
    }

    @OnClick(R.id.iv_doorbell_net_eye)
    void clickEye() {
        // A selected eye means the password is shown in plain text, so this branch masks it again;
        // the selected state is flipped afterwards to match.
        if (mIvEye.isSelected()) {
            mEtWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mEtWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Keeps the cursor at the end after the transformation changes. The trimmed length is
        // used, so "abc  " (length 5) puts the cursor at index 3.
        mEtWifiPwd.setSelection(mEtWifiPwd.getText().toString().trim().length());
        mIvEye.setSelected(!mIvEye.isSelected());
    }

    @OnClick(R.id.tv_doorbell_net_demand)
    void clickDemand() {
        showExplainDialog("设备对WiFi有什么要求？", "说明：\n\n1、设备暂时只能接入2.4G wifi，暂不支持5G wifi。" +
                "\n\n2、设备暂时不支持WPA/WPA2企业级WIFI。" +
                "\n\n3、路由器的WIFI SSID不能隐藏。路由器不能开启如AP隔离，防蹭网等限制wifi接入选项。");
    }

    @OnClick(R.id.bt_choice_device_aty_ok2)
    void clickNext() {
        // mIsWifiValid is false whenever the label holds a prompt or a 5G notice rather than an
        // SSID.
        if (!mIsWifiValid) {
            showToast("请先连接一个有效的WiFi");
        } else {
            // The SSID is read back from the label. This works only because the validity check
            // above rules out the cases where the label holds a message.
            String ssid = mTvWifiSsid.getText().toString();
            String pwd = mEtWifiPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                showToast("Wifi密码不能为空");
            } else {
                DoorbellNetConfigActivity.actionStartForResult(this, REQUEST_CODE_NET_CONF, ssid, pwd);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are required. A cancelled or failed configuration leaves this screen
        // open so the user can change the network or the password.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_NET_CONF) {
            // Passes success up the chain, so the screen that opened this one also receives
            // RESULT_OK.
            setResult(resultCode);
            finish();
        }
    }
}
