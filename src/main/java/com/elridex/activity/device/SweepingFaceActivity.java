/*
 * Shows a robot vacuum's state and sends it control commands through CommandUtils, using the
 * device id from the launching intent. The status shown comes from a ShpDevice. init uses a cached
 * copy or requests one, and onDataArrived passes fresh copies to getData and then to updateUI.
 * updateUI rebuilds the icons and the flags mWaitPowerOn, mBlCleaning, mBlLock and mPowerOn.
 * Clicks and gesture presses read those flags through isPhoneControlAllowed before sending
 * anything. Click handlers also change the flags and icons right away, and a later device report
 * overwrites them.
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
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.ShpDevice;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.custom.CustomGestureIView;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;

/**
 * 描述:扫地机器人
 */
public class SweepingFaceActivity extends BaseActivity implements View.OnClickListener, EditNameDialogFragment.EditNameDialogListener,CustomGestureIView.OnCustomGestureIViewListener {
    private static final String TAG = "SweepingFaceActivity";
    private TextView mTvHead, mTvRoom;//标题 // 房间
    private ImageView mStartIv, mWaitPowerIv; // 开始、关机
    private ProgressBar mProgressBar;//设备状态加载
    private ImageView mIvLock, mIvPower, mIvTurbo, mIvVoice, mIvCharging;
    // 手势控制
    private CustomGestureIView mCIvLeft, mCIvRight, mCIvTop;

    /**
     * The id is kept so incoming state and rename events can be matched against this screen's
     * device.
     */
    private String mDeviceId;
    private SmartDeviceInfo mDeviceInfo;
    private ShpDevice mShpDevice;

