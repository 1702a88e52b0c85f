/*
 * Lets the user pick a begin time, an end time and a set of weekdays, in one of two modes chosen
 * by the "KEY_TYPE" extra. Butler mode edits a Basis and hands it back through setResult. Timing
 * mode edits a TimingStart, sends it with CommandUtils.sendTimingAdd, and closes only when
 * handleRetTiming receives a matching reply. Both text views and the selected state of the seven
 * week buttons hold the current choice. The pickers write into those views and clickOk reads them
 * back. onDestroy clears the temporary timings and tag in the DataCenter singleton.
 */
package com.elridex.activity.butler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.TimePicker;

import com.elridex.base.BaseActivity;
import com.elridex.bean.TimingStart;
import com.elridex.bean.butler.Basis;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.TimingTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;

/**
 * Opened through one of the three actionStartForResult overloads, which decide the mode and the
 * bean carried under "KEY_BEAN".
 */
public class LimitTimeDetailActivity extends BaseActivity {
    /**
     * Mode values read from "KEY_TYPE"; butler is the default when the extra is absent, which is
     * how the Basis overload selects it.
     */
    public static final int ACTION_TYPE_BUTLER = 0;
    public static final int ACTION_TYPE_TIMING = 1;

    /**
     * These views are the only store of the chosen times, kept as "HH:mm" text that clickOk
     * validates and getTimePicker parses.
     */
    @BindView(R.id.tv_com_include_item_content) TextView mTvBeginTime;
    @BindView(R.id.tv_com_include_item_content1) TextView mTvEndTime;
    /**
     * Selected state is the weekday set: button n stands for day number n in the comma-separated
     * week string.
     */
    @BindView(R.id.bt_week_1) Button mBtWeek1;
    @BindView(R.id.bt_week_2) Button mBtWeek2;
    @BindView(R.id.bt_week_3) Button mBtWeek3;
    @BindView(R.id.bt_week_4) Button mBtWeek4;
    @BindView(R.id.bt_week_5) Button mBtWeek5;
    @BindView(R.id.bt_week_6) Button mBtWeek6;
    @BindView(R.id.bt_week_7) Button mBtWeek7;

    /**
     * Each picker is built on its first show and reused afterwards, so its starting selection
     * comes from the text at that first tap only.
     */
    private TimePicker mBeginTimePicker;
    private TimePicker mEndTimePicker;

