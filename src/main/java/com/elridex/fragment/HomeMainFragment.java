/*
 * Builds the home screen: a radar view of rooms with their average score, three security-area
 * state icons, and a three-page ViewPager whose pages are grids of devices, quick controls and
 * butler programs. onCreateView inflates the layout once, then initUI creates the pages and grids
 * and init attaches the grid adapters. initData fills every section from the data tools. The
 * handle* callbacks refresh a single section, a single row, or everything, depending on the act or
 * code they receive. Each grid's backing list is also read by the click handlers, so a grid
 * position always indexes the same list entry.
 */
package com.elridex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elridex.activity.MoreActivity;
import com.elridex.activity.RoomDetailActivity;
import com.elridex.activity.SecurityActivity;
import com.elridex.activity.butler.ButlerDetailActivity;
import com.elridex.activity.fastCtrl.TaskActivity;
import com.elridex.adapter.CommonAdapter;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.BaseFragment;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.bean.butler.Program;
import com.elridex.bean.request.ArrayBean;
import com.elridex.custom.CsmIndicator;
import com.elridex.custom.CsmRadarView;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.FastCtrlTool;
import com.elridex.tool.RoomTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 在家界面的主页页面
 *
 */

public class HomeMainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, CsmRadarView.OnCsmRadarViewClickListener, AdapterView.OnItemLongClickListener {

