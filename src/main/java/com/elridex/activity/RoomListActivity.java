/*
 * Shows the user's rooms as a grid grouped under expandable headers: one "my zone" group first,
 * then one group per floor. It then handles a tapped room in one of three ways: it returns the
 * room id to the caller, opens the room's detail screen, or opens the More screen. The static
 * starters put the mode, the current room id and the show-all flag into the Intent, and `init`
 * reads them back. `refreshList` rebuilds the shared `mList` that the adapter displays. A
 * room-update broadcast rebuilds the list again when it names a room that is already listed.
 */
package com.elridex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elridex.base.BaseActivity;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.smarthome.R;
import com.elridex.tool.RoomTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommonUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomListActivity extends BaseActivity
{
    /**
     * Modes read from the "KEY_TYPE" extra. `selectedRoom` branches on these values, and `init`
     * uses them to decide whether the "全部" header label shows.
     */
    public static final int ACTION_TYPE_GET = 0;
    public static final int ACTION_TYPE_FORWARD = 1;
    public static final int ACTION_TYPE_FORWARD_MORE = 2;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_room_list_current)
    TextView mTvCurrentRoom;
    /**
     * The adapter is built over this same list instance. `refreshList` clears and refills it in
     * place so the adapter sees the change; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<MultiItemEntity> mList = new ArrayList<>();
    private ExpandableItemAdapter mAdapter;
    /**
     * The full room list from the last refresh. It supplies the floor groups, and `onDataArrived`
     * checks broadcast room ids against it.
     */
    private List<RoomInfo> mRoomInfos;
    /**
     * The caller's current room, or -1 when no "room_id" extra was passed. `selectedRoom` compares
     * the tapped room against it, so reselecting the same room returns no result.
     */
    private int mRoomId = -1;
    private final String FORMAT_TEXT_CURRENT_ROOM_IS = "当前：%s";
    private int mActionType = ACTION_TYPE_GET;
    private boolean mIsShowAll = true;

    public static void actionStart(Context context, int actionType, int curRoomId, boolean isShowAll)
    {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("KEY_TYPE", actionType);
        intent.putExtra("room_id", curRoomId);
        intent.putExtra("KEY_BOOLEAN_1", isShowAll);
        context.startActivity(intent);
    }

    /**
     * Sends no "KEY_TYPE", so the screen opens in `ACTION_TYPE_GET` and hands the chosen room id
     * back through the result.
     */
    public static void actionStartForResult(FragmentActivity activity, int reqCode, int curRoomId, boolean isShowAll)
    {
        Intent intent = new Intent(activity, RoomListActivity.class);
        intent.putExtra("room_id", curRoomId);
        intent.putExtra("KEY_BOOLEAN_1", isShowAll);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Passes neither the mode nor the show-all flag, so the screen uses `ACTION_TYPE_GET` and
     * `mIsShowAll` stays true, which leaves the "全部" label visible.
     */
    public static void actionStartForResult(Fragment fragment, int reqCode, int curRoomId)
    {
        Intent intent = new Intent(fragment.getActivity(), RoomListActivity.class);
        intent.putExtra("room_id", curRoomId);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(DeviceUtil.isPadShow() ? R.layout.activity_room_list_land : R.layout.activity_room_list);
        initUI();
        init();
    }

    @Override
    protected void initUI()
    {
        ButterKnife.bind(this);
        ((TextView) getViewById(R.id.tv_com_include_head_title)).setText("房间列表");
        ((TextView) getViewById(R.id.tv_com_include_head_room)).setText("全部");
    }

    @Override
    protected void init()
    {
        mActionType = getIntent().getIntExtra("KEY_TYPE", ACTION_TYPE_GET);
        if (mActionType == ACTION_TYPE_FORWARD)
            getViewById(R.id.tv_com_include_head_room).setVisibility(View.GONE);
        mIsShowAll = getIntent().getBooleanExtra("KEY_BOOLEAN_1", mIsShowAll);
        // The label shows only when show-all is on and the mode is not FORWARD; this check sets
        // the visibility in both cases.
        if (mIsShowAll && mActionType != ACTION_TYPE_FORWARD)
            getViewById(R.id.tv_com_include_head_room).setVisibility(View.VISIBLE);
        else
            getViewById(R.id.tv_com_include_head_room).setVisibility(View.GONE);

        mRoomId = getIntent().getIntExtra("room_id", mRoomId);
        mTvCurrentRoom.setText(String.format(FORMAT_TEXT_CURRENT_ROOM_IS, TextTool.getRoomName(mRoomId)));
        mAdapter = new ExpandableItemAdapter(mList);
        // Headers span the whole row and rooms take one column each. For example, with 3 columns
        // on a phone, a floor with 7 rooms fills 3 rows: 3, 3, then 1.
        GridLayoutManager manager = new GridLayoutManager(this, DeviceUtil.isPadShow() ? 4 : 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                return mAdapter.getItemViewType(position) == ExpandableItemAdapter.TYPE_PERSON ? 1 : manager.getSpanCount();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(manager);
    }

    @OnClick(R.id.tv_com_include_head_room) void clickAll()
    {
        // -2 stands for "all rooms"
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(-2);
        selectedRoom(roomInfo);
    }

    /**
     * Builds the "my zone" group first, then one group per floor from 1 up to `getFloorNumber`,
     * and adds the rooms as sub-items of each header. `expandAll` then inserts the sub-items into
     * the adapter's list after their headers; without it, only the headers would show.
     */
    private void refreshList()
    {
        mRoomInfos = RoomTool.getRoomInfos(true);
        mList.clear();
        List<RoomInfo> floorRooms = RoomTool.getMyZoneRoomInfos();
        Level1Item level1Zone = new Level1Item("我的地盘", null);
        for (int i = 0; i < floorRooms.size(); i++)
            level1Zone.addSubItem(copy(floorRooms.get(i)));
        mList.add(level1Zone);

        int floorNum = RoomTool.getFloorNumber(mRoomInfos);
        int size;
        for (int i = 0; i < floorNum; i++)
        {
            Level1Item level1Item = new Level1Item(TextTool.getFloorName(i + 1), null);
            floorRooms = RoomTool.getRoomInfos(mRoomInfos,i + 1);
            size = floorRooms.size();
            for (int j = 0; j < size; j++)
            {
                level1Item.addSubItem(floorRooms.get(j));
            }
            mList.add(level1Item);
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.expandAll();
    }

    @Override
    protected void initData()
    {
        refreshList();
    }

    /**
     * Copies only the room id and name into a fresh `RoomInfo`; all other fields keep their
     * defaults.
     */
    private RoomInfo copy(RoomInfo data)
    {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRoomId(data.getRoomId());
        roomInfo.setRoomName(data.getRoomName());
        return roomInfo;
    }

    /**
     * GET mode sets `RESULT_OK` with "room_id" only when the tapped id differs from `mRoomId`, and
     * finishes either way. With no result set, the caller receives Android's default
     * `RESULT_CANCELED`. FORWARD and FORWARD_MORE open another screen and leave this one open. Any
     * other mode does nothing.
     */
    private void selectedRoom(RoomInfo roomInfo)
    {
        if (mActionType == ACTION_TYPE_GET)
        {
            if (roomInfo.getRoomId() != mRoomId)
            {
                Intent intent = new Intent();
                intent.putExtra("room_id", roomInfo.getRoomId());
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        else if (mActionType == ACTION_TYPE_FORWARD)
        {
            RoomDetailActivity.actionStart(this, roomInfo.getRoomId());
        }
        else if (mActionType == ACTION_TYPE_FORWARD_MORE)
        {
            MoreActivity.actionStart(this, roomInfo.getRoomId(), 0);
        }
    }

    /**
     * Binds two registered row types: header rows, which use a pad or phone layout, and room
     * cells. Header taps expand or collapse their group, and room taps go to `selectedRoom`.
     */
    public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>
    {
        private final String TAG = ExpandableItemAdapter.class.getSimpleName();

        public ExpandableItemAdapter(List<MultiItemEntity> data)
        {
            super(data);
            addItemType(TYPE_LEVEL_1, DeviceUtil.isPadShow() ? R.layout.item_expandable_lv1_land : R.layout.item_expandable_lv1);
            addItemType(TYPE_PERSON, R.layout.item_expandable_lv2);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final MultiItemEntity item)
        {
            switch (holder.getItemViewType())
            {
                case TYPE_LEVEL_1:
                    final Level1Item lv1 = (Level1Item) item;
                    // The arrow image reflects the group's expanded state at bind time.
                    holder.setText(R.id.tv_item_expandable_lv1_title, lv1.title)
                            .setImageResource(R.id.iv, lv1.isExpanded() ?  R.drawable.arrow_b : R.drawable.arrow_r);
                    View view = holder.getView(R.id.view_room_list_level_1_divider);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // The top header gets a 1dp divider and every later header gets 10dp, so
                    // groups lower down are spaced further apart.
                    if (holder.getLayoutPosition() == 0)
                        layoutParams.height = SizeUtils.dp2px(getApplicationContext(), 1);
                    else
                        layoutParams.height = SizeUtils.dp2px(getApplicationContext(), 10);
                    view.setLayoutParams(layoutParams);
                    holder.itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The position is read when the tap happens rather than captured at
                            // bind time, because expanding or collapsing an earlier group shifts
                            // the rows after it.
                            int pos = holder.getAdapterPosition();
                            if (lv1.isExpanded())
                                collapse(pos, false);
                            else
                                expand(pos, false);
                        }
                    });
                    break;
                case TYPE_PERSON:
                final RoomInfo person = (RoomInfo) item;
                holder.setText(R.id.tv_item_expandable_lv2_title, person.getRoomName());
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // A room is selected only when the adapter can find a header above it in
                        // the current list.
                        if (getParentPosition(person) != -1)
                            selectedRoom(person);
                    }
                });
                break;
            }
        }

        public static final int TYPE_LEVEL_0 = 0;
        public static final int TYPE_LEVEL_1 = 1;
        public static final int TYPE_PERSON = 2;
    }

    /**
     * A header row: `title` is the text shown, and `subTitle` is stored but not displayed by the
     * adapter. Its sub-items are the `RoomInfo` rows placed under it.
     */
    private class Level1Item extends AbstractExpandableItem<RoomInfo> implements MultiItemEntity
    {
        public String title;
        public String subTitle;

        public Level1Item(String title, String subTitle)
        {
            this.subTitle = subTitle;
            this.title = title;
        }

        @Override
        public int getItemType()
        {
            // Headers get the level-1 layout and a full-row span.
            return ExpandableItemAdapter.TYPE_LEVEL_1;
        }

        @Override
        public int getLevel()
        {
            return 1;
        }
    }

    @Override
    public void onDataArrived(int what, Object object)
    {
        super.onDataArrived(what, object);
        switch (what)
        {
            // server broadcast
            case 1:
                User user = (User) object;
                switch (user.getAct())
                {
                    // room update
                    case 37:
                        // Rebuilds only when the broadcast's room id is in `mRoomInfos`; an id
                        // that is not listed leaves the grid as it is.
                        if (CommonUtils.getPosInRoomInfoList(user.getRoomId(), mRoomInfos) != -1)
                            refreshList();
                        break;
                }
                break;
        }
    }
}
