/*
 * Collects the WiFi name and password for the camera and forwards them, with every extra this
 * screen received, to ThirdStepAddActivity. The name is prefilled from the phone's current network
 * via DeviceUtil. The Next handler trims both fields, stops with a toast if either is empty, and
 * adds them under KEY_WIFI_SSID and KEY_PWD.
 */
package com.elridex.activity.video.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.smarthome.R;
import com.elridex.util.DeviceUtil;

public class SecondStepConnectWifiActivity extends BaseActivity {
    @BindView(R.id.tv_second_step_connect_wifi_name)
    TextView mTvWifiName;
    @BindView(R.id.et_second_step_connect_wifi_pwd)
    EditText mEtWifiPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_step_connect_wifi);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        TextView mTvTitle = getViewById(R.id.tv_com_include_head_title);
        mTvTitle.setText("第二步，连接WIFI");
        // The network name is read once, when the screen is created.
        mTvWifiName.setText(DeviceUtil.getWifiSSID(this));
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.bt_second_step_connect_wifi_next)
    void clickBtNext() {
        String ssid = mTvWifiName.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showToast("SSID为空");
            return;
        }
        // Trimmed like the SSID, so a password of only spaces is rejected.
        String pwd = mEtWifiPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码输入为空");
            return;
        }
        // putExtra writes into this activity's own launch Intent before it is passed on, so its
        // extras hold the entered values from then on.
        ThirdStepAddActivity.actionStart(this, getIntent().putExtra("KEY_WIFI_SSID", ssid).putExtra("KEY_PWD", pwd));
    }

    public static void actionStart(Context context, Intent srcIntent) {
        Intent intent = new Intent(context, SecondStepConnectWifiActivity.class);
        intent.putExtras(srcIntent);
        context.startActivity(intent);
    }
}