    /**
     * Command key shared by the start/stop, spot-clean and homing buttons.
     */
    private final String OPER_MODE = "mode";
    //Control_Homing=回充
    private final String ORDER_Control_Homing = "Control_Homing";
    //Cleaning_Auto=自动清扫
    private final String ORDER_Cleaning_Auto = "Cleaning_Auto";
    //Cleaning_Stop：暂停
    private final String ORDER_Cleaning_Stop = "Cleaning_Stop";
    //当前开关机状态 true 为开机
    private boolean mPowerOn = true;
    //待机时的开关机 true 为开机
    private boolean mWaitPowerOn = true;
    //当前设备 状态锁是否开启
    private boolean mBlLock = false;
    //当前扫地机器人是否正在扫地
    private boolean mBlCleaning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweeping_face2);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        initDeviceUI();
        mTvHead = (TextView) findViewById(R.id.tv_com_include_head_title);
        mTvRoom = (TextView) findViewById(R.id.tv_device_face_room); // TV 房间室内名称
        mWaitPowerIv = (ImageView) findViewById(R.id.iv_sweeper_wait_power); // IV 关机
        mWaitPowerIv.setOnClickListener(this);
        mStartIv = (ImageView) findViewById(R.id.iv_sweeper_start);
        mStartIv.setOnClickListener(this);
        // 设备状态
        mIvPower = (ImageView) findViewById(R.id.iv_sweeper_power);
        mIvLock = (ImageView) findViewById(R.id.iv_sweeper_lock);
        mIvTurbo = (ImageView) findViewById(R.id.iv_sweeper_turbo);
        mIvVoice = (ImageView) findViewById(R.id.iv_sweeper_voice);
        mIvCharging = (ImageView) findViewById(R.id.iv_sweeper_charging);
        // 加载设备状态
        mProgressBar = (ProgressBar) findViewById(R.id.pb_com_include_head);
        //手势控制
        mCIvLeft = (CustomGestureIView) findViewById(R.id.cgiv_sweeper_left);
        mCIvRight = (CustomGestureIView) findViewById(R.id.cgiv_sweeper_right);
        mCIvTop = (CustomGestureIView) findViewById(R.id.cgiv_sweeper_top);
        //把接口实现
        mCIvLeft.setGestureListener(this);
        mCIvRight.setGestureListener(this);
        mCIvTop.setGestureListener(this);
    }

    @Override
    public void init() {
        // Sets the header from the cached device list entry first, then decides how to obtain the
        // vacuum's status.
        mDeviceId = getIntent().getStringExtra("device_id");
        mDevice = DataTool.getDeviceList(mDeviceId);
        updateUI(mDevice);
        mDeviceInfo = DataTool.getDeviceInfo(mDeviceId); // 获取设备信息

        // A cached info whose ShpDevice has code 1 is drawn at once. Otherwise the spinner waits
        // for a type 5 event. A request is sent only when no info is cached at all.
        if (mDeviceInfo != null) {
            mShpDevice = (ShpDevice) mDeviceInfo.getDevInfo(); // 获取信息
            if (mShpDevice != null && mShpDevice.getCode() == 1) {
                updateUI(mShpDevice);
            } else {
                showToast("请稍后，正在加载设备状态...");
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // Asks the device for its "shp" state; the answer is expected back through
            // onDataArrived as type 5.
            CommandUtils.sendDeviceCtrlCmd(mDevice, "get", "shp");
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * 启动
     *
     * @param context
     * @param deviceID
     */
    public static void actionStart(Context context, String deviceID) {
        Intent intent = new Intent(context, SweepingFaceActivity.class);
        intent.putExtra("device_id", deviceID);
        context.startActivity(intent);
    }

    /**
     * The remote must have powered the device on and allowed phone control; otherwise a toast says
     * which and false is returned.
     */
    private boolean isPhoneControlAllowed() {
        //首先判断开关机
        if (!mPowerOn) {
            showToast("请先用遥控器打开电源~");
            return false;
        }
        // 然后判断是否允许手机控制
        if (mBlLock) {
            showToast("请先用遥控器恢复允许手机控制模式~");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_com_include_head_edit) {
            showCommonEditNameDialog();
            return;
        }
        // The remote's power and lock flags are checked before any button, so even the standby
        // power toggle is refused while locked or powered off.
        if (!isPhoneControlAllowed()) {
            return;
        }

        // Toggles standby power and updates the flag and icon right away, without waiting for a
        // reply; the next state report may set them back.
        if (v.getId() == R.id.iv_sweeper_wait_power) {
            //这一步是开关机
            if (mWaitPowerOn) {
                //当前是开机状态，允许关机
                CommandUtils.sendDeviceCtrlCmd(mDevice, "power", "off");
                mWaitPowerOn = false;
                mWaitPowerIv.setImageResource(R.drawable.common_power_off);
            } else {
                //当前为关机状态，允许开机
                CommandUtils.sendDeviceCtrlCmd(mDevice, "power", "on");
                mWaitPowerOn = true;
                mWaitPowerIv.setImageResource(R.drawable.common_power_on);
            }
        } else {
            //如果点击的不是开关机键，判断是否已经开机
            if (!mWaitPowerOn) {
                showToast("请先开机~");
                return;
            }

        }

        // The standby power button matches no case here; every other button has already passed the
        // mWaitPowerOn check above.
        switch (v.getId()) {
            case R.id.iv_sweeper_start:
                //判断开始还是停止
                if (mBlCleaning) {
                    //mode=Cleaning_Stop 停止
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OPER_MODE, ORDER_Cleaning_Stop);
                    // Start and stop flip mBlCleaning locally, so repeated taps alternate between
                    // Cleaning_Auto and Cleaning_Stop.
                    mBlCleaning = false;
                    mStartIv.setImageResource(R.drawable.sweeper_face_pause);
                } else {
                    //mode=Cleaning_Auto 开始
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OPER_MODE, ORDER_Cleaning_Auto);
                    mBlCleaning = true;
                    mStartIv.setImageResource(R.drawable.sweeper_face_start);
                }
                break;
            case R.id.tv_sweeper_spot_clean:
                //发送定点清扫命令
                //mode=Cleaning_Part  定点清扫
                CommandUtils.sendDeviceCtrlCmd(mDevice, OPER_MODE, "Cleaning_Part");
                break;
            case R.id.tv_sweeper_charging:
                //mode=Control_Homing  充电回家
                CommandUtils.sendDeviceCtrlCmd(mDevice, OPER_MODE, "Control_Homing");
                break;
        }
        // Shown after every accepted click; it is hidden again only when a state report for this
        // device arrives.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds all flags and icons from a status report and is also called from init with cached
     * data.
     */
    public void updateUI(ShpDevice shpDevice) {
        //判断待机时的开关机状态
        String power = shpDevice.getState();
        // Only the exact string "1" counts as powered; null or any other value means standby power
        // off.
        if (power != null && power.equals("1")) {
            mWaitPowerOn = true;
            mWaitPowerIv.setImageResource(R.drawable.common_power_on);
        } else {
            mWaitPowerOn = false;
            mWaitPowerIv.setImageResource(R.drawable.common_power_off);
        }

        // Modes are applied in list order, so a later entry for the same icon wins; for example
        // "Control_Charging" followed by "Cleaning_Auto" leaves mBlCleaning true and the charging
        // icon off.
        if (shpDevice.getModes() != null) {
            for (int i = 0; i < shpDevice.getModes().size(); i++) {
                String mode = shpDevice.getModes().get(i);
                if (mode.equals("Control_Charging")) {
                    this.mIvCharging.setImageResource(R.drawable.sweeper_charging_on);
                    mStartIv.setImageResource(R.drawable.sweeper_face_pause);
                    mBlCleaning = false;
                } else if (mode.equals("Control_Homing") || mode.equals("Control_Point") || mode.equals("Control_Cleaning") || mode.equals("Cleaning_Auto") || mode.equals("Cleaning_Manual")) {
                    mStartIv.setImageResource(R.drawable.sweeper_face_start);
                    mIvCharging.setImageResource(R.drawable.sweeper_charging_off);//充电
                    mBlCleaning = true;
                } else if (mode.equals("Control_Pause") || mode.equals("Cleaning_Stop")) {
                    mStartIv.setImageResource(R.drawable.sweeper_face_pause);
                    mBlCleaning = false;
                } else if (mode.equals("Sound_VoiceM")) {
                    this.mIvVoice.setImageResource(R.drawable.sweeper_voice_m);
                } else if (mode.equals("Sound_VoiceW")) {
                    this.mIvVoice.setImageResource(R.drawable.sweeper_voice_w);
                } else if (mode.equals("Sound_SoundEffect")) {
                    this.mIvVoice.setImageResource(R.drawable.sweeper_voice_effect);
                } else if (mode.equals("Sound_Mute")) {
                    this.mIvVoice.setImageResource(R.drawable.sweeper_voice_mute);
                } else if (mode.equals("Turbo_Silence")) {
                    this.mIvTurbo.setImageResource(R.drawable.sweeper_turbo_one);
                } else if (mode.equals("Turbo_Off")) {
                    this.mIvTurbo.setImageResource(R.drawable.sweeper_turbo_two);
                } else if (mode.equals("Turbo_On")) {
                    this.mIvTurbo.setImageResource(R.drawable.sweeper_turbo_three);
                } else if (mode.equals("Access_Lock")) {
                    this.mIvLock.setImageResource(R.drawable.sweeper_lock_on);
                    mBlLock = true;
                } else if (mode.equals("Access_UnLock")) {
                    this.mIvLock.setImageResource(R.drawable.sweeper_lock_off);
                    mBlLock = false;
                }
            }
        }
        //已锁定且待机关机时，视为电源已关闭
        if (mBlLock && !mWaitPowerOn) {

            // For example, state "0" with "Access_Lock" among the modes gives mPowerOn false.
            // After that, every click except renaming, and every gesture press, only shows the
            // power toast.
            mPowerOn = false;
            mIvPower.setImageResource(R.drawable.sweeper_power_off);
        } else {
            mPowerOn = true;
            mIvPower.setImageResource(R.drawable.sweeper_power_on);
        }
    }

    //把开关机界面设置为关机状态
    private void setPowerOffUi(boolean waitPower) {
        if (waitPower) {
            this.mIvPower.setImageResource(R.drawable.sweeper_power_on);
        } else {
            this.mIvPower.setImageResource(R.drawable.sweeper_power_off);

            this.mIvLock.setImageResource(R.drawable.sweeper_lock_on);
        }

        this.mIvTurbo.setImageResource(R.drawable.sweeper_turbo);
        this.mIvVoice.setImageResource(R.drawable.sweeper_voice_none);
        this.mIvCharging.setImageResource(R.drawable.sweeper_charging_off);

        mWaitPowerIv.setImageResource(R.drawable.sweeping_face_power_off);
        mStartIv.setImageResource(R.drawable.sweeping_face_start_off);
    }

    /**
     * Fills the header from the device list entry and falls back to a fixed "no room" label when
     * the room is not found.
     */
    private void updateUI(DeviceList device) {
        mTvHead.setText(device.getName());
        RoomInfo roomInfo = DataTool.getRoomInfo(device.getRoomId());
        if (roomInfo != null)
            mTvRoom.setText(roomInfo.getRoomName());
        else
            mTvRoom.setText("无房间");
    }

    /**
     * 接收数据
     *
     * @param type
     * @param object
     */
    @Override
    public void onDataArrived(int type, Object object) {
        // Event types handled: 5 carries a SmartDeviceInfo, 1 carries a User and 32 carries an
        // Integer result code; any other type is ignored.
        super.onDataArrived(type, object);
        switch (type) {
            case 5://设备状态
                SmartDeviceInfo smartDeviceInfo = (SmartDeviceInfo) object;
                String id = smartDeviceInfo.getId(); // DeviceInfo 设备信息
                // Reports for other devices are ignored, so the spinner stays visible until this
                // device answers.
                if (id.equals(mDeviceId)) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    getData(smartDeviceInfo); // 得到设备信息
                }
                break;
            case 1://设备名称更新
                User user = (User) object;
                switch (user.getAct()) {
                    // Act 36 is a rename; the title is reread through TextTool instead of taken
                    // from the event.
                    case 36:
                        if (user.getDevId().equals(mDeviceId))
                            mTvHead.setText(TextTool.getDeviceName(mDeviceId));
                        break;
                }
                break;
            case 32:
                int resultCode = (Integer) object;
                // Only result 23 is handled here: it hides the spinner and shows the tip dialog
                // with the code.
                if (resultCode == 23) { // shp服务未连接
                    mProgressBar.setVisibility(View.INVISIBLE);
                    showTipDialog(this, resultCode, "提示", "shp服务未连接", true);
                }
                break;
        }
    }

    /**
     * 得到设备数据
     *
     * @param smartDeviceInfo
     */
    private void getData(SmartDeviceInfo smartDeviceInfo) {
        // Stores the report as the current info, so later reads use the newest data.
        mDeviceInfo = smartDeviceInfo;
        //获取扫地机实体类
        mShpDevice = (ShpDevice) smartDeviceInfo.getDevInfo();
        mProgressBar.setVisibility(View.INVISIBLE);
        if (mShpDevice == null) {
            return;
        }
        int code = mShpDevice.getCode();
        // Only code 1 updates the screen. Codes 0, -1, 3 and 4 each show their own tip dialog, and
        // any other code only hides the spinner.
        if (code == 1) {
            updateUI(mShpDevice);
        } else if (code == 0) {
            showTipDialog(this, -1, getResources().getString(R.string.shp_tip_sweeper_token_invalid), getResources().getString(R.string.shp_tip_sweeper_restore_operation), true);
        } else if (code == -1) {
            showTipDialog(this, -1, getResources().getString(R.string.shp_tip_device_offline), getResources().getString(R.string.shp_tip_device_offline_operation), true);
        } else if (code == 3) {
            showTipDialog(this, -1, getResources().getString(R.string.shp_tip_device_error_http), getResources().getString(R.string.shp_tip_device_error_http_operation), true);
        } else if (code == 4) {
            showTipDialog(this, -1, getResources().getString(R.string.shp_tip_device_uncontrolable), getResources().getString(R.string.shp_tip_device_uncontrolable_operation), true);
        }
    }

    @Override
    public void onGestureDown(View view) {
        // Gesture presses pass the same lock, power and standby checks as buttons but leave the
        // spinner alone.
        if (!isPhoneControlAllowed()) {
            return;
        }
        if (!mWaitPowerOn) {
            showToast("请先开机~");
            return;
        }
        // Any view other than the left and right pads, which means the top pad, sends "Forward".
        if (view.getId() ==R.id.cgiv_sweeper_left){
            CommandUtils.sendDeviceCtrlCmd(mDevice, "movement", "Left");
        }else if (view.getId() ==R.id.cgiv_sweeper_right){
            CommandUtils.sendDeviceCtrlCmd(mDevice, "movement", "Right");

        }else { // 向前
            CommandUtils.sendDeviceCtrlCmd(mDevice, "movement", "Forward");
        }
    }

    @Override
    public void onGestureUp() {

    }
}
