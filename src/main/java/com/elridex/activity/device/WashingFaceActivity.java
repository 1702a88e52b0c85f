/*
 * Shows the live status of one washing machine and sends control commands to it. onCreate binds
 * views, then init reads the device id from the intent, fills the header from the cached device
 * list, and either renders the cached status or waits for one. Status updates reach onDataArrived;
 * action 5 for this device goes through getData, which checks the status code before
 * update(ShpDevice) redraws every indicator. Clicks and the picker dialog send commands through
 * CommandUtils.sendDeviceCtrlCmd and show the progress bar, which stays visible until the next
 * status update hides it. The picker state (mCurDialogType, mSelectedValue, mScrollPickerView,
 * mDialog) is shared by showDialog, onSelected and the OK button handler.
 */
package com.elridex.activity.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elridex.base.BaseActivity;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.ShpDevice;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.custom.ScrollPickerView;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.dialogfragment.local.WasherModelDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.JYApplication;

import java.util.List;

/**
 * 洗衣机
 */
public class WashingFaceActivity extends BaseActivity
        implements View.OnClickListener, EditNameDialogFragment.EditNameDialogListener,
                   ScrollPickerView.OnSelectedListener, WasherModelDialogFragment.WasherModelSelectCB
{
    private static final String TAG = WashingFaceActivity.class.getSimpleName();

    /**
     * Operation name sent by init, with the argument "shp", to ask for the device state when
     * nothing is cached.
     */
    public static final String GET = "get";
    public static final String ONTYPE_ON = "On";
    public static final String ONTYPE_OFF = "Off";

    /**
     * Operation names passed as the second argument of sendDeviceCtrlCmd; mCurDialogType holds one
     * of the three picker names.
     */
    public final String OP_state = "state";
    public final String OP_mode = "mode";
    public final String OP_kidsLock = "kidsLock";
    public final String OP_rinseCycles = "rinseCycles";
    public final String OP_progress = "progress";
    public final String OP_spinLevel = "spinLevel";
    public final String OP_waterTemperature = "waterTemperature";
    public final String OP_autoDetergentEnabled = "autoDetergentEnabled";
    public final String OP_autoSoftenerEnabled = "autoSoftenerEnabled";

    /**
     * Period values that update compares against; Ready, Run and Pause are also sent as OP_state
     * values by the state buttons.
     */
    public final String STATE_TYPE_READY = "Ready";
    public final String STATE_TYPE_RUN = "Run";
    public final String STATE_TYPE_PAUSE = "Pause";
    public final String STATE_TYPE_UNKNOWN = "Unknown";

    /**
     * Progress values that update maps to label text and colours.
     */
    public final String SU_PROGRESS_NONE = "None";
    public final String SU_PROGRESS_WASH = "Wash";
    public final String SU_PROGRESS_RINSE = "Rinse";
    public final String SU_PROGRESS_SPIN = "Spin";
    public final String SU_PROGRESS_FINISH = "Finish";

    private TextView mTvHead, mTvRoom, mPowerTv, mKidlockTv, mProgressTv, mRinseCircleTv, mSpinLevelTv, mWaterTempTv,
            mDetergentOnTv, mDetergentOffTv, mSoftenerOnTv, mSoftenerOffTv, mTvWashModel;
    private ImageView mRunIv, mPauseIv, mReadyIv;
    private ProgressBar mProgressBar;
    /**
     * mCurDialogType is set by showDialog and read by the OK button to choose the operation;
     * mSelectedValue is reset to null before each picker opens and set by onSelected.
     */
    private String mDeviceId, mCurDialogType, mSelectedValue, mCurModel;
    private SmartDeviceInfo mDeviceInfo;
    private ShpDevice mShpDevice;
    private Dialog mDialog;
    /**
     * Reset to false by toPowerOffStatus, then at most one is set by update from the reported
     * period.
     */
    private boolean mIsReady, mIsRun, mIsPause;
    /**
     * mModelNames and mModelValues are parallel arrays: the name at index i labels the option
     * value at index i.
     */
    private String[] mSpinLevelValueArr, mRinseCircleValueArr, mWaterTemperValueArr, mModelNames, mModelValues;
    private ScrollPickerView mScrollPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washing_face);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        initDeviceUI();
        mTvHead = findViewById(R.id.tv_com_include_head_title);
        mTvRoom = findViewById(R.id.tv_device_face_room);
        mPowerTv = findViewById(R.id.tv_washing_face_power);
        mKidlockTv = findViewById(R.id.tv_washing_face_kidslock);
        mProgressTv = findViewById(R.id.tv_washing_face_progress);
        mRinseCircleTv = findViewById(R.id.tv_washing_face_rinse_circle);
        mSpinLevelTv = findViewById(R.id.tv_washing_face_spin_level);
        mWaterTempTv = findViewById(R.id.tv_washing_face_water_temp);
        mDetergentOnTv = findViewById(R.id.tv_washing_face_detergent_on);
        mDetergentOffTv = findViewById(R.id.tv_washing_face_detergent_off);
        mSoftenerOnTv = findViewById(R.id.tv_washing_face_softener_on);
        mSoftenerOffTv = findViewById(R.id.tv_washing_face_softener_off);
        mTvWashModel = findViewById(R.id.tv_washer_model);

        mDetergentOnTv.setOnClickListener(this);
        mDetergentOffTv.setOnClickListener(this);
        mSoftenerOnTv.setOnClickListener(this);
        mSoftenerOffTv.setOnClickListener(this);

        mRunIv = findViewById(R.id.iv_washing_face_state_run);
        mPauseIv = findViewById(R.id.iv_washing_face_state_pause);
        mReadyIv = findViewById(R.id.iv_washing_face_state_ready);
        mProgressBar = findViewById(R.id.pb_com_include_head);

        findViewById(R.id.llayout_state_ready).setOnClickListener(this);
        findViewById(R.id.llayout_state_run).setOnClickListener(this);
        findViewById(R.id.llayout_state_pause).setOnClickListener(this);
        findViewById(R.id.llayout_rinse_circle).setOnClickListener(this);
        findViewById(R.id.llayout_spin_level).setOnClickListener(this);
        findViewById(R.id.llayout_water_temp).setOnClickListener(this);
        findViewById(R.id.llayout_washer_model).setOnClickListener(this);
    }

    @Override
    public void init() {
        mSpinLevelValueArr = getResources().getStringArray(R.array.washer_spin_level_values);
        mRinseCircleValueArr = getResources().getStringArray(R.array.washer_rinse_circle_values);
        mWaterTemperValueArr = getResources().getStringArray(R.array.washer_water_temper_values);
        mDeviceId = getIntent().getStringExtra("device_id");
        // mDevice is assigned here and again inside update(DeviceList); every command below is
        // sent for it.
        mDevice = DataTool.getDeviceList(mDeviceId);
        update(mDevice);

        // Cached info with code 1 renders at once; any other cached state shows the spinner and
        // waits for action 5 in onDataArrived; no cached info sends a fresh state request instead.
        mDeviceInfo = DataTool.getDeviceInfo(mDeviceId);
        if (mDeviceInfo != null) {
            mShpDevice = (ShpDevice) mDeviceInfo.getDevInfo();
            if (mShpDevice != null && mShpDevice.getCode() == 1) {
                update(mShpDevice);
            }else{
                showToast("请稍后，正在加载设备状态...");
                mProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // No spinner is shown on this path, unlike the cached-but-not-ready branch above.
            CommandUtils.sendDeviceCtrlCmd(mDevice, GET, "shp");
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * The id put here under "device_id" is the one init reads back.
     */
    public static void actionStart(Context context, String deviceID) {
        Intent intent = new Intent(context, WashingFaceActivity.class);
        intent.putExtra("device_id", deviceID);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The header edit icon opens the rename dialog; every other id runs through both switches
        // below, whose cases do not overlap.
        if (view.getId() == R.id.iv_com_include_head_edit) {
            showCommonEditNameDialog();
        } else {
            // This first switch handles the picker dialog buttons and the rows that open a picker
            // or the mode dialog; the second handles one-tap commands.
            switch (view.getId()) {
                case R.id.dialog_bottom_scroll_sel_cancel:
                    mDialog.dismiss();
                    break;
                case R.id.dialog_bottom_scroll_sel_ok:
                    mDialog.dismiss();
                    // If OK is pressed without scrolling, onSelected never fired and
                    // mSelectedValue is still null, so the picker's current item is taken instead.
                    if (mSelectedValue == null) {
                        mSelectedValue = mScrollPickerView.getSelectedItem();
                    }

                    /* rinseCycles    //漂洗次数
             *
             * spinLevel    //脱水等级
             *
             * waterTemperature   //水温*/
                    if (mCurDialogType.equals(OP_waterTemperature)) {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, OP_waterTemperature, mSelectedValue);
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else if (mCurDialogType.equals(OP_spinLevel)) {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, OP_spinLevel, mSelectedValue);
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        CommandUtils.sendDeviceCtrlCmd(mDevice, OP_rinseCycles, mSelectedValue);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.llayout_washer_model:
                    // The mode dialog needs the reported options list; its choice comes back
                    // through onWasherModelSelect.
                    if(mShpDevice != null && mShpDevice.getOptions() != null){
                        WasherModelDialogFragment.show(this, mShpDevice.getOptions());
                    }else{
                        showToast("洗衣模式暂不可用");
                    }
                    break;
                case R.id.llayout_rinse_circle:
                    // Cleared so a value chosen in an earlier picker is not sent by this one.
                    mSelectedValue = null;
                    showDialog(OP_rinseCycles, mRinseCircleValueArr);
                    break;
                case R.id.llayout_spin_level:
                    mSelectedValue = null;
                    showDialog(OP_spinLevel, mSpinLevelValueArr);
                    break;
                case R.id.llayout_water_temp:
                    mSelectedValue = null;
                    showDialog(OP_waterTemperature, mWaterTemperValueArr);
                    break;
                default:
                    break;
            }

            // Marks that a command went out, so the progress bar is shown until the next status
            // update hides it.
            boolean isMustRun = false;
            switch (view.getId()) {
                case R.id.llayout_state_ready:
                    showToast("准备");
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_state, STATE_TYPE_READY);
                    isMustRun = true;
                    break;
                case R.id.llayout_state_run:
                    showToast("运行");
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_state, STATE_TYPE_RUN);
                    isMustRun = true;
                    break;
                case R.id.llayout_state_pause:
                    showToast("暂停");
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_state, STATE_TYPE_PAUSE);
                    isMustRun = true;
                    break;
                case R.id.tv_washing_face_detergent_on:
                    showToast("智能添加洗涤剂打开");
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_autoDetergentEnabled, ONTYPE_ON);
                    isMustRun = true;
                    break;
                case R.id.tv_washing_face_detergent_off:
                    showToast("智能添加洗涤剂关闭");
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_autoDetergentEnabled, ONTYPE_OFF);
                    isMustRun = true;
                    break;
                case R.id.tv_washing_face_softener_on:
                    showToast("智能添加柔顺剂打开");
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_autoSoftenerEnabled, ONTYPE_ON);
                    isMustRun = true;
                    break;
                case R.id.tv_washing_face_softener_off:
                    showToast("智能添加柔顺剂关闭");
                    CommandUtils.sendDeviceCtrlCmd(mDevice, OP_autoSoftenerEnabled, ONTYPE_OFF);
                    isMustRun = true;
                    break;
                default:
                    break;
            }
            if (isMustRun) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new bottom dialog on every call and keeps it in mDialog so the cancel and OK
     * clicks, routed to onClick, can dismiss it.
     */
    public void showDialog(String type, String[] dataArr) {
        mDialog = new Dialog(this, R.style.BottomDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scorll_select, null);
        view.findViewById(R.id.dialog_bottom_scroll_sel_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_bottom_scroll_sel_ok).setOnClickListener(this);
        // Must be set before the dialog appears, because the OK handler reads it to pick the
        // operation to send.
        mCurDialogType = type;
        mScrollPickerView = view.findViewById(R.id.spv_select_washing_value);
        mScrollPickerView.setOnSelectedListener(this);
        mScrollPickerView.setData(dataArr);
        mScrollPickerView.setColor(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.common_gray));
        mDialog.setContentView(view);
        // Bottom gravity, full width and y 0 pin the dialog flush to the lower edge of the screen.
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    /**
     * Fills the title with the device name and the room label, falling back to a fixed no-room
     * text when the room lookup returns null.
     */
    private void update(DeviceList device) {
        mDevice = device;
        mTvHead.setText(device.getName());
        RoomInfo roomInfo = DataTool.getRoomInfo(device.getRoomId());
        if (roomInfo != null)
            mTvRoom.setText(roomInfo.getRoomName());
        else
            mTvRoom.setText("无房间");
    }

    @SuppressLint("NewApi")
    private void update(ShpDevice shpDevice) {
        toPowerOffStatus();
        mShpDevice = shpDevice;
        if (shpDevice.getState() != null) {
            // Only state "1" turns the power label green; a null state shows the offline toast and
            // leaves it white.
            if (shpDevice.getState().equals("1")) {
                mPowerTv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
            }
        } else {
            showToast("设备离线了");
        }
        // The kids lock label is green when its value is Run or Pause, white for anything else or
        // null.
        if (shpDevice.getKidsLock() != null &&
                (shpDevice.getKidsLock().equals(STATE_TYPE_RUN) || shpDevice.getKidsLock().equals(STATE_TYPE_PAUSE))) {
            mKidlockTv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        } else {
            mKidlockTv.setTextColor(getResources().getColor(android.R.color.white));
        }
        String progress = shpDevice.getProgress();

        //None：准备   Wash：洗涤  Rinse：漂洗  Spin：脱水   Finish:结束
        if (progress.equals(SU_PROGRESS_NONE)) {
            mProgressTv.setText("准备");
            mProgressTv.setTextColor(getResources().getColor(android.R.color.white));
        } else if (progress.equals(SU_PROGRESS_WASH)) {
            mProgressTv.setText("洗涤");
            mProgressTv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        } else if (progress.equals(SU_PROGRESS_RINSE)) {
            mProgressTv.setText("漂洗");
            mProgressTv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        } else if (progress.equals(SU_PROGRESS_SPIN)) {
            mProgressTv.setText("脱水");
            mProgressTv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        } else if (progress.equals(SU_PROGRESS_FINISH)) {
            mProgressTv.setText("结束");
            mProgressTv.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        } else {
            mProgressTv.setText(progress);
            mProgressTv.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        mRinseCircleTv.setText(shpDevice.getRinseCycles());
        String spin = shpDevice.getSpinLevel();
        //脱水类型  RinseHold：免排水   NoSpin：免脱水
        if (spin.equals("RinseHold")) {
            mSpinLevelTv.setText("免排水");
        } else if (spin.equals("NoSpin")) {
            mSpinLevelTv.setText("免脱水");
        } else {
            mSpinLevelTv.setText(spin);
        }

        mWaterTempTv.setText(shpDevice.getWaterTemperature());

        String detergentState = shpDevice.getAutoDetergentEnabled();
        // On highlights the On button, any other value highlights the Off button, and null leaves
        // both in the reset style.
        if (detergentState != null) {
            if (detergentState.equals(ONTYPE_ON)) {
                mDetergentOnTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on));
            } else {
                mDetergentOffTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on));
            }
        }

        String softenerState = shpDevice.getAutoSoftenerEnabled();
        if (softenerState != null) {
            if (softenerState.equals(ONTYPE_ON)) {
                mSoftenerOnTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on));
            } else {
                mSoftenerOffTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on));
            }
        }

        String period = shpDevice.getPeriod();//"Ready","Run","Pause","Unknown"
        // Selects at most one state icon and flag; Unknown or any other period leaves all three
        // unselected.
        if (period.equals(STATE_TYPE_READY)) {
            mIsReady = true;
            mReadyIv.setImageResource(R.drawable.washing_face_state_ready);
        } else if (period.equals(STATE_TYPE_RUN)) {
            mIsRun = true;
            mRunIv.setImageResource(R.drawable.washing_face_state_run);
        } else if (period.equals(STATE_TYPE_PAUSE)) {
            mIsPause = true;
            mPauseIv.setImageResource(R.drawable.washing_face_state_pause);
        }

        String curModel = null;
        String washerType = null;
        // Options entries containing "Course" give the current mode and those containing
        // "DeviceType" give the washer type; if several match, the last one wins.
        for (int i = 0; i < shpDevice.getOptions().size(); i++) {
            if (shpDevice.getOptions().get(i).contains("Course")) {
                curModel = shpDevice.getOptions().get(i);
            } else if (shpDevice.getOptions().get(i).contains("DeviceType")) {
                washerType = shpDevice.getOptions().get(i);
            }
        }

        // The name and value arrays are loaded once, and only for that washer type; for other
        // types the mode label stays unavailable.
        if(mModelNames == null && "DeviceType_0157".equals(washerType)){
            mModelNames = JYApplication.getContext().getResources().getStringArray(R.array.washer_0157_model_name);
            mModelValues = JYApplication.getContext().getResources().getStringArray(R.array.washer_0157_model_value);
         }

        // Finds the index of the current mode among the values; for example, if curModel equals
        // mModelValues[2], the label shows mModelNames[2]; no match shows the unavailable text.
        if (curModel != null && mModelNames != null) {
            Integer pos = null;
            for (int i = 0; i < mModelValues.length; i++) {
                if (curModel.equals(mModelValues[i])) {
                    pos = i;
                    break;
                }
            }
            if (pos != null) {
                mTvWashModel.setText(mModelNames[pos]);
            } else {
                mTvWashModel.setText("洗衣模式不可用");
            }
        } else {
            mTvWashModel.setText("洗衣模式不可用");
        }
    }

    @SuppressLint("NewApi")
    private void toPowerOffStatus() {
        mIsReady = false;
        mIsRun = false;
        mIsPause = false;
        mPowerTv.setTextColor(getResources().getColor(android.R.color.white));
        mKidlockTv.setTextColor(getResources().getColor(android.R.color.white));
        mProgressTv.setTextColor(getResources().getColor(android.R.color.white));
        mDetergentOnTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on_off));
        mDetergentOffTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on_off));
        mSoftenerOffTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on_off));
        mSoftenerOnTv.setBackground(getResources().getDrawable(R.drawable.bg_washing_face_on_off));

        mReadyIv.setImageResource(R.drawable.washing_face_state_ready_unsel);
        mRunIv.setImageResource(R.drawable.washing_face_state_run_unsel);
        mPauseIv.setImageResource(R.drawable.washing_face_state_pause_unsel);
    }

    @Override
    public void onDataArrived(int action, Object object) {
        super.onDataArrived(action, object);
        switch (action) {
            case 1:
                User user = (User) object;
                switch (user.getAct()) {
                    // device renamed
                    case 36:
                        // Act 36 marks a device rename; the title is refreshed only when it
                        // concerns this device.
                        if (user.getDevId().equals(mDeviceId)) {
                            mTvHead.setText(TextTool.getDeviceName(mDeviceId));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                SmartDeviceInfo deviceInfo = (SmartDeviceInfo) object;
                String id = deviceInfo.getId();
                // Status for other devices is ignored; for this one the spinner is hidden and
                // getData checks the code.
                if (id.equals(mDeviceId)) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    getData(deviceInfo);
                }
                break;
            case 32:
                int serverStatus = (int) object;
                // Status 23 hides the spinner and shows a tip saying the shp service is not
                // connected.
                if (serverStatus == 23) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    showTipDialog(this, serverStatus, "提示", "shp服务未连接", true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new info, hides the spinner and, when device details are present, redraws on code
     * 1 or shows a matching tip dialog for codes 0, -1, 3 and 4; any other code only hides the
     * spinner.
     */
    private void getData(SmartDeviceInfo smartDeviceInfo) {
        mDeviceInfo = smartDeviceInfo;
        mShpDevice = (ShpDevice) smartDeviceInfo.getDevInfo();
        mProgressBar.setVisibility(View.INVISIBLE);
        // Without device details there is nothing to draw, so the view keeps its previous status.
        if (mShpDevice == null) {
            return;
        }
        int code = mShpDevice.getCode();
        /*设备状态
                      * 0  -> token失效（重启设备）
                      * -1 -> 设备离线
                      * 1 -> 正常
                      * 3 -> 请求执行出错（http请求错误）
                      *  4-> 设备异常   重启设备*/
        if (code == 1) {
            update(mShpDevice);
        } else if (code == 0) {
            showTipDialog(this,-1, getResources().getString(R.string.shp_tip_washer_token_invalid),
                    getResources().getString(R.string.shp_tip_washer_restore_operation), true);
        } else if (code == -1) {
            showTipDialog(this, -1,getResources().getString(R.string.shp_tip_device_offline),
                    getResources().getString(R.string.shp_tip_device_offline_operation), true);
        } else if (code == 3) {
            showTipDialog(this, -1,getResources().getString(R.string.shp_tip_device_error_http),
                    getResources().getString(R.string.shp_tip_device_error_http_operation), true);
        } else if (code == 4) {
            showTipDialog(this, -1,getResources().getString(R.string.shp_tip_washer_run_error),
                    getResources().getString(R.string.shp_tip_washer_run_error_operation), true);
        }
    }

    @Override
    public void onSelected(List<String> data, int position) {
        String value = data.get(position);
        if (value.equals("免排水")) {
            mSelectedValue = "RinseHold";
        } else if (value.equals("免脱水")) {
            mSelectedValue = "NoSpin";
        } else {
            mSelectedValue = value;
        }
    }

    @Override
    protected void onStop() {
        // Finishing here means the screen is never kept in the background; reopening always goes
        // through actionStart and a fresh init.
        super.onStop();
        finish();
    }

    @Override
    public void onWasherModelSelect(String[] nameOrder) {
        showToast(nameOrder[0]+","+nameOrder[1]);
        mTvWashModel.setText(nameOrder[0]);
        CommandUtils.sendDeviceCtrlCmd(mDevice,"options",nameOrder[1]);
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
