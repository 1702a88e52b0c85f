/*
 * Shows the control face of one air purifier. It loads the device record and its cached state by
 * the id passed in the intent, draws power, wind level and option toggles, and sends a control
 * command for each tap. Control taps do not change the view directly: each one sends a command and
 * shows the progress bar. The view is redrawn only when a device message with the same id reaches
 * onDataArrived, which passes it through getData to updateStatus. The flags that updateStatus
 * writes are what onClick reads to choose between on and off commands and to block taps while
 * power is off or the speed option is active.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elridex.base.BaseActivity;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.ShpDevice;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;

/**
 * 智能空气清新机
 */
public class CleanerFaceActivity extends BaseActivity implements View.OnClickListener, EditNameDialogFragment.EditNameDialogListener {

    private final String TAG = CleanerFaceActivity.class.getSimpleName();
    /**
     * Wind level values sent as speedLevel and read back from the device: 0 auto, 1 sleep (shown
     * as the air model toggle), 2 to 4 low, mid and high. updateStatus parses the same numbers.
     */
    private final String WIND_STATUS_AUTO = "0";
    private final String WIND_STATUS_SLEEP = "1";
    private final String WIND_STATUS_LOW = "2";
    private final String WIND_STATUS_MID = "3";
    private final String WIND_STATUS_HIGH = "4";
    /**
     * Operation name under which every wind-level command is sent, including the air model toggle.
     */
    public static final String OP_speedLevel = "speedLevel";


    private TextView mTvHead, mTvRoom;

    /*
    * wind_level:风力等级
    * power:电源
    * model:空气模式
    * wind_auto:自动风
    * speed:超速旋风
    * doctor:空气医生
    * */

    private ImageView mWindLevelIv, mPowerIv, mModelIv, mWindAutoIv, mIvDoctor, mIvSpeed;

    //风力等级： 低  中  高
    private TextView mLowWindTv, mMidWindTv, mHighWindTv;


