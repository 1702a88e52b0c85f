/*
 * Shows a horizontal tab strip above a ViewPager holding six SimpleDeviceListFragment pages, one
 * per category code, in the same order as the tabs. Tapping a tab moves the pager and swiping the
 * pager moves the tab highlight, so tab index and page index always match. A room change, whether
 * from switchRoom or from the RoomListActivity result, updates mRoomId and is passed to every
 * page.
 */
package com.elridex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elridex.activity.RoomListActivity;
import com.elridex.adapter.MyFragmentStatePagerAdapter;
import com.elridex.base.BaseFragment;
import com.elridex.bean.tool.CommonBean;
import com.elridex.smarthome.R;
import com.elridex.tool.dividerItemDecoration.MyDividerItemDecoration;
import com.elridex.util.AppConstant;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序设备，分类显示设备列表 + 传感器列表
 */
public class SortedDeviceFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.rv_sorted_device_tabs)
    RecyclerView mRecyclerView;
    @BindView(R.id.vp_sorted_device)
    ViewPager mViewPager;

    /**
     * Must equal the number of entries in getDeviceTypes and the cases in init, because tab i
     * drives page i.
     */
    private final int SORT_NUM = 6;
    private List<CommonBean> mTabList;
    private MainAdapter mTabAdapter;
    private List<BaseFragment> mFragmentList;
    private int mRoomId;

    /**
     * The lists exist before init runs; init only appends to them, and the mView check in
     * onCreateView keeps init from running twice.
     */
    public SortedDeviceFragment() {
        mTabList = new ArrayList<>();
        mFragmentList = new ArrayList<>(SORT_NUM);
    }

    public static SortedDeviceFragment newInstance(int roomId, boolean showRoomFilter) {
        SortedDeviceFragment f = new SortedDeviceFragment();
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        args.putBoolean("KEY_BOOLEAN_1", showRoomFilter);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_sorted_device, container, false);
            initUI(mView);
            init();
        }
        return mView;
    }

    @Override
    protected void initUI(View view) {
        ButterKnife.bind(this,view);
    }

    @Override
    protected void init() {
        mRoomId = getArguments().getInt("room_id");

        Log.e(TAG, "接收到房间号：" + mRoomId);
        // The tab order here sets page order: index 4 with code 100 is the sensor page.
        mTabList.addAll(getDeviceTypes());
        mTabAdapter = new MainAdapter(mTabList);
        mTabAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(getContext(),
                LinearLayoutManager.HORIZONTAL,R.drawable.shape_rv_divider_list_color_primary));

        mTabAdapter.bindToRecyclerView(mRecyclerView);
        // One page per tab with the same code as that tab; only index 4 uses sensor mode, and all
        // pages share the current room id.
        for (int i = 0; i < SORT_NUM; i++){
            switch (i){
                case 0:
                    mFragmentList.add(SimpleDeviceListFragment.newInstance(SimpleDeviceListFragment.ACTION_TYPE_DEVICE,mRoomId,4));
                    break;
                case 1:
                    mFragmentList.add(SimpleDeviceListFragment.newInstance(SimpleDeviceListFragment.ACTION_TYPE_DEVICE,mRoomId,1));
                    break;
                case 2:
                    mFragmentList.add(SimpleDeviceListFragment.newInstance(SimpleDeviceListFragment.ACTION_TYPE_DEVICE,mRoomId,3));
                    break;
                case 3:
                    mFragmentList.add(SimpleDeviceListFragment.newInstance(SimpleDeviceListFragment.ACTION_TYPE_DEVICE,mRoomId,2));
                    break;
                case 4:
                    mFragmentList.add(SimpleDeviceListFragment.newInstance(SimpleDeviceListFragment.ACTION_TYPE_SENSOR,mRoomId,100));
                    break;
                case 5:
                    mFragmentList.add(SimpleDeviceListFragment.newInstance(SimpleDeviceListFragment.ACTION_TYPE_DEVICE,mRoomId,101));
                    break;
            }
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new MyFragmentStatePagerAdapter(getContext(), getChildFragmentManager(),mFragmentList));
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    private List<CommonBean> getDeviceTypes(){
        List<CommonBean> list = new ArrayList<>();
        list.add(new CommonBean(4,"空调"));
        list.add(new CommonBean(1,"灯控"));
        list.add(new CommonBean(3,"窗帘"));
        list.add(new CommonBean(2,"窗户"));
        list.add(new CommonBean(100,"传感"));
        list.add(new CommonBean(101,"其他"));
        return list;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the current page does nothing; otherwise the tab is highlighted, scrolled into
        // view and the pager animates to it, after which onPageSelected repeats the highlight.
        if (mViewPager.getCurrentItem() != position){
            mTabAdapter.setCurrentSelectItem(position);
            mRecyclerView.smoothScrollToPosition(position);
            mViewPager.setCurrentItem(position,true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight and scroll in step with swipes.
        mTabAdapter.setCurrentSelectItem(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void clickSelectRoom() {
        RoomListActivity.actionStartForResult(this, AppConstant.RQ_ROOM_LIST_ACTIVITY, mRoomId);
    }

    // 通过父容器切换房间后的数据更新
    public void switchRoom(Integer roomId) {
        // 没有更改
        if (roomId == null || roomId == mRoomId) return;

        mRoomId = roomId;
        // The cast holds because init fills mFragmentList only with SimpleDeviceListFragment
        // pages.
        for (BaseFragment bf: mFragmentList) {
            ((SimpleDeviceListFragment)bf).switchRoom(roomId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstant.RQ_ROOM_LIST_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // A missing extra gives -1, which is then passed to every page as the room id unless
            // it equals the current one.
            int roomId = data.getIntExtra("room_id", -1);
            Log.e(TAG, "获得房间号:" + roomId);
            if (roomId == mRoomId) return;

            mRoomId = roomId;
            for (BaseFragment bf: mFragmentList) {
                ((SimpleDeviceListFragment)bf).switchRoom(roomId);
            }
        }
    }

    /**
     * Tab adapter holding one selected index, 0 at start to match the pager's first page; convert
     * highlights the row whose layout position equals it, and setCurrentSelectItem rebinds all
     * rows so the previous highlight clears.
     */
    private static class MainAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder>{

        private int mCurrentSelectItem = 0;

        public MainAdapter(@Nullable List<CommonBean> data) {
            super(R.layout.com_simple_list_item_2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommonBean item) {
            helper.setText(R.id.tv_simple_list_item_2,item.getString());
            helper.getView(R.id.tv_simple_list_item_2).setSelected(helper.getLayoutPosition() == mCurrentSelectItem);
        }

        public void setCurrentSelectItem(int currentSelectItem) {
            this.mCurrentSelectItem = currentSelectItem;
            notifyDataSetChanged();
        }
    }
}
