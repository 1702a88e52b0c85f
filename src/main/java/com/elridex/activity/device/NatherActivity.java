/*
 * Shows and controls a fresh-air unit. The activity reads a device id from its launch intent and
 * builds a FreshAirPresenter for it; from then on the presenter drives the screen through the
 * OnFreshAirView callbacks for power, wind levels, mode, valve and filter time. User taps go the
 * other way: onClick and clickValveState first ask the presenter whether operation is limited and
 * what its state tag is, and only a powered-on device gets wind or mode commands through sendCmd.
 * Wind and mode choices live in three popup windows whose row selection mirrors the last reported
 * device state, so a tap on most already-selected rows sends nothing. The presenter must exist
 * before onStop or onDestroy run.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.base.BasePopupWindow;
import com.elridex.bean.deviceinfo.NatherInfo;
import com.elridex.data.DataTool;
import com.elridex.presenter.FreshAirPresenter;
import com.elridex.smarthome.R;
import com.elridex.util.JYApplication;

public class NatherActivity extends BaseActivity implements View.OnClickListener, FreshAirPresenter.OnFreshAirView {

    /**
     * Command names for the two fans; each is sent through sendCmd paired with one of the level
     * orders below.
     */
    private static final String CMD_WIND_C = "import";                // 引风命令
    private static final String CMD_WIND_O = "output";              // 出风命令

    private static final String ORDER_WIND_LOW = "low";             // 低档
    private static final String ORDER_WIND_MID = "mid";             // 中档
    private static final String ORDER_WIND_HIGH = "high";           // 高档

    /**
     * Mode orders are sent under the "power" command, not under a command of their own (see
     * onClick).
     */
    private static final String ORDER_MODE_AUTO = "auto";           // 自动模式
    private static final String ORDER_MODE_MANUAL = "hand";         // 手动模式
    private static final String ORDER_MODE_WARM = "handB";          // 制热模式
    private static final String ORDER_MODE_COLD = "handA";          // 制冷模式

    /**
     * Selection on these rows is set by the presenter callbacks and read in onClick and
     * clickValveState to skip commands that would repeat the current setting.
     */
    private LinearLayout mLLayoutValveState;
    private LinearLayout mLLayoutWindCLow;
    private LinearLayout mLLayoutWindCMid;
    private LinearLayout mLLayoutWindCHigh;
    private LinearLayout mLLayoutWindOLow;
    private LinearLayout mLLayoutWindOMid;
    private LinearLayout mLLayoutWindOHigh;
    private LinearLayout mLLayoutModeAuto;
    private LinearLayout mLLayoutModeManual;
    private LinearLayout mLLayoutModeCold;
    private LinearLayout mLLayoutModeWarm;
    private LinearLayout mLLayoutLeft;

    private TextView mTvHead;
    private TextView mTvRoom;
    private TextView mTvValveState;
    private TextView mTvFilterTime;
    private TextView mTvWindCTip;
    private TextView mTvWindOTip;
    private TextView mTvModeTip;

    /**
     * The tip icons double as the power-state marker: onPowerOff hides them, and onPower treats a
     * hidden inlet icon as the switch from off to on.
     */
    private ImageView mIvWindCTip;
    private ImageView mIvWindOTip;
    private ImageView mIvModeTip;
    private ProgressBar mPbLoading;

    /**
     * Popups are created on first use and then reused; their content views are inflated once in
     * initUI, so the row fields above are valid before any popup is shown.
     */
    private BasePopupWindow mWindCPWindow;
    private BasePopupWindow mWindOPWindow;
    private BasePopupWindow mModePWindow;
    private View mViewWindC;
    private View mViewWindO;
    private View mViewMode;

    private FreshAirPresenter mPresenter;
    /**
     * Device id taken from the "device_id" intent extra and handed to the presenter.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before init creates the presenter, so every field is set before any
        // presenter callback can write into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nather);
        initUI();
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lifecycle is forwarded to the presenter; both forwards rely on init having already
        // assigned mPresenter.
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void initUI() {
        // Binding attaches the clickValveState handler to the valve row.
        ButterKnife.bind(this);
        // 初始化 公共控件
        initDeviceUI();

        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mTvRoom = getViewById(R.id.tv_device_face_room);
        mTvValveState = getViewById(R.id.tv_nather_valve_state);
        mTvFilterTime = getViewById(R.id.tv_nather_filter_time);
        mTvWindCTip = getViewById(R.id.tv_nather_wind_c_tip);
        mTvWindOTip = getViewById(R.id.tv_nather_wind_o_tip);
        mTvModeTip = getViewById(R.id.tv_nather_mode_tip);

        mIvWindCTip = getViewById(R.id.iv_nather_wind_come_level_tip);
        mIvWindOTip = getViewById(R.id.iv_nather_wind_out_level_tip);
        mIvModeTip = getViewById(R.id.iv_nather_mode_tip);

        mLLayoutValveState = getViewById(R.id.llayout_nather_valve_state);

        // The wind layout is inflated twice, so the inlet and outlet popups get separate row
        // instances that share the same ids; onClick tells them apart by comparing the clicked
        // view with the stored fields.
        mViewWindC = LayoutInflater.from(this).inflate(R.layout.view_air_wind, null);
        mViewWindO = LayoutInflater.from(this).inflate(R.layout.view_air_wind, null);
        mViewMode = LayoutInflater.from(this).inflate(R.layout.view_nather_mode, null);

        mLLayoutWindCLow = getViewById(mViewWindC, R.id.llayout_air_wind_low);
        mLLayoutWindCMid = getViewById(mViewWindC, R.id.llayout_air_wind_mid);
        mLLayoutWindCHigh = getViewById(mViewWindC, R.id.llayout_air_wind_high);

        mLLayoutWindOLow = getViewById(mViewWindO, R.id.llayout_air_wind_low);
        mLLayoutWindOMid = getViewById(mViewWindO, R.id.llayout_air_wind_mid);
        mLLayoutWindOHigh = getViewById(mViewWindO, R.id.llayout_air_wind_high);

        // The auto row is hidden in both wind popups, leaving only the low, mid and high levels.
        getViewById(mViewWindC, R.id.llayout_air_wind_auto).setVisibility(View.GONE);
        getViewById(mViewWindO, R.id.llayout_air_wind_auto).setVisibility(View.GONE);

        ((TextView) getViewById(mViewWindC, R.id.tv_view_air_wind_title)).setText(getResString(R.string.nather_wind_c_select_title));
        ((TextView) getViewById(mViewWindO, R.id.tv_view_air_wind_title)).setText(getResString(R.string.nather_wind_o_select_title));

        mLLayoutModeAuto = getViewById(mViewMode, R.id.llayout_nather_mode_auto);
        mLLayoutModeManual = getViewById(mViewMode, R.id.llayout_nather_mode_manual);
        mLLayoutModeCold = getViewById(mViewMode, R.id.llayout_nather_mode_cold);
        mLLayoutModeWarm = getViewById(mViewMode, R.id.llayout_nather_mode_warm);

        mLLayoutLeft = getViewById(R.id.llayout_nather_left);

        mPbLoading = getViewById(R.id.pb_com_include_head);

    }

    @Override
    protected void init() {
        // mDevice is looked up in DataTool with the same id; its pwd decides whether the valve row
        // reacts to taps and which label onValveChanged shows.
        mId = getIntent().getStringExtra("device_id");
        mDevice = DataTool.getDeviceList(mId);
        mPresenter = new FreshAirPresenter(this, mId);

    }

    @Override
    protected void initData() {
        // initData only forwards to the presenter's onResume, pairing with the onStop and
        // onDestroy forwards above.
        mPresenter.onResume();
    }

    @OnClick(R.id.llayout_nather_valve_state)
    void clickValveState() {
        // With a null pwd the tap does nothing at all; the limit and state checks run only when
        // pwd is set.
        if (mDevice.getPwd() != null) {
            if (mPresenter.isOperationLimited()) {
                return;
            }
            boolean powerOn = false;

            // Tag 11 means on and 12 means off; tags 3, 2 and 4 end the tap with a toast. Any
            // other tag falls through with powerOn still false and so gets the power-on toast
            // below.
            switch (mPresenter.getStateTag()) {

                case 11:        // 开机
                    powerOn = true;
                    break;

                case 12:        // 关机
                    powerOn = false;
                    break;

                case 3:         // 离线
                    showToast(getResString(R.string.device_toast_offline));
                    return;

                case 2:         // 初始化失败
                    showToast(getResString(R.string.device_toast_init_failed));
                    return;

                case 4:         // 未知状态
                    showToast(String.format(getResString(R.string.device_toast_unknown_state),
                            mPresenter.getDeviceInfo().getState()));
                    return;

                default:
                    break;
            }
            if (!powerOn) {
                showToast("请先开机~");
                return;
            }
            // The RJF state comes from the NatherInfo held in the presenter's device info; a null
            // value is reported to the user as that purifier being offline.
            if (((NatherInfo) mPresenter.getDeviceInfo().getDevInfo()).getRjfState() == null) {
                showToast("RJF净化器离线了...");
                return;
            }
            // Sends the opposite of the row's selection, which onValveChanged keeps equal to the
            // last reported valve state; for example, a selected (open) row sends false.
            mPresenter.sendRjfDeviceCmd(!mLLayoutValveState.isSelected());
        }
    }

    /**
     * 显示引风档位的popupWindow
     */
    private void showWindCPWindow() {
        // The popup is built once; later calls only show it again, centred over the activity's
        // content view.
        if (mWindCPWindow == null) {
            mWindCPWindow = new BasePopupWindow(this);
            mWindCPWindow.setContentView(mViewWindC);
            mWindCPWindow.setOutsideTouchable(false);
        }
        mWindCPWindow.showAtLocation((View) getViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示出风档位的popupWindow
     */
    private void showWindOWindow() {
        if (mWindOPWindow == null) {
            mWindOPWindow = new BasePopupWindow(this);
            mWindOPWindow.setContentView(mViewWindO);
            mWindOPWindow.setOutsideTouchable(false);
        }
        mWindOPWindow.showAtLocation((View) getViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    /**
     * 显示模式的popupWindow
     */
    private void showModePWindow() {
        if (mModePWindow == null) {
            mModePWindow = new BasePopupWindow(this);
            mModePWindow.setContentView(mViewMode);
            mModePWindow.setOutsideTouchable(false);
        }
        mModePWindow.showAtLocation((View) getViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Cancel buttons close their popup first. The wind cancel id is the same in both wind
        // popups, so the inlet popup is dismissed if it is showing, and otherwise the outlet popup
        // is. The mode cancel button exists only inside the mode popup, so mModePWindow is already
        // built whenever that button can be clicked.
        switch (view.getId()) {
            // Editing the name returns early, so it skips the state checks below.
            case R.id.iv_com_include_head_edit:         // 编辑设备名称
                showCommonEditNameDialog();
                return;

            case R.id.bt_nather_mode_cancel:            // 取消
                mModePWindow.dismiss();
                break;

            case R.id.bt_air_wind_cancel:               // 取消
                if (mWindCPWindow != null && mWindCPWindow.isShowing()) {
                    mWindCPWindow.dismiss();
                    break;
                }
                mWindOPWindow.dismiss();
                break;

            default:
                break;
        }

        // Every other click, cancel buttons included, passes through the limit and state checks.
        // Cancel ids match none of the later branches, so at most a state toast follows them.
        if (mPresenter.isOperationLimited()) {
            return;
        }
        boolean powerOn = false;

        // Same tag mapping as in clickValveState: an unlisted tag leaves powerOn false.
        switch (mPresenter.getStateTag()) {

            case 11:        // 开机
                powerOn = true;
                break;

            case 12:        // 关机
                powerOn = false;
                break;

            case 3:         // 离线
                showToast(getResString(R.string.device_toast_offline));
                return;

            case 2:         // 初始化失败
                showToast(getResString(R.string.device_toast_init_failed));
                return;

            case 4:         // 未知状态
                showToast(String.format(getResString(R.string.device_toast_unknown_state),
                        mPresenter.getDeviceInfo().getState()));
                return;

            default:
                break;
        }

        // Power buttons are handled before the powered-on check so that an off device can still be
        // switched on. Each button sends only when the state differs; for example, tag 11 makes
        // the on button do nothing, while tag 12 or an unlisted tag makes it send "on".
        if (view.getId() == R.id.bt_device_face_power_on) {
            if (!powerOn) {
                mPresenter.sendCmd("power", "on");
            }
            return;
        }

        if (view.getId() == R.id.bt_device_face_power_off) {
            if (powerOn) {
                mPresenter.sendCmd("power", "off");
            }
            return;
        }

        // All remaining controls need the device to be on.
        if (!powerOn) {
            showToast(getResString(R.string.device_toast_not_boot));
            return;
        }

        switch (view.getId()) {
            case R.id.iv_nather_wind_come_level_tip:
                showWindCPWindow();
                break;

            case R.id.iv_nather_wind_out_level_tip:
                showWindOWindow();
                break;

            case R.id.iv_nather_mode_tip:
                showModePWindow();
                break;

            // Both wind popups share these row ids. A click on the inlet field sends CMD_WIND_C,
            // and any other view with this id is taken as the outlet row.
            case R.id.llayout_air_wind_low:       // 低档
                if (view == mLLayoutWindCLow) {
                    if (!mLLayoutWindCLow.isSelected()) {
                        mPresenter.sendCmd(CMD_WIND_C, ORDER_WIND_LOW);     // 引风
                    }
                } else {
                    if (!mLLayoutWindOLow.isSelected()) {
                        mPresenter.sendCmd(CMD_WIND_O, ORDER_WIND_LOW);     // 出风
                    }
                }
                break;

            case R.id.llayout_air_wind_mid:       // 中档
                if (view == mLLayoutWindCMid) {
                    if (!mLLayoutWindCMid.isSelected()) {
                        mPresenter.sendCmd(CMD_WIND_C, ORDER_WIND_MID);     // 引风
                    }
                } else {
                    if (!mLLayoutWindOMid.isSelected()) {
                        mPresenter.sendCmd(CMD_WIND_O, ORDER_WIND_MID);     // 出风
                    }
                }
                break;

            case R.id.llayout_air_wind_high:      // 高档
                if (view == mLLayoutWindCHigh) {
                    if (!mLLayoutWindCHigh.isSelected()) {
                        mPresenter.sendCmd(CMD_WIND_C, ORDER_WIND_HIGH);     // 引风
                    }
                } else {
                    if (!mLLayoutWindOHigh.isSelected()) {
                        mPresenter.sendCmd(CMD_WIND_O, ORDER_WIND_HIGH);     // 出风
                    }
                }
                break;

            case R.id.llayout_nather_mode_auto:   // 自动
                if (!mLLayoutModeAuto.isSelected()) {
                    mPresenter.sendCmd("power", ORDER_MODE_AUTO);
                }
                break;

            case R.id.llayout_nather_mode_manual: // 手动
                // The manual row is skipped when the device info state is "2", not when the row is
                // selected; onModeChanged also selects this row for the cold and warm modes.
                if (!mPresenter.getDeviceInfo().getState().equals("2")) {   // 手动
                    mPresenter.sendCmd("power", ORDER_MODE_MANUAL);
                }
                break;

            case R.id.llayout_nather_mode_cold:   // 冷气模式
                if (!mLLayoutModeCold.isSelected()) {
                    mPresenter.sendCmd("power", ORDER_MODE_COLD);
                }
                break;

            case R.id.llayout_nather_mode_warm:   // 热气模式
                if (!mLLayoutModeWarm.isSelected()) {
                    mPresenter.sendCmd("power", ORDER_MODE_WARM);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 启动act
     *
     * @param context 上下文
     * @param devId   设备id
     */
    public static void actionStart(Context context, String devId) {
        // Builds the intent with the "device_id" extra that init reads back.
        Intent intent = new Intent(context, NatherActivity.class);
        intent.putExtra("device_id", devId);
        context.startActivity(intent);
    }

    @Override
    public void onRoom(String room) {
        mTvRoom.setText(room);
    }

    @Override
    public void onHead(String head) {
        mTvHead.setText(head);
    }

    @Override
    public void onLoading(boolean show) {
        // INVISIBLE rather than GONE keeps the progress bar's space in the header, so hiding it
        // does not shift the layout.
        if (show) {
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mPbLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets every row to unselected, fills the texts with "--" and hides the three tip icons;
     * hiding mIvWindCTip is what lets onPower detect the next power-on.
     */
    @Override
    public void onPowerOff() {
        mLLayoutWindCLow.setSelected(false);
        mLLayoutWindCMid.setSelected(false);
        mLLayoutWindCHigh.setSelected(false);

        mLLayoutWindOLow.setSelected(false);
        mLLayoutWindOMid.setSelected(false);
        mLLayoutWindOHigh.setSelected(false);

        mLLayoutModeAuto.setSelected(false);
        mLLayoutModeManual.setSelected(false);
        mLLayoutModeCold.setSelected(false);
        mLLayoutModeWarm.setSelected(false);

        mLLayoutLeft.setSelected(false);

        mTvFilterTime.setText("--");

        mTvWindCTip.setText(String.format(getResString(R.string.nather_wind_come_tip), "--"));
        mTvWindOTip.setText(String.format(getResString(R.string.nather_wind_out_tip), "--"));
        mTvModeTip.setText(String.format(getResString(R.string.nather_mode_tip), "--"));

        mIvWindCTip.setVisibility(View.GONE);
        mIvWindOTip.setVisibility(View.GONE);
        mIvModeTip.setVisibility(View.GONE);
    }

    @Override
    public void onFilterChanged(int time) {
        // The filter time is shown as the bare number, with no unit or formatting.
        mTvFilterTime.setText(String.valueOf(time));
    }

    @Override
    public void onValveChanged(boolean open) {
        String valve;
        // The pwd check here matches the gate in clickValveState: without a pwd the valve labels
        // are shown, and with one the purifier labels are.
        if (mDevice.getPwd() == null) {
            valve = open ? getResString(R.string.nather_valve_on) : getResString(R.string.nather_valve_off);
        } else {
            valve = open ? "净化器开启" : "净化器关闭";
        }
        // The selection stores the open state, and the next valve tap negates it.
        mLLayoutValveState.setSelected(open);
        mTvValveState.setText(valve);
    }

    @Override
    public void onWindCChanged(int level) {
        // All three rows are cleared first, so levels 1 to 3 leave exactly one row selected. Any
        // other level leaves none selected and keeps the previous icon.
        mLLayoutWindCLow.setSelected(false);
        mLLayoutWindCMid.setSelected(false);
        mLLayoutWindCHigh.setSelected(false);

        switch (level) {
            case 1:
                mLLayoutWindCLow.setSelected(true);
                mIvWindCTip.setImageResource(R.drawable.air_wind_low_sml);
                break;
            case 2:
                mLLayoutWindCMid.setSelected(true);
                mIvWindCTip.setImageResource(R.drawable.air_wind_mid_sml);
                break;
            case 3:
                mLLayoutWindCHigh.setSelected(true);
                mIvWindCTip.setImageResource(R.drawable.air_wind_high_sml);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindOChanged(int level) {
        // Same clearing and level mapping as the inlet fan, applied to the outlet rows and icon.
        mLLayoutWindOLow.setSelected(false);
        mLLayoutWindOMid.setSelected(false);
        mLLayoutWindOHigh.setSelected(false);

        switch (level) {
            case 1:
                mLLayoutWindOLow.setSelected(true);
                mIvWindOTip.setImageResource(R.drawable.air_wind_low_sml);
                break;
            case 2:
                mLLayoutWindOMid.setSelected(true);
                mIvWindOTip.setImageResource(R.drawable.air_wind_mid_sml);
                break;
            case 3:
                mLLayoutWindOHigh.setSelected(true);
                mIvWindOTip.setImageResource(R.drawable.air_wind_high_sml);
                break;
            default:
                break;
        }
    }

    @Override
    public void onModeChanged(String mode) {
        mLLayoutModeAuto.setSelected(false);
        mLLayoutModeManual.setSelected(false);
        mLLayoutModeCold.setSelected(false);
        mLLayoutModeWarm.setSelected(false);

        // Mode codes "1" to "4" map to auto, manual, cold and warm. Codes "3" and "4" also select
        // the manual row, so cold and warm show as manual sub-modes. An unknown code leaves every
        // row unselected and the icon unchanged.
        switch (mode) {
            case "1":       // 自动
                mLLayoutModeAuto.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_auto_sml);
                break;

            case "2":       // 手动
                mLLayoutModeManual.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.nather_mode_manual_sml);
                break;

            case "3":       // 冷气
                mLLayoutModeCold.setSelected(true);
                mLLayoutModeManual.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_cold_sml);
                break;

            case "4":       // 热气
                mLLayoutModeWarm.setSelected(true);
                mLLayoutModeManual.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_hot_sml);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceOffline() {
        showToast(JYApplication.getResString(R.string.device_toast_offline));
    }

    @Override
    public void onToast(String tip) {
        showToast(tip);
    }

    @Override
    public void onPower(boolean powerOn) {
        if (powerOn) {
            // Only the change from off to on restores the tips, so repeated onPower(true) calls
            // while on leave them alone. The texts are refilled with an empty string where
            // onPowerOff had put "--".
            if (mIvWindCTip.getVisibility() == View.GONE) { // 由关机状态切换为开机时
                mLLayoutLeft.setSelected(true);

                mTvWindCTip.setText(String.format(getResString(R.string.nather_wind_come_tip), ""));
                mTvWindOTip.setText(String.format(getResString(R.string.nather_wind_out_tip), ""));
                mTvModeTip.setText(String.format(getResString(R.string.nather_mode_tip), ""));

                mIvWindCTip.setVisibility(View.VISIBLE);
                mIvWindOTip.setVisibility(View.VISIBLE);
                mIvModeTip.setVisibility(View.VISIBLE);
            }
        } else {
            // onPower(false) reuses the full reset in onPowerOff.
            onPowerOff();
        }
    }
}
