/*
 * Humidifier screen that leaves device logic to HumidifierPresenter and only forwards clicks and
 * redraws views. init creates the presenter with the "device_id" extra and copies its device into
 * mDevice. initData, onStop and onDestroy forward to the presenter's onResume, onStop and
 * onDestroy, so init must have run before them. Each click handler ignores a press on an already
 * selected control and respects isOperationLimited before calling sendCmd. The presenter reports
 * back through the OnHumidifierView callbacks, which set selection states, texts, toasts and the
 * loading bar.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.base.BaseActivity;
import com.elridex.presenter.HumidifierPresenter;
import com.elridex.smarthome.R;
import com.elridex.util.CommonUtils;

/**
 * 空气加湿器设备界面
 */

public class HumidifierActivity extends BaseActivity implements View.OnClickListener, HumidifierPresenter.OnHumidifierView {

    /**
     * These are the command name and the values for the three fan levels, passed to sendCmd.
     * onWindLevelChanged maps levels 0, 1 and 2 back to the low, mid and high views.
     */
    public static final String CMD_WIND = "wind";
    public static final String ORDER_WIND_LOW = "1";
    public static final String ORDER_WIND_MID = "2";
    public static final String ORDER_WIND_HIGH = "3";

    @BindView(R.id.tv_com_include_head_title)
    TextView mTvHead;
    @BindView(R.id.tv_com_include_head_room)
    TextView mTvRoom;
    @BindView(R.id.pb_com_include_head)
    ProgressBar mLoadingPb;       // 加载框
    @BindView(R.id.iv_simple_device_bg)
    ImageView mIvDeviceBg;
    @BindView(R.id.iv_simple_device_power_on)
    ImageView mIvPowerOn;
    @BindView(R.id.iv_simple_device_power_off)
    ImageView mIvPowerOff;
    // 风档控制
    @BindView(R.id.tv_cleaner_low_wind) TextView mTvWindLow;
    @BindView(R.id.tv_cleaner_mid_wind) TextView mTvWindMid;
    @BindView(R.id.tv_cleaner_high_wind) TextView mTvWindHigh;

    private HumidifierPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_humidifier);
        initUI();
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void initUI() {
        // bind fills the @BindView fields and wires the @OnClick handlers. The auto-wind icon is
        // then hidden, leaving only the three fixed levels, and the name-edit icon is shown.
        ButterKnife.bind(this);
        getViewById(R.id.iv_cleaner_wind_auto).setVisibility(View.GONE);
        getViewById(R.id.iv_com_include_head_edit).setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        // The presenter must exist before getDevice is read and before any lifecycle forwarding
        // uses mPresenter.
        mPresenter = new HumidifierPresenter(this, getIntent().getStringExtra("device_id"));
        mPresenter.init();
        mDevice = mPresenter.getDevice();
    }

    @Override
    protected void initData() {
        mPresenter.onResume();
    }

    /**
     * 启动加湿器界面
     */
    public static void actionStart(Context context, String deviceId) {
        Intent intent = new Intent(context, HumidifierActivity.class);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }

    /**
     * The selection state stands for the device state here. onPower selects the power-on icon
     * while the device is on, so a repeated press sends nothing.
     */
    @OnClick(2131820863)
    void clickPowerOn() {
        if (mIvPowerOn.isSelected()) {
            return;
        }
        if (isOperationLimited()) {
            return;
        }
        mPresenter.sendCmd("power", "on");
    }

    @OnClick(2131820866)
    void clickPowerOff() {
        if (mIvPowerOff.isSelected()) {
            return;
        }
        if (isOperationLimited()) {
            return;
        }
        mPresenter.sendCmd("power", "off");
    }

    /**
     * The wind handlers follow the same pattern, and their selection is set by onWindLevelChanged,
     * so tapping the current level is a no-op.
     */
    @OnClick(2131821041)
    void clickWind0() {
        if (mTvWindLow.isSelected()) {
            return;
        }
        if (isOperationLimited()) {
            return;
        }
        mPresenter.sendCmd(CMD_WIND, ORDER_WIND_LOW);
    }

    @OnClick(2131821042)
    void clickWind1() {
        if (mTvWindMid.isSelected()) {
            return;
        }
        if (isOperationLimited()) {
            return;
        }
        mPresenter.sendCmd(CMD_WIND, ORDER_WIND_MID);
    }

    @OnClick(2131821043)
    void clickWind2() {
        if (mTvWindHigh.isSelected()) {
            return;
        }
        if (isOperationLimited()) {
            return;
        }
        mPresenter.sendCmd(CMD_WIND, ORDER_WIND_HIGH);
    }

    @OnClick(2131820912)
    void clickChangeName() {
        showCommonEditNameDialog();
    }

    @Override
    public void onRoom(String roomName) {
        mTvRoom.setText(roomName);
    }

    @Override
    public void onDeviceOffline() {
        showToast("设备离线了");
    }

    /**
     * Exactly one of the two power icons ends up selected, and the device background follows the
     * on state.
     */
    @Override
    public void onPower(boolean isPowerOn) {
        if (isPowerOn) {
            mIvDeviceBg.setSelected(true);
            mIvPowerOn.setSelected(true);
            mIvPowerOff.setSelected(false);
        } else {
            mIvDeviceBg.setSelected(false);
            mIvPowerOn.setSelected(false);
            mIvPowerOff.setSelected(true);
        }
    }

    @Override
    public void onToast(String content) {
        showToast(content);
    }

    @Override
    public void onHead(String text) {
        mTvHead.setText(text);
    }

    @Override
    public void onLoading(boolean isLoading) {
        mLoadingPb.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onWindLevelChanged(int progress) {
        // Level 0, 1 or 2 picks the low, mid or high view as the one passed first to
        // setViewsSingleSelected, together with all three; any other level leaves the views
        // unchanged.
        switch (progress) {
            case 0:
                CommonUtils.setViewsSingleSelected(mTvWindLow, mTvWindLow, mTvWindMid, mTvWindHigh);
                break;
            case 1:
                CommonUtils.setViewsSingleSelected(mTvWindMid, mTvWindLow, mTvWindMid, mTvWindHigh);
                break;
            case 2:
                CommonUtils.setViewsSingleSelected(mTvWindHigh, mTvWindLow, mTvWindMid, mTvWindHigh);
                break;
            default:
                break;
        }
    }

}
