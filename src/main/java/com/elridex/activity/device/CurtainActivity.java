/*
 * Shows one curtain device and sends open, stop and close commands for it. init reads the device
 * record by the intent's id, fills the title and room, and selects the icon that matches the
 * stored state. onClick sends a command only for an icon that is not already selected, then shows
 * the spinner. onDataArrived hides the spinner when an update for this device or message 903
 * arrives.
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
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.util.CommandUtils;

/**
 * 智能窗帘
 */
public class CurtainActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvRoom, mTvHead;
    private ImageView mIvOn, mIvOff, mIvStop, mIvBg;
    private DeviceList mDevice;
    private ProgressBar mLoadingPb;

    /**
     * All three curtain actions are sent under this same operation, and only the value differs.
     */
    private static final String CMD = "power";
    private static final String CMD_ON = "on";
    private static final String CMD_OFF = "off";
    private static final String CMD_STOP = "stop";
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain);

        initUI();
        init();

    }

    @Override
    protected void initUI() {
        mTvRoom = getViewById(R.id.tv_device_face_room);
        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mIvOn = getViewById(R.id.iv_curtain_on);
        mIvOff = getViewById(R.id.iv_curtain_off);
        mIvStop = getViewById(R.id.iv_curtain_stop);
        mIvBg = getViewById(R.id.iv_curtain_bg);
        mLoadingPb = getViewById(R.id.pb_com_include_head);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceId = intent.getStringExtra("device_id");
            // With no intent, or an id that has no stored record, only an init-failed toast is
            // shown. mDevice then stays null, and onClick refuses every tap.
            mDevice = DataTool.getDeviceList(mDeviceId);
            if (mDevice != null) {
                mTvHead.setText(mDevice.getName());
                RoomInfo roomInfo = DataTool.getRoomInfo(mDevice.getRoomId());
                mTvRoom.setText(roomInfo.getRoomName());
                updateUI(mDevice);
            } else {
                showToast(getResString(R.string.device_toast_init_failed));
            }
        } else {
            showToast(getResString(R.string.device_toast_init_failed));
        }
    }

    @Override
    protected void initData() {

    }


    public static void actionStart(Context context, String deviceId) {
        Intent intent = new Intent(context, CurtainActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (mDevice == null) {
            showToast(getResString(R.string.device_toast_init_failed));
            return;
        }
        // After the null-device check, taps are dropped while isOperationLimited returns true.
        if (isOperationLimited())
            return;
        switch (v.getId()) {
            case R.id.iv_curtain_on:
                // Tapping the icon that matches the current state sends nothing. For example, with
                // state "1" the open icon is selected and a second tap on it is ignored.
                if (!mIvOn.isSelected()) {
                    CommandUtils.sendDeviceCtrlCmd(mDevice, CMD, CMD_ON);
                    mLoadingPb.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_curtain_stop:
                if (!mIvStop.isSelected()) {
                    CommandUtils.sendDeviceCtrlCmd(mDevice, CMD, CMD_STOP);
                    mLoadingPb.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_curtain_off:
                if (!mIvOff.isSelected()) {
                    CommandUtils.sendDeviceCtrlCmd(mDevice, CMD, CMD_OFF);
                    mLoadingPb.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Maps the stored state to exactly one selected icon: "1" open, "0" closed, "2" stopped. Any
     * other non-null value keeps the previous selection, and a null state is reported as offline.
     */
    private void updateUI(DeviceList deviceList) {
        String status = deviceList.getState();
        if (status != null) {
            switch (status) {
                case "1":
                    mIvOn.setSelected(true);
                    mIvOff.setSelected(false);
                    mIvStop.setSelected(false);
                    break;
                case "0":
                    mIvOn.setSelected(false);
                    mIvOff.setSelected(true);
                    mIvStop.setSelected(false);
                    break;
                case "2":
                    mIvOn.setSelected(false);
                    mIvOff.setSelected(false);
                    mIvStop.setSelected(true);
                    break;
            }
        } else {
            showToast(getResString(R.string.device_toast_offline));
        }
    }

    @Override
    public void onDataArrived(int messageCode, Object object) {
        super.onDataArrived(messageCode, object);
        switch (messageCode) {
            case 5:// 收到设备消息
                SmartDeviceInfo deviceInfo = (SmartDeviceInfo) object;
                // On an update for this device, the icons are redrawn from the stored device
                // record, not from the received message.
                if (deviceInfo.getId().equals(mDeviceId)) {
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    updateUI(mDevice);
                }
                break;
            // Message 903 only hides the spinner, ending the wait without a redraw.
            case 903:
                mLoadingPb.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
