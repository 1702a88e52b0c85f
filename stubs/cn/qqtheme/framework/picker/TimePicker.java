/*
 * Stand-in for the picker library (cn.qqtheme.framework.picker): a dialog at the bottom of the
 * screen with an hour wheel (00-23) and a minute wheel (00-59); OK reports the two-digit hour and
 * minute to the OnTimePickListener.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.qqtheme.framework.widget.WheelView;

public class TimePicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private final Activity mActivity;
    private int mSelectedHour;
    private int mSelectedMinute;
    private int mTextColor = Color.BLACK;
    private int mTextSize = 16;
    private int mLabelTextColor = Color.BLACK;
    private boolean mCycleDisable = true;
    private Integer mDividerColor = Color.GRAY;
    private String mHourLabel = "";
    private String mMinuteLabel = "";
    private int mAnimationStyle;
    private OnTimePickListener mListener;
    private Dialog mDialog;
    private WheelView mHourView;
    private WheelView mMinuteView;

    public TimePicker(Activity activity) {
        mActivity = activity;
    }

    public void setSelectedItem(int hour, int minute) {
        mSelectedHour = hour;
        mSelectedMinute = minute;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    /** Wheel text size in sp. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setLabelTextColor(int labelTextColor) {
        mLabelTextColor = labelTextColor;
    }

    public void setCycleDisable(boolean cycleDisable) {
        mCycleDisable = cycleDisable;
    }

    /** Colour of the lines around the selected items; null for none. */
    public void setDividerConfig(Integer dividerColor) {
        mDividerColor = dividerColor;
    }

    /** Texts shown after the hour and the minute wheel. */
    public void setLabel(String hourLabel, String minuteLabel) {
        mHourLabel = hourLabel;
        mMinuteLabel = minuteLabel;
    }

    /** Window animation style of the dialog. */
    public void setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mDialog == null) mDialog = createDialog();
        mHourView.setSelectedIndex(mSelectedHour);
        mMinuteView.setSelectedIndex(mSelectedMinute);
        mDialog.show();
    }

    private Dialog createDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = mActivity.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mActivity);
        TextView cancel = newText("取消", mLabelTextColor, padding);
        TextView ok = newText("确定", mLabelTextColor, padding);
        View space = new View(mActivity);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setGravity(Gravity.CENTER_VERTICAL);
        mHourView = newWheel(24);
        mMinuteView = newWheel(60);
        wheels.addView(mHourView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(newText(mHourLabel, mLabelTextColor, padding));
        wheels.addView(mMinuteView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(newText(mMinuteLabel, mLabelTextColor, padding));
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedHour = mHourView.getSelectedIndex();
                mSelectedMinute = mMinuteView.getSelectedIndex();
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onTimePicked(twoDigits(mSelectedHour), twoDigits(mSelectedMinute));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mAnimationStyle != 0) window.setWindowAnimations(mAnimationStyle);
        return dialog;
    }

    private TextView newText(String text, int color, int padding) {
        TextView view = new TextView(mActivity);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private WheelView newWheel(int count) {
        List<String> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(twoDigits(i));
        }
        WheelView wheel = new WheelView(mActivity);
        wheel.setTextSize(mTextSize);
        wheel.setTextColor(mTextColor);
        wheel.setDividerColor(mDividerColor == null ? Color.TRANSPARENT : mDividerColor);
        wheel.setCycleDisable(mCycleDisable);
        wheel.setItems(items, 0);
        return wheel;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
