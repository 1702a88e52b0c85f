/*
 * Shows a control screen for a simple on/off device, choosing the background and power-button
 * drawables from a type code passed in the launching intent. A SimpleDevicePresenter created in
 * init owns the device state and reports back through the OnSimpleDeviceView callbacks: header
 * text, room name, loading, power and pause state, offline and toasts. Button clicks first pass
 * through the presenter's state tag, which decides whether a "power" command with "on", "stop" or
 * "off" is sent. Lifecycle stop and destroy are forwarded to the presenter, so it must be created
 * before the activity can stop.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elridex.base.BaseActivity;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.presenter.SimpleDevicePresenter;
import com.elridex.smarthome.R;

/**
 * 描述:通用设备页面
 * 包括灯光、窗帘等普通设备控制页面
 */
public class SimpleDeviceActivity extends BaseActivity implements SimpleDevicePresenter.OnSimpleDeviceView, EditNameDialogFragment.EditNameDialogListener {
    private TextView mTvTitle, mTvRoom;
    private ProgressBar mPbLoading;
    private ImageView mIvPowerOn, mIvPowerOff, mIvPowerPause;
    private ImageView mIvDeviceBg;

    /**
     * Created in init, which onCreate calls after initUI, so initUI must not touch it.
     */
    private SimpleDevicePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mIsPasShow comes from BaseActivity and picks the landscape layout over the portrait one.
        setContentView(mIsPasShow ? R.layout.activity_simple_device_land : R.layout.activity_simple_device);
        initUI();
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the presenter stop its own work together with the screen.
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void initUI() {
        initDeviceUI();
        mTvTitle = getViewById(R.id.tv_com_include_head_title);
        mPbLoading = getViewById(R.id.pb_com_include_head);
        mTvRoom = getViewById(R.id.tv_device_face_room);

        mIvPowerOn = getViewById(R.id.iv_simple_device_power_on);
        mIvPowerOff = getViewById(R.id.iv_simple_device_power_off);
        mIvPowerPause = getViewById(R.id.iv_simple_device_power_pause);
        mIvDeviceBg = getViewById(R.id.iv_simple_device_bg);

        //根据设备类型放置相应的背景图和按键图
        int clientDeviceType = getIntent().getIntExtra("KEY_CLIENT_DEVICE_TYPE", 0);
        if (clientDeviceType == 0) {
            new IllegalArgumentException("客户端设备类型为：未知");
        }

        // A type with no case here, including the 0 read when the extra is missing, keeps the
        // drawables set in the layout and shows no pause row.
        switch (clientDeviceType) {
            case 1://灯光
                mIvDeviceBg.setImageResource(R.drawable.selector_device_lamp_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_lamp_power_on);
                break;
            case 2://窗户
                mIvDeviceBg.setImageResource(R.drawable.selector_device_window_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_window_power_on);
                //开 停 关 都有
                getViewById(R.id.llayout_simple_device_power_pause).setVisibility(View.VISIBLE);
                break;
            case 3://窗帘
                mIvDeviceBg.setImageResource(R.drawable.selector_device_curtain_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_curtain_power_on);
                //开 停 关 都有
                getViewById(R.id.llayout_simple_device_power_pause).setVisibility(View.VISIBLE);
                break;
            case 6://加湿器
                mIvDeviceBg.setImageResource(R.drawable.humidifier_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_humidifier_power_on);
                break;
            case 12://喷淋器
                mIvDeviceBg.setImageResource(R.drawable.sprinkler_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_sprinkler_power_on);
                break;
            case 14://电视
                mIvDeviceBg.setImageResource(R.drawable.tv_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_tv_power_on);
                break;
            case 15://插座
                mIvDeviceBg.setImageResource(R.drawable.selector_device_socket_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_socket_power_on);
                break;
            case 16://特殊小机-燃气阀
                mIvDeviceBg.setImageResource(R.drawable.gas_valve_bg);
                mIvPowerOn.setImageResource(R.drawable.selector_device_gas_valve_power_on);
                break;
        }
        // Starts in the powered-off look until the presenter reports the real state through
        // onPower or onPowerPause.
        mIvDeviceBg.setSelected(false);
        mIvPowerOn.setSelected(false);
        mIvPowerOff.setSelected(true);
        mIvPowerPause.setSelected(false);
    }

