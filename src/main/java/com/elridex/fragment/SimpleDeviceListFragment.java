/*
 * Shows one list for a room, either devices with an on/off switch or sensors with their readings,
 * chosen by the arguments that newInstance stores. init reads those arguments and builds only the
 * adapter and list for its mode; the other pair stays null, so every later method branches on
 * mActionType before touching a list. initData pulls the room's entries from DataTool, filters
 * them by mClientDeviceType through DeviceTool, and refills the list in place. Replies handled by
 * the base class refresh either the whole list or single rows. Switch taps send power commands,
 * and item taps open a control screen or a rename dialog whose result comes back through
 * onEditNameDone.
 */
package com.elridex.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 设备或传感器列表，点击非传感器列表单项到控制界面
 */
public class SimpleDeviceListFragment extends BaseFragment implements View.OnClickListener,
        MultiItemTypeAdapter.OnItemClickListener, EditNameDialogFragment.EditNameDialogListener {

    /**
     * Any value other than ACTION_TYPE_DEVICE takes the sensor branch in init, initData, update,
     * onItemClick and handleUser.
     */
    public static final int ACTION_TYPE_DEVICE = 0;   // 设备服务界面
    public static final int ACTION_TYPE_SENSOR = 1; // 传感器服务界面

    private RecyclerView mRecyclerView;
    /**
     * Created only in device mode and never replaced, only cleared and refilled, so the adapter
     * keeps the same list reference.
     */
    private List<DeviceList> mDeviceList;
    private CommonAdapter<DeviceList> mDeviceAdapter;
    private int mActionType = ACTION_TYPE_DEVICE;
    private List<DeviceList> mSensorList;
    private CommonAdapter<DeviceList> mSensorAdapter;
    /**
     * Passed to DeviceTool.getDevices as the filter that picks this page's entries out of the
     * room's list.
     */
    private int mClientDeviceType; // device type表示种类。
    /**
     * Sensor row whose rename dialog is open; onEditNameDone sends the new name for this item, so
     * it must be set before the dialog is shown.
     */
    private DeviceList mCurOperationItem;
    private int mRoomId;

    // 此界面分两种：设备和传感器
    public static SimpleDeviceListFragment newInstance(final int actionType, int roomId, int clientDeviceType) {
        // These argument keys are read back in init, so the two must match; a fragment built
        // without newInstance has no arguments there.
        SimpleDeviceListFragment f = new SimpleDeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", actionType);
        args.putInt("room_id", roomId);
        args.putInt("KEY_DEVICE_TYPE", clientDeviceType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is cached in mView, so inflation and setup run only once and a later
        // onCreateView reuses the same adapters and lists.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_simple_device_list,
                    container, false);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    protected void initUI(View view) {
        mRecyclerView = getViewById(view, R.id.recyclerView);
    }

    @Override
    protected void init() {
        mActionType = getArguments().getInt("KEY_TYPE");
        mRoomId = getArguments().getInt("room_id");
        mClientDeviceType = getArguments().getInt("KEY_DEVICE_TYPE");
        Log.e(TAG, "接收到房间号：" + mRoomId);

        // A zero change duration makes notifyItemChanged redraw a row at once instead of running
        // the change animation.
        mRecyclerView.getItemAnimator().setChangeDuration(0);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // 设备adapter
        if (mActionType == ACTION_TYPE_DEVICE) {
            mDeviceList = new ArrayList<>();
            mDeviceAdapter = new CommonAdapter<DeviceList>(getActivity(), R.layout.item_more_device_frag_device, mDeviceList) {
                @Override
                public void convert(ViewHolder helper, DeviceList item, int position) {
                    helper.setImageResource(R.id.iv_item_device_image, DeviceTool.getDeviceImage(item.getType(),item.getDevType()));
                    if (item.getState() != null) {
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
                    // Storing the position as the tag on every bind keeps it correct when the view
                    // is recycled; onClick reads it back for clickSwitch.
                    helper.setTag(R.id.iv_item_switch, position);
                    helper.setOnClickListener(R.id.iv_item_switch, SimpleDeviceListFragment.this);

                    // Relay rows hide the switch; getType must not be null here, since equals is
                    // called on it.
                    if (item.getType().equals("relay")){
                        helper.setVisible(R.id.iv_item_switch,false);
                    }else {
                        helper.setVisible(R.id.iv_item_switch,true);
                    }
                    // For entries whose client type computes to 51, the switch's visibility
                    // follows the state: state "0" hides it, state "1" shows it selected, and null
                    // keeps the offline label.
                    if (DeviceTool.getClientDeviceType(item.getType(),item.getDevType()) == 51){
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
                    }
                }
            };
            mRecyclerView.setAdapter(mDeviceAdapter);
            mDeviceAdapter.setOnItemClickListener(this);
        } else {
            // 传感器adapter
            mSensorList = new ArrayList<>();
            mSensorAdapter = new CommonAdapter<DeviceList>(getActivity(), R.layout.item_more_device_frag_sensor, mSensorList) {
                @Override
                public void convert(ViewHolder helper, DeviceList item, int position) {
                    if (item.getType().equals("b3")){
                        helper.setImageResource(R.id.iv_item_sensor_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));
                    }else {
                        helper.setImageResource(R.id.iv_item_sensor_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));
                    }
                    helper.setText(R.id.tv_item_sensor_name, item.getName());
                    helper.setText(R.id.tv_item_sensor_data, TextTool.getSensorDataWithUnit(item));
                }
            };
            mRecyclerView.setAdapter(mSensorAdapter);
            mSensorAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // 抽取设备数据
        List<DeviceList> tempList;
        // Devices are fetched with false and sensors with true for the same room, then filtered by
        // type; clear plus addAll keeps the adapter's list instance.
        if (mActionType == ACTION_TYPE_DEVICE) {
            mDeviceList.clear();
            tempList = DataTool.getDevices(mRoomId, false, -1);
            mDeviceList.addAll(DeviceTool.getDevices(tempList, mClientDeviceType));
            mDeviceAdapter.notifyDataSetChanged();
        } else {
            mSensorList.clear();
            tempList = DataTool.getDevices(mRoomId, true, -1);
            mSensorList.addAll(DeviceTool.getDevices(tempList, mClientDeviceType));
            mSensorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Switch clicks come from device rows through the listener set in convert; the room-filter
        // case opens the room picker with the current room.
        switch (v.getId()) {
            case R.id.tv_device_list_frag_room_filter:
                RoomListActivity.actionStartForResult(this, AppConstant.RQ_ROOM_LIST_ACTIVITY, mRoomId);
                break;
            case R.id.iv_item_switch:
                clickSwitch((int) v.getTag());
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // switchRoom checks this flag, so after a stop a room change is only recorded and not
        // loaded.
        mResumed = false;
    }

    // 通过父容器切换房间后的数据更新
    public void switchRoom(int roomId) {
        Log.e(TAG, "获得房间号:" + roomId);
        // The same room returns early without a reload.
        if (roomId == mRoomId) return;

        mRoomId = roomId;
        // When not resumed only mRoomId changes; the next initData call uses the new id.
        if (mResumed) {
            initData();
        } else {
            Log.e(TAG, "！！！！！！！！！！！！！！switchRoom: 还未初始化界面,cdType=" + mClientDeviceType);
        }
    }

    /**
     * 点击开关
     */
    private void clickSwitch(int pos) {
        // The position comes from the row's tag. State "0" sends "on", any other non-null state
        // sends "off", and null shows an offline toast instead of sending.
        DeviceList deviceList = mDeviceList.get(pos);
        String state = deviceList.getState();
        if (state != null) {
            if (state.equals("0")) {
                CommandUtils.sendDeviceCtrlCmd(deviceList, "power", "on");
            } else {
                CommandUtils.sendDeviceCtrlCmd(deviceList, "power", "off");
            }
        } else {
            showToast("设备离线了");
        }
    }

    @Override
    protected void handleRetAllDevice() {
        super.handleRetAllDevice();
        // A full device list reply rebuilds the page's list from DataTool.
        initData();
    }

    @Override
    protected void handleRetDeviceInfo(SmartDeviceInfo deviceInfo) {
        super.handleRetDeviceInfo(deviceInfo);
        update(deviceInfo);
    }

    private void update(SmartDeviceInfo smartDeviceInfo) {
        int pos;
        // Device updates only touch a device-mode page and other updates only a sensor-mode page;
        // an id not found in the list (-1) changes nothing, and otherwise only that row is
        // rebound.
        if (DeviceTool.isDevice(smartDeviceInfo.getType(),smartDeviceInfo.getDevType())) {
            if (mActionType == ACTION_TYPE_DEVICE) {
                pos = CommonUtils.getPosInList(smartDeviceInfo.getId(), mDeviceList);
                if (pos != -1) {
                    mDeviceAdapter.notifyItemChanged(pos);
                }
            }
        } else {
            if (mActionType == ACTION_TYPE_SENSOR) {
                // For example, with sensor rows typed [b3, x, b3], any b3 update rebinds rows 0
                // and 2 whatever its id.
                if (smartDeviceInfo.getType().equals("b3")){  // 一次性更新所有b3类型的项
                    int len =  mSensorList.size();
                    for (int i = 0; i < len; i++){
                        DeviceList deviceList = mSensorList.get(i);
                        if (deviceList.getType().equals("b3")){
                            mSensorAdapter.notifyItemChanged(i);
                        }
                    }
                }else {
                    pos = CommonUtils.getPosInList(smartDeviceInfo.getId(), mSensorList);
                    if (pos != -1) {
                        mSensorAdapter.notifyItemChanged(pos);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Offline devices, with a null state, only get a toast; others open through
        // DeviceTool.actionStart.
        if (mActionType == ACTION_TYPE_DEVICE){
            DeviceList deviceList = mDeviceList.get(position);
            if (deviceList.getState() == null) {
                showToast("设备离线了");
            } else {
                DeviceTool.actionStart(getActivity(), deviceList);
            }
        }else {
            mCurOperationItem = mSensorList.get(position);
            showEditNameDialog(this, "修改传感器名称", null, mCurOperationItem.getName(), false);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public boolean onEditNameDone(int code, String newName) {
        // Returns true only after sending the change; an empty name or one DataTool reports as
        // existing gives a toast and false.
        boolean validate = false;
        if (TextUtils.isEmpty(newName)) {
            showToast("名称不能为空");
        } else if (DataTool.isDeviceNameExist(newName)) {
            showToast("名称已存在");
        } else {
            // 成功完成dialog
            CommandUtils.sendChangeDeviceName(mCurOperationItem,newName);
            validate = true;
        }
        return validate;
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        int pos;
        // Only act 36 is handled: if the user's device id is in this page's list, the whole list
        // is rebound; other acts change nothing here.
        switch (user.getAct()) {
            case 36:
                if (mActionType == ACTION_TYPE_DEVICE) {
                    pos = CommonUtils.getPosInDeviceList(user.getDevId(), mDeviceList);
                } else {
                    pos = CommonUtils.getPosInDeviceList(user.getDevId(), mSensorList);
                }
                if (pos != -1) {
                    if (mActionType == ACTION_TYPE_DEVICE) {
                        mDeviceAdapter.notifyDataSetChanged();
                    } else {
                        mSensorAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
