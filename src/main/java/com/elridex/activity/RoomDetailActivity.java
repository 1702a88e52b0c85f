/*
 * Shows one room's detail screen: its devices, quick controls ("捷控") and butler programs, each in
 * a grid on one page of a three-page pager, plus three scene buttons. onCreate runs initUI, which
 * builds the pages, grids and listeners, and then init, which reads the room id and attaches the
 * adapters; that order matters because the adapters are set on grids that initUI creates. The
 * three backing lists are shared by the adapters, the click handlers and the handle* callbacks.
 * Each list is refilled from the data tools and trimmed by hand to at most four items. On a pad, a
 * MoreFragment for the room is added beside the pages and the device area is hidden.
 */
package com.elridex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.elridex.activity.butler.ButlerDetailActivity;
import com.elridex.activity.fastCtrl.TaskActivity;
import com.elridex.adapter.CommonAdapter;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.BaseActivity;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.Scene;
import com.elridex.bean.User;
import com.elridex.bean.butler.Program;
import com.elridex.bean.request.ArrayBean;
import com.elridex.custom.CsmIndicator;
import com.elridex.data.DataTool;
import com.elridex.dialogfragment.EditNameDialogFragment;
import com.elridex.pad.fragment.MoreFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.ButlerTool;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.FastCtrlTool;
import com.elridex.tool.RoomTool;
import com.elridex.tool.TextTool;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RoomDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, EditNameDialogFragment.EditNameDialogListener, AdapterView.OnItemLongClickListener {


    @BindView(R.id.tv_com_include_head_title)
    TextView mTvTitle;
    @BindView(R.id.tv_com_include_head_floor)
    TextView mTvFloor;
    @BindView(R.id.iv_scene_at_home)
    ImageView mIvSceneAtHome;
    @BindView(R.id.iv_scene_out)
    ImageView mIvSceneOut;
    @BindView(R.id.iv_scene_sleep)
    ImageView mIvSceneSleep;

    private CsmIndicator mIndicator;
    private ViewPager mVpager;
    private GridView mGvDevice, mGvFast, mGvButler;
    private final int DEFAULT_VP_CURRENT_ITEM = 0;

    private int mRoomId;

    private List<View> mVpagerViews = new ArrayList<>();
    private List<DeviceList> mDeviceList = new ArrayList<>();
    private List<Convenient> mFastList = new ArrayList<>();
    private List<Program> mButlerList = new ArrayList<>();

    private CommonAdapter<DeviceList> mDeviceAdapter;
    private CommonAdapter<Convenient> mFastAdapter;
    private CommonAdapter<Program> mButlerAdapter;


    /**
     * Passes the room id as the "room_id" extra, which init reads back with -1 as the default when
     * it is missing.
     */
    public static void actionStart(Context context, Integer roomId) {
        Intent intent = new Intent(context, RoomDetailActivity.class);
        intent.putExtra("room_id", roomId);
        context.startActivity(intent);
    }

    /* (non-Javadoc)
     * @see com.elridex.base.BaseActivity#onCreate(android.os.Bundle)
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before init, because init's initViewPager sets adapters on the grids
        // that initUI creates.
        super.onCreate(savedInstanceState);

        //pad和手机显示不同的布局页面
        setContentView(DeviceUtil.isPadShow() ? R.layout.activity_room_detail_land : R.layout.activity_room_detail);

        initUI();
        init();
    }

    @Override
    protected void initUI() {
        // Binding must come first, because the title, floor and scene fields used later are filled
        // in here.
        ButterKnife.bind(this);

        //返回按钮不可见，楼层和编辑按钮可见
        getViewById(R.id.iv_com_include_head_back).setVisibility(View.INVISIBLE);
        getViewById(R.id.tv_com_include_head_floor).setVisibility(View.VISIBLE);
        getViewById(R.id.iv_com_include_head_edit).setVisibility(View.VISIBLE);
        getViewById(R.id.iv_com_include_head_edit).setOnClickListener(this);

        getViewById(R.id.iv_home_main_frag_more).setOnClickListener(this);

        mIndicator = getViewById(R.id.csmIndicator);
        mVpager = getViewById(R.id.vp_home_main_frag);
        mVpager.addOnPageChangeListener(this);

        // Builds the three page views and their grids; it must finish before init calls
        // initViewPager.
        initViewPagerUI();

        //平板页面隐藏设备区域
        if (DeviceUtil.isPadShow()) {
            getViewById(R.id.llayout_include_home_main_device_area).setVisibility(View.GONE);
        }
    }

    @Override
    protected void init() {
        // Without the extra the id is -1, and every later lookup by room uses that value.
        mRoomId = getIntent().getIntExtra("room_id", -1);
        mRoomInfo = DataTool.getRoomInfo(mRoomId);

        initViewPager();
        initLandRightFragment();
    }

    private void initLandRightFragment() {
        // A phone skips this, so the land content container is used only with the pad layout.
        if (DeviceUtil.isPadShow()) {
            //只有平板才能初始化
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            MoreFragment fragment = MoreFragment.newInstance(mRoomId);
            ft.add(R.id.flayout_room_detail_land_content, fragment).commit();
        }
    }

    /**
     * Wraps the shared mVpagerViews list, so page order (device 0, quick control 1, butler 2)
     * matches the order in which initViewPagerUI added them.
     */
    private void initViewPager() {
        mVpager.setAdapter(new MyPagerAdapter(mVpagerViews));
        mVpager.setCurrentItem(DEFAULT_VP_CURRENT_ITEM);

        mIndicator.setCurrentItem(DEFAULT_VP_CURRENT_ITEM);

        mDeviceAdapter = new CommonAdapter<DeviceList>(this, mDeviceList, R.layout.item_view_home_main_frag_device) {
            @Override
            public void convert(ViewHolder helper, DeviceList item, int position) {
                // The image size is worked out lazily: the first bind that sees a zero size stores
                // half the pager's height and leaves that item unresized, and later binds make the
                // image a square of that size. If the pager is not laid out yet, its height is 0
                // and the next bind tries again. For example, a 600 px pager gives 300 × 300
                // images.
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
                helper.setImageRes(R.id.iv_item_device_image, DeviceTool.getDeviceImage(item.getType(), item.getDevType()));
                helper.setText(R.id.tv_item_device_name, item.getName());
            }
        };

        // Uses the same item layout and the same lazy sizing as the device grid; only the image
        // and name sources differ.
        mFastAdapter = new CommonAdapter<Convenient>(this, mFastList, R.layout.item_view_home_main_frag_device) {
            @Override
            public void convert(ViewHolder helper, Convenient item, int position) {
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
                helper.setImageRes(R.id.iv_item_device_image, FastCtrlTool.getFastCtrlImage(item.getImg()));
                helper.setText(R.id.tv_item_device_name, item.getName());
            }
        };

        // Every butler item shares one selector icon, and its selected state shows the program's
        // state.
        mButlerAdapter = new CommonAdapter<Program>(this, mButlerList, R.layout.item_view_home_main_frag_device) {
            @Override
            public void convert(ViewHolder helper, Program item, int position) {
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
                helper.setImageRes(R.id.iv_item_device_image, R.drawable.selector_butler_item_icon);
                helper.getView(R.id.iv_item_device_image).setSelected(item.getState());
                helper.setText(R.id.tv_item_device_name, item.getProgramName());
            }
        };

        mGvDevice.setAdapter(mDeviceAdapter);
        mGvFast.setAdapter(mFastAdapter);
        mGvButler.setAdapter(mButlerAdapter);
    }

    /**
     * All three pages inflate the same layout, so each grid is found by the same id within its own
     * inflated view.
     */
    private void initViewPagerUI() {
        //device
        View view = getLayoutInflater().inflate(R.layout.view_home_main_frag_device, null);
        mGvDevice = getViewById(view, R.id.gv_home_main_frag_device);
        mVpagerViews.add(view);

        //fast control
        view = getLayoutInflater().inflate(R.layout.view_home_main_frag_device, null);
        mGvFast = getViewById(view, R.id.gv_home_main_frag_device);
        mVpagerViews.add(view);

        //butler
        view = getLayoutInflater().inflate(R.layout.view_home_main_frag_device, null);
        mGvButler = getViewById(view, R.id.gv_home_main_frag_device);
        mVpagerViews.add(view);

        // One listener serves all three grids, and onItemClick tells them apart by the parent it
        // is given.
        mGvDevice.setOnItemClickListener(this);
        mGvFast.setOnItemClickListener(this);
        mGvButler.setOnItemClickListener(this);

        // The device grid gets no long-click listener, so long presses are handled only for quick
        // controls and butler programs.
        mGvFast.setOnItemLongClickListener(this);
        mGvButler.setOnItemLongClickListener(this);
    }

    @Override
    protected void initData() {
        // Called from handleRetAllDevice, it reloads the title, the floor, all three lists and the
        // scene buttons.
        mTvTitle.setText(TextTool.getRoomName(mRoomId));
        mTvFloor.setText(TextTool.getRoomFloorName(mRoomId));

        initDeviceData();
        initFastCtrlData();
        initButlerData();

        initSceneData();
    }

    private void initSceneData() {
        RoomInfo roomInfo = DataTool.getRoomInfo(mRoomId);
        // With no scene recorded, all three buttons are cleared.
        if (roomInfo.getSceneId() == null) {
            CommonUtils.setViewsUnselected(mIvSceneAtHome, mIvSceneOut, mIvSceneSleep);
        } else {
            // The code maps to a button as 0 out, 1 at home, 2 sleep, the same codes the click
            // handlers send. Any other code, or null, leaves the buttons unchanged.
            Integer sceneId = RoomTool.getSceneId(roomInfo.getSceneId());
            if (sceneId != null) {
                switch (sceneId) {
                    case 0:
                        // Passes the button that matches the code first, followed by all three
                        // buttons.
                        CommonUtils.setViewsSingleSelected(mIvSceneOut, mIvSceneAtHome, mIvSceneOut, mIvSceneSleep);
                        break;
                    case 1:
                        CommonUtils.setViewsSingleSelected(mIvSceneAtHome, mIvSceneAtHome, mIvSceneOut, mIvSceneSleep);
                        break;
                    case 2:
                        CommonUtils.setViewsSingleSelected(mIvSceneSleep, mIvSceneAtHome, mIvSceneOut, mIvSceneSleep);
                        break;
                }
            }
        }
    }

    private void initDeviceData() {
        // Each loader clears its list and refills it in place, because its adapter holds this same
        // list object. The 4 passed in matches the four-item cap that the handlers below keep.
        mDeviceList.clear();
        mDeviceList.addAll(DataTool.getDevices(mRoomId, false, 4));
        mDeviceAdapter.notifyDataSetChanged();
    }

    private void initFastCtrlData() {
        mFastList.clear();
        mFastList.addAll(FastCtrlTool.getFastCtrls(mRoomId, 4));
        mFastAdapter.notifyDataSetChanged();
    }

    private void initButlerData() {
        mButlerList.clear();
        mButlerList.addAll(ButlerTool.getButlersByButler(mRoomId, 4));
        mButlerAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_scene_at_home)
    void clickSceneAtHome() {
        // Sends only when this scene is not already shown as selected. The buttons themselves
        // update later, when handleRetScene calls initSceneData.
        if (!mIvSceneAtHome.isSelected()) {
            CommandUtils.sendSceneExec(mRoomId, 1);
        }

    }

    @OnClick(R.id.iv_scene_out)
    void clickSceneOut() {
        if (!mIvSceneOut.isSelected()) {
            CommandUtils.sendSceneExec(mRoomId, 0);
        }

    }

    @OnClick(R.id.iv_scene_sleep)
    void clickSceneSleep() {
        if (!mIvSceneSleep.isSelected()) {
            CommandUtils.sendSceneExec(mRoomId, 2);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_com_include_head_edit:
                showCommonEditNameDialog();
                break;

            case R.id.iv_home_main_frag_more:
                // Passes the current page index, so the More screen receives 0, 1 or 2 for the
                // device, quick control or butler page.
                MoreActivity.actionStart(this, mRoomId, mVpager.getCurrentItem());
                break;
        }
    }

    private void viewPagerSelected(int position) {
        // Keeps the custom indicator in step with the page the user swipes to.
        mIndicator.setCurrentItem(position);

    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     *
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     *
     */
    @Override
    public void onPageSelected(int position) {
        viewPagerSelected(position);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     *
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Zero means not measured yet. The grid adapters fill it in on first bind, and it stays fixed
     * afterwards.
     */
    private int mDeviceImageHeight = 0;//设备图片高度，通过viewpager获得

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A device whose state is null is treated as offline: a toast is shown and no control
        // screen opens.
        if (parent == mGvDevice) {
            DeviceList deviceList = mDeviceList.get(position);
            if (deviceList.getState() == null) {
                showToast("设备离线了");
            } else {
                DeviceTool.actionStart(this, deviceList);
            }
        } else if (parent == mGvFast) {
            Convenient convenient = mFastList.get(position);
            // A quick control with no tasks only shows a toast; otherwise a start command is sent
            // for its id.
            if (FastCtrlTool.isTaskEmpty(convenient.getId())) {
                showToast("该捷控无任务");
            } else {
                CommandUtils.sendFastCtrlStart(convenient.getId());
            }
        } else {
            // Any parent that is neither the device grid nor the quick control grid falls here,
            // which is the butler grid. A tap sends a command to switch the program's state.
            Program program = mButlerList.get(position);
            CommandUtils.sendButlerSwitchState(program);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     *
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press opens the editor: the task screen for a quick control, or the butler detail
        // screen in edit mode for a program.
        if (parent == mGvFast) {
            Convenient convenient = mFastList.get(position);
            TaskActivity.actionStart(this, convenient.getId());
        } else if (parent == mGvButler) {
            ButlerDetailActivity.actionStart(this, ButlerDetailActivity.ACTION_TYPE_EDIT, null, mButlerList.get(position).getProgramID());
        }

        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }


    //根据用户对象来操作数据
    @Override
    protected void handleUser(User user) {
        super.handleUser(user);

        // Act 36 redraws only the matching device row, if that device is shown. Act 37 retitles
        // the screen only when the renamed room is this one.
        switch (user.getAct()) {
            case 36:
                int pos = CommonUtils.getPosInList(user.getDevId(), mDeviceList);
                if (pos != -1) {
                    CommonUtils.updateListSingleRow(mGvDevice, mDeviceAdapter, pos);
                }
                break;
            case 37:
                if (user.getRoomId().intValue() == mRoomId) {
                    mTvTitle.setText(user.getName());
                }
                break;
        }
    }

    @Override
    protected void handleRetAllDevice() {
        super.handleRetAllDevice();

        initData();
    }

    @Override
    protected void handleRetList(ArrayBean arrayBean) {
        super.handleRetList(arrayBean);
        switch (arrayBean.getAct()) {
            // The room's full quick control list is fetched only to check that it is not empty.
            // The shown list is then reloaded with at most four items; if the room has none, the
            // shown list is left as it is.
            case 4:
                List<Convenient> fastCtrls = FastCtrlTool.getFastCtrls(mRoomId);
                if (fastCtrls.size() > 0) {
                    mFastList.clear();
                    mFastList.addAll(FastCtrlTool.getFastCtrls(mRoomId, 4));
                    mFastAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void handleRetConvenience(Convenient convenient) {
        super.handleRetConvenience(convenient);

        switch (convenient.getAct()) {
            case 0:
                // A new item is appended only when this room's list has room for it, which keeps
                // the cap at four.
                if (mFastList.size() < 4 && convenient.getRoomId().equals(mRoomId)) {
                    mFastList.add(convenient);
                    mFastAdapter.notifyDataSetChanged();
                }
                break;
            case 17:
                // Act 17 redraws just the changed row, and only if that item is on screen.
                int index = CommonUtils.getPosInConvenienceList(convenient.getId(), mFastList);
                if (index != -1) {
                    CommonUtils.updateListSingleRow(mGvFast, mFastAdapter, index);
                }
                break;
            case 32:
                int pos = CommonUtils.getPosInConvenienceList(convenient.getId(), mFastList);
                if (pos != -1) {
                    // When a shown item is removed from a full list, the list is reloaded from the
                    // source so another item can fill the freed slot. For example, with 5 items in
                    // the room and 4 shown, deleting one shown item reloads the list and it shows
                    // 4 again. With fewer than four shown, the item is simply removed.
                    if (mFastList.size() == 4) {
                        initFastCtrlData();
                    } else {
                        mFastList.remove(pos);
                        mFastAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 33:
                // Act 33 reloads only when the item belongs to this room and is currently shown.
                // The null check guards the unboxing in the comparison.
                if (convenient.getRoomId() != null && convenient.getRoomId().intValue() == mRoomId) {
                    int pos2 = CommonUtils.getPosInConvenienceList(convenient.getId(), mFastList);
                    if (pos2 != -1) {
                        initFastCtrlData();
                    }
                }

                break;
        }
    }

    @Override
    protected void handleRetScene(Scene scene) {
        super.handleRetScene(scene);

        // Any scene message re-reads the room's scene from the data store instead of using the
        // given scene.
        initSceneData();
    }

    @Override
    protected void handleRetButler(Program program) {
        super.handleRetButler(program);

        switch (program.getAct()) {
            case 1:
                // A new program is added only for this room and only while fewer than four are
                // shown.
                if (program.getRoomId().intValue() == mRoomId && mButlerList.size() < 4) {
                    mButlerList.add(program);
                    mButlerAdapter.notifyDataSetChanged();
                }

                break;
            // Acts 16 and 17 both redraw just the matching program row.
            case 16:
            case 17:
                int index = CommonUtils.getPosInProgramList(program.getProgramID(), mButlerList);
                if (index != -1) {
                    CommonUtils.updateListSingleRow(mGvButler, mButlerAdapter, index);
                }

                break;
            case 32:
                int pos = CommonUtils.getPosInProgramList(program.getProgramID(), mButlerList);
                if (pos != -1) {
                    // This follows the same rule as quick controls: a full list is reloaded so the
                    // freed slot can be refilled, and a shorter list just drops the item.
                    if (mButlerList.size() == 4) {
                        initButlerData();
                    } else {
                        mButlerList.remove(pos);
                        mButlerAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Serves the three prebuilt page views from the list it is given. No page is ever created or
     * released on demand.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> mViews;

        public MyPagerAdapter(List<View> views) {
            this.mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the view itself, which instantiateItem returns, so a plain
            // identity check is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // A page view may still be attached to another parent, and adding it while it has one
            // would throw. So it is moved out of that parent first, and left alone if the
            // container already holds it.
            ViewParent vParent = view.getParent();
            if (vParent != null) {
                if (vParent != container) {
                    ViewGroup parent = (ViewGroup) vParent;
                    parent.removeView(view);
                    container.addView(view);
                }
            } else {
                container.addView(view);
            }
            return view;
        }

        /**
         * Deliberately left empty: pages stay attached, so instantiateItem usually finds them
         * already in place.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

    }

}