    @Override
    protected void init() {
        // The same id is used for the cached device and for the presenter, so the "device_id"
        // extra from actionStart is required.
        String id = getIntent().getStringExtra("device_id");
        mDevice = DataTool.getDeviceList(id);
        mPresenter = new SimpleDevicePresenter(this, id);
        mPresenter.init();
    }

    @Override
    protected void initData() {
        // Refreshing state is left entirely to the presenter's onResume.
        mPresenter.onResume();
    }

    /**
     * 启动当前Activity
     *
     * @param pContext
     * @param clientDeviceType 客户端设备类型
     * @param pDeviceId        设备ID
     */
    public static void actionStart(Context pContext, int clientDeviceType, String pDeviceId) {
        Intent intent = new Intent(pContext, SimpleDeviceActivity.class);
        intent.putExtra("KEY_CLIENT_DEVICE_TYPE", clientDeviceType);
        intent.putExtra("device_id", pDeviceId);
        pContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Renaming is handled before the operation limit and state checks, so the title can be
        // edited even when the device is offline.
        if (v.getId() == R.id.iv_com_include_head_edit) {
            showCommonEditNameDialog();
            return;
        }

        if (isOperationLimited())
            return;//不能操作了


        // States 2 and 3 end the click with a toast and send nothing.
        int stateTag = mPresenter.getStateTag();//当前状态
        switch (stateTag) {
            case 2:
                showToast(getResString(R.string.device_toast_init_failed));
                return;//初始化失败
            case 3:
                showToast(getResString(R.string.device_toast_offline));
                return;//离线
            // State 4 only shows the unknown-state toast and then continues into the button
            // handling below.
            case 4:
                showToast(String.format(getResString(R.string.device_toast_unknown_state), mPresenter.getDevice().getState()));
        }

        // Each button sends only from two of the states 11, 12 and 13; for example with state 11
        // "on" does nothing, while "stop" and "off" are sent.
        switch (v.getId()) {
            case R.id.iv_simple_device_power_on:
                if (stateTag == 12 || stateTag == 13)
                    mPresenter.sendCmd("power", "on");
                break;
            case R.id.iv_simple_device_power_pause:
                if (stateTag == 11 || stateTag == 12)
                    mPresenter.sendCmd("power", "stop");
                break;
            case R.id.iv_simple_device_power_off:
                if (stateTag == 11 || stateTag == 13)
                    mPresenter.sendCmd("power", "off");
                break;
        }
    }

    @Override
    public void onHead(String text) {
        mTvTitle.setText(text);
    }

    @Override
    public void onRoom(String roomName) {
        mTvRoom.setText(roomName);
    }

    @Override
    public void onDeviceOffline() {
        showToast("设备离线了");
        mTvTitle.setText(mPresenter.getDevice().getName() + "（离线）");
    }

    @Override
    public void onToast(String content) {
        showToast(content);
    }

    @Override
    public void onPower(boolean isPowerOn) {
        if (isPowerOn) {
            mIvDeviceBg.setSelected(true);
            mIvPowerOn.setSelected(true);

            mIvPowerOff.setSelected(false);
            mIvPowerPause.setSelected(false);

        } else {
            mIvDeviceBg.setSelected(false);
            mIvPowerOn.setSelected(false);

            mIvPowerOff.setSelected(true);
            mIvPowerPause.setSelected(false);
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading)
            mPbLoading.setVisibility(View.VISIBLE);
        else
            mPbLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPowerPause() {
        mIvDeviceBg.setSelected(true);
        mIvPowerPause.setSelected(true);

        mIvPowerOn.setSelected(false);
        mIvPowerOff.setSelected(false);
    }

}