    private ProgressBar mProgressBar;
    private LinearLayout mDoctorLayout, mSpeedLayout, mModelLayout;
    private String mDeviceId;
    /**
     * Mirror of the last reported device state. These are set only in updateStatus, after
     * setPowerOffStatus clears them, and onClick relies on them. Until the first status arrives
     * they are all false, so every control but power is refused.
     */
    private boolean mIsPowerOn;
    private boolean mSleepModelOn, mBlDoctorOn, mBlSpeedOn;
    private SmartDeviceInfo mDeviceInfo;
    private ShpDevice mShpDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at this call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cleaner_face);

        // initUI must run before init, because init writes to the title, room and progress views
        // found there.
        initUI();
        init();
    }

    @Override
    protected void initUI() {

        initDeviceUI();

        mTvHead = (TextView) findViewById(R.id.tv_com_include_head_title);
        mTvRoom = (TextView) findViewById(R.id.tv_device_face_room);
        mWindLevelIv = (ImageView) findViewById(R.id.iv_cleaner_wind_level);

        mPowerIv = (ImageView) findViewById(R.id.iv_cleaner_power);
        mPowerIv.setOnClickListener(this);

        mModelIv = (ImageView) findViewById(R.id.iv_cleaner_model);
        mWindAutoIv = (ImageView) findViewById(R.id.iv_cleaner_wind_auto);
        mIvDoctor = (ImageView) findViewById(R.id.iv_cleaner_doctor);
        mIvSpeed = (ImageView) findViewById(R.id.iv_cleaner_speed);

        // Among the images only power and auto wind are clickable. The air model, doctor and speed
        // toggles react through the layouts that enclose them, registered below.
        mWindAutoIv.setOnClickListener(this);

        //风力等级
        mLowWindTv = (TextView) findViewById(R.id.tv_cleaner_low_wind);
        mMidWindTv = (TextView) findViewById(R.id.tv_cleaner_mid_wind);
        mHighWindTv = (TextView) findViewById(R.id.tv_cleaner_high_wind);

        mLowWindTv.setOnClickListener(this);
        mMidWindTv.setOnClickListener(this);
        mHighWindTv.setOnClickListener(this);

        mSpeedLayout = (LinearLayout) findViewById(R.id.layout_cleaner_speed);
        mModelLayout = (LinearLayout) findViewById(R.id.layout_cleaner_model);
        mDoctorLayout = (LinearLayout) findViewById(R.id.layout_cleaner_doctor);

        mSpeedLayout.setOnClickListener(this);
        mModelLayout.setOnClickListener(this);
        mDoctorLayout.setOnClickListener(this);


        mProgressBar = (ProgressBar) findViewById(R.id.pb_com_include_head);


    }

    @Override
    public void init() {
        // Looks up the device record and cached state under the key that actionStart writes. A
        // cached state with code 1 is drawn at once. A cached state with no usable code only shows
        // a waiting toast and the spinner. With no cached state, a get request for the shp state
        // is sent, and its reply arrives through onDataArrived.
        mDeviceId = getIntent().getStringExtra("device_id");
        mDevice = DataTool.getDeviceList(mDeviceId);
        updateUI(mDevice);

        mDeviceInfo = DataTool.getDeviceInfo(mDeviceId);
        if (mDeviceInfo != null) {
            mShpDevice = (ShpDevice) mDeviceInfo.getDevInfo();
            if (mShpDevice == null || mShpDevice.getCode() != 1) {
                showToast("请稍后，正在加载设备状态...");
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                updateStatus(mShpDevice);
            }

        } else {
            CommandUtils.sendDeviceCtrlCmd(mDevice, "get", "shp");
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Uses a fixed no-room label when the room id matches no stored room.
     */
    private void updateUI(DeviceList device) {
        mTvHead.setText(device.getName());

        RoomInfo room = DataTool.getRoomInfo(device.getRoomId());
        if (room != null) {
            mTvRoom.setText(room.getRoomName());
        } else {
            mTvRoom.setText("无房间");
        }
    }

    /**
     * Starts this screen for a device. The id is read back in init under the same device_id key.
     */
    public static void actionStart(Context context, String device_id) {
        Intent intent = new Intent(context, CleanerFaceActivity.class);
        intent.putExtra("device_id", device_id);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // The rename icon opens the shared edit-name dialog. Every other tap is treated as a
        // device command.
        if (v.getId() == R.id.iv_com_include_head_edit) {
            showCommonEditNameDialog();
        } else {


            // Power is the only control that works while the device is off, and it toggles against
            // the last reported state. Every other control stops here with a toast until power is
            // on.
            if (v.getId() == R.id.iv_cleaner_power) {//电源
                if (mIsPowerOn) {

                    CommandUtils.sendDeviceCtrlCmd(mDevice, "power", "off");
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    CommandUtils.sendDeviceCtrlCmd(mDevice, "power", "on");
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (!mIsPowerOn) {//如果电源是关着的就不发指令
                    showToast("请先开机~");
                    return;
                }
            }

            //在电源开着的前提上
            //启动速度后，只可以操作超速旋风模式，自动风模式不可操作
            if (mBlSpeedOn &&
                    (R.id.iv_cleaner_wind_auto == v.getId()
                            || R.id.tv_cleaner_low_wind == v.getId()
                            || R.id.tv_cleaner_mid_wind == v.getId()
                            || R.id.tv_cleaner_high_wind == v.getId()
                            || R.id.layout_cleaner_model == v.getId())) {
                // Reached when the speed option is active and the tap was on auto wind, a wind
                // level or the air model. Only power, speed and doctor get past this check.
                showToast("请先关闭快速模式~");
                return;
            }


            // Toggles send the opposite of the last reported state. Speed uses
            // Comode_Speed/Comode_Off, doctor uses Spi_On/Spi_Off, and air model switches the wind
            // level between sleep (1) and low (2). A power tap matches no case and falls to
            // default, because its command was already sent above.
            switch (v.getId()) {
                case R.id.layout_cleaner_speed://Options 控制
                    if (mBlSpeedOn) {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, "options", "Comode_Off");
                    } else {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, "options", "Comode_Speed");
                    }
                    break;

                // Example: with mSleepModelOn true the tap sends speedLevel 2, so the next status
                // reports low and the model icon clears.
                case R.id.layout_cleaner_model:
                    if (mSleepModelOn) {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, OP_speedLevel, WIND_STATUS_LOW);
                    } else {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, OP_speedLevel, WIND_STATUS_SLEEP);
                    }
                    break;

                case R.id.layout_cleaner_doctor:
                    if (mBlDoctorOn) {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, "options", "Spi_Off");
                    } else {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, "options", "Spi_On");
                    }
                    break;

                case R.id.iv_cleaner_wind_auto://风力状态 0--4 规则
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_speedLevel, WIND_STATUS_AUTO);
                    break;

                case R.id.tv_cleaner_low_wind:
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_speedLevel, WIND_STATUS_LOW);
                    break;

                case R.id.tv_cleaner_mid_wind:
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_speedLevel, WIND_STATUS_MID);
                    break;

                case R.id.tv_cleaner_high_wind:
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_speedLevel, WIND_STATUS_HIGH);
                    break;

                default:
                    break;
            }

            // The spinner stays visible until onDataArrived gets a device message for this id, or
            // message 32 with result 23.
            mProgressBar.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onDataArrived(int messageCode, Object object) {
        // Messages handled: 5 carries a SmartDeviceInfo, 1 carries a User whose act 36 signals a
        // rename, and 32 carries an Integer result. Other codes go only to the base class.
        super.onDataArrived(messageCode, object);
        switch (messageCode) {
            case 5://设备数据
                SmartDeviceInfo deviceInfo = (SmartDeviceInfo) object;
                String devId = deviceInfo.getId();
                // Updates for other devices are ignored, so this screen's spinner clears only for
                // its own device.
                if (devId.equals(mDeviceId)) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    getData(deviceInfo);
                }
                break;

            case 1:

                User user = (User) object;
                switch (user.getAct()) {
                    case 36://刷新设备名称
                        // The new title is read through TextTool by device id. The User message
                        // only tells which device changed.
                        if (user.getDevId().equals(mDeviceId)) {
                            mTvHead.setText(TextTool.getDeviceName(mDeviceId));
                        }
                        break;
                    default:
                }
                break;

            case 32:
                int requestOrderSucess = (Integer) object;
                // Only result 23 is handled: the spinner is hidden and a dialog reports that the
                // shp service is not connected.
                if (requestOrderSucess == 23) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    showTipDialog(CleanerFaceActivity.this, requestOrderSucess, "提示", "shp服务未连接", true);
                }
                break;

            default:
        }
    }


    /**
     * Stores the latest state, then branches on its code. Code 1 redraws the controls. Codes 0, -1
     * and 3 show a tip dialog for an invalid token, an offline device or an http error. Other
     * codes and a missing state leave the controls as they were, with the spinner hidden.
     */
    private void getData(SmartDeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
        mShpDevice = (ShpDevice) deviceInfo.getDevInfo();
        mProgressBar.setVisibility(View.INVISIBLE);
        if (mShpDevice == null) {
            return;
        }

        int code = mShpDevice.getCode();

        if (code == 1) {
            updateStatus(mShpDevice);
        } else if (code == 0) {
            showTipDialog(CleanerFaceActivity.this, -1,
                    getResources().getString(R.string.shp_tip_cleaner_token_invalid),
                    getResources().getString(R.string.shp_tip_cleaner_restore_operation),
                    true);
        } else if (code == -1) {
            showTipDialog(CleanerFaceActivity.this, -1,
                    getResources().getString(R.string.shp_tip_device_offline),
                    getResources().getString(R.string.shp_tip_device_offline_operation),
                    true);
        } else if (code == 3) {
            showTipDialog(CleanerFaceActivity.this, -1,
                    getResources().getString(R.string.shp_tip_device_error_http),
                    getResources().getString(R.string.shp_tip_device_error_http_operation),
                    true);
        }

    }

    /**
     * Starts from a fully cleared view so that only what the new state lists ends up selected. A
     * null power state is reported as offline, and an off state leaves everything cleared. With
     * power "1", the wind level selects one control and each options entry can switch on doctor or
     * speed.
     */
    private void updateStatus(ShpDevice shpDevice) {

        setPowerOffStatus();

        String power = shpDevice.getState();//电源
        if (power == null) {
            showToast("设备离线了");
        } else if (power.equals("1")) {
            mIsPowerOn = true;
            mPowerIv.setSelected(true);

            String speedLevel = shpDevice.getSpeedLevel();
            if (speedLevel != null) {
                // Example: "3" selects the mid text and the mid wind image. "1" selects the air
                // model icon and sets mSleepModelOn, so the next model tap sends low. Values
                // outside 0 to 4 select nothing.
                switch (Integer.parseInt(speedLevel)) {//风力等级
                    //空气模式
                    case 1:
                        mModelIv.setSelected(true);
                        mSleepModelOn = true;
                        break;

                    case 2://低
                        mWindLevelIv.setImageResource(R.drawable.cleaner_face_wind_level_low);
                        mLowWindTv.setSelected(true);
                        break;
                    case 3://中
                        mWindLevelIv.setImageResource(R.drawable.cleaner_face_wind_level_mid);
                        mMidWindTv.setSelected(true);
                        break;

                    case 4://高
                        mWindLevelIv.setImageResource(R.drawable.cleaner_face_wind_level_high);
                        mHighWindTv.setSelected(true);
                        break;

                    case 0://自动风
                        mWindAutoIv.setSelected(true);
                        break;
                }
            }


            // Names other than Spi_On and Comode_Speed are ignored, and a repeated name just sets
            // the same flag again.
            if (shpDevice.getOptions() != null) {
                for (int i = 0; i < shpDevice.getOptions().size(); i++) {
                    String status = shpDevice.getOptions().get(i);

                    if (status.equals("Spi_On")) {//空气医生
                        mIvDoctor.setSelected(true);
                        mBlDoctorOn = true;
                    } else if (status.equals("Comode_Speed")) {//超速旋风
                        mIvSpeed.setSelected(true);
                        mBlSpeedOn = true;
                    }
                }
            }


        } else {//power = off
            mIsPowerOn = false;
            //电源关着就所有的按钮都是off的
        }
    }

    /**
     * Clears every flag and selection and resets the wind image to low. It leaves mIsPowerOn
     * alone, because updateStatus sets that itself.
     */
    private void setPowerOffStatus() {
        mSleepModelOn = false;
        mBlDoctorOn = false;
        mBlSpeedOn = false;
        //风力等级
        mLowWindTv.setSelected(false);
        mMidWindTv.setSelected(false);
        mHighWindTv.setSelected(false);
        mWindAutoIv.setSelected(false);

        mWindLevelIv.setImageResource(R.drawable.cleaner_face_wind_level_low);

        mPowerIv.setSelected(false);
        mModelIv.setSelected(false);//空气模式关闭

        mIvDoctor.setSelected(false);//空气医生关闭
        mIvSpeed.setSelected(false);//超速旋风关闭
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the screen whenever it stops being visible, so coming back always goes through
        // onCreate and reloads the device state.
        finish();
    }
}
