/*
 * Shows the device preparation screen with two buttons: ready opens SecondStepConnectWifiActivity
 * and reset opens ResetCameraTipActivity. Both pass on the intent this screen was started with, so
 * extras from earlier screens travel along.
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

public class FirstStepReadyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_step_ready);

        // initUI binds the views before init sets the title.
        initUI();
        init();
    }

    @Override
    protected void initUI() {

        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        TextView tvTitle = getViewById(R.id.tv_com_include_head_title);
        tvTitle.setText("第一步，准备好设备");
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.bt_first_step_ready)
    void clickBtReady() {
        SecondStepConnectWifiActivity.actionStart(this, getIntent());
    }

    @OnClick(R.id.bt_first_step_ready_reset)
    void clickBtReadyReset() {
        ResetCameraTipActivity.actionStart(this, getIntent());
    }

    public static void actionStart(Context context, Intent dataIntent) {
        Intent intent = new Intent(context, FirstStepReadyActivity.class);
        // Copies every extra of the given intent rather than reusing that intent, so the target is
        // always this activity.
        intent.putExtras(dataIntent);
        context.startActivity(intent);
    }

}
