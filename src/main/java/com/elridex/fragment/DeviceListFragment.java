/*
 * Shows the devices and sensors of one room in a single RecyclerView whose adapter is swapped
 * between two tabs, and lets the user switch devices on or off, open a device's own screen, or
 * rename a sensor. newInstance packs the room id and filter flag into arguments that onCreate
 * reads. onCreateView then runs initUI before init, because init attaches adapters to the
 * RecyclerView that initUI looks up. Both adapters keep references to mDeviceList and mSensorList,
 * so refreshes refill those same lists in place. Pushes arriving in onDataArrived and handleUser
 * either redraw rows found by device id or reload both lists through initData.
 */
package com.elridex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elridex.activity.RoomListActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.DeviceList;
import com.elridex.bean.User;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.TextTool;
import com.elridex.util.AppConstant;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.Log;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DeviceListFragment extends BaseFragment implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener, EditNameDialogFragment.EditNameDialogListener {

    /**
     * Room whose devices are loaded; it is passed to DataTool.getDevices on every load and to
     * RoomListActivity as the current selection.
     */
    private int mRoomId;
    /**
     * Read from the arguments; when false, initUI leaves the room filter view untouched and no
     * click listener is set on it.
     */
    private boolean mShowRoomFilter;

    /**
     * 两个tab页所显示的数据（设备、传感器）
     */

    private List<DeviceList> mDeviceList;
    private List<DeviceList> mSensorList;

    private TextView mTvDevice;
    private TextView mTvSensor;

    private RecyclerView mRecyclerView;

    private CommonAdapter<DeviceList> mDeviceAdapter; //设备列表适配器
    private CommonAdapter<DeviceList> mSensorAdapter; //传感器列表适配器

    /**
     * Arguments travel in a Bundle so the fragment can be recreated with them; the keys here must
     * match the ones read in onCreate.
     */
    public static DeviceListFragment newInstance(int roomId, boolean showRoomFilter) {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        args.putBoolean("KEY_BOOLEAN_1", showRoomFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: room 0 and no room filter.
        if (getArguments() != null) {
            mRoomId = getArguments().getInt("room_id");
            mShowRoomFilter = getArguments().getBoolean("KEY_BOOLEAN_1");
            Log.e(TAG, "接收到房间号：" + mRoomId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView, so initUI and init run only once per fragment
        // instance even when the view is requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_device_list, container, false);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    protected void initUI(View view) {
        if (mShowRoomFilter) {
            getViewById(view, R.id.tv_device_list_frag_room_filter).setVisibility(View.VISIBLE);
            getViewById(view, R.id.tv_device_list_frag_room_filter).setOnClickListener(this);
        }
        mTvDevice = getViewById(view, R.id.tv_device_list_frag_tab_device);
        mTvSensor = getViewById(view, R.id.tv_device_list_frag_tab_sensor);
        mTvDevice.setOnClickListener(this);
        mTvSensor.setOnClickListener(this);
        // The device tab starts selected to match init, which attaches mDeviceAdapter first.
        mTvDevice.setSelected(true);
        mTvSensor.setSelected(false);
        mRecyclerView = getViewById(view, R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration
                .VERTICAL));
    }

    @Override
    protected void init() {
        // The boolean picks devices (false) or sensors (true). These list objects are handed to
        // the adapters and must stay the same instances afterwards, because initData refills them
        // in place.
        mDeviceList = DataTool.getDevices(mRoomId, false, -1);
        mDeviceAdapter = new CommonAdapter<DeviceList>(getActivity(), R.layout.item_more_device_frag_device, mDeviceList) {
            @Override
            public void convert(ViewHolder helper, DeviceList item, int position) {

                //设置设备图标
                helper.setImageResource(R.id.iv_item_device_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));

                // A null state marks the device as offline, so its name gets the offline suffix
                // and the switch shows off. State "0" shows off, and any other non-null value
                // shows on.
                if (item.getState() != null) {  //离线与在线的设备状态有区别
                    helper.setText(R.id.tv_item_device_name, item.getName());
                    if (item.getState().equals("0")) {
                        helper.getView(R.id.iv_item_switch).setSelected(false);
                    } else {
                        helper.getView(R.id.iv_item_switch).setSelected(true);
                    }
                } else {
                    helper.setText(R.id.tv_item_device_name, item.getName() + "(离线)");
                    helper.getView(R.id.iv_item_switch).setSelected(false);
                }

                // The adapter position is stored as the tag so that onClick can route the tap to
                // clickSwitch with the index into mDeviceList.
                helper.setTag(R.id.iv_item_switch, position);
                helper.setOnClickListener(R.id.iv_item_switch, DeviceListFragment.this);

                //继电器类型不显示开关按钮
                if (item.getType().equals("relay")) {
                    // Type "relay" hides the switch; the client-type check below may still
                    // override the visibility set here.
                    helper.setVisible(R.id.iv_item_switch, false);
                } else {
                    helper.setVisible(R.id.iv_item_switch, true);
                }

                //该类型设备状态为"0"时隐藏开关按钮
                switch (DeviceTool.getClientDeviceType(item.getType(), item.getDevType())) {

                    // For client type 51, an online device with state "0" hides its switch
                    // entirely and any other state shows it; an offline one gets the same offline
                    // name and off switch as above.
                    case 51:
                        if (item.getState() != null) {
                            if (item.getState().equals("0")) {
                                helper.setVisible(R.id.iv_item_switch, false);
                            } else {
                                helper.setVisible(R.id.iv_item_switch, true);
                            }
                        } else {
                            helper.setText(R.id.tv_item_device_name, item.getName() + "(离线)");
                            helper.getView(R.id.iv_item_switch).setSelected(false);
                        }
                        break;
                }
            }
        };

        mSensorList = DataTool.getDevices(mRoomId, true, -1);
        mSensorAdapter = new CommonAdapter<DeviceList>(getActivity(), R.layout.item_more_device_frag_sensor, mSensorList) {
            @Override
            public void convert(ViewHolder helper, DeviceList item, int position) {
                if (item.getType().equals("b3")) {
                    helper.setImageResource(R.id.iv_item_sensor_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));
                } else {
                    helper.setImageResource(R.id.iv_item_sensor_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));
                }
                helper.setText(R.id.tv_item_sensor_name, item.getName());
                // The reading text, unit included, comes from TextTool for each bind.
                helper.setText(R.id.tv_item_sensor_data, TextTool.getSensorDataWithUnit(item));
            }
        };
        // A zero change duration keeps rows from fading when notifyItemChanged fires for each
        // state push.
        mRecyclerView.getItemAnimator().setChangeDuration(0);//取消条目变化动画
        mRecyclerView.setAdapter(mDeviceAdapter);
        // Both adapters share this fragment as click listener; onItemClick tells them apart by
        // which adapter is currently attached.
        mDeviceAdapter.setOnItemClickListener(this);
        mSensorAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The existing lists are cleared and refilled because the adapters hold references to
        // them; assigning new lists would leave the adapters bound to the old ones.
        mDeviceList.clear();
        mDeviceList.addAll(DataTool.getDevices(mRoomId, false, -1));
        mSensorList.clear();
        mSensorList.addAll(DataTool.getDevices(mRoomId, true, -1));
        // Only the attached adapter is notified. The other one rebinds from its refreshed list
        // when its tab is chosen, because setAdapter lays out every row again.
        if (mRecyclerView.getAdapter() == mDeviceAdapter) {
            mDeviceAdapter.notifyDataSetChanged();
        } else {
            mSensorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_device_list_frag_tab_device:
                clickDeviceTab();
                break;
            case R.id.tv_device_list_frag_tab_sensor:
                clickSensorTab();
                break;
            case R.id.tv_device_list_frag_room_filter:
                // Opens the room picker with the current room; its reply returns to
                // onActivityResult under the same request code.
                RoomListActivity.actionStartForResult(this, AppConstant.RQ_ROOM_LIST_ACTIVITY, mRoomId);
                break;
            case R.id.iv_item_switch:
                clickSwitch((Integer) v.getTag());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.RQ_ROOM_LIST_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // A missing extra yields -1, which is then stored like any other room id.
            int roomId = data.getIntExtra("room_id", -1);
            Log.e(TAG, "获得房间号:" + roomId);
            if (roomId != mRoomId) {
                // Only the field changes here; the new room is used the next time initData runs.
                mRoomId = roomId;
            }
        }
    }

    /**
     * Toggles power for the row at pos in mDeviceList: state "0" sends on, any other non-null
     * state sends off, and a null state only shows the offline toast.
     */
    private void clickSwitch(int pos) {
        DeviceList deviceList = mDeviceList.get(pos);
        String state = deviceList.getState();
        if (state != null) {  //判断设备离线没
            if (state.equals("0")) {  //如果已经是关闭状态，就打开
                CommandUtils.sendDeviceCtrlCmd(deviceList, "power", "on");
            } else {
                CommandUtils.sendDeviceCtrlCmd(deviceList, "power", "off");
            }
        } else {
            showToast("设备离线了");
        }
    }

    private void clickDeviceTab() {
        // Tapping the tab that is already shown does nothing, so the list is not rebound.
        if (mRecyclerView.getAdapter() != mDeviceAdapter) {
            mTvDevice.setSelected(true);
            mTvSensor.setSelected(false);
            mRecyclerView.setAdapter(mDeviceAdapter);
        }
    }

    private void clickSensorTab() {
        if (mRecyclerView.getAdapter() != mSensorAdapter) {
            mTvDevice.setSelected(false);
            mTvSensor.setSelected(true);
            mRecyclerView.setAdapter(mSensorAdapter);
        }
    }

    @Override
    public void onDataArrived(int code, Object object) {
        super.onDataArrived(code, object);
        // Code 1 carries a User and code 5 a SmartDeviceInfo, cast without checks; code 7 reloads
        // both lists from DataTool.
        switch (code) {
            case 1:
                User user = (User) object;
                switch (user.getAct()) {
                    case 36:
                        // For act 36, only a row already in the device list is redrawn; an id that
                        // is not found (-1) is ignored.
                        int pos = CommonUtils.getPosInList(user.getDevId(), mDeviceList);
                        if (pos != -1) {
                            mDeviceAdapter.notifyItemChanged(pos);
                        }
                        break;
                }
                break;
            case 5:
                update((SmartDeviceInfo) object);
                break;

            case 7:
                initData();
                break;
        }
    }

    private void update(SmartDeviceInfo smartDeviceInfo) {
        // Routes a push to the list its type belongs to, and only while that list is on screen;
        // the hidden list rebinds when its tab is reopened. Type "b3" redraws the whole sensor
        // list, while other sensors redraw only their row.
        if (DeviceTool.isDevice(smartDeviceInfo.getType(), smartDeviceInfo.getDevType())) {
            if (mRecyclerView.getAdapter() == mDeviceAdapter) {
                int pos = CommonUtils.getPosInList(smartDeviceInfo.getId(), mDeviceList);
                if (pos != -1) {
                    mDeviceAdapter.notifyItemChanged(pos);
                }
            }
        } else {
            if (mRecyclerView.getAdapter() == mSensorAdapter) {
                if (smartDeviceInfo.getType().equals("b3")) {
                    mSensorAdapter.notifyDataSetChanged();
                } else {
                    int pos = CommonUtils.getPosInList(smartDeviceInfo.getId(), mSensorList);
                    if (pos != -1) {
                        mSensorAdapter.notifyItemChanged(pos);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // In the device tab a tap opens the device's screen unless the device is offline (null
        // state); in the sensor tab it opens the rename dialog for that sensor.
        if (mRecyclerView.getAdapter() == mDeviceAdapter) {
            DeviceList deviceList = mDeviceList.get(position);
            if (deviceList.getState() == null) {
                showToast("设备离线了");
            } else {
                DeviceTool.actionStart(getActivity(), deviceList);
            }
        } else {
            // Kept so that onEditNameDone knows which sensor the new name belongs to.
            mCurOperationItem = mSensorList.get(position);
            showEditNameDialog(this, "修改传感器名称", null, mCurOperationItem.getName(), false);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    private DeviceList mCurOperationItem;

    @Override
    public boolean onEditNameDone(int code, String newName) {
        boolean done = false;
        // An empty name, or a name that DataTool reports as already used, is refused with a toast;
        // true is returned only after the rename command has been sent.
        if (TextUtils.isEmpty(newName)) {
            showToast("名称不能为空");
        } else if (DataTool.isDeviceNameExist(newName)) {
            showToast("名称已存在");
        } else {
            CommandUtils.sendChangeDeviceName(mCurOperationItem, newName);
            done = true;
        }
        return done;
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        switch (user.getAct()) {
            case 36:
                // Unlike onDataArrived, this redraws the whole list that contains the device,
                // trying the device list first and then the sensor list; an id found in neither
                // list changes nothing.
                int pos = CommonUtils.getPosInDeviceList(user.getDevId(), mDeviceList);
                if (pos != -1) {
                    mDeviceAdapter.notifyDataSetChanged();
                } else {
                    pos = CommonUtils.getPosInDeviceList(user.getDevId(), mSensorList);
                    if (pos != -1) {
                        mSensorAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

}
