/*
 * Shows one relay sub-device's name, hidden flag and timing schedules, and turns user actions into
 * device commands. The device arrives as a parcelable extra. The schedule list `mList` is changed
 * only when replies come back: `handleRetList` fills it, `handleRetTiming` adds, edits, toggles or
 * removes entries, and `handleUser` updates the name and hidden flag. Taps only send commands
 * through `CommandUtils`. Adding or editing a timing opens `LimitTimeDetailActivity` and stores
 * `mList` and this device's id in `DataCenter` temp fields, which `initData` checks later.
 * Pressing back returns the possibly changed device to the caller.
 */
package com.elridex.activity.device.relay;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.activity.butler.LimitTimeDetailActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.TimingStart;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.bean.request.ArrayBean;
import com.elridex.data.DataCenter;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;
import com.elridex.tool.TimingTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommandUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RelayConfigActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Binds each `TimingStart` to one row and registers child clicks on the switch, delete and
     * content views, so that `onItemChildClick` in the activity can handle them.
     */
    private static class MainAdapter extends BaseItemDraggableAdapter<TimingStart, BaseViewHolder> {

        public MainAdapter(@Nullable List<TimingStart> data) {
            super(R.layout.item_relay_config_timing, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TimingStart item) {
            // The item's state selects both the icon and the switch, so both drawables always show
            // the same on or off look.
            helper.getView(R.id.iv_item_relay_config_timing_icon).setSelected(item.isState());
            helper.getView(R.id.iv_item_relay_config_timing_switch).setSelected(item.isState());
            helper.setText(R.id.tv_item_relay_config_timing_on_time, String.format(PREFIX_ON_TIME, item.getBeTime()));
            helper.setText(R.id.tv_item_relay_config_timing_off_time, String.format(PREFIX_OFF_TIME, item.getEndTime()));
            // The stored week value passes through `TextTool.getWeekdays` before it is placed into
            // the week pattern.
            helper.setText(R.id.tv_item_relay_config_timing_week, String.format(PREFIX_WEEK, TextTool.getWeekdays(item.getWeek())));
            helper.addOnClickListener(R.id.iv_item_relay_config_timing_switch)
                    .addOnClickListener(R.id.tv_item_delete)
                    .addOnClickListener(R.id.content);
        }

        /**
         * Each pattern has exactly one `%s`, which `convert` fills with a time or a weekday
         * string.
         */
        private final String PREFIX_ON_TIME = "开启时间：%s";
        private final String PREFIX_OFF_TIME = "关闭时间：%s";
        private final String PREFIX_WEEK = "星期：%s";
    }

    @BindView(R.id.tv_com_include_head_title)
    TextView mTvTitle;
    @BindView(R.id.iv_relay_config_aty_hidden)
    ImageView mIvHidden;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private MainAdapter mAdapter;
    /**
     * Holds the device being configured, read from the intent in `init`; rename replies and
     * `onBackPressed` change it.
     */
    private DeviceSubsetList mDeviceSub;
    /**
     * Handlers change this list and then call the matching adapter notify method, so rows and list
     * must stay in the same order.
     */
    private List<TimingStart> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relay_config);
        initUI();
        // `initUI` has to run first because `init` uses the views that `ButterKnife.bind` fills
        // in.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataCenter.getInstance().setTempSubDevices(null);
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        mList = new ArrayList<>();
        mAdapter = new MainAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.enableSwipeItem();
        // A change duration of zero makes rows redraw at once, without a fade, when
        // `notifyItemChanged` fires after a toggle or an edit.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter.bindToRecyclerView(mRecyclerView);

        // The key is named like an id but holds the whole `DeviceSubsetList`. Both static
        // launchers put it there, and the next two lines need it to be present.
        mDeviceSub = getIntent().getParcelableExtra("device_id");
        mTvTitle.setText(mDeviceSub.getName());
        mIvHidden.setSelected(mDeviceSub.isHiden());
    }

    @Override
    protected void initData() {
        // The tag matches this device's id only after `clickTimingAdd` or a content tap has stored
        // it, so other returns skip the refresh.
        String tempTag = DataCenter.getInstance().getTempTag();
        if (tempTag != null && tempTag.equals(mDeviceSub.getId()))
            mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        // The reply comes back through `handleRetList` with act 13 and replaces the whole list.
        CommandUtils.sendTimingGetList(mDeviceSub.getId());
    }

    @OnClick(R.id.iv_com_include_head_edit)
    void clickRename() {
        showEditNameDialog(this, "修改设备名称", null, mDeviceSub.getName(), false);
    }

    @OnClick(R.id.iv_relay_config_aty_hidden)
    void clickHidden() {
        // Sends the inverse of the icon's current state. The icon itself changes only when the act
        // 82 reply reaches `handleUser`.
        CommandUtils.sendChangeSubDeviceInfo(mDeviceSub.getId(), mDeviceSub.getName(), !mIvHidden.isSelected());
    }

    @OnClick(R.id.llayout_relay_config_timing_add)
    void clickTimingAdd() {
        // A blank timing, prefilled with this device's id and the type "relay", for the detail
        // screen to complete.
        TimingStart timingStart = new TimingStart();
        timingStart.setDevId(mDeviceSub.getId());
        timingStart.setType("relay");
        LimitTimeDetailActivity.actionStartForResult(this, AppConstant.RQ_CODE_RELAY_TIMING_ADD, timingStart);
        DataCenter.getInstance().setTempTimings(mList);
        DataCenter.getInstance().setTempTag(mDeviceSub.getId());
    }

    @Override
    public boolean onEditNameDone(int code, String newName) {
        // Returns true only after the rename command has been sent. An empty name or a name that
        // already exists shows a toast and returns false.
        boolean success = false;
        if (TextUtils.isEmpty(newName)) {
            showToast("设备名称不能为空");
        } else {
            if (DeviceTool.isSubDeviceNameExisted(newName, true)) {
                showToast("设备名称已存在");
            } else {
                // Passes the current hidden state so that a rename leaves that flag unchanged.
                CommandUtils.sendChangeSubDeviceInfo(mDeviceSub.getId(), newName, mIvHidden.isSelected());
                success = true;
            }
        }
        return success;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position indexes `mList` directly because the adapter was built over this
        // list.
        TimingStart timingStart = mList.get(position);
        switch (view.getId()) {
            case R.id.iv_item_relay_config_timing_switch:
                // The local entry is not changed here; the act 3 reply in `handleRetTiming`
                // updates its state.
                CommandUtils.sendTimingChangeState(timingStart.getId(), !timingStart.isState());
                break;
            case R.id.tv_item_delete:
                CommandUtils.sendTimingDelete(timingStart.getId());
                break;
            case R.id.content:
                LimitTimeDetailActivity.actionStartForResult(this, AppConstant.RQ_CODE_RELAY_TIMING_EDIT, timingStart);
                DataCenter.getInstance().setTempTimings(mList);
                DataCenter.getInstance().setTempTag(mDeviceSub.getId());
                break;
        }
    }

    /**
     * Act codes: 1 appends a new timing for this device, 2 edits the entry found by its old id, 3
     * sets an entry's on/off state, and 4 removes an entry. A position of -1 means the id is not
     * in `mList`, and then nothing happens.
     */
    @Override
    protected void handleRetTiming(TimingStart timingStart) {
        super.handleRetTiming(timingStart);
        int pos;
        switch (timingStart.getAct()) {
            case 1:
                if (mDeviceSub.getId().equals(timingStart.getDevId())) {
                    Log.e(TAG, "handleRetTiming: 定时列表新增定时");
                    mList.add(timingStart);
                    // The new item was appended, so its index is size minus one. A list of 3 grows
                    // to 4 and row 3 is inserted.
                    mAdapter.notifyItemInserted(mList.size() - 1);
                }
                break;
            case 2:
                pos = TimingTool.getPosInList(timingStart.getOldId(), mList);
                if (pos != -1) {
                    Log.e(TAG, "handleRetTiming: 定时列表修改一个定时" + timingStart.getOldId());
                    TimingStart changedTiming = mList.get(pos);
                    // The entry takes the new id. If id A is replaced by B, later act 3 or 4
                    // replies must carry B to be found.
                    changedTiming.setId(timingStart.getId());
                    changedTiming.setBeTime(timingStart.getBeTime());
                    changedTiming.setEndTime(timingStart.getEndTime());
                    changedTiming.setWeek(timingStart.getWeek());
                    mAdapter.notifyItemChanged(pos);
                }
                break;
            case 3:
                pos = TimingTool.getPosInList(timingStart.getId(), mList);
                if (pos != -1) {
                    mList.get(pos).setState(timingStart.isState());
                    mAdapter.notifyItemChanged(pos);
                }
                break;
            case 4:
                pos = TimingTool.getPosInList(timingStart.getId(), mList);
                if (pos != -1) {
                    // The entry is removed from the list before the adapter is notified at the
                    // same position, so the adapter sees the list already shortened.
                    mList.remove(pos);
                    mAdapter.notifyItemRemoved(pos);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        switch (user.getAct()) {
            case 82:
                // Only replies for this device apply. The hidden icon takes its value from
                // `getDoorAlarm` in the reply.
                if (user.getDevId().equals(mDeviceSub.getId())) {
                    mDeviceSub.setName(user.getName());
                    mTvTitle.setText(user.getName());
                    mIvHidden.setSelected(user.getDoorAlarm());
                }
                break;
        }
    }

    @Override
    protected void handleRetList(ArrayBean arrayBean) {
        super.handleRetList(arrayBean);
        switch (arrayBean.getAct()) {
            case 13:
                // Clearing and refilling keeps the same list instance that the adapter and
                // `DataCenter` refer to.
                mList.clear();
                mList.addAll((Collection) arrayBean.getList());
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Copies the icon's state into the device so the caller receives the latest hidden flag
        // under "KEY_BEAN".
        mDeviceSub.setHiden(mIvHidden.isSelected());
        Intent intent = new Intent();
        intent.putExtra("KEY_BEAN", mDeviceSub);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Both launchers put the device under "device_id", the key that `init` reads.
     */
    public static void actionStart(Context context, DeviceSubsetList device) {
        Intent intent = new Intent(context, RelayConfigActivity.class);
        intent.putExtra("device_id", device);
        context.startActivity(intent);
    }

    public static void actionStartForResult(Activity activity, int rqCode, DeviceSubsetList device) {
        Intent intent = new Intent(activity, RelayConfigActivity.class);
        intent.putExtra("device_id", device);
        activity.startActivityForResult(intent, rqCode);
    }
}
