/*
 * Popup with two wheels, labelled minute and second, that each offer the zero-padded values 00 to
 * 59. initUI binds the wheels and both buttons, and show stores the listener and centres the
 * popup. The OK button reports the two selected labels, then falls through to the cancel path,
 * which clears the listener and dismisses.
 */
package com.elridex.tool;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import com.elridex.custom.CommonPopupWindow;
import com.elridex.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择的Dialog
 */
public class DateTimePickDialog extends CommonPopupWindow implements View.OnClickListener {

    private WheelView mWvMinute;
    private WheelView mWvSecond;

    private OnDateTimePickDialogSelectListener mListener;

    private List<String> mWheelViewHourDatas;
    private List<String> mWheelViewMinuteDatas;

    public DateTimePickDialog(Context context) {
        super(context, R.layout.view_date_time_pick_dialog);
    }

    @Override
    public void initUI(View contentView) {
        this.mWvMinute = (WheelView) contentView.findViewById(R.id.wv_minute);
        this.mWvSecond = (WheelView) contentView.findViewById(R.id.wv_second);
        initWheelView(false, mWvMinute);
        initWheelView(false, mWvSecond);
        contentView.findViewById(R.id.com_bt_dialog_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.com_bt_dialog_ok).setOnClickListener(this);
    }

    /**
     * The hour branch rebuilds 00 to 23 on each call; the 0 to 59 list is built once on first use
     * and then shared by every wheel set up without the hour flag, including both wheels here.
     */
    private void initWheelView(boolean isHour, WheelView wheelView) {
        wheelView.setTextSize(28F);
        wheelView.setTextColor(Color.BLACK);
        wheelView.setDividerColor(Color.GRAY);
        if (isHour) {
            mWheelViewHourDatas = new ArrayList<>(24);
            for (int i = 0; i < 24; i++) {
                // Values below 10 get a leading zero, so 7 becomes 07 and every label has two
                // characters.
                if (i < 10) {
                    mWheelViewHourDatas.add("0" + i);
                    continue;
                }
                mWheelViewHourDatas.add(String.valueOf(i));
            }
            wheelView.setItems(mWheelViewHourDatas, 0);
        } else {
            if (mWheelViewMinuteDatas == null) {
                mWheelViewMinuteDatas = new ArrayList<>(60);
                for (int i = 0; i < 60; i++) {
                    if (i < 10) {
                        mWheelViewMinuteDatas.add("0" + i);
                        continue;
                    }
                    mWheelViewMinuteDatas.add(String.valueOf(i));
                }
            }
            wheelView.setItems(mWheelViewMinuteDatas, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.com_bt_dialog_ok:
                if (mListener != null) {
                    // Both lookups use the 0 to 59 list, since the second wheel was filled from
                    // the same list as the minute wheel.
                    mListener.onDateTimePickDialogSelect(mWheelViewMinuteDatas.get(mWvMinute.getSelectedIndex()), mWheelViewMinuteDatas.get(mWvSecond.getSelectedIndex()));
                }
            case R.id.com_bt_dialog_cancel: // 注意这里，其实上面的确定也会走到这里来
                // Clearing the listener means a later click cannot fire the callback again until
                // show supplies a new one.
                mListener = null;
                dismiss();
                break;
        }
    }

    /**
     * 设置默认选项
     */
    public DateTimePickDialog setSelectedIndex(int selectedMinuteIndex, int selectedSecondIndex) {
        // Needs initUI to have run first, since the wheel fields are only assigned there; indexes
        // follow the 0 to 59 items, so index 5 selects 05.
        mWvMinute.setSelectedIndex(selectedMinuteIndex);
        mWvSecond.setSelectedIndex(selectedSecondIndex);
        return this;
    }

    /**
     * 展示该弹窗
     */
    public void show(OnDateTimePickDialogSelectListener listener, View view) {
        this.mListener = listener;
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 选择时间确定的回调函数
     */
    public interface OnDateTimePickDialogSelectListener {
        public void onDateTimePickDialogSelect(String minute, String second);
    }
}
