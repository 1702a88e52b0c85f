/*
 * Lets the user pick devices, one room at a time, and returns the picked device ids to the calling
 * screen. The caller passes ids to exclude under "device_id". initData loads the devices for
 * mRoomId, drops the excluded ones and those DeviceTool.getFilteredDevices rejects with argument
 * 18, then refills mList, which the adapter draws. Tapping a row toggles its id in
 * mSelectedDevIds. The room header opens RoomListActivity, whose result sets mRoomId, and the OK
 * button returns the selection under the same "device_id" key.
 */
package com.elridex.activity.fastCtrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.RoomListActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.DeviceList;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.DeviceTool;
import com.elridex.util.AppConstant;
import com.elridex.util.Log;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：选择设备界面
 */


public class ChoiceDeviceActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    /**
     * Backing list handed to the adapter. initData clears and refills it in place, so the adapter
     * keeps seeing the same list object.
     */
    private List<DeviceList> mList = new ArrayList<>();
    /**
     * Holds ids in the order they were tapped. A second tap removes the id, so taps alone never
     * add an id twice.
     */
    private List<String> mSelectedDevIds = new ArrayList<>();   //选中的设备列表

    private CommonAdapter<DeviceList> mAdapter;
    /**
     * getStringArrayListExtra yields null when the caller supplied no "device_id" extra.
     */
    private List<String> mExceptDeviceIds;
    /**
     * Starts at -2 before any room is chosen. onActivityResult overwrites it with the id
     * RoomListActivity returns, and initData passes it to DataTool.getDevices.
     */
    private int mRoomId = -2;//房间ID(选择的房间id)



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_device);

        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        getViewById(R.id.tv_com_include_head_room).setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("设备列表");

        mExceptDeviceIds = getIntent().getStringArrayListExtra("device_id");

        //创建Adapter
        mAdapter = new CommonAdapter<DeviceList>(ChoiceDeviceActivity.this,
                R.layout.item_choice_device, mList) {
            @Override
            protected void convert(ViewHolder holder, DeviceList deviceList, int position) {
                holder.setImageResource(R.id.iv_item_device_image,
                        DeviceTool.getDeviceImage(deviceList.getType(), deviceList.getDevType()));
                holder.setText(R.id.tv_item_device_name, deviceList.getName());

                // Both branches are needed because holders are recycled. The check state must be
                // reset from mSelectedDevIds on every bind, or a reused row would keep another
                // device's tick.
                if (mSelectedDevIds.contains(deviceList.getId())) {
                    holder.getView(R.id.iv_item_check_box).setSelected(true);
                } else {
                    holder.getView(R.id.iv_item_check_box).setSelected(false);
                }
            }
        };
        mAdapter.setOnItemClickListener(this);

        //设置RecyclerView
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Builds the list shown to the user: all devices for mRoomId, minus those the caller
        // already has, minus those the type filter with argument 18 rejects.
        List<DeviceList> list = DataTool.getDevices(mRoomId);
        mList.clear();
        // The two filters run only on a non-empty list. With no devices, mList simply stays
        // cleared and the list shows empty.
        if (list.size() > 0) {
            //过滤掉原来已经选中的设备
            list = DeviceTool.getFastCtrlUnselectedDevices(mExceptDeviceIds, list);

            //过滤掉不支持的设备
            if (list.size() > 0) {
                list = DeviceTool.getFilteredDevices(list, 18);
                mList.addAll(list);
            }
        }
        // A full refresh is used because the whole contents of mList may have been replaced.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.bt_choice_device_aty_ok, R.id.tv_com_include_head_room})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_com_include_head_room://头部房间
                // Passes the current room so RoomListActivity can mark it. The reply arrives in
                // onActivityResult under AppConstant.RQ_ROOM_LIST_ACTIVITY.
                RoomListActivity.actionStartForResult(this, AppConstant.RQ_ROOM_LIST_ACTIVITY, mRoomId, true);
                break;

            case R.id.bt_choice_device_aty_ok:  //确定按钮
                // With nothing selected no result is set, so the caller receives the default
                // cancelled result and ignores it.
                if (mSelectedDevIds.size() > 0) {
                    Intent resultIntent = new Intent();
                    // The ids are copied into a new ArrayList because putStringArrayListExtra
                    // takes an ArrayList.
                    resultIntent.putStringArrayListExtra("device_id", new ArrayList<>(mSelectedDevIds));
                    setResult(Activity.RESULT_OK, resultIntent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The click position indexes mList directly, since the adapter was built on that same
        // list.
        DeviceList deviceList = mList.get(position);
        if (mSelectedDevIds.contains(deviceList.getId())) {
            mSelectedDevIds.remove(deviceList.getId());
        } else {
            mSelectedDevIds.add(deviceList.getId());
        }
        // Only the tapped row is rebound, which is enough for convert to redraw its check box from
        // mSelectedDevIds.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (requestCode == AppConstant.RQ_ROOM_LIST_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // Falls back to -1 when the result carries no "room_id".
            int roomId = data.getIntExtra("room_id", -1);
            Log.e(TAG, "获得房间号:" + roomId);
            if (roomId != mRoomId) {
                mRoomId = roomId;
            }
        }
    }
}
