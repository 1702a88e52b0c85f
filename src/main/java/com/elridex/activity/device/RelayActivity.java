/*
 * Shows the sub-devices of one relay in a list where the user can switch each one, rename them,
 * open a per-item timing screen, and mark items hidden through an edit mode confirmed by a bottom
 * bar. Visible rows live in mList, which is also the adapter's data, and hidden rows live in
 * mHiddenList. Entering edit mode snapshots every row's id and hidden flag into mInitialList and
 * merges the hidden rows back into mList. Leaving edit mode splits them again against that
 * snapshot. Server replies arrive through handleRetList, handleRetDeviceInfo and handleUser, which
 * change the lists in place and notify the adapter.
 */
package com.elridex.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.activity.device.relay.RelayConfigActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.request.ArrayBean;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelayActivity extends BaseActivity
		implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener {


	/**
	 * Tag given to the long-press rename dialog; onEditNameDone acts only on results carrying it.
	 */
	private final int CODE_CHANGE_SUB_DEVICE_NAME = 10000;

	@BindView(R.id.tv_com_include_head_title) TextView mTvTitle;
	@BindView(R.id.llayout_confirm_dialog_bottom2)LinearLayout mLLayoutConfirmSetHidden;
	@BindView(R.id.iv_com_include_head_menu1) 	ImageView mIvMenu;
	@BindView(R.id.recyclerView) RecyclerView mRecyclerView;
	/**
	 * Holds mList itself, so every change to mList must be followed by a matching notify call.
	 */
	private MainAdapter mAdapter;
	//动画
	private Animation mBottomViewInAnimation; //入场
	private Animation mBottomViewOutAnimation;//出场

	/**
	 * Set when confirm sends the hidden-change command and reset when edit mode opens. An act 14
	 * reply closes edit mode only while it is true.
	 */
	private boolean mIsSendedHiddenChangeCmd;//是否发送了设置隐藏、显示指令
	/**
	 * mList holds the shown rows, mHiddenList holds the rows kept off screen outside edit mode,
	 * and mInitialList holds id-and-flag copies taken when edit mode starts.
	 */
	private List<DeviceSubsetList> mInitialList = new ArrayList<>(), mList = new ArrayList<>(),
			mHiddenList = new ArrayList<>();
	/**
	 * Built on the first menu click and reused after that.
	 */
	private CommonPopupWindow mMenuPWindow;//4个menu，按顺序排列，用switch来区分即可
	/**
	 * Set by a long press; onEditNameDone reads its id and hidden flag when it sends the rename.
	 */
	private DeviceSubsetList mCurOperationItem;//当前正在操作的子设备


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay);
		// initUI binds the views that init then uses (mTvTitle, mRecyclerView), so this order is
		// required.
		initUI();
		init();
	}

	@Override
	protected void initUI() {
		ButterKnife.bind(this);
		getViewById(R.id.iv_com_include_head_menu1).setVisibility(View.VISIBLE);
		mLLayoutConfirmSetHidden.setVisibility(View.GONE);
	}

	@Override
	protected void init() {
		// The id comes from the extra written by actionStart.
		mDevice = DataTool.getDeviceList(getIntent().getStringExtra("device_id"));
		mTvTitle.setText(TextTool.getDeviceName(mDevice));

		mAdapter = new MainAdapter(mList);
		mAdapter.setOnItemChildClickListener(this);
		mAdapter.setOnItemLongClickListener(this);
		mRecyclerView.getItemAnimator().setChangeDuration(0);//关闭条目变化动画

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

		mAdapter.bindToRecyclerView(mRecyclerView);

		mBottomViewInAnimation = AnimationUtils.loadAnimation(this, R. anim.view_bottom_in);
		mBottomViewOutAnimation = AnimationUtils.loadAnimation(this, R. anim.view_bottom_out);
	}

	@Override
	protected void initData() {
		CommandUtils.sendGetDeviceInfoCmd(mDevice.getId(), mDevice.getType());
	}

	@Override
	protected void initDataOnlyOnce() {
		super.initDataOnlyOnce();
	}

	private void showMenuPWindow() {
		if (mMenuPWindow == null) {
			mMenuPWindow = new CommonPopupWindow(this, R.layout.view_relay_aty_menu) {
				@Override
				public void initUI(View contentView) {
					// The index in this list is the key for onItemClick's switch and for
					// MenuAdapter's icon choice, so all three must keep the same order.
					List<String> datas = Arrays.asList("重命名", "全开", "全关", "设置隐藏");
					MenuAdapter menuAdapter = new MenuAdapter(datas);
					// The main adapter registers only child-click and long-click listeners, so the
					// activity's onItemClick handles clicks on these menu rows alone.
					menuAdapter.setOnItemClickListener(RelayActivity.this);
					RecyclerView recyclerView = RelayActivity.this.getViewById(contentView, R.id.recyclerView_menu);
					recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
					recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
					menuAdapter.bindToRecyclerView(recyclerView);
				}
			};
		}
		mMenuPWindow.showAsDropDown(mIvMenu);
	}


	/**
	 * Closes edit mode. switchHidden(false) moves the rows whose snapshot says hidden back to
	 * mHiddenList and clears any unconfirmed toggles on the others.
	 */
	@OnClick(R.id.com_bt_confirm_dialog_cancel2)
	void clickSetHiddenCancel() {
		mLLayoutConfirmSetHidden.setVisibility(View.GONE);
		mLLayoutConfirmSetHidden.startAnimation(mBottomViewOutAnimation);
		switchHidden(false);
	}

	@OnClick(R.id.com_bt_confirm_dialog_ok2)
	void clickSetHiddenOk() {
		// An empty result means nothing was toggled, so the method just leaves edit mode.
		// Otherwise the bar stays open until handleRetList gets the act 14 reply.
		List<DeviceSubsetList> list = getHiddenChangedItems();
		if (list.size() == 0) {
			clickSetHiddenCancel();
		} else {
			mIsSendedHiddenChangeCmd = true;
			CommandUtils.sendHiddenChangeCmd(list);
		}
	}

	@OnClick(R.id.iv_com_include_head_menu1)
	void clickMenu() {
		// Opening the menu is refused while the hidden-edit bar is on screen.
		if (mLLayoutConfirmSetHidden.getVisibility() == View.VISIBLE) {
			showToast("请先完成设置隐藏");
		} else {
			showMenuPWindow();
		}
	}

	/**
	 * Matches each row of mList to its snapshot by id and returns the rows whose hidden flag now
	 * differs. Rows without a snapshot are skipped. Example: snapshot A shown and B hidden; the
	 * user taps A, so the method returns [A].
	 */
	private List<DeviceSubsetList> getHiddenChangedItems() {
		List<DeviceSubsetList> list = new ArrayList<>();
		for (int i = 0, size = mList.size(), sizeInit = mInitialList.size(); i < size; i++) {
			DeviceSubsetList deviceSubsetList = mList.get(i);
			for (int j = 0; j < sizeInit; j++) {
				if (deviceSubsetList.getId().equals(mInitialList.get(j).getId())) {
					if (deviceSubsetList.isHiden() != mInitialList.get(j).isHiden()) {
						list.add(deviceSubsetList);
					}
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Builds new objects that carry only the id and hidden flag, so later toggles on the live rows
	 * leave the snapshot unchanged. Shown rows come first, then hidden ones.
	 */
	private List<DeviceSubsetList> copyHiddenArg(List<DeviceSubsetList> showList, List<DeviceSubsetList> hiddenList) {
		List<DeviceSubsetList> list = new ArrayList<>(showList);
		list.addAll(hiddenList);
		int size = list.size();
		List<DeviceSubsetList> ret = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			DeviceSubsetList deviceSubsetList = new DeviceSubsetList();
			deviceSubsetList.setId(list.get(i).getId());
			deviceSubsetList.setHiden(list.get(i).isHiden());
			ret.add(deviceSubsetList);
		}
		return ret;
	}

	public static void actionStart(Context context, String devId) {
		Intent intent = new Intent(context, RelayActivity.class);
		intent.putExtra("device_id", devId);
		context.startActivity(intent);
	}

	@Override
	protected void handleUser(User user) {
		super.handleUser(user);
		// Act 36 refreshes the title when the id is null or matches this relay. Act 82 renames a
		// sub-device in whichever list holds it. Other acts are ignored here.
		switch (user.getAct()) {
			case 36:
				if (user.getDevId() == null || mDevice.getId().equals(user.getDevId())) {
					mTvTitle.setText(TextTool.getDeviceName(mDevice));
				}
				break;
			case 82:
				int pos = CommonUtils.getPosInDeviceSubsetLists(user.getDevId(), mList);
				if (pos != -1) {
					mList.get(pos).setName(user.getName());
					mAdapter.notifyItemChanged(pos);
				} else {
					// Hidden rows are not shown, so no adapter notify follows this rename.
					pos = CommonUtils.getPosInDeviceSubsetLists(user.getDevId(), mHiddenList);
					if (pos != -1) {
						mHiddenList.get(pos).setName(user.getName());
					}
				}
				break;
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (isOperationLimited()) return;
		// position is the menu row index from the label list in showMenuPWindow.
		switch (position) {
			case 0:
				showCommonEditNameDialog();
				mMenuPWindow.dismiss();
				break;
			case 1:
				// For the all-on and all-off cases the menu is left open, while rename and
				// set-hidden dismiss it.
				CommandUtils.sendDeviceCtrlCmd(mDevice, "all", "on");
				break;
			case 2:
				CommandUtils.sendDeviceCtrlCmd(mDevice, "all", "off");
				break;
			case 3:
				// The check stops a repeated click from retaking the snapshot mid-edit. The
				// snapshot is built from both lists before switchHidden(true) merges mHiddenList
				// into mList.
				if (mLLayoutConfirmSetHidden.getVisibility() == View.GONE) {
					mIsSendedHiddenChangeCmd = false;
					mLLayoutConfirmSetHidden.setVisibility(View.VISIBLE);
					mLLayoutConfirmSetHidden.startAnimation(mBottomViewInAnimation);
					mAdapter.notifyDataSetChanged();
					mInitialList.clear();
					mInitialList.addAll(copyHiddenArg(mList, mHiddenList));
					switchHidden(true);
				}
				mMenuPWindow.dismiss();
				break;
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// position indexes mList because that list is the adapter's data.
		DeviceSubsetList deviceSubsetList = mList.get(position);
		switch (view.getId()) {
			case R.id.llayout_item_relay:
				if (mLLayoutConfirmSetHidden.getVisibility() == View.VISIBLE) {
					// Toggles only the in-memory flag. Nothing is sent until confirm.
					deviceSubsetList.setHiden(!deviceSubsetList.isHiden());
					mAdapter.notifyItemChanged(position);
				}
				break;
			case R.id.iv_item_relay_aty_switch:
				// A null or "0" state counts as off, so the tap asks to turn on; any other state
				// asks to turn off.
				boolean turnOn = deviceSubsetList.getState() == null || deviceSubsetList.getState().equals("0");
				CommandUtils.sendDeviceCtrlPowerCmd(deviceSubsetList.getId(), mDevice.getType(), turnOn);
				break;
			case R.id.iv_item_relay_aty_timing:
				// The request code must match the check in onActivityResult.
				RelayConfigActivity.actionStartForResult(this, AppConstant.RQ_CODE_SUB_DEVICE_INFO, deviceSubsetList);
				DataCenter.getInstance().setTempSubDevices(mList);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only OK results for the timing request. The returned bean is matched by id in
		// mList only.
		if (resultCode == RESULT_OK) {
			if (requestCode == AppConstant.RQ_CODE_SUB_DEVICE_INFO) {
				DeviceSubsetList deviceSubsetList = data.getParcelableExtra("KEY_BEAN");
				int pos = CommonUtils.getPosInDeviceSubsetLists(deviceSubsetList.getId(), mList);
				if (pos != -1) {
					DeviceSubsetList dsl = mList.get(pos);
					dsl.setName(deviceSubsetList.getName());
					dsl.setHiden(deviceSubsetList.isHiden());
					mAdapter.notifyItemChanged(pos);
				}
			}
		}
	}

	/**
	 * false splits the rows against the snapshot, and true merges the hidden rows into view.
	 * Either way the adapter's mode is updated last.
	 */
	private void switchHidden(boolean isSettingHidden) {
		if (!isSettingHidden) {//取消，恢复
			mHiddenList.clear();
			//1 从列表中移动到隐藏列表
			//2 内存数据要和初始数据比较一下
			for (int i = 0, j, size = mList.size(), sizeInit = mInitialList.size(); i < size; i++) {
				DeviceSubsetList deviceSubsetList = mList.get(i);
				for (j = 0; j < sizeInit; j++) {
					if (deviceSubsetList.getId().equals(mInitialList.get(j).getId())) {
						Log.e(TAG, "switchHidden: 列表不显示隐藏遍历到i=" + i + "---->j=" + j);
						if (mInitialList.get(j).isHiden()) {
							deviceSubsetList.setHiden(true);
							mList.remove(i);
							mAdapter.notifyItemRemoved(i);
							mHiddenList.add(deviceSubsetList);
							i--;
							size--;
						} else {
							if (deviceSubsetList.isHiden()) {
								deviceSubsetList.setHiden(false);
								mAdapter.notifyItemChanged(i);
							}
						}
						break;
					}
				}
			}
		} else {//开始设置
			if (mHiddenList.size() > 0) {
				//更新数据源
				mList.addAll(0, mHiddenList);
				mHiddenList.clear();
			}
		}

		//刷新适配器
		mAdapter.setSettingHidden(isSettingHidden);
	}

	@Override
	protected void handleRetList(ArrayBean arrayBean) {
		super.handleRetList(arrayBean);
		switch (arrayBean.getAct()) {
			// Act 12 rebuilds both lists from the reply.
			case 12:
				handleListData((List) arrayBean.getList());
				break;
			case 14://以发送到服务器的为准，不可撤回，不可覆盖
				// While editing, the server's flags are written into the snapshot so the cancel
				// that follows lays out rows by the server's result. Outside edit mode, the flags
				// go to the live lists and rows move between them.
				List<DeviceSubsetList> data = (List) arrayBean.getList();
				if (mLLayoutConfirmSetHidden.getVisibility() == View.VISIBLE) {//正在设置中
					if (mIsSendedHiddenChangeCmd) {//确认
						mIsSendedHiddenChangeCmd = false;
						applyHiddenChange(data, mInitialList,false);
						clickSetHiddenCancel();
					} else {//取消
						// The reply came while editing but not from this confirm, so only the
						// snapshot is updated and the mode stays open.
						applyHiddenChange(data, mInitialList,false);
					}
				}else {//其他设备控制时,设置结果返回
					applyHiddenChange(data, mList,true);
					applyHiddenChange(data, mHiddenList,true);
				}
				break;
		}
	}

	/**
	 * For each reply item, finds the row with the same id in object and copies a changed hidden
	 * flag. With refreshAdapterItem set, the row also moves: a newly hidden row is appended to
	 * mHiddenList, and a newly shown row is inserted at the top of mList.
	 */
	private void applyHiddenChange(List<DeviceSubsetList> data, List<DeviceSubsetList> object,boolean refreshAdapterItem) {
		for (int i = 0, size = data.size(), sizeInit = object.size(); i < size; i++) {
			DeviceSubsetList deviceSubsetList = data.get(i);
			for (int j = 0; j < sizeInit; j++) {
				if (deviceSubsetList.getId().equals(object.get(j).getId())) {
					if (deviceSubsetList.isHiden() != object.get(j).isHiden()) {
						object.get(j).setHiden(deviceSubsetList.isHiden());
						if (refreshAdapterItem) {
							DeviceSubsetList temp = object.get(j);
							if (object.get(j).isHiden()) {
								object.remove(j);
								mAdapter.notifyItemRemoved(j);
								mHiddenList.add(temp);
							} else {
								object.remove(j);
								mList.add(0,temp);
								mAdapter.notifyItemInserted(0);
							}
							// object has shrunk by one. The break below ends the inner loop before
							// j could index past the new size.
							sizeInit--;
						}
					}
					break;
				}
			}
		}
	}

	@Override
	protected void handleRetDeviceInfo(SmartDeviceInfo deviceInfo) {
		super.handleRetDeviceInfo(deviceInfo);
		// Only relay replies count. The parent's own id applies its state to every shown row; any
		// other id is matched as a sub-device in mList. Rows in mHiddenList are not touched.
		if (deviceInfo.getType().equals("relay")) {
			if (deviceInfo.getId().equals(mDevice.getId())) {
				for (int i = 0, size = mList.size(); i < size; i++) {
					// TextUtils.equals accepts nulls, and unchanged rows are skipped so they are
					// not redrawn.
					if (!TextUtils.equals(mList.get(i).getState(), deviceInfo.getState())) {
						mList.get(i).setState(deviceInfo.getState());
						mAdapter.notifyItemChanged(i);
					}
				}
			} else {
				int pos = CommonUtils.getPosInDeviceSubsetLists(deviceInfo.getId(), mList);
				if (pos != -1) {
					mList.get(pos).setState(deviceInfo.getState());
					mAdapter.notifyItemChanged(pos);
				}
			}
		}
	}

	/**
	 * Splits the reply by hidden flag and keeps the reply's order within each list.
	 */
	private void handleListData(List<DeviceSubsetList> list) {
		mHiddenList.clear();
		mList.clear();
		for (int i = 0, size = list.size(); i < size; i++) {
			DeviceSubsetList deviceSubsetList = list.get(i);
			if (deviceSubsetList.isHiden()) {
				mHiddenList.add(deviceSubsetList);
			} else {
				mList.add(deviceSubsetList);
			}

		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		mCurOperationItem = mList.get(position);
		DataCenter.getInstance().setTempSubDevices(mList);
		// setCode tags this dialog so onEditNameDone can tell its result apart.
		showEditNameDialog(this, "修改设备名称", null, mCurOperationItem.getName(), false)
				.setCode(CODE_CHANGE_SUB_DEVICE_NAME);
		return true;
	}


	@Override
	public boolean onEditNameDone(int code, String newName) {
		super.onEditNameDone(code, newName);
		if (code == CODE_CHANGE_SUB_DEVICE_NAME) {
			if (TextUtils.isEmpty(newName)) {
				showToast("设备名称不能为空");
				return false;
			} else if (DeviceTool.isSubDeviceNameExisted(newName,true)) {
				showToast("设备名称已存在");
				return false;
			} else {
				CommandUtils.sendChangeSubDeviceInfo(mCurOperationItem.getId(), newName, mCurOperationItem.isHiden());
			}
		}
		return true;
	}

	private static class MainAdapter extends BaseQuickAdapter<DeviceSubsetList, BaseViewHolder> {
		private boolean isSettingHidden = false;

		public MainAdapter(@Nullable List<DeviceSubsetList> data) {
			super(R.layout.item_relay_aty, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, DeviceSubsetList item) {
			helper.setText(R.id.tv_item_relay_aty_name, item.getName());
			// The row container's selected state mirrors the hidden flag.
			helper.getView(R.id.llayout_item_relay).setSelected(item.isHiden());
			if (item.getState() != null) {
				// Any state other than "0" shows as on. A null state leaves the switch view as it
				// was.
				helper.getView(R.id.iv_item_relay_aty_switch).setSelected(!item.getState().equals("0"));
			}
			helper.setVisible(R.id.iv_item_relay_aty_timing, !isSettingHidden);
			helper.setVisible(R.id.llayout_item_relay, isSettingHidden);

			// These child clicks are routed to the activity's onItemChildClick.
			helper.addOnClickListener(R.id.llayout_item_relay)
					.addOnClickListener(R.id.iv_item_relay_aty_switch)
					.addOnClickListener(R.id.iv_item_relay_aty_timing);
		}

		/**
		 * A full refresh happens only when the mode actually flips. The timing icon is hidden
		 * while editing, and the hidden-state box shows only then.
		 */
		public void setSettingHidden(boolean isSettingHidden) {
			if (isSettingHidden != this.isSettingHidden) {
				this.isSettingHidden = isSettingHidden;
				notifyDataSetChanged();
			}
		}
	}


	/**
	 * Chooses icons by layout position, in the same order as the labels in showMenuPWindow.
	 * Positions past 3 get no icon.
	 */
	private static class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
		public MenuAdapter(@Nullable List<String> data) {
			super(R.layout.com_item_pwindow_menu, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {
			helper.setText(R.id.tv_com_item_pwindow_menu_name, item);
			switch (helper.getLayoutPosition()) {
				case 0:
					helper.setImageResource(R.id.iv_com_item_pwindow_menu_icon, R.drawable.com_edit_black);
					break;
				case 1:
					helper.setImageResource(R.id.iv_com_item_pwindow_menu_icon, R.drawable.com_power3_on);
					break;
				case 2:
					helper.setImageResource(R.id.iv_com_item_pwindow_menu_icon, R.drawable.com_power3_off);
					break;
				case 3:
					helper.setImageResource(R.id.iv_com_item_pwindow_menu_icon, R.drawable.com_setting_black);
				default:
					break;
			}
		}
	}
}
