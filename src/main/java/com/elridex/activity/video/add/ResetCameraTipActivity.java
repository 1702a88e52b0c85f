/*
 * Shows a reset-device tip in the add-camera flow and, when its OK button is tapped, opens the
 * WiFi step while forwarding every extra it was started with. actionStart copies all extras of the
 * given Intent, so the serial, type and code from earlier screens reach the next one.
 */
package com.elridex.activity.video.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.smarthome.R;

public class ResetCameraTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_camera_tip);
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
        mTvTitle.setText("重置设备");
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.bt_reset_camera_tip_ok)
    void clickBtReady() {
        // Passes its own launch Intent on; the next actionStart copies its extras into a fresh
        // Intent.
        SecondStepConnectWifiActivity.actionStart(this, getIntent());
    }

    public static void actionStart(Context context, Intent srcIntent) {
        Intent intent = new Intent(context, ResetCameraTipActivity.class);
        intent.putExtras(srcIntent);
        context.startActivity(intent);
    }
}
