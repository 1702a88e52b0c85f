/*
 * Lets the user pick which rooms belong to "my zone" and save that choice. The selection starts as
 * a copy of the room ids already stored in DataCenter. Each tap on a row toggles that room's id,
 * which re-checks that row's box. The confirm button sends the selection only when it holds at
 * least 3 ids. An act-44 reply from the server closes the screen and reopens the home screen on
 * the zone tab.
 */
package com.elridex.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.HomeActivity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.data.DataCenter;
import com.elridex.fragment.MyZoneFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.RoomTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.DeviceUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyZoneConfigActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    private CommonAdapter<RoomInfo> mAdapter;
    /**
     * Shared with the adapter by reference, so it is refilled in place with clear/addAll, never
     * reassigned.
     */
    private List<RoomInfo> mList = new ArrayList<>();
    /**
     * Ids of the checked rooms. Every row's check box is redrawn from this list on each bind.
     */
    private List<Integer> mSelectedRoomIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zone_config);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        getViewById(R.id.iv_com_include_head_hook).setVisibility(View.VISIBLE);
    }

    @Override
    protected void init() {
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("我的地盘配置");

        // Copied into a new list so toggling rows edits only this screen's state until the save
        // command is sent.
        mSelectedRoomIds = new ArrayList<>();
        mSelectedRoomIds.addAll(DataCenter.getInstance().getMyZoneRoomIds());

        mAdapter = new CommonAdapter<RoomInfo>(MyZoneConfigActivity.this, R.layout.item_choice_device, mList) {
            @Override
            protected void convert(ViewHolder holder, RoomInfo deviceList, int position) {
                holder.setImageResource(R.id.iv_item_device_image, R.drawable.my_zone_room);
                holder.setText(R.id.tv_item_device_name, deviceList.getRoomName());
                // The check state is recomputed on every bind, so a recycled row never keeps a
                // stale tick from its previous room.
                if (mSelectedRoomIds.contains(deviceList.getRoomId())){
                    holder.getView(R.id.iv_item_check_box).setSelected(true);
                } else {
                    holder.getView(R.id.iv_item_check_box).setSelected(false);
                }
            }
        };
        mAdapter.setOnItemClickListener(this);
        // A zero change duration makes notifyItemChanged redraw the toggled row at once, without
        // the cross-fade change animation.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        List<RoomInfo> roomInfos = RoomTool.getRoomInfos(true);
        // An empty room list leaves the current rows as they are rather than clearing them.
        if  (roomInfos.size() > 0) {
            mList.clear();
            mList.addAll(roomInfos);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Kept as a boxed Integer so remove(roomId) removes by value; with a plain int it would
        // call remove(int index) and drop the wrong entry or throw.
        Integer roomId = mList.get(position).getRoomId();
        if(mSelectedRoomIds.contains(roomId)){
            mSelectedRoomIds.remove(roomId);
        }else{
            // A new room can only be added while fewer than 8 are selected. Unchecking is always
            // allowed, so a full list can still be edited.
            if(mSelectedRoomIds.size() == 8){
                showToast("选择数量最多8个");
                return;
            }
            mSelectedRoomIds.add(roomId);
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @OnClick(R.id.iv_com_include_head_hook) void clickComplete(){
        // With 1 or 2 rooms chosen only the toast is shown; with 3 to 8 the whole id list is sent.
        if(mSelectedRoomIds.size() < 3){
            showToast("选择数量至少3个");
        } else {
            CommandUtils.sendMyZoneSaveConfig(mSelectedRoomIds);
        }
    }

    @Override
    public void onDataArrived(int dataType, Object result) {
        super.onDataArrived(dataType, result);
        switch (dataType) {
            case 1:
                User user = (User) result;
                switch (user.getAct()) {
                    // Act 44 is handled as a successful save of the zone configuration; every
                    // other act on a User reply is ignored here.
                    case 44:
                        showToast("保存成功");
                        // finish() only marks this activity to close, so it can still serve as the
                        // context for starting HomeActivity. The pad or phone HomeActivity is
                        // picked by the same isPadShow check.
                        finish();
                        if (DeviceUtil.isPadShow()) {
                            com.elridex.pad.activity.HomeActivity.actionStart(this, MyZoneFragment.class.getSimpleName(), false);
                        } else {
                            HomeActivity.actionStart(this, MyZoneFragment.class.getSimpleName(), false);
                        }
                        break;
                    default:
                        break;
                }

                break;
            default:
        }
    }
}
