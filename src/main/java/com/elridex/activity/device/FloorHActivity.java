/*
 * Screen for one floor-heating device. It reads a device id from its launching intent, shows the
 * device's name, room, power state and temperatures, and sends power and set-temperature commands.
 * init resolves the device; initData then shows state cached in DataCenter or, when none is
 * cached, requests it and shows the loading bar. onDataArrived applies pushed state for this
 * device through updateUI and hides the loading bar when results come in. The loading bar's
 * visibility also serves as a busy flag that onClick passes to DeviceTool.getStateTag, and
 * mVeigaInfo, set only in updateUI, supplies the set point that the arrows step from.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elridex.base.BaseActivity;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.deviceinfo.VeigaInfo;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;

public class FloorHActivity extends BaseActivity implements View.OnClickListener {
    private String mDeviceId;                  // 设备id
    private SmartDeviceInfo mDeviceInfo;    // 设备信息
    /**
     * Device-specific part of mDeviceInfo, cast in updateUI; it stays null until a state with a
     * non-null value has been applied, and until then onClick steps from 25.
     */
    private VeigaInfo mVeigaInfo;           // 地暖设备信息

    private TextView mTvRoom;              // 房间名称
    private TextView mTvHead;              // 头部标题
    private RelativeLayout mRlayoutTempArea;// 温度设置区
    private TextView mTvCurTemp;           // 当前温度
    private TextView mTvSetTemp;           // 设置温度
    private ImageView mIvTempLess;         // 设置温度减少按钮
    private ImageView mIvTempAdd;           // 设置温度增加按钮
    private Button mBtOn;                    // 开机
    private Button mBtOff;                   // 关机
    private ProgressBar mLoadingPb;         // 加载框

    /**
     * init must run before initData, because it resolves mDevice, which initData dereferences for
     * the room id and the cache key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_h);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        initDeviceUI();
        mRlayoutTempArea = getViewById(R.id.rlayout_floor_h_temp);
        mTvRoom = getViewById(R.id.tv_device_face_room);
        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mTvCurTemp = getViewById(R.id.tv_floor_h_cur_temp);
        mTvSetTemp = getViewById(R.id.tv_floor_h_set_temp);
        mIvTempLess = getViewById(R.id.iv_air_temp_less);
        mIvTempAdd = getViewById(R.id.iv_air_temp_add);
        mBtOn = getViewById(R.id.bt_device_face_power_on);
        mBtOff = getViewById(R.id.bt_device_face_power_off);
        mLoadingPb = getViewById(R.id.pb_com_include_head);
    }

    @Override
    protected void init() {
        // The key must match the one actionStart writes, or mDeviceId stays null.
        mDeviceId = getIntent().getStringExtra("device_id");
        mDevice = DataTool.getDeviceList(mDeviceId);
    }

    @Override
    protected void initData() {
        // 设置标题
        mTvHead.setText(TextTool.getDeviceName(mDeviceId));
        // 设置房间名
        mTvRoom.setText(TextTool.getRoomName(mDevice.getRoomId()));
        // 读取设备信息
        mDeviceInfo = DataCenter.getInstance().getDeviceInfoMap().get(mDevice.getId());
        // Cached state is drawn at once. Otherwise a get-info request of type "veiga" goes out,
        // and the loading bar stays visible until an event 5 for this device or an event 903 hides
        // it.
        if (mDeviceInfo != null) {
            // 更新设备状态
            updateUI(mDeviceInfo);
        } else {
            showToast(getResString(R.string.device_tip_request_state_ing));
            mLoadingPb.setVisibility(View.VISIBLE);
            CommandUtils.sendGetDeviceInfoCmd(mDeviceId, "veiga");
        }
    }

    @Override
    public void onDataArrived(int eventCode, Object obj) {
        super.onDataArrived(eventCode, obj);
        switch (eventCode) {
            case 1:
                User user = (User) obj;
                switch (user.getAct()) {
                    case 36:
                        if (user.getDevId().equals(mDeviceId)) {
                            //获得修改后的设备名字
                            mTvHead.setText(TextTool.getDeviceName(mDeviceId));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                SmartDeviceInfo deviceInfo = (SmartDeviceInfo) obj;
                String deviceId = deviceInfo.getId();
                // Event 5 states for other devices are ignored, so only a matching id clears the
                // loading bar and redraws.
                if (deviceId.equals(mDeviceId)) {
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    updateUI(deviceInfo);
                }
                break;
            // Event 903 only hides the loading bar and leaves the shown state as it was.
            case 903:
                mLoadingPb.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 启动地暖界面
     *
     * @param deviceId 设备id
     */
    public static void actionStart(Context context, String deviceId) {
        Intent intent = new Intent(context, FloorHActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }

    /**
     * Clicks other than the name-edit icon first classify the state. Tags 2, 3 and 4 show a toast
     * and stop; 11 marks the device on; 12 or any other tag leaves isBoot false.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_com_include_head_edit) {
            showCommonEditNameDialog();
        } else {
            boolean loading = mLoadingPb.getVisibility() == View.VISIBLE;
            int tag = DeviceTool.getStateTag(loading, mDevice, mDeviceInfo);
            boolean isBoot = false;
            switch (tag) {
                case 11:
                    // 已开机
                    isBoot = true;
                    break;
                case 12:
                    // 已关机
                    isBoot = false;
                    break;
                case 3:
                    showToast(getResString(R.string.device_toast_offline));
                    return;
                case 2:
                    showToast(getResString(R.string.device_toast_init_failed));
                    return;
                case 4:
                    showToast(String.format(getResString(R.string.device_toast_unknown_state),
                            mDeviceInfo.getState()));
                    return;
                default:
                    break;
            }
            // The limit is checked after the state tag, so the state toasts still appear while
            // isOperationLimited blocks commands.
            if (isOperationLimited()) {
                return;
            }
            // A power button sends a command only when it would change the state. Any other view,
            // such as a temperature arrow, is refused with the not-boot toast unless the device is
            // on.
            switch (v.getId()) {
                case R.id.bt_device_face_power_on:
                    if (!isBoot) {
                        // 发送开机命令
                        CommandUtils.sendDeviceCtrlCmd(mDevice, "power", "on");
                        mLoadingPb.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.bt_device_face_power_off:
                    if (isBoot) {
                        // 发送关机命令
                        CommandUtils.sendDeviceCtrlCmd(mDevice, "power", "off");
                        mLoadingPb.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    if (!isBoot) {
                        showToast(getResString(R.string.device_toast_not_boot));
                        return;
                    }
                    break;
            }
            // The new set point is one step from the last reported setT, or from 25 when no
            // VeigaInfo has arrived. For example, with setT 25 the plus arrow sends 26.
            int settingTemperature = 25;
            if (mVeigaInfo != null) {
                settingTemperature = mVeigaInfo.getSetT();
            }
            switch (v.getId()) {
                case R.id.iv_air_temp_less:
                    // The limits are tested by equality. Stepping from inside the range therefore
                    // stays within 5 to 35: at 5 the minus arrow only shows the lowest-temperature
                    // toast, and at 35 the plus arrow only shows the highest.
                    if (settingTemperature == 5) {
                        showToast(getResString(R.string.floor_h_tip_lowest_set_temp));
                        return;
                    }
                    // 发送减少温度命令
                    CommandUtils.sendDeviceCtrlTempCmd(mDeviceId, "setT",
                            settingTemperature - 1, "veiga");
                    break;
                case R.id.iv_air_temp_add:
                    if (settingTemperature == 35) {
                        showToast(getResString(R.string.floor_h_tip_highest_set_temp));
                        return;
                    }
                    // 发送增加温度命令
                    CommandUtils.sendDeviceCtrlTempCmd(mDeviceId, "setT",
                            settingTemperature + 1, "veiga");
                    break;
            }
            // This is reached after any branch that did not return. It shows the loading bar, and
            // with it the busy flag given to getStateTag, until a state event hides it.
            mLoadingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新界面
     *
     * @param deviceInfo 设备信息
     */
    private void updateUI(SmartDeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
        String status = deviceInfo.getState();
        // A null state is treated as offline. The toast is shown while the views and mVeigaInfo
        // keep their previous values, although mDeviceInfo has already been replaced.
        if (status != null) {
            // The cast relies on this device's info object being a VeigaInfo.
            mVeigaInfo = (VeigaInfo) deviceInfo.getDevInfo();
            // Only the state string "1" selects the power buttons and temperature area and shows
            // readings; any other non-null state resets both temperatures to "--".
            if (status.equals("1")) {
                mBtOn.setSelected(true);
                mBtOff.setSelected(true);
                mRlayoutTempArea.setSelected(true);
                String curTemp = String.format(getResString(R.string.air_cur_temp),
                        mVeigaInfo.getIndoorT() + "℃");
                mTvCurTemp.setText(curTemp);
                mTvSetTemp.setText(mVeigaInfo.getSetT() + "℃");
            } else {
                mBtOn.setSelected(false);
                mBtOff.setSelected(false);
                mRlayoutTempArea.setSelected(false);
                String curTemp = String.format(getResString(R.string.air_cur_temp), "--");
                mTvCurTemp.setText(curTemp);
                mTvSetTemp.setText("--");
            }
        } else {
            showToast(getResString(R.string.device_toast_offline));
        }
    }
}
