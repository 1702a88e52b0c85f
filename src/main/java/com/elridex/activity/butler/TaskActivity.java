/*
 * Edits the device commands of one program and hands the edited list back to the caller. `init`
 * reads the commands from "KEY_LIST" and splits them by change code. Code 3 goes to
 * `mDeletedTasks`; every other code goes to `mList`, which the adapter shows as swipeable rows.
 * Row taps switch a command on or off, set its delay, or delete it after confirmation, and devices
 * picked in ChoiceDeviceActivity are added as new commands. Change codes run null (untouched), 2
 * (edited), 3 (deleted). The header hook appends the deleted commands and returns the whole list.
 */
package com.elridex.activity.butler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.elridex.activity.fastCtrl.ChoiceDeviceActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.Command;
import com.elridex.bean.DeviceList;
import com.elridex.bean.butler.Program;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.DateTimePickDialog;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.FastCtrlTool;
import com.elridex.tool.TextTool;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to header and add-button clicks, row child clicks and the delay picker; the delete
 * confirmation comes back through `onSelectDone`.
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener,
		BaseQuickAdapter.OnItemChildClickListener, DateTimePickDialog.OnDateTimePickDialogSelectListener
{

	@BindView(R.id.tv_com_include_head_title)
	TextView mTvTitle;
	@BindView(R.id.recyclerView)
	RecyclerView mRecyclerView;
	/**
	 * Wraps `mList` itself, so changing `mList` and then calling a notify method is enough to
	 * update the rows.
	 */
	private MainAdapter mAdapter;
	/**
	 * 服务端原始数据列表
	 */
	private List<Command> mServerDataList = new ArrayList<>();
	/**
	 * 当前显示的Task列表
	 */
	private List<Command> mList = new ArrayList<>();
	/**
	 * 被删除的task集合
	 */
	private List<Command> mDeletedTasks = new ArrayList<>();
	/**
	 * Filled from "KEY_ID" with -1 when absent; here it is only used to look up the program for
	 * the title.
	 */
	private Integer mFastCtrlId;
	/**
	 * 当前操作的Item序号
	 */
	private int mCurOperationItemPos;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		initUI();
		init();
	}

	@Override
	protected void initUI()
	{
		ButterKnife.bind(this);
		getViewById(R.id.iv_com_include_head_hook).setVisibility(View.VISIBLE);
	}

	@Override
	protected void init()
	{
		// The adapter shares `mList`, so the rows added below show once notified.
		mAdapter = new MainAdapter(mList);
		mAdapter.setOnItemChildClickListener(this);
		ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
		itemTouchHelper.attachToRecyclerView(mRecyclerView);

		// 开启滑动删除
		mAdapter.enableSwipeItem();
		// A zero change duration makes `notifyItemChanged` rebind a row without a crossfade after
		// each toggle or time edit.
		mRecyclerView.getItemAnimator().setChangeDuration(0);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Binding the adapter to the RecyclerView lets `getViewByPosition` in `onSelectDone` find
		// row views.
		mAdapter.bindToRecyclerView(mRecyclerView);

		mFastCtrlId = getIntent().getIntExtra("KEY_ID", -1);
		List<Command> list = getIntent().getParcelableArrayListExtra("KEY_LIST");
		Program butler = ButlerTool.getButler(mFastCtrlId);
		mTvTitle.setText(TextTool.getButlerTaskTitle(butler));
		// Example: [A(null), B(3), C(2)] gives `mList` [A, C] and `mDeletedTasks` [B], so deleted
		// commands stay hidden but are still returned later.
		if (list != null && list.size() > 0)
		{
			int size = list.size();
			for (int i = 0; i < size; i++)
			{
				Command command = list.get(i);
				if (command.getChange() != null && command.getChange() == 3)//特意删除
				{
					mDeletedTasks.add(command);
				} else
				{
					mList.add(command);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		// One picker dialog is reused for every row's delay edit.
		mDateTimePickDialog = new DateTimePickDialog(this);

	}

	@Override
	protected void initData()
	{

	}

	@OnClick({R.id.iv_com_include_head_hook, R.id.bt_task_aty_add})
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_com_include_head_hook:
				// Re-adding the deleted commands (change 3) lets the caller see them. If both
				// lists are empty, no result is set and the caller gets RESULT_CANCELED.
				mList.addAll(mDeletedTasks);
				if (mList.size() > 0)
				{
					Intent data = new Intent();
					// The cast holds because `mList` is created as an ArrayList.
					data.putParcelableArrayListExtra("KEY_LIST", (ArrayList<Command>) mList);
					setResult(RESULT_OK, data);
				}
				finish();
				break;
			case R.id.bt_task_aty_add:
				//添加定时任务
				List<String> orig = new ArrayList<>(0);
				Intent intent = new Intent(this, ChoiceDeviceActivity.class);
				intent.putStringArrayListExtra("device_id", (ArrayList<String>) orig);
				startActivityForResult(intent, 1);
				break;
		}
	}

	/**
	 * Omits "KEY_LIST" when `tasks` is null, which makes `init` start with an empty list; `tasks`
	 * must be an ArrayList for the cast.
	 */
	public static void actionStartForResult(Activity activity, int reqCode,
											Integer scenarioId, List<Command> tasks)
	{
		Intent intent = new Intent(activity, TaskActivity.class);
		intent.putExtra("KEY_ID", scenarioId);
		if (tasks != null)
			intent.putParcelableArrayListExtra("KEY_LIST", (ArrayList<Command>) tasks);
		activity.startActivityForResult(intent, reqCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the add-device request in `onClick`.
		if (requestCode == 1 && resultCode == RESULT_OK)//选择一键控制要执行的设备
		{
			ArrayList<String> tempStrings = data.getStringArrayListExtra("device_id");
			int size = tempStrings.size();
			for (int i = 0; i < size; i++)//添加新加进mList中
			{
				mList.add(ButlerTool.createCommandBean(tempStrings.get(i)));
				Log.e(TAG, "新增设备：" + DataTool.getDeviceList(tempStrings.get(i)));
			}
			// Re-sorting the whole list places new commands among the existing ones rather than at
			// the end.
			FastCtrlTool.sortDeviceByTypeAName(mList, null);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position)
	{
		// The row position indexes `mList` directly because the adapter wraps that list.
		final Command command = mList.get(position);
		mCurOperationItemPos = position;
		switch (view.getId())
		{
			case R.id.tv_item_delete:
				// The code -1 tags this confirmation; `onSelectDone` checks the same code before
				// deleting.
				showConfirmDialog(this, -1, "提示", "确定删除该任务？");
				break;
			case R.id.iv_item_switch_off:
				// `convert` sets a null order to "off" when a row is bound, so the order is
				// non-null here. The change mark is set only when the order really changes.
				if (!command.getOrder().equals("off"))
				{
					taskChanged(command);
					command.setOrder("off");
					mAdapter.notifyItemChanged(position);
				}
				break;
			case R.id.iv_item_switch_on:
				if (!command.getOrder().equals("on"))
				{
					taskChanged(command);
					command.setOrder("on");
					mAdapter.notifyItemChanged(position);
				}
				break;
			case R.id.llayout_item_delay:
				// The stored time has the form "a:b". For example, "05:30" preselects indices 5
				// and 30; without a time, the picker starts at 0:0.
				if (command.getTime() != null)
				{
					String[] split = command.getTime().split(":");
					mDateTimePickDialog.setSelectedIndex(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
				} else
				{
					mDateTimePickDialog.setSelectedIndex(0, 0);
				}
				mDateTimePickDialog.show(this, getViewById(android.R.id.content));
				break;
		}
	}

	/**
	 * Only an untouched command (null) becomes 2, so a code 3 or any other existing code is kept.
	 */
	private void taskChanged(Command command)
	{
		/*
		 * 当第一次控制后则认作改变值
		 */
		if (command.getChange() == null)
		{
			command.setChange(2);
		}
	}


	@Override
	public void onSelectDone(int code, boolean ok)
	{
		super.onSelectDone(code, ok);
		if (ok)
		{
			if (code == -1)
			{
				final Command deviceList = mList.get(mCurOperationItemPos);
				// Untouched or edited commands are marked 3 and kept for the result. Commands with
				// any other code are removed from the list without being kept.
				if (deviceList.getChange() == null || deviceList.getChange() == 2)//未改动或仅被修改的任务标记为删除
				{
					deviceList.setChange(3);
					mDeletedTasks.add(deviceList);
				}
				// Removing the command and then notifying removal keeps `mList` and the displayed
				// rows aligned.
				mList.remove(mCurOperationItemPos);
				mAdapter.notifyItemRemoved(mCurOperationItemPos);
			}
		} else
		{
			if (code == -1)
			{
				// On cancel, the row's swipe menu is closed so the delete button is hidden again.
				final EasySwipeMenuLayout easySwipeMenuLayout = (EasySwipeMenuLayout) mAdapter.getViewByPosition
						(mCurOperationItemPos, R.id.easySwipeMenuLayout);
				easySwipeMenuLayout.resetStatus();
			}
		}
	}

	private DateTimePickDialog mDateTimePickDialog;

	@Override
	public void onDateTimePickDialogSelect(String minute, String second)
	{
		final Command deviceList = mList.get(mCurOperationItemPos);
		if (deviceList.getChange() == null)
		{
			deviceList.setChange(2);
		}
		// The two parts are joined as "minute:second"; for example, "02" and "30" give "02:30",
		// the format the delay click splits.
		deviceList.setTime(new StringBuilder(minute).append(":").append(second).toString());
		mAdapter.notifyItemChanged(mCurOperationItemPos);
	}

	private class MainAdapter extends BaseItemDraggableAdapter<Command, BaseViewHolder>
	{
		/**
		 * Overwritten on every bind, so it only ever holds the last bound row's layout.
		 */
		private EasySwipeMenuLayout mEasySwipeMenuLayout;
		/**
		 * Shown when a command has no time; it is never stored in the command.
		 */
		private final String DEFAULT_DELAY_TIME = "00:00";

		//在构造方法中需要调用父类的构造方法
		public MainAdapter(@Nullable List<Command> data)
		{
			super(R.layout.item_fast_ctrl_task_swipable, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, final Command item)
		{
			DeviceList button = DataTool.getDeviceList(item.getDevId());
			helper.setImageResource(R.id.iv_item_device_image, DeviceTool.getDeviceImage(button.getType(), button
					.getDevType()));
			helper.setText(R.id.tv_item_device_name, button.getName());

			// A null order is written back as "off" on the model. "on" selects the on icon, and
			// any other value selects the off icon.
			String order = item.getOrder();
			if (order == null)
			{
				item.setOrder("off");
				helper.getView(R.id.iv_item_switch_off).setSelected(true);
				helper.getView(R.id.iv_item_switch_on).setSelected(false);
			} else if (order.equals("on"))
			{
				helper.getView(R.id.iv_item_switch_off).setSelected(false);
				helper.getView(R.id.iv_item_switch_on).setSelected(true);
			} else
			{
				helper.getView(R.id.iv_item_switch_off).setSelected(true);
				helper.getView(R.id.iv_item_switch_on).setSelected(false);
			}
			helper.setVisible(R.id.llayout_item_delay, true);
			if (item.getTime() != null)
			{
				helper.setText(R.id.tv_item_delay_time, item.getTime());
			} else
			{
				helper.setText(R.id.tv_item_delay_time, DEFAULT_DELAY_TIME);
			}
			// These registrations route taps on the four views to `onItemChildClick`.
			helper.addOnClickListener(R.id.iv_item_switch_off)
					.addOnClickListener(R.id.iv_item_switch_on)
					.addOnClickListener(R.id.tv_item_delete)
					.addOnClickListener(R.id.llayout_item_delay);
			mEasySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout);
			mEasySwipeMenuLayout.setCanRightSwipe(false);
		}

		@Override
		public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
			notifyItemChanged(viewHolder.getLayoutPosition());
		}

	}
}
