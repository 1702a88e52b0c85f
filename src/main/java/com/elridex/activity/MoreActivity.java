/*
 * Tabbed screen for one room. It reads the room id and starting tab from the intent built by
 * actionStart, then creates mTabNumber custom-view tabs and one fragment per tab in a ViewPager.
 * Tab selection drives the pager, and page swipes drive the tabs. A room id of 0 reveals the room
 * header, which opens RoomListActivity.
 */
package com.elridex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.adapter.MyFragmentStatePagerAdapter;
import com.elridex.base.BaseActivity;
import com.elridex.base.BaseFragment;
import com.elridex.fragment.ButlerListFragment;
import com.elridex.fragment.DeviceListFragment;
import com.elridex.fragment.FastCtrlFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Indexed by tab position, so mTabNumber must not exceed this array's length or tab creation
     * throws.
     */
    private String[] mTabTitles = {"单控","捷控", "管家","指数"};
    private TextView mTvTitle;
    private int mRoomId = -1;//0总房间-1默认
    private int mDefaultTabPosition = 0;//默认选择某标签
    /**
     * Both loops in init run this many times, which keeps the tab count and the fragment count
     * equal.
     */
    private int mTabNumber=3;//标签个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initUI();
        init();
    }

    @Override
    protected void initUI() {
        ButterKnife.bind(this);
        mTabLayout = getViewById(R.id.tablayout_control);
        mViewPager = getViewById(R.id.vp_control);
        mTvTitle = getViewById(R.id.tv_com_include_head_title);
    }

    @Override
    protected void init() {
        // If the extra is absent, the default of -1 is kept.
        mRoomId = getIntent().getIntExtra("room_id", mRoomId);
        if (mRoomId == 0) {
            getViewById(R.id.tv_com_include_head_room).setVisibility(View.VISIBLE);
        }
        // Passed on to setCurrentItem; ViewPager clamps out-of-range positions to its page range.
        mDefaultTabPosition = getIntent().getIntExtra("KEY_TAB_POSITION",mDefaultTabPosition);

        Log.e(TAG, "接收到房间号：" + mRoomId);


        //标签内容--创建标签
        for (int i = 0; i < mTabNumber; i++) {
            // A TextView is used as the custom view because changeTabStyle casts getCustomView to
            // TextView.
            TextView tv = new TextView(this);
            tv.setAllCaps(false);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mTabTitles[i]);
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tv));
        }

        //标签属性
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabTextColors(Color.GRAY, Color.parseColor("#1e4684"));
        mTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                Log.e(TAG, "onTabSelected" + pos);
                changeTabStyle(true, tab);
                // This is the tab-to-page direction; the pager's TabLayoutOnPageChangeListener
                // below covers page-to-tab.
                mViewPager.setCurrentItem(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabUnselected" + tab.getPosition());
                changeTabStyle(false, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e(TAG, "onTabReselected" + tab.getPosition());
            }
        });
        // The first addTab selected tab 0 before the listener was registered, so onTabSelected
        // never ran for it. It is styled here by hand.
        TabLayout.Tab selectedTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if (selectedTab != null) {
            changeTabStyle(true, selectedTab);
        }

        //标签内容--创建内容
        for (int i = 0; i < mTabNumber; i++) {
            switch (i) {
                case 0:
                    mFragmentList.add(DeviceListFragment.newInstance(mRoomId,false));
                    break;
                case 1:
                    mFragmentList.add(FastCtrlFragment.newInstance(mRoomId));
                    break;
                case 2:
                    mFragmentList.add(ButlerListFragment.newInstance(mRoomId));
                    break;
                case 3:
                    mFragmentList.add(new ButlerListFragment());
                    break;
            }
        }
        mViewPager.setAdapter(new MyFragmentStatePagerAdapter(this,getSupportFragmentManager(), mFragmentList));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // Position 0 is already current and fires no change. Any other position fires a page
        // change that selects the matching tab, and onTabSelected then recolours that tab.
        mViewPager.setCurrentItem(mDefaultTabPosition);
    }

    @Override
    protected void initData() {
        // The title is derived from the room id read in init, so init must run first.
        mTvTitle.setText(TextTool.getRoomName(mRoomId));
    }

    @OnClick(R.id.tv_com_include_head_room)
    void clickRoom() {
        RoomListActivity.actionStart(this, RoomListActivity.ACTION_TYPE_FORWARD_MORE, mRoomId, false);
    }


    /**
     * 切换Tab样式
     *
     * @param isSelected 选中--true 正常--false
     * @param tab        标签
     */
    private void changeTabStyle(boolean isSelected, TabLayout.Tab tab) {
        // Assumes every tab's custom view is the TextView set in init; a tab without one would
        // fail here.
        TextView tv = (TextView) tab.getCustomView();
        if (isSelected) {
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tv.setTextColor(Color.GRAY);
        }
    }

    /**
     * 启动当前类
     *
     * @param context 环境
     * @param roomId  房间号
     * @param tabPosition  选择某标签
     */
    public static void actionStart(Context context, int roomId, int tabPosition) {
        // The extra keys must match those read in init, or the defaults of room -1 and tab 0 are
        // used.
        Intent intent = new Intent(context, MoreActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("KEY_TAB_POSITION", tabPosition);
        context.startActivity(intent);
    }

}
