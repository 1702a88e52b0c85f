/*
 * Lets the user pick a weekly time trigger, using hour and minute wheels plus seven weekday toggle
 * buttons. It edits the Basis passed as "KEY_BEAN" and always sets its type to 2. For an existing
 * trigger, `init` restores the wheels and day buttons and records an edit key. `clickOk` needs at
 * least one day selected and builds an "HH:mm" time and a week string. It rejects a time already
 * present in DataCenter's temp data unless the key is unchanged, then returns the Basis with
 * RESULT_OK.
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

import cn.qqtheme.framework.widget.WheelView;

import com.elridex.base.BaseActivity;
import com.elridex.bean.butler.Basis;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TriggerTimeDetailActivity extends BaseActivity
{

	@BindView(R.id.wv_hour)
	WheelView mWvHour;
	@BindView(R.id.wv_minute)
	WheelView mWvMinute;
	@BindView(R.id.bt_week_1)
	Button mBtWeek1;
	@BindView(R.id.bt_week_2)
	Button mBtWeek2;
	@BindView(R.id.bt_week_3)
	Button mBtWeek3;
	@BindView(R.id.bt_week_4)
	Button mBtWeek4;
	@BindView(R.id.bt_week_5)
	Button mBtWeek5;
	@BindView(R.id.bt_week_6)
	Button mBtWeek6;
	@BindView(R.id.bt_week_7)
	Button mBtWeek7;
	/**
	 * Wheel labels indexed by value, so index 7 holds "07"; `clickOk` reads labels back by the
	 * selected index.
	 */
	private List<String> mWheelViewHourDatas;
	private List<String> mWheelViewMinuteDatas;
	private Basis mBasis;
	/**
	 * Stays null for a new trigger. Otherwise it holds the Basis id, or the key computed from the
	 * time and week, and a match skips the duplicate check.
	 */
	private String mEditId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trigger_time_detail);
		initUI();
		init();
	}

	@Override
	protected void initUI()
	{
		ButterKnife.bind(this);
		TextView title = getViewById(R.id.tv_com_include_head_title);
		title.setText("选择某一时刻");
	}

	@Override
	protected void init()
	{
		// The wheels are filled before the saved time is restored, because `setItems` resets the
		// selection to index 0.
		initWheelView(true, mWvHour);
		initWheelView(false, mWvMinute);

		// "KEY_BEAN" is required; the type is set to 2 whatever the caller passed.
		mBasis = getIntent().getParcelableExtra("KEY_BEAN");
		mBasis.setType(2);

		// Only a Basis with a start time is treated as an edit.
		if (!TextUtils.isEmpty(mBasis.getStartTime()))//设置已经选择的所有值并获取到原始值
		{
			if (mBasis.getId() != null)
			{
				mEditId = mBasis.getId();
			} else
			{
				mEditId = ButlerTool.getTimeEventKey(mBasis);
			}
			// Example: "07:45" selects hour index 7 and minute index 45, since each index equals
			// its value.
			String[] timeArr = mBasis.getStartTime().split(":");
			mWvHour.setSelectedIndex(Integer.parseInt(timeArr[0]));
			mWvMinute.setSelectedIndex(Integer.parseInt(timeArr[1]));

			// Example: week "1,3,5" selects buttons 1, 3 and 5; numbers outside 1 to 7 match no
			// case and are ignored.
			String[] weekdayArr = mBasis.getWeek().split(",");
			for (int i = 0; i < weekdayArr.length; i++)
			{
				switch (Integer.parseInt(weekdayArr[i]))
				{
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
	}

	@Override
	protected void initData()
	{

	}

	/**
	 * Builds zero-padded labels (0 becomes "00", 12 stays "12"): 24 for hours or 60 for minutes,
	 * with index 0 selected.
	 */
	private void initWheelView(boolean isHour, WheelView targetWheelView)
	{
		targetWheelView.setTextSize(28);
		targetWheelView.setTextColor(Color.BLACK);
		targetWheelView.setDividerColor(Color.GRAY);
		if (isHour)
		{
			mWheelViewHourDatas = new ArrayList<>(24);
			for (int i = 0; i < 24; i++)
			{
				if (i < 10)
				{
					mWheelViewHourDatas.add("0" + i);
				} else mWheelViewHourDatas.add(String.valueOf(i));
			}
			targetWheelView.setItems(mWheelViewHourDatas, 0);
		} else
		{
			mWheelViewMinuteDatas = new ArrayList<>(60);
			for (int i = 0; i < 60; i++)
			{
				if (i < 10)
				{
					mWheelViewMinuteDatas.add("0" + i);
				} else mWheelViewMinuteDatas.add(String.valueOf(i));
			}
			targetWheelView.setItems(mWheelViewMinuteDatas, 0);
		}
	}

	/**
	 * Each weekday button flips its own selected state; `clickOk` reads these states.
	 */
	@OnClick(R.id.bt_week_1)
	void clickWeek1()
	{
		CommonUtils.toggleViewSelectState(mBtWeek1);
	}

	@OnClick(R.id.bt_week_2)
	void clickWeek2()
	{
		CommonUtils.toggleViewSelectState(mBtWeek2);
	}

	@OnClick(R.id.bt_week_3)
	void clickWeek3()
	{
		CommonUtils.toggleViewSelectState(mBtWeek3);
	}

	@OnClick(R.id.bt_week_4)
	void clickWeek4()
	{
		CommonUtils.toggleViewSelectState(mBtWeek4);
	}

	@OnClick(R.id.bt_week_5)
	void clickWeek5()
	{
		CommonUtils.toggleViewSelectState(mBtWeek5);
	}

	@OnClick(R.id.bt_week_6)
	void clickWeek6()
	{
		CommonUtils.toggleViewSelectState(mBtWeek6);
	}

	@OnClick(R.id.bt_week_7)
	void clickWeek7()
	{
		CommonUtils.toggleViewSelectState(mBtWeek7);
	}

	@OnClick(R.id.bt_choice_device_aty_ok)
	void clickOk()
	{
		// At least one weekday is required; otherwise the screen stays open.
		if (CommonUtils.isViewsAllUnselected(mBtWeek1, mBtWeek2, mBtWeek3, mBtWeek4,
				mBtWeek5, mBtWeek6, mBtWeek7))
		{
			showToast("星期未选择");
		} else
		{
			String week = ButlerTool.getWeekdays(mBtWeek1, mBtWeek2, mBtWeek3, mBtWeek4,
					mBtWeek5, mBtWeek6, mBtWeek7);
			// Example: hour index 9 and minute index 5 give "09:05".
			String time = mWheelViewHourDatas.get(mWvHour.getSelectedIndex()) + ":" +
					mWheelViewMinuteDatas.get(mWvMinute.getSelectedIndex());
			Log.e(TAG, "clickOk: week=" + week + ",time=" + time);
			// The duplicate check runs for a new trigger, or when an edit changes the time or
			// days.
			if (mEditId == null || (mEditId != null && !mEditId.equals(ButlerTool.getTimeEventKey
					(time, null, week))))
			{
				// An existing trigger with the same time and days blocks saving, and the screen
				// stays open.
				if (ButlerTool.isConditionTimeExisted(true, time, null, week,
						DataCenter.getInstance().getTempSimpleData()))
				{
					showToast("该时间已被添加");
					return;
				}
			}
			// The same Basis object from the intent is updated and returned.
			mBasis.setStartTime(time);
			mBasis.setWeek(week);
			Intent intent = new Intent();
			intent.putExtra("KEY_BEAN", mBasis);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Copies all extras of `data` into the new intent, so `data` must hold "KEY_BEAN".
	 */
	public static void actionStartForResult(Activity activity, int rqCode, Intent data)
	{
		Intent intent = new Intent(activity, TriggerTimeDetailActivity.class);
		intent.putExtras(data);
		activity.startActivityForResult(intent, rqCode);
	}

	public static void actionStartForResult(Activity activity, int rqCode, Basis basis)
	{
		Intent intent = new Intent(activity, TriggerTimeDetailActivity.class);
		intent.putExtra("KEY_BEAN", basis);
		activity.startActivityForResult(intent, rqCode);
	}
}