    private final int DEFAULT_VP_CURRENT_ITEM = 0;
    private CsmRadarView mCsmRadarView;
    private CsmIndicator mIndicator;
    private ViewPager mVpager;
    /**
     * Page views in pager order: index 0 devices, 1 quick controls, 2 butler. MyPagerAdapter holds
     * this same list, so pager positions match this order.
     */
    private List<View> mVpagerViews = new ArrayList<>();
    private GridView mGvDevice, mGvFast, mGvButler;
    /**
     * The three backing lists below are only cleared and refilled in place, never replaced,
     * because each CommonAdapter keeps the reference it was given.
     */
    private List<DeviceList> mDeviceList = new ArrayList<>();
    private CommonAdapter<DeviceList> mDeviceAdapter;
    private List<Convenient> mFastList = new ArrayList<>();
    private CommonAdapter<Convenient> mFastAdapter;
    private List<Program> mButlerList = new ArrayList<>();
    private CommonAdapter<Program> mButlerAdapter;
    /**
     * Side length in pixels for each grid icon, set lazily to half the pager height; 0 means it is
     * not measured yet. For example, a 400 px tall pager gives 200 x 200 icons.
     */
    private int mDeviceImageHeight = 0;
    /**
     * Room id passed to every data query in this fragment; it is never reassigned from 0.
     */
    private final int mRooId = 0;
    /**
     * These four views and clickSecurity are wired by ButterKnife.bind in initUI, so they are null
     * before it runs.
     */
    @BindView(R.id.iv_security_state_indoor)
    ImageView mIvIndoorState;
    @BindView(R.id.iv_security_state_perimeter)
    ImageView mIvPerimeterState;
    @BindView(R.id.iv_security_state_garden)
    ImageView mIvGardenState;
    @BindView(R.id.tv_home_main_frag_score)
    TextView mTvScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If mView already exists, it is returned unchanged, so initUI and init run only on the
        // first inflation. Their order matters because init uses the grids that initUI creates.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_main, container, false);
            initUI(mView);
            init();
        }

        return mView;
    }

    @Override
    protected void initUI(View view) {
        // Binding comes first so the annotated fields exist before anything else touches them.
        ButterKnife.bind(this, view);
        //雷达图
        mCsmRadarView = getViewById(view, R.id.csmRadarView);
        mCsmRadarView.setListener(this);
        //更多按钮
        getViewById(view, R.id.iv_home_main_frag_more).setOnClickListener(this);
        //索引
        mIndicator = getViewById(view, R.id.csmIndicator);
        //viewpager
        mVpager = getViewById(view, R.id.vp_home_main_frag);
        //设置滑动监听
        mVpager.addOnPageChangeListener(this);
        // Must run before init, because initViewPager sets adapters on the three grids created
        // here.
        initViewPagerUI();
        // On pad layouts the whole device area is hidden; on other layouts only the blank divider
        // is hidden.
        if (DeviceUtil.isPadShow()) {
            getViewById(view, R.id.llayout_include_home_main_device_area).setVisibility(View.GONE);
        } else {
            getViewById(view, R.id.view_divider_blank_nor).setVisibility(View.GONE);
        }
    }

    @Override
    protected void init() {
        initViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The pager adapter receives the same list that initViewPagerUI filled, which gives it
        // three pages.
        mVpager.setAdapter(new MyPagerAdapter(mVpagerViews));
        mVpager.setCurrentItem(0);
        mIndicator.setCurrentItem(0);
        mDeviceAdapter = new CommonAdapter<DeviceList>(getActivity(), mDeviceList, R.layout.item_view_home_main_frag_device) {
            @Override
            public void convert(ViewHolder helper, DeviceList item, int position) {
                //获得vp控件高度
                if (mDeviceImageHeight == 0) {
                    mDeviceImageHeight = mVpager.getHeight() / 2;
                    Log.e(TAG, "获得vp高度：" + mDeviceImageHeight + ",mH=" + mVpager.getMeasuredHeight());
                }
                if (mDeviceImageHeight != 0) {
                    ImageView ivDevice = helper.getView(R.id.iv_item_device_image);
                    ViewGroup.LayoutParams layoutParams = ivDevice.getLayoutParams();
                    layoutParams.width = mDeviceImageHeight;
                    layoutParams.height = mDeviceImageHeight;
                    ivDevice.setLayoutParams(layoutParams);
                }
                //图标
                helper.setImageRes(R.id.iv_item_device_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));
                //名称
                helper.setText(R.id.tv_item_device_name, item.getName());
            }
        };
        mFastAdapter = new CommonAdapter<Convenient>(getActivity(), mFastList, R.layout.item_view_home_main_frag_device) {
            @Override
            public void convert(ViewHolder helper, Convenient item, int position) {
                //获得vp控件高度
                if (mDeviceImageHeight > 0) {
                    ImageView ivDevice = helper.getView(R.id.iv_item_device_image);
                    ViewGroup.LayoutParams layoutParams = ivDevice.getLayoutParams();
                    layoutParams.width = mDeviceImageHeight;
                    layoutParams.height = mDeviceImageHeight;
                    ivDevice.setLayoutParams(layoutParams);
                } else {
                    mDeviceImageHeight = mVpager.getHeight() / 2;
                    Log.e(TAG, "获得vp高度：" + mDeviceImageHeight + ",mH=" + mVpager.getMeasuredHeight());
                }
                //图标
                helper.setImageRes(R.id.iv_item_device_image, FastCtrlTool.getFastCtrlImage(item.getImg()));
                //名称
                helper.setText(R.id.tv_item_device_name, item.getName());
            }
        };
        mButlerAdapter = new CommonAdapter<Program>(getActivity(), mButlerList, R.layout.item_view_home_main_frag_device) {
            private ImageView mIvIcon;

            @Override
            public void convert(ViewHolder helper, Program item, int position) {
                //获得vp控件高度
                if (mDeviceImageHeight > 0) {
                    ImageView ivDevice = helper.getView(R.id.iv_item_device_image);
                    ViewGroup.LayoutParams layoutParams = ivDevice.getLayoutParams();
                    layoutParams.width = mDeviceImageHeight;
                    layoutParams.height = mDeviceImageHeight;
                    ivDevice.setLayoutParams(layoutParams);
                } else {
                    mDeviceImageHeight = mVpager.getHeight() / 2;
                    Log.e(TAG, "获得vp高度：" + mDeviceImageHeight + ",mH=" + mVpager.getMeasuredHeight());
                }
                //图标
                helper.setImageRes(R.id.iv_item_device_image, R.drawable.selector_butler_item_icon);
                // The selector drawable switches its image according to whether the program's
                // state is on.
                helper.getView(R.id.iv_item_device_image).setSelected(item.getState());
                //名称
                helper.setText(R.id.tv_item_device_name, item.getProgramName());
            }
        };
        mGvDevice.setAdapter(mDeviceAdapter);
        mGvFast.setAdapter(mFastAdapter);
        mGvButler.setAdapter(mButlerAdapter);
    }

    /**
     * 初始化ViewPager上面的UI
     */
    private void initViewPagerUI() {
        // The page is inflated with a null root, so it has no parent until MyPagerAdapter adds it
        // to the pager. All three pages use the same layout, and only the grid reference kept
        // differs.
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_home_main_frag_device, null);
        mGvDevice = getViewById(view, R.id.gv_home_main_frag_device);
        mVpagerViews.add(view);

        view = getActivity().getLayoutInflater().inflate(R.layout.view_home_main_frag_device, null);
        mGvFast = getViewById(view, R.id.gv_home_main_frag_device);
        mVpagerViews.add(view);

        view = getActivity().getLayoutInflater().inflate(R.layout.view_home_main_frag_device, null);
        mGvButler = getViewById(view, R.id.gv_home_main_frag_device);
        mVpagerViews.add(view);

        // All three grids share one item-click handler, which tells them apart by reference. Only
        // the quick-control and butler grids get long-press handling.
        mGvDevice.setOnItemClickListener(this);
        mGvFast.setOnItemClickListener(this);
        mGvButler.setOnItemClickListener(this);
        mGvFast.setOnItemLongClickListener(this);
        mGvButler.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData() {
        // Refreshes the radar, the three grids and the security icons from current data.
        initRadarData();
        initDeviceData();
        initFastCtrlData();
        initButlerData();
        initSecurityStateData();
    }

    /**
     * 初始化安防界面的状态数据
     */
    private void initSecurityStateData() {
        // Areas 1, 2 and 3 map to the indoor, perimeter and garden icons; an icon is selected
        // while its area is defending.
        mIvIndoorState.setSelected(DataTool.isAreaSecurityDefending(1));
        mIvPerimeterState.setSelected(DataTool.isAreaSecurityDefending(2));
        mIvGardenState.setSelected(DataTool.isAreaSecurityDefending(3));
    }

    /**
     * 初始化设备数据
     */
    private void initDeviceData() {
        mDeviceList.clear();
        // The limit argument 4 is the same count that handleRetConvenience and handleRetButler
        // treat as a full list.
        mDeviceList.addAll(DataTool.getDevices(mRooId, false, 4));
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化快捷控制数据
     */
    private void initFastCtrlData() {
        mFastList.clear();
        mFastList.addAll(FastCtrlTool.getFastCtrls(mRooId, 4));
        mFastAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化管家数据
     */
    private void initButlerData() {
        mButlerList.clear();
        mButlerList.addAll(ButlerTool.getButlersByButler(mRooId, 4));
        mButlerAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化雷达图数据
     */
    private void initRadarData() {
        // When no rooms are returned for my zone, the radar falls back to getRoomInfos(true, 8).
        // The score shown is the average over whichever list is displayed.
        List<RoomInfo> roomInfos = RoomTool.getMyZoneRoomInfos();
        if (roomInfos.size() == 0) {
            roomInfos = RoomTool.getRoomInfos(true, 8);
        }
        mCsmRadarView.setRoomInfos(roomInfos);
        mTvScore.setText(String.valueOf(RoomTool.getRoomsAverageScore(roomInfos)));
    }

    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
    }

    @OnClick(R.id.rlayout_to_security_aty)
    void clickSecurity() {
        startActivity(new Intent(getActivity(), SecurityActivity.class));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_main_frag_more:
                // Passes the visible page index (0 devices, 1 quick controls, 2 butler) along with
                // 0.
                MoreActivity.actionStart(getActivity(), 0, mVpager.getCurrentItem());
                break;
        }
    }

    /**
     * viewpager响应事件
     *
     * @param position 索引位置
     */
    private void viewPagerSelected(int position) {
        mIndicator.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //一直回调
    }

    @Override
    public void onPageSelected(int position) {
        //选中，position是位置
        viewPagerSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //滑动状态的改变
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When isOperationLimited(true) returns true, the tap is ignored.
        if (isOperationLimited(true)) {
            return;
        }
        // Any grid other than the device and quick-control grids is treated as the butler grid,
        // since only these three grids register this listener.
        if (parent == mGvDevice) {
            DeviceList deviceList = mDeviceList.get(position);
            // A device with a null state counts as offline: a toast is shown and no screen opens.
            if (deviceList.getState() == null) {
                showToast("设备离线了");
            } else {
                DeviceTool.actionStart(getActivity(), deviceList);
            }
        } else if (parent == mGvFast) {
            Convenient convenient = mFastList.get(position);
            // Tapping a quick control sends a start command by its id. Tapping a butler program
            // sends a command to switch its state.
            CommandUtils.sendFastCtrlStart(convenient.getId());
        } else {
            Program program = mButlerList.get(position);
            CommandUtils.sendButlerSwitchState(program);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-pressing a quick control opens its task screen; long-pressing a butler program
        // opens its detail screen in edit mode.
        if (parent == mGvFast) {
            Convenient convenient = mFastList.get(position);
            TaskActivity.actionStart(getActivity(), convenient.getId());
        } else if (parent == mGvButler) {
            Program program = mButlerList.get(position);
            ButlerDetailActivity.actionStart(getActivity(), ButlerDetailActivity.ACTION_TYPE_EDIT, null, program.getProgramID());
        }
        // Returning true consumes the long press, so the grid does not also deliver an item click
        // for it.
        return true;
    }

    @Override
    protected void handleUser(User user) {
        super.handleUser(user);
        // Act 26 redraws the radar, act 36 refreshes one device row, and act 37 updates a room
        // name on the radar.
        switch (user.getAct()) {
            case 26:
                //房间数据更新了，雷达图也更新
                initRadarData();
                break;
            case 36:
                //设备状态和数据，更新
                int pos = CommonUtils.getPosInList(user.getDevId(), mDeviceList);
                // A position of -1 means the device is not among those shown, so nothing is
                // redrawn.
                if (pos != -1) {
                    CommonUtils.updateListSingleRow(mGvDevice, mDeviceAdapter, pos);
                }
                break;
            case 37:
                mCsmRadarView.updateRoomName(user.getRoomId());
                break;
        }
    }

    @Override
    protected void handleRetAllDevice() {
        super.handleRetAllDevice();
        // A full device list reply reloads every section, not just the device grid.
        initData();
    }

    @Override
    protected void handleRetServerNotice(int code) {
        super.handleRetServerNotice(code);
        switch (code) {
            // Code 53 shows the quick-control "no task" tip.
            case 53:
                showToast(getString(R.string.fast_ctrl_tip_no_task));
                break;
        }
    }

    @Override
    protected void handleRetList(ArrayBean arrayBean) {
        super.handleRetList(arrayBean);
        // List replies reload only their own section: act 4 quick controls, act 5 butler, act 9
        // security icons.
        switch (arrayBean.getAct()) {
            case 4:
                initFastCtrlData();
                break;
            case 5:
                initButlerData();
                break;
            case 9:
                //安防界面更新状态
                initSecurityStateData();
                break;
        }
    }

    @Override
    protected void handleRetConvenience(Convenient convenient) {
        super.handleRetConvenience(convenient);
        switch (convenient.getAct()) {
            // A newly added quick control is appended only while fewer than 4 are shown and its
            // room is a public-area room. Otherwise the grid is left as is.
            case 0:
                //添加的是快捷控制
                if (mFastList.size() < 4) {
                    //如果没有达到最大列表显示上限，则添加，公共区域
                    if (RoomTool.isPublicAreaRoom(convenient.getRoomId())) {
                        mFastList.add(convenient);
                        mFastAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 17:
                //执行快捷控制
                int pos = CommonUtils.getPosInConvenienceList(convenient.getId(), mFastList);
                if (pos != -1) {
                    CommonUtils.updateListSingleRow(mGvFast, mFastAdapter, pos);
                }
                break;
            // When a deleted item is shown in a full list of 4, the list is reloaded so another
            // entry can fill the gap. With fewer than 4, the item is simply removed.
            case 32:
                //快捷控制任务删除了
                pos = CommonUtils.getPosInConvenienceList(convenient.getId(), mFastList);
                if (pos != -1) {
                    //可能需要补充一个
                    if (mFastList.size() == 4) {
                        initFastCtrlData();
                    } else {
                        //列表不满，原地踏步
                        mFastList.remove(pos);
                        mFastAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    protected void handleRetButler(Program program) {
        super.handleRetButler(program);
        switch (program.getAct()) {
            // Same add rule as quick controls: below 4 items and a public-area room. Acts 16 and
            // 17 redraw only the matching row.
            case 1:
                //添加的是管家
                if (mButlerList.size() < 4) {
                    //如果没有达到最大列表显示上限，则添加，公共区域
                    if (RoomTool.isPublicAreaRoom(program.getRoomId())) {
                        mButlerList.add(program);
                        mButlerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 16:
            case 17:
                //有管家状态更新
                int pos = CommonUtils.getPosInProgramList(program.getProgramID(), mButlerList);
                if (pos != -1) {
                    CommonUtils.updateListSingleRow(mGvButler, mButlerAdapter, pos);
                }
                break;
            // Deletion follows the same rule as quick controls: reload when the list holds 4,
            // otherwise remove the item at its position.
            case 32:
                //管家删除了
                pos = CommonUtils.getPosInProgramList(program.getProgramID(), mButlerList);
                if (pos != -1) {
                    //可能需要补充一个
                    if (mButlerList.size() == 4) {
                        initButlerData();
                    } else {
                        //列表不满，原地踏步
                        mButlerList.remove(pos);
                        mButlerAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * 展示Viewpager的Adapter（主要是切换三页面）
     */
    private class MyPagerAdapter extends PagerAdapter {

        private List<View> mViews;

        public MyPagerAdapter(List<View> views) {
            mViews = views;
        }

        /*
        * 获得ViewPager里有多少个View
        * */
        @Override
        public int getCount() {
            return mViews.size();
        }

        /*
        * 判断instantiateItem(ViewGroup,int)函数所返回来的Key与一个页面视图是否是原来那个
        * */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view object itself, so identity comparison is enough.
            return view == (object);
        }

        /*
        * 页面视图保留在容器中，不做移除
        * */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        /*
        * 将对应位置的View添加到容器ViewGroup中，并且返回和当前视图有映射关系的Key值
        * */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View location = mViews.get(position);
            ViewParent vParent = location.getParent();
            // A view that already has a parent cannot be added again. So a page attached elsewhere
            // is moved here, and one already in this container is left alone.
            if (vParent != null) {
                if (vParent != container) {
                    ViewGroup parent = (ViewGroup) vParent;
                    parent.removeView(location);
                    container.addView(location);
                }
            } else {
                container.addView(location);
            }
            return location;
        }

    }

    /**
     * Opens the detail screen for the tapped room's id; the radar position is not used.
     */
    @Override
    public void onCsmRadarViewClick(int pos, int roomId) {
        RoomDetailActivity.actionStart(getActivity(), roomId);
    }
}
