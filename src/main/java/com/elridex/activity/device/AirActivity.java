/*
 * Drives the control screen for one air conditioner, picked by the "device_id" extra. AirPresenter
 * sends commands and reports device state back through the OnAirView callbacks, which repaint the
 * temperature text, the wind and mode icons and the selected state of each option row. onClick
 * screens every tap in turn: panel taps first, then the presenter's operation limit, then its
 * state tag, then the power state, and only then maps the tap to a command. In the landscape
 * layout the wind and mode panels sit inside the screen; otherwise they are inflated separately
 * and shown in popups that are built once and reused.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elridex.base.BaseActivity;
import com.elridex.base.BasePopupWindow;
import com.elridex.data.DataTool;
import com.elridex.presenter.AirPresenter;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;

public class AirActivity extends BaseActivity implements AirPresenter.OnAirView{
    /**
     * Command names passed as the first argument of sendCmd: operating mode, fan speed, target
     * temperature and vertical sweep.
     */
    private static final String CMD_OPT = "opt";
    private static final String CMD_WIND = "flow";
    private static final String CMD_DESIRE = "desire";
    private static final String CMD_UP_DOWN = "upDown";

    /**
     * Public and capitalised, and it is what onModeChanged matches for fan mode. The outgoing
     * order for the same mode is ORDER_MODE_WIND.
     */
    public static final String MODE_WIND = "Fan";
    private static final String ORDER_MODE_WIND = "fan";
    private static final String ORDER_MODE_AUTO = "Auto";
    private static final String ORDER_MODE_COOLING = "Cooling";
    private static final String ORDER_MODE_HEATING = "Heating";
    private static final String ORDER_MODE_DRY = "Dry";
    /**
     * Outgoing fan orders use full words. onWindChanged instead matches the reported speeds "L",
     * "M", "H" and "Auto".
     */
    private static final String ORDER_WIND_AUTO = "Auto";
    private static final String ORDER_WIND_LOW = "Low";
    private static final String ORDER_WIND_MID = "Mid";
    private static final String ORDER_WIND_HIGH = "High";

    /**
     * Both popups stay null until first shown, and in the landscape layout they are never created.
     */
    private BasePopupWindow mModePWindow;
    private BasePopupWindow mWindPWindow;
    /**
     * Root views that hold the wind and mode option rows. They are either part of the content
     * layout or inflated on their own, depending on mIsPasShow.
     */
    private View mViewWind;
    private View mViewMode;

    private Button mBtWindCancel;
    private Button mBtModeCancel;
    private ProgressBar mPbLoading;
    private TextView mTvHead;
    private TextView mTvRoom;
    private TextView mTvSetTemp;
    private TextView mTvNowTemp;
    private TextView mTvWindTip;
    private TextView mTvModeTip;
    private TextView mTvError;
    private ImageView mIvWindTip;
    private ImageView mIvModeTip;
    private LinearLayout mLLayoutWindLow;
    private LinearLayout mLLayoutWindMid;
    private LinearLayout mLLayoutWindHigh;
    private LinearLayout mLLayoutWindAuto;
    private LinearLayout mLLayoutModeCold;
    private LinearLayout mLLayoutModeHot;
    private LinearLayout mLLayoutModeDry;
    private LinearLayout mLLayoutModeWind;
    private LinearLayout mLLayoutModeAuto;
    private LinearLayout mLLayoutModeSweepOn;
    private LinearLayout mLLayoutModeSweepOff;
    private LinearLayout mLLayoutModeQuiet;
    private LinearLayout mLLayoutAirLeft;
    private LinearLayout mLLayoutAirRight;

    private AirPresenter mPresenter;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up views. init runs last, so any callback
        // from the new presenter finds every view field already assigned.
        setContentView(mIsPasShow ? R.layout.activity_air_land : R.layout.activity_air);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        initDeviceUI();
        // In landscape the panels are always on screen, so their cancel buttons and headings have
        // no use and are hidden.
        if (mIsPasShow) {
            mViewWind = getViewById(R.id.llayout_view_air_wind);
            mViewMode = getViewById(R.id.llayout_view_air_mode);
            getViewById(R.id.bt_air_wind_cancel).setVisibility(View.GONE);
            getViewById(R.id.bt_air_mode_cancel).setVisibility(View.GONE);
            getViewById(R.id.tv_view_air_wind_head).setVisibility(View.GONE);
            getViewById(R.id.tv_view_air_mode_head).setVisibility(View.GONE);
        } else {
            // A null parent is passed because these views become popup content, not children of
            // the activity layout.
            mViewWind = LayoutInflater.from(this).inflate(R.layout.view_air_wind, null);
            mViewMode = LayoutInflater.from(this).inflate(R.layout.view_air_mode, null);
        }
        mTvHead = getViewById(R.id.tv_com_include_head_title);
        mTvRoom = getViewById(R.id.tv_device_face_room);
        mTvSetTemp = getViewById(R.id.tv_air_set_temp);
        mTvNowTemp = getViewById(R.id.tv_air_cur_temp);
        mTvWindTip = getViewById(R.id.tv_air_wind_tip);
        mTvModeTip = getViewById(R.id.tv_air_mode_tip);
        mIvWindTip = getViewById(R.id.iv_air_wind_tip);
        mIvModeTip = getViewById(R.id.iv_air_mode_tip);
        mTvError = getViewById(R.id.tv_device_error);

        mLLayoutAirLeft = getViewById(R.id.llayout_air_left);

        // Option rows are looked up inside the panel root, because in portrait they are not in the
        // activity's own hierarchy.
        mLLayoutWindLow = getViewById(mViewWind, R.id.llayout_air_wind_low);
        mLLayoutWindMid = getViewById(mViewWind, R.id.llayout_air_wind_mid);
        mLLayoutWindHigh = getViewById(mViewWind, R.id.llayout_air_wind_high);
        mLLayoutWindAuto = getViewById(mViewWind, R.id.llayout_air_wind_auto);

        mLLayoutModeCold = getViewById(mViewMode, R.id.llayout_air_mode_cold);
        mLLayoutModeHot = getViewById(mViewMode, R.id.llayout_air_mode_hot);
        mLLayoutModeDry = getViewById(mViewMode, R.id.llayout_air_mode_dry);
        mLLayoutModeWind = getViewById(mViewMode, R.id.llayout_air_mode_wind);
        mLLayoutModeAuto = getViewById(mViewMode, R.id.llayout_air_mode_auto);
        mLLayoutModeSweepOn = getViewById(mViewMode, R.id.llayout_air_mode_sweep_on);
        mLLayoutModeSweepOff = getViewById(mViewMode, R.id.llayout_air_mode_sweep_off);
        mLLayoutModeQuiet = getViewById(mViewMode, R.id.llayout_air_mode_quiet);

        mPbLoading = getViewById(R.id.pb_com_include_head);
        mBtWindCancel = getViewById(mViewWind, R.id.bt_air_wind_cancel);
        mBtModeCancel = getViewById(mViewMode, R.id.bt_air_mode_cancel);

        // Only the two cancel buttons get a listener here.
        mBtWindCancel.setOnClickListener(this);
        mBtModeCancel.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // The id is the extra written by actionStart. It is used both to fetch the stored device
        // and to build the presenter.
        mId = intent.getStringExtra("device_id");
        mDevice = DataTool.getDeviceList(mId);
        mPresenter = new AirPresenter(this, mId);
    }

    @Override
    protected void initData() {
        // Each time data is initialised, the presenter is asked to resume its work for this
        // device.
        mPresenter.onResume();
    }

    @Override
    public void updateLanguage() {

    }

    @Override
    public void onClick(View view) {
        // Renaming from the header is handled before every state check, so it works even when the
        // device is offline or switched off.
        if (view.getId() == R.id.iv_com_include_head_edit) {
            showCommonEditNameDialog();
            return;
        }
        // Opening or closing a panel is pure UI. It returns early, never reaches the state checks
        // and sends no command.
        boolean isWindowOption = false;
        switch (view.getId()) {
            case R.id.iv_air_wind_tip:
                // In landscape the panel is already visible, so a tap on the icon does nothing.
                if (!mIsPasShow) {
                    if (mPresenter.isModeAutoDry()) { //自动除湿模式不能控制风速
                        showToast(getResString(R.string.air_tip_wind_control_disable));
                    } else {
                        showWindPWindow();
                    }
                }
                isWindowOption = true;
                break;
            case R.id.iv_air_mode_tip:
                if (!mIsPasShow) {
                    showModePWindow();
                }
                isWindowOption = true;
                break;
            // Cancel buttons are only visible inside a shown popup, so the popup they dismiss has
            // already been created.
            case R.id.bt_air_mode_cancel:
                mModePWindow.dismiss();
                isWindowOption = true;
                break;
            case R.id.bt_air_wind_cancel:
                mWindPWindow.dismiss();
                isWindowOption = true;
                break;
        }

        if (isWindowOption) {
            return;
        }

        // While the presenter limits operation, every device command tap is silently ignored.
        if(mPresenter.isOperationLimited()) {
            return;
        }

        boolean isPower = false;
        // Tag 11 counts as powered on and tag 12 as powered off. Tags 2, 3 and 4 stop the tap with
        // a toast. Any other tag falls through with isPower left false, so only power-on can still
        // send a command.
        switch (mPresenter.getStateTag()) {
            case 11:
                isPower = true;
                break;
            case 12:
                isPower = false;
                break;
            case 2:
                showToast(getResString(R.string.device_toast_init_failed));
                return;
            case 3:
                showToast(getResString(R.string.device_toast_offline));
                return;
            case 4:
                showToast(String.format(getResString(R.string.device_toast_unknown_state), mPresenter.getUnknownState()));
                return;
        }

        // Power buttons send a command only when it changes the state. For example, power-on while
        // tag 11 is reported does nothing.
        if (view.getId() == R.id.bt_device_face_power_on) {
            if (!isPower) {
                mPresenter.sendCmd("power", "on", null);
            }
            return;
        } else if (view.getId() == R.id.bt_device_face_power_off) {
            if (isPower) {
                mPresenter.sendCmd("power", "off", null);
            }
            return;
        } else if (!isPower) {
            showToast(getResString(R.string.device_toast_not_boot));
            return;
        }

        switch (view.getId()) {
            case R.id.iv_air_temp_less:
                if (DeviceTool.isAirCurrentWindMode(mPresenter.getDeviceInfo())) { //送风模式不能设温
                    showToast("当前送风模式不能设置温度");
                    break;
                }
                // The target range is 16 to 30, and each tap moves one degree and sends the new
                // value as the desire command. For example, 16 stops with the lowest-temperature
                // toast, while 17 sends 16.
                int temp = mPresenter.getSetT();
                if (temp == 16) {
                    showToast(getResString(R.string.floor_h_tip_lowest_set_temp));
                    break;
                }
                // Only the command is sent here. The shown set temperature changes when the
                // presenter later calls onSetTChanged.
                temp -= 1;
                mPresenter.sendCmd(CMD_DESIRE, null, temp);
                break;
            case R.id.iv_air_temp_add:
                if (DeviceTool.isAirCurrentWindMode(mPresenter.getDeviceInfo())) { //送风模式不能设温
                    showToast("当前送风模式不能设置温度");
                    break;
                }
                temp = mPresenter.getSetT();
                // Upper bound of the same range. For example, 29 sends 30, and a tap at 30 only
                // shows the highest-temperature toast.
                if (temp == 30) {
                    showToast(getResString(R.string.floor_h_tip_highest_set_temp));
                    break;
                }
                temp += 1;
                mPresenter.sendCmd(CMD_DESIRE, null, temp);
                break;
            case R.id.llayout_air_wind_low:
                // A row that is already selected sends nothing, so a repeat tap on the current
                // speed produces no command.
                if (!mLLayoutWindLow.isSelected() && isWindControllable()) {
                    mPresenter.sendCmd(CMD_WIND, ORDER_WIND_LOW, null);
                }
                break;
            case R.id.llayout_air_wind_mid:
                if (!mLLayoutWindMid.isSelected() && isWindControllable()) {
                    mPresenter.sendCmd(CMD_WIND, ORDER_WIND_MID, null);
                }
                break;
            case R.id.llayout_air_wind_high:
                if (!mLLayoutWindHigh.isSelected() && isWindControllable()) {
                    mPresenter.sendCmd(CMD_WIND, ORDER_WIND_HIGH, null);
                }
                break;
            case R.id.llayout_air_wind_auto:
                if (!mLLayoutWindAuto.isSelected() && isWindControllable()) {
                    mPresenter.sendCmd(CMD_WIND, ORDER_WIND_AUTO, null);
                }
                break;
            case R.id.llayout_air_mode_cold:
                // Mode rows follow the same rule: a command goes out only when the tapped mode is
                // not the one currently marked selected.
                if (!mLLayoutModeCold.isSelected()) {
                    mPresenter.sendCmd(CMD_OPT, ORDER_MODE_COOLING, null);
                }
                break;
            case R.id.llayout_air_mode_hot:
                if (!mLLayoutModeHot.isSelected()) {
                    mPresenter.sendCmd(CMD_OPT, ORDER_MODE_HEATING, null);
                }
                break;
            case R.id.llayout_air_mode_dry:
                if (!mLLayoutModeDry.isSelected()) {
                    mPresenter.sendCmd(CMD_OPT, ORDER_MODE_DRY, null);
                }
                break;
            case R.id.llayout_air_mode_wind:
                // The lowercase order string is sent here, while the reported fan mode is matched
                // against MODE_WIND.
                if (!mLLayoutModeWind.isSelected()) {
                    mPresenter.sendCmd(CMD_OPT, ORDER_MODE_WIND, null);
                }
                break;
            case R.id.llayout_air_mode_auto:
                if (!mLLayoutModeAuto.isSelected()) {
                    mPresenter.sendCmd(CMD_OPT, ORDER_MODE_AUTO, null);
                }
                break;
            case R.id.llayout_air_mode_sweep_on:
                if (!mLLayoutModeSweepOn.isSelected()) {
                    // Sweep on and off are two separate rows. onSweepChanged keeps exactly one of
                    // them selected.
                    mPresenter.sendCmd(CMD_UP_DOWN, "on", null);
                }
                break;
            case R.id.llayout_air_mode_sweep_off:
                if (!mLLayoutModeSweepOff.isSelected()) {
                    mPresenter.sendCmd(CMD_UP_DOWN, "off", null);
                }
                break;
            case R.id.llayout_air_mode_quiet:
                // Quiet mode can't be set from here. Tapping it only explains that with a toast,
                // and its selected state comes only from onQuietChanged.
                showToast(getResString(R.string.air_toast_mode_mute_unable));
                break;
        }
    }

    //自动除湿模式不能控制风速
    private boolean isWindControllable() {
        // In portrait this check already happens before the wind popup opens, so it only blocks
        // anything in landscape, where the rows are always reachable.
        if (mIsPasShow && mPresenter.isModeAutoDry()) {
            showToast(getResString(R.string.air_tip_wind_control_disable));
            return false;
        }
        return true;
    }

    private void showWindPWindow() {
        // Built on first use and then reused. Touches outside do not close it, so the cancel
        // button is the way out.
        if (mWindPWindow == null) {
            mWindPWindow = new BasePopupWindow(this);
            mWindPWindow.setContentView(mViewWind);
            mWindPWindow.setOutsideTouchable(false);
        }
        // Anchored to the left panel view and centred on screen with no offset.
        mWindPWindow.showAtLocation(mLLayoutAirLeft, Gravity.CENTER, 0, 0);
    }

    private void showModePWindow() {
        if (mModePWindow == null) {
            mModePWindow = new BasePopupWindow(this);
            mModePWindow.setContentView(mViewMode);
            mModePWindow.setOutsideTouchable(false);
        }
        mModePWindow.showAtLocation(mLLayoutAirLeft, Gravity.CENTER, 0, 0);
    }

    /**
     * Entry point for other screens. The id extra it writes is what init reads back.
     */
    public static void actionStart(Context context, String devId) {
        Intent intent = new Intent(context, AirActivity.class);
        intent.putExtra("device_id", devId);
        context.startActivity(intent);
    }

    @Override
    public void onError(String text) {
        mTvError.setText(text);
    }

    @Override
    public void onPower(boolean isPowerOn) {
    }

    @Override
    public void onRoom(String text) {
        mTvRoom.setText(text);
    }

    @Override
    public void onHead(String text) {
        mTvHead.setText(text);
    }

    /**
     * INVISIBLE keeps the spinner's space in the header, so the title does not shift when loading
     * toggles.
     */
    @Override
    public void onLoading(boolean showLoading) {
        if (showLoading) {
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mPbLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPowerOff() {
        // Puts "--" placeholders in every reading and hides both tip icons. onModeChanged treats
        // the hidden wind icon as the sign that this reset happened.
        mTvSetTemp.setText("--");
        mTvNowTemp.setText(String.format(getResString(R.string.air_cur_temp), "--"));
        mTvWindTip.setText(String.format(getResString(R.string.air_wind_tip), "--"));
        mTvModeTip.setText(String.format(getResString(R.string.air_mode_tip), "--"));
        mIvWindTip.setVisibility(View.GONE);
        mIvModeTip.setVisibility(View.GONE);

        // Every option row is cleared, including quiet and sweep, and the left panel loses its
        // selected look until a mode is reported again.
        mLLayoutWindLow.setSelected(false);
        mLLayoutWindMid.setSelected(false);
        mLLayoutWindHigh.setSelected(false);
        mLLayoutWindAuto.setSelected(false);
        mLLayoutModeCold.setSelected(false);
        mLLayoutModeHot.setSelected(false);
        mLLayoutModeDry.setSelected(false);
        mLLayoutModeWind.setSelected(false);
        mLLayoutModeAuto.setSelected(false);
        mLLayoutModeSweepOn.setSelected(false);
        mLLayoutModeSweepOff.setSelected(false);
        mLLayoutModeQuiet.setSelected(false);
        mLLayoutAirLeft.setSelected(false);
    }

    @Override
    public void onSetTChanged(String text) {
        mTvSetTemp.setText(text);
    }

    @Override
    public void onNowTChanged(String text) {
        mTvNowTemp.setText(text);
    }

    @Override
    public void onWindChanged(String wind) {
        // All speed rows are cleared first, so at most one is selected. A value outside the four
        // handled codes leaves none selected and the icon unchanged.
        mLLayoutWindLow.setSelected(false);
        mLLayoutWindMid.setSelected(false);
        mLLayoutWindHigh.setSelected(false);
        mLLayoutWindAuto.setSelected(false);
        switch (wind) {
            case "L":
                mLLayoutWindLow.setSelected(true);
                mIvWindTip.setImageResource(R.drawable.air_wind_low_sml);
                break;
            case "M":
                mLLayoutWindMid.setSelected(true);
                mIvWindTip.setImageResource(R.drawable.air_wind_mid_sml);
                break;
            case "H":
                mLLayoutWindHigh.setSelected(true);
                mIvWindTip.setImageResource(R.drawable.air_wind_high_sml);
                break;
            case "Auto":
                mLLayoutWindAuto.setSelected(true);
                mIvWindTip.setImageResource(R.drawable.air_mode_auto_sml);
                break;
        }
    }

    @Override
    public void onModeChanged(String mode) {
        // A mode report means the unit is on, so the left panel shows as selected again.
        mLLayoutAirLeft.setSelected(true);
        // Restores the tip texts and icons after onPowerOff: the "--" placeholder becomes an empty
        // string and both icons become visible again.
        if (mIvWindTip.getVisibility() == View.GONE) {
            mTvWindTip.setText(String.format(getResString(R.string.air_wind_tip), ""));
            mTvModeTip.setText(String.format(getResString(R.string.air_mode_tip), ""));
            mIvWindTip.setVisibility(View.VISIBLE);
            mIvModeTip.setVisibility(View.VISIBLE);
        }
        // Only the five mode rows are cleared. Sweep and quiet rows keep their state, since they
        // have their own callbacks.
        mLLayoutModeCold.setSelected(false);
        mLLayoutModeHot.setSelected(false);
        mLLayoutModeDry.setSelected(false);
        mLLayoutModeWind.setSelected(false);
        mLLayoutModeAuto.setSelected(false);
        switch (mode) {
            case ORDER_MODE_COOLING:
                mLLayoutModeCold.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_cold_sml);
                break;
            case ORDER_MODE_HEATING:
                mLLayoutModeHot.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_hot_sml);
                break;
            // Dry and Auto also set the wind icon to the auto image, because the fan speed is not
            // chosen by the user in these modes.
            case ORDER_MODE_DRY:
                mLLayoutModeDry.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_dry_sml);
                mIvWindTip.setImageResource(R.drawable.air_mode_auto_sml);
                break;
            case MODE_WIND:
                mLLayoutModeWind.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_wind_sml);
                break;
            case ORDER_MODE_AUTO:
                mLLayoutModeAuto.setSelected(true);
                mIvModeTip.setImageResource(R.drawable.air_mode_auto_sml);
                mIvWindTip.setImageResource(R.drawable.air_mode_auto_sml);
                break;
        }
    }

    @Override
    public void onQuietChanged(String alarm) {
        // Only the exact string "1" marks quiet as on. Any other value clears it, and a null value
        // would throw on equals.
        if (alarm.equals("1")) {
            mLLayoutModeQuiet.setSelected(true);

        } else {
            mLLayoutModeQuiet.setSelected(false);
        }
    }

    @Override
    public void onWarnChanged(String warn) {

    }

    @Override
    public void onSweepChanged(String alarm) {
        // Both rows are cleared before one is set. "1" selects sweep on and any other value
        // selects sweep off.
        mLLayoutModeSweepOn.setSelected(false);
        mLLayoutModeSweepOff.setSelected(false);
        if (alarm.equals("1")) {
            mLLayoutModeSweepOn.setSelected(true);
        } else {
            mLLayoutModeSweepOff.setSelected(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lifecycle events are forwarded so the presenter can pause or release its own work
        // together with the screen.
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onDeviceOffline() {
        // The title is rebuilt from the presenter's device name, replacing whatever onHead last
        // set.
        mTvHead.setText(DeviceTool.getOfflineTitle(mPresenter.getDevice().getName()));
        showToast(getResString(R.string.device_toast_offline));
    }

    @Override
    public void onToast(String content) {
        showToast(content);
    }
}
