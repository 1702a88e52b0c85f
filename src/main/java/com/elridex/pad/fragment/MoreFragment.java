/*
 * Shows one room's controls as swipeable tabs: a TabLayout of TextView tabs linked both ways with
 * a ViewPager of per-room child fragments. The room id comes from newInstance arguments or
 * setRoomId, and onCreateView must run initUI before init, because init uses the views that initUI
 * finds. Picking a tab moves the pager, swiping the pager moves the tab, and changeTabStyle
 * recolors the tab labels.
 */
package com.elridex.pad.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elridex.adapter.MyFragmentStatePagerAdapter;
import com.elridex.base.BaseFragment;
import com.elridex.fragment.ButlerListFragment;
import com.elridex.fragment.DeviceListFragment;
import com.elridex.fragment.FastCtrlFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.TextTool;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment {


    private ViewPager mViewPager;
    private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    private TabLayout mTabLayout;
    private TextView mTvTitle;
    /**
     * Only the first mTabNumber titles get tabs, so with a count of 3 the fourth title is never
     * shown.
     */
    private String[] mTabTitles = new String[]{"单控","捷控","管家","指数"};
    //room_id
    private int mRoomId = 0;
    private int mDefaultTabPosition = 0;//默认位置
    /**
     * Drives both the tab loop and the page loop, so tabs and pages stay matched one to one.
     */
    private int mTabNumber = 3;//tab总数

    /*
   * 生成fragment的时候传当前房间的id
   * @param roomId 房间ID
   * */
    public static MoreFragment newInstance(int roomId) {
        MoreFragment moreFragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        moreFragment.setArguments(args);
        return moreFragment;
    }

    /*控制fragment的房间号*/
    public void setRoomId(int roomId) {
        mRoomId = roomId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once inflated, the view is kept and reused, so tabs and pages are built only once even
        // if onCreateView runs again.
        if (mView == null) {
            if (getArguments() != null) {
                // The current mRoomId is the default, so a value from setRoomId survives when the
                // arguments lack the key.
                mRoomId = getArguments().getInt("room_id", mRoomId);
            }
            mView = inflater.inflate(R.layout.activity_more, null);
            initUI(mView);
            init();
        }

        return mView;
    }

    @Override
    protected void initUI(View view) {
        ButterKnife.bind(this, view);
        mTabLayout = getViewById(view, R.id.tablayout_control);
        mViewPager = getViewById(view, R.id.vp_control);
        mTvTitle = getViewById(view, R.id.tv_com_include_head_title);
        // On pad layouts the shared header is hidden, so the title that initData sets is not
        // visible there.
        if (DeviceUtil.isPadShow()){
            getViewById(view,R.id.rlayout_com_include_head).setVisibility(View.GONE);
        }

    }

    @Override
    protected void init() {
        for (int i = 0; i < mTabNumber; i++) {
            TextView tv = new TextView(getActivity());
            tv.setAllCaps(false);
            tv.setGravity(Gravity.CENTER);
            tv.setText(mTabTitles[i]);
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tv));
        }
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabTextColors(Color.GRAY, Color.parseColor("#1e4684"));
        mTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                Log.e(TAG, "onTabSelected" + pos);
                // The selected label gets the primary color, and the pager then follows the tab.
                changeTabStyle(true, tab);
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
        // TabLayout selects the first added tab before the listener is attached, so its selected
        // style is applied here by hand.
        changeTabStyle(true, mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()));


        // Each page is built with mRoomId, so the room id must be set before init runs.
        for (int i = 0; i < mTabNumber; i++) {
            switch (i) {
                case 0:
                    mFragmentList.add(DeviceListFragment.newInstance(mRoomId, false ));
                    break;
                case 1:
                    mFragmentList.add(FastCtrlFragment.newInstance(mRoomId ));
                    break;
                case 2:
                    mFragmentList.add(ButlerListFragment.newInstance(mRoomId ));
                    break;
                case 3:
                    mFragmentList.add(new ButlerListFragment());
                    break;
            }
        }

        mViewPager.setAdapter(new MyFragmentStatePagerAdapter(getContext(), getChildFragmentManager(), mFragmentList));
        // Swipes update the selected tab, which fires onTabSelected and recolors the labels.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.setCurrentItem(mDefaultTabPosition);

    }

    @Override
    protected void initData() {
        // Uses mTvTitle from initUI, so this must run after the view is built.
        mTvTitle.setText(TextTool.getRoomName(mRoomId));
    }

    private void changeTabStyle(boolean sel, TabLayout.Tab tab) {
        // The cast relies on init giving every tab a TextView custom view.
        TextView tv = (TextView) tab.getCustomView();
        if (sel) {
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tv.setTextColor(Color.GRAY);
        }
    }
}