    private int mActionType = ACTION_TYPE_BUTLER;
    /**
     * Set only in timing mode, when the incoming bean already has a begin time; it is passed to
     * the existence check and the send, and gates the edit reply in handleRetTiming.
     */
    private boolean mIsEditMode;
    /**
     * Key of the butler range being edited, null for a new range; clickOk compares it with the key
     * of the new values.
     */
    private String mEditId;
    private Basis mBasis;
    private TimingStart mTiming;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_time_detail);
        // Views must be bound and given their defaults before init, which may overwrite the
        // defaults with the bean's values.
        initUI();
        init();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whichever mode was used.
        DataCenter.getInstance().setTempTimings(null);
        DataCenter.getInstance().setTempTag(null);
    }

    @Override protected void initUI() {
        ButterKnife.bind(this);
        // A full-day default range stays in place when the bean carries no times.
        mTvBeginTime.setText("00:00");
        mTvEndTime.setText("23:59");
    }

    @Override protected void init() {
        mActionType = getIntent().getIntExtra("KEY_TYPE", ACTION_TYPE_BUTLER);
        if (mActionType == ACTION_TYPE_BUTLER) {
            initButlerType();
        } else {
            initTimingType();
        }
    }

    private void initTimingType() {
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("添加定时任务");
        ((TextView) getViewById(R.id.tv_limit_time_detail_time_title)).setText("设置开启时间和关闭时间");
        ((TextView) getViewById(R.id.tv_com_include_item_name)).setText("开启时间");
        ((TextView) getViewById(R.id.tv_com_include_item_name1)).setText("关闭时间");

        // A bean with a non-null begin time is treated as an existing timing; otherwise the
        // defaults stay and no weekday is selected.
        mTiming = getIntent().getParcelableExtra("KEY_BEAN");
        if (mTiming.getBeTime() != null) {
            mIsEditMode = true;
            TimingStart timing = mTiming;
            mTvBeginTime.setText(timing.getBeTime());
            mTvEndTime.setText(timing.getEndTime());
            initWeek(timing.getWeek());
        }
    }

    private void initButlerType() {
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("选择某段时间");
        ((TextView) getViewById(R.id.tv_com_include_item_name)).setText("从此刻开始");
        ((TextView) getViewById(R.id.tv_com_include_item_name1)).setText("到此刻结束");

        mBasis = getIntent().getParcelableExtra("KEY_BEAN");
        // The type is forced to 2 before the empty check, so new and edited beans both come back
        // with it.
        mBasis.setType(2);
        // A new range keeps the defaults, leaves mEditId null and selects no weekday.
        if(TextUtils.isEmpty(mBasis.getStartTime())){
            return;
        }
        // A stored id is preferred; otherwise the key is derived from the bean's own fields by
        // ButlerTool.getTimeEventKey.
        if (mBasis.getId() != null) {
            mEditId = mBasis.getId();
        } else {
            mEditId = ButlerTool.getTimeEventKey(mBasis);
        }
        Basis cdTime = mBasis;
        mTvBeginTime.setText(cdTime.getStartTime());
        mTvEndTime.setText(cdTime.getStopTime());

        initWeek(mBasis.getWeek());
    }

    /**
     * Parses a list such as "1,3,7" and selects buttons 1, 3 and 7. Numbers outside 1 to 7 are
     * skipped, a non-numeric entry throws NumberFormatException, and buttons are only ever
     * selected here, never cleared.
     */
    private void initWeek(String string) {
        String[] weeks = string.split(",");
        for (int i = 0; i < weeks.length; i++) {
            switch (Integer.parseInt(weeks[i])) {
                case 1:
                    mBtWeek1.setSelected(true);
                    break;
                case 2:
                    mBtWeek2.setSelected(true);
                    break;
                case 3:
                    mBtWeek3.setSelected(true);
                    break;
                case 4:
                    mBtWeek4.setSelected(true);
                    break;
                case 5:
                    mBtWeek5.setSelected(true);
                    break;
                case 6:
                    mBtWeek6.setSelected(true);
                    break;
                case 7:
                    mBtWeek7.setSelected(true);
                    break;
            }
        }
    }

    @Override protected void initData() {
    }

    @OnClick(R.id.llayout_com_include_item) void clickBeginTime() {
        // The shown text seeds the picker's starting hour and minute.
        showBeginTimePicker(mTvBeginTime.getText().toString());
    }

    @OnClick(R.id.llayout_com_include_item1) void clickEndTime() {
        showEndTimePicker(mTvEndTime.getText().toString());
    }

    @OnClick(R.id.bt_week_1) void clickWeek1() {
        // Each weekday click flips only the selected state; nothing is saved until clickOk.
        CommonUtils.toggleViewSelectState(mBtWeek1);
    }

    @OnClick(R.id.bt_week_2) void clickWeek2() {
        CommonUtils.toggleViewSelectState(mBtWeek2);
    }

    @OnClick(R.id.bt_week_3) void clickWeek3() {
        CommonUtils.toggleViewSelectState(mBtWeek3);
    }

    @OnClick(R.id.bt_week_4) void clickWeek4() {
        CommonUtils.toggleViewSelectState(mBtWeek4);
    }

    @OnClick(R.id.bt_week_5) void clickWeek5() {
        CommonUtils.toggleViewSelectState(mBtWeek5);
    }

    @OnClick(R.id.bt_week_6) void clickWeek6() {
        CommonUtils.toggleViewSelectState(mBtWeek6);
    }

    @OnClick(R.id.bt_week_7) void clickWeek7() {
        CommonUtils.toggleViewSelectState(mBtWeek7);
    }

    /**
     * 完成编辑，保存条件
     */
    @OnClick(R.id.bt_choice_device_aty_ok) void clickOk() {
        // Checks run in order: time range, then at least one weekday, then duplicates. The first
        // failure shows a toast and leaves the screen open.
        final String beginTime = mTvBeginTime.getText().toString().trim();
        final String endTime = mTvEndTime.getText().toString().trim();
        if (TimingTool.isBeginEndTimeInvalid(beginTime, endTime)) {
            if (mActionType == ACTION_TYPE_BUTLER) {
                showToast("结束时间必须大于开始时间");
            } else {
                showToast("关闭时间必须大于开启时间");
            }
        } else if (CommonUtils.isViewsAllUnselected(mBtWeek1, mBtWeek2, mBtWeek3, mBtWeek4, mBtWeek5, mBtWeek6, mBtWeek7)) {
            showToast("星期未选择");
        } else {
            // Builds the week string from the selected buttons, in the same comma form that
            // initWeek parses.
            String week = ButlerTool.getWeekdays(mBtWeek1, mBtWeek2, mBtWeek3, mBtWeek4, mBtWeek5, mBtWeek6, mBtWeek7);
            Log.e(TAG, "clickOk: week=" + week + ",startTime=" + beginTime + ",stopTime=" + endTime);

            // The duplicate check runs against DataCenter's temporary simple data when the range
            // is new or its key has changed.
            if (mActionType == ACTION_TYPE_BUTLER) {
                // an unchanged edited time range is saved without the duplicate check
                if ((mEditId == null
                        || mEditId != null && !mEditId.equals(ButlerTool.getTimeEventKey(beginTime, endTime, week)))
                        && ButlerTool.isConditionTimeExisted(false, beginTime, endTime, week, DataCenter
                        .getInstance().getTempSimpleData())) {
                    showToast("该时间段已被添加");
                } else {
                    // The incoming bean is updated in place and returned under "KEY_BEAN" with
                    // RESULT_OK.
                    mBasis.setStartTime(beginTime);
                    mBasis.setStopTime(endTime);
                    mBasis.setWeek(week);
                    Intent intent = new Intent();
                    intent.putExtra("KEY_BEAN", mBasis);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                // The bean is updated before the existence check because isRelayTimingExist
                // inspects the bean itself.
                mTiming.setBeTime(beginTime);
                mTiming.setEndTime(endTime);
                mTiming.setWeek(week);

                if (TimingTool.isRelayTimingExist(mIsEditMode, mTiming)) {
                    showToast("定时已存在");
                } else {
                    // The screen stays open after sending; handleRetTiming closes it once the
                    // device confirms.
                    CommandUtils.sendTimingAdd(mIsEditMode, mTiming);
                }
            }
        }
    }

    /**
     * act 1 is an add reply, matched against the id that createId builds from the edited bean. act
     * 2 is an edit reply, matched only in edit mode by comparing our id with the reply's old id.
     * Any other reply, or one that does not match, leaves the screen open.
     */
    @Override protected void handleRetTiming(TimingStart retTiming) {
        super.handleRetTiming(retTiming);
        if (mActionType == ACTION_TYPE_TIMING && mTiming != null) {
            switch (retTiming.getAct()) {
                case 1: {
                    String id = mTiming.createId();
                    if (id != null && id.equals(retTiming.getId())) {
                        Log.e(TAG, "handleRetTiming: 新增成功:" + retTiming.getId());
                        finish();
                    }
                }
                break;

                case 2:
                    if (mIsEditMode && mTiming.getId().equals(retTiming.getOldId())) {
                        Log.e(TAG, "handleRetTiming: 修改成功:" + retTiming.getOldId());
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The picker's listener writes "hour:minute" straight into the begin view, which later taps
     * and clickOk read.
     */
    private void showBeginTimePicker(String s) {
        if (mBeginTimePicker == null) {
            mBeginTimePicker = getTimePicker(s, new TimePicker.OnTimePickListener() {
                @Override public void onTimePicked(String hour, String minute) {
                    mTvBeginTime.setText(hour + ":" + minute);
                }
            });
        }
        mBeginTimePicker.show();
    }

    private void showEndTimePicker(String s) {
        if (mEndTimePicker == null) {
            mEndTimePicker = getTimePicker(s, new TimePicker.OnTimePickListener() {
                @Override public void onTimePicked(String hour, String minute) {
                    mTvEndTime.setText(hour + ":" + minute);
                }
            });
        }
        mEndTimePicker.show();
    }

    /**
     * Expects at least two colon-separated numeric parts: "08:30" selects hour 8 and minute 30. A
     * missing minute part throws.
     */
    private TimePicker getTimePicker(String beginTime, TimePicker.OnTimePickListener listener) {
        String[] ss = beginTime.split(":");
        TimePicker picker = new TimePicker(this);
        picker.setSelectedItem(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
        picker.setTextColor(Color.BLACK);
        picker.setTextSize(18);
        picker.setLabelTextColor(Color.BLACK);
        picker.setCycleDisable(false);
        picker.setDividerConfig(null);
        picker.setLabel("时", "分 ");
        picker.setAnimationStyle(R.style.BottomDialogAnimation);
        picker.setOnTimePickListener(listener);
        return picker;
    }

    /**
     * Copies every extra as given, so the caller must supply "KEY_TYPE" and "KEY_BEAN" itself.
     */
    public static void actionStartForResult(Activity activity, int requestCode, Intent extras) {
        Intent intent = new Intent(activity, LimitTimeDetailActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void actionStartForResult(Activity activity, int requestCode, Basis basis) {
        Intent intent = new Intent(activity, LimitTimeDetailActivity.class);
        intent.putExtra("KEY_BEAN", basis);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void actionStartForResult(Activity activity, int requestCode, TimingStart timing) {
        Intent intent = new Intent(activity, LimitTimeDetailActivity.class);
        // Timing mode is set explicitly because the default mode is butler.
        intent.putExtra("KEY_TYPE", ACTION_TYPE_TIMING);
        intent.putExtra("KEY_BEAN", timing);
        activity.startActivityForResult(intent, requestCode);
    }
}
