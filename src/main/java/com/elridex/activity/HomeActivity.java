/*
 * Runs the main screen: a drawer menu of seven entries, matched by index to a fragment tag, a
 * label and an icon, and a shared header whose title and buttons change with the visible fragment.
 * onCreate either sends the user back to the welcome screen when no stored user exists, or
 * inflates the layout, binds views, fills the menu, adds the home fragment and starts the
 * background service and door-bell login. Menu clicks, the back key and intents from actionStart
 * all go through switchFragment. It hides the current fragment, adds or shows the target and
 * stores its index in mCurrentShowingFragment, which the header click handlers read to decide what
 * to do. A flag on the application object tells onDestroy whether to exit the whole app, and
 * onConfigurationChanged clears that flag before restarting the screen.
 */
package com.elridex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.signature.ObjectKey;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.elridex.activity.device.doorbell.DoorbellBindActivity;
import com.elridex.activity.setting.PersonalActivity;
import com.elridex.activity.video.add.InputSerialActivity;
import com.elridex.adapter.CommonAdapter;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.BaseActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.User;
import com.elridex.custom.CircleImageView;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.custom.slidingMenu.SHListView;
import com.elridex.data.DataCenter;
import com.elridex.doorBell.DoorBellLogin2;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.fragment.DoorLockFragment;
import com.elridex.fragment.HomeMainFragment;
import com.elridex.fragment.JournalFragment;
import com.elridex.fragment.MyZoneFragment;
import com.elridex.fragment.SettingFragment;
import com.elridex.fragment.SortedDeviceFragment;
import com.elridex.fragment.VideoListFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.GlideApp;
import com.elridex.tool.MainService;
import com.elridex.tool.RoomTool;
import com.elridex.tool.UserTool;
import com.elridex.tool.pwindow.SimpleListPWindow;
import com.elridex.util.CommandUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.FileUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页类
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
                              DoorBellLogin2.OnDoorBellLoginListener, SimpleListPWindow.OnSimpleListSelectedListener {
    @BindView(R.id.tv_com_include_head_title)
    TextView mTvTitle; // 头部标题
    @BindView(R.id.tv_com_include_head_room)
    TextView mTvRoom; // 头部右上角分区

    @BindView(R.id.civ_home_aty_head)
    CircleImageView mCIVUserHeadImage; // 菜单头像
    @BindView(R.id.llayout_home_menu)
    LinearLayout mLLayoutMenu; // 侧滑菜单布局容器

    private DrawerLayout mSlidingMenu; // 侧滑菜单
    private SHListView mLvMenu; // 菜单列表
    private FragmentManager mFManager; // fragment管理器
    private SimpleListPWindow mRoomListPWindow; // 分区列表窗口

    /**
     * Menu labels; this array, the tag array and the icon array are parallel, so index i means the
     * same entry in all three and in mCurrentShowingFragment.
     */
    private String[] mMenuItems = {"首页", "设备", "监控", "门锁", "我的地盘", "日志", "设置"};
    /**
     * Tags are the fragments' simple class names, so a fragment added with its tag can later be
     * found by tag, and actionStart callers can pass a class simple name to pick an entry.
     */
    private String[] mMenuItemFragTags = {
            HomeMainFragment.class.getSimpleName(), SortedDeviceFragment.class.getSimpleName(),
            VideoListFragment.class.getSimpleName(), DoorLockFragment.class.getSimpleName(),
            MyZoneFragment.class.getSimpleName(), JournalFragment.class.getSimpleName(),
            SettingFragment.class.getSimpleName()};
    private int[] mMenuItemImages = {
            R.drawable.home_menu_home, R.drawable.home_menu_device, R.drawable.home_menu_video,
            R.drawable.home_menu_door_lock, R.drawable.home_menu_my_zone, R.drawable.home_menu_journal,
            R.drawable.home_menu_settings};

    /**
     * Index into the parallel menu arrays; starts at 0 because init adds HomeMainFragment as the
     * first visible fragment.
     */
    private int mCurrentShowingFragment = 0; // 当前正在显示的fragment
    private long exitTime = 0;

    /**
     * 启动HomeActivity
     *
     * @param context                HomeActivity跳转原Android组件
     * @param fragmentName           需要显示的fragment
     * @param refreshFragmentData    fragment数据是否需要刷新
     */
    public static void actionStart(Context context, String fragmentName, boolean refreshFragmentData) {
        // The extras set here are read back in onNewIntent; when this activity is already running,
        // that is where the fragment switch takes effect.
        Intent intent =new Intent(context,HomeActivity.class);
        intent.putExtra("KEY_FRAGMENT_NAME",fragmentName);  // 传递fragment名
        intent.putExtra("KEY_BOOLEAN_1",refreshFragmentData); // 传递fragment数据是否需要刷新
        context.startActivity(intent);
    }

    /**
     * 活动创建后调用,用于界面初始化
     * @param savedInstanceState     Bundle对象,当前activity对象再次创建时恢复的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything after setContentView depends on a stored user, for example
        // loginDoorBellServer and initDataOnlyOnce read the phone number.
        if (UserTool.getUser() == null) { // 当本地没有用户信息时，返回欢迎界面
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!init: 用户信息null,返回欢迎界面重新登陆");
            goToWelcome();
        } else { // 本地有用户信息时
            setContentView(R.layout.activity_home_backup);
            initUI();
            init();
        }

    }

    /**
     * 活动停止后调用
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the popup here makes showRoomListPWindow build a fresh one the next time the
        // room header is clicked.
        mRoomListPWindow = null;
    }

    /**
     * 活动销毁后调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set to true after the first pass through onDestroy, and
        // onConfigurationChanged clears it before its own restart. So a destroy caused by the
        // configuration restart only sets the flag back, and any other destroy while it is true
        // exits the app.
        if (JYApplication.getContext().isHomeActivityDestroyByExit) {
            Log.e(TAG, "onDestroy: 应用被用户从最近程序移除或应用被系统回收");
            JYApplication.exitApp();
            return;
        }
        JYApplication.getContext().isHomeActivityDestroyByExit = true;
        Log.e(TAG, "onDestroy: 回到HomeActivity前的界面");
    }

    /**
     * 初始化UI
     */
    @Override
    protected void initUI() {
        // Must run before the fields annotated with BindView are used, because
        // HomeActivity_ViewBinding assigns them and wires the click handlers.
        ButterKnife.bind(this);

        mSlidingMenu = getViewById(R.id.drawerLayout);
        mLvMenu = getViewById(R.id.lv_home_aty_menu);
        // Drawer entries are handled in onItemClick, which uses the list position as the index
        // into the parallel arrays.
        mLvMenu.setOnItemClickListener(this);

        getViewById(R.id.iv_com_include_head_back).setVisibility(View.GONE);
        getViewById(R.id.iv_home_aty_head_menu).setVisibility(View.VISIBLE);
        getViewById(R.id.tv_com_include_head_room).setVisibility(View.VISIBLE);
        mTvTitle.setText("Smart Home");
    }

    /**
     * 初始化菜单列表、首页碎片及后台服务
     */
    @Override
    protected void init() {
        // Copies the labels into a list for CommonAdapter; each row is then filled by doConvert.
        List<String> menuList = new ArrayList<>();
        for (int i = 0; i < mMenuItems.length; i++) {
            menuList.add(mMenuItems[i]);
        }
        CommonAdapter<String> adapter = new CommonAdapter<String>(this,menuList,R.layout.item_home_menu) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                HomeActivity.this.doConvert(helper, item, position);
            }
        };
        mLvMenu.setAdapter(adapter);

        // HomeMainFragment is added once here under its tag. switchFragment later finds it by that
        // tag, which is why getFragmentInstance has no case for index 0.
        mFManager = getSupportFragmentManager();
        HomeMainFragment fragment = new HomeMainFragment();
        mFManager.beginTransaction()
                 .add(R.id.flayout_home_aty_fragment_container,fragment,fragment.getClass().getSimpleName())
                 .commit();

        startService(new Intent(this,MainService.class));

        // 初始化视频封面
        DataCenter.getInstance().initVideoCover();

        JPushInterface.resumePush(JYApplication.getContext());

        // 登陆猫眼
        loginDoorBellServer();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfoData() {
        User user = UserTool.getUser();
        if (user != null) {
            TextView tvName = getViewById(R.id.tv_home_aty_name);
            tvName.setText(user.getName());

            TextView tvAccount = getViewById(R.id.tv_home_aty_account);
            tvAccount.setText(user.getPhone());

            // 加载头像
            String localHeadTag = SPreferencesHelper.getString(user.getPhone());
            // The stored tag doubles as the Glide cache signature. When it changes, the cached
            // head image is ignored and the file is read again; with no tag, no image is loaded.
            if (localHeadTag != null) {
                GlideApp.with(this)
                        .load(Uri.fromFile(new File(FileUtil.getHeadFilePath(user.getPhone()))))
                        .signature(new ObjectKey(localHeadTag))
                        .into(mCIVUserHeadImage);
            }
        }
    }

    /**
     * 登陆猫眼服务器
     */
    public void loginDoorBellServer() {
        // Skips the login while a P2P connection is already up; the result arrives in
        // onDoorBellLogin, which does nothing with it.
        if (!DoorBellManager.getInstance().isConnectedP2p()) {
            User user = UserTool.getUser();
            DoorBellLogin2.getInstance().login(this, true, user.getPhone());
        }
    }

    /**
     * 用户头像被点击处理 → 进入个人中心页面
     */
    @OnClick(R.id.llayout_home_menu_head)
    void clickMenuHead() {
        startActivity(new Intent(this,PersonalActivity.class));
    }

    /**
     * 菜单列表条目绑定
     * @param helper    条目视图持有者
     * @param item      当前条目对象
     * @param position  条目索引 0.首页
     *                         1.设备
     *                         2.监控
     *                         3.门锁
     *                         4.我的地盘
     *                         5.日志
     *                         6.设置
     */
    private void doConvert(ViewHolder helper, String item, int position) {
        helper.setText(R.id.tv_item_home_menu_name,item);
        // position indexes the icon array directly, which works because the adapter list was built
        // from the label array of the same length.
        helper.setImageRes(R.id.iv_item_home_menu_image,mMenuItemImages[position]);
    }

    /**
     * 初始化用户信息并按需显示保活提示对话框
     */
    @Override
    protected void initData() {
        initUserInfoData();

        // The two flags come from different dialog choices. The in-memory "don't show" flag hides
        // the tip for this run only, while the "never show" flag is also saved to preferences.
        if (!JYApplication.getContext().isKeepLiveTipDontShow
                && !JYApplication.getContext().isKeepLiveTipNeverShow) {
            showConfirmDialog(this, -1, getString(R.string.app_notice_available_tip_title),
                              getString(R.string.app_notice_available_tip_content))
                    .setPositiveText("知道了")
                    .setNegativeText("不再提醒");
        }
    }

    /**
     * 只执行一次的数据初始化,按需请求用户头像
     */
    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        User user = UserTool.getUser();
        // The stored tag is compared with the server image path to decide whether to request the
        // head image; the reply comes back through onDataArrived.
        String localHeadTag = SPreferencesHelper.getString(user.getPhone());
        if (UserTool.isNeedRequestHead(user.getImagePath(), localHeadTag)) CommandUtils.sendGetSingleImgCmd(user.getPhone());
    }

    /**
     * baseActivity回调方法
     * @param code  对话框编码,保活提示为-1
     * @param ok    是否点击确认
     */
    @Override
    public void onSelectDone(int code, boolean ok) {
        super.onSelectDone(code, ok);

        // Code -1 is the keep-alive tip shown in initData.
        if (code == -1) {
            if (ok) {
                // The positive button sets only the in-memory flag, so the tip can appear again in
                // a later run.
                JYApplication.getContext().isKeepLiveTipDontShow = true;
            }
            else {
                JYApplication.getContext().isKeepLiveTipNeverShow = true;
                // The negative button persists the choice under this key, so it outlasts the
                // process.
                SPreferencesHelper.saveBool("SP_IS_KEEP_LIVE_NEVER_SHOW", true);
            }
        }
    }

    /**
     * 返回键被按下
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // 非首页，则返回首页
        if (mCurrentShowingFragment != 0) {
            // When a fragment other than the home one is showing, back returns to index 0;
            // otherwise the task is moved to the background.
            switchFragment(0, false);
            return;
        }

        // 返回桌面
        moveTaskToBack(false);
    }

    /**
     * 侧滑菜单
     * @param v  响应视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_aty_head_menu: // 菜单按钮

                // Toggles the drawer holding the menu panel, opening it when closed and closing it
                // when open.
                if (mSlidingMenu.isDrawerOpen(mLLayoutMenu)) { // 菜单栏展开时
                    mSlidingMenu.closeDrawer(mLLayoutMenu);
                }
                else { // 菜单栏未展开时
                    mSlidingMenu.openDrawer(mLLayoutMenu);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 侧滑列表项控制
     * @param parent    适配器视图
     * @param view      列表项视图
     * @param position  列表项索引
     * @param id        列表项行ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is the menu index, so position 2 opens the monitoring fragment; no
        // refresh is requested.
        switchFragment(position, false);
    }

    /**
     * 切换显示的碎片
     * @param position      要显示的碎片索引
     * @param refreshData   是否刷新碎片数据
     */
    private void switchFragment(int position, boolean refreshData) {
        // 点击的为正在显示的fragment
        if (mCurrentShowingFragment == position) {
            // 刷新
            refreshFragment(mFManager.findFragmentByTag(mMenuItemFragTags[position]), refreshData);
            // Re-selecting the showing entry only refreshes it and closes the drawer, with no
            // transaction.
            mSlidingMenu.closeDrawer(mLLayoutMenu);
            return;
        }

        Fragment fragment;

        // 正在显示的fragment隐藏
        fragment = mFManager.findFragmentByTag(mMenuItemFragTags[mCurrentShowingFragment]);
        // The hide and the add or show share one transaction, so both fragments change in the same
        // commit.
        FragmentTransaction ft = mFManager.beginTransaction();
        ft.hide(fragment);
        // Hides the header controls of the outgoing fragment before the incoming one shows its
        // own.
        changeUIAfterSwitchFragment(mCurrentShowingFragment, false, fragment);

        // 点击的fragment显示
        fragment = mFManager.findFragmentByTag(mMenuItemFragTags[position]);
        // A null result means the fragment was never created; it is built and added under its tag,
        // so the next switch finds it and takes the show branch.
        if (fragment == null) {
            fragment = getFragmentInstance(position);
            ft.add(R.id.flayout_home_aty_fragment_container, fragment, mMenuItemFragTags[position])
                    .commit();
        } else { // 说明已经加载过
            // Only an existing fragment is refreshed; a newly added one loads its own data.
            ft.show(fragment).commit();
            refreshFragment(fragment, refreshData);
        }
        changeUIAfterSwitchFragment(position, true, fragment);

        // Updated only after both header updates, because the header handlers read this index to
        // decide what to do.
        mCurrentShowingFragment = position;
        mSlidingMenu.closeDrawer(mLLayoutMenu);
    }

    /**
     * 刷新碎片
     * @param showingFragment   当前显示的碎片
     * @param refreshData       是否刷新摄像头列表数据
     */
    private void refreshFragment(Fragment showingFragment, boolean refreshData) {
        // Refreshes only when the caller asked for it and the fragment is the camera list; for
        // example, actionStart with refresh true for VideoListFragment reloads the camera list.
        if (refreshData && showingFragment instanceof VideoListFragment) { // 需要刷新
            ((VideoListFragment) showingFragment).refreshCameraList();
        }
    }

    /**
     * 头部添加按钮事件处理(监控页添加摄像头)
     */
    @OnClick(R.id.iv_home_aty_head_add)
    void clickAdd() {
        switch (mCurrentShowingFragment) {
            // Index 2 is the monitoring entry, so the add button opens serial-number entry only
            // there.
            case 2:
                startActivity(new Intent(this,InputSerialActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 显示房间列表
     */
    private void showRoomListPWindow() {
        // Reuses the popup between clicks until onStop clears it, but reloads the room data every
        // time it opens.
        if (mRoomListPWindow == null) {
            mRoomListPWindow = new SimpleListPWindow(this, null, this);
        }

        mRoomListPWindow.setNewData(RoomTool.getSimpleListDialogData())
                        .showAsDropDown(getViewById(R.id.tv_com_include_head_room));
    }

    /**
     * 头部分区点击事件处理
     */
    @OnClick(R.id.tv_com_include_head_room)
    void clickRoom() {
        switch (mCurrentShowingFragment) {
            // On the home fragment the room header opens the room list screen; on the device
            // fragment it opens a drop-down whose choice reaches onSimpleListSelected.
            case 0:
                // 区域列表界面跳转
                RoomListActivity.actionStart(this, RoomListActivity.ACTION_TYPE_FORWARD, 0, false);
                break;
            case 1:
                showRoomListPWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮事件
     */
    @OnClick(R.id.iv_com_include_head_setting)
    void clickHeadSetting() {
        switch (mCurrentShowingFragment) {
            // Index 3 is the door lock entry, whose settings button opens door-bell binding.
            case 3:
                startActivity(new Intent(this, DoorbellBindActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 切换碎片后改变头部标题及按钮
     * @param position    碎片索引
     * @param show        碎片是显示还是隐藏
     * @param fragment    对应的fragment
     */
    private void changeUIAfterSwitchFragment(int position, boolean show, Fragment fragment) {
        if (show) { // 碎片显示时

            // The home entry shows the fixed app title; every other entry shows its menu label.
            if (position == 0) {
                mTvTitle.setText("Smart Home");
            }
            else {
                mTvTitle.setText(mMenuItems[position]);
            }

            // Matches exact classes, so each fragment type shows only its own header control: the
            // filter bar, the add button, the settings button or the room label.
            if (fragment.getClass() == MyZoneFragment.class) {
                getViewById(R.id.llayout_my_zone_filter).setVisibility(View.VISIBLE);
            }
            else if (fragment.getClass() == VideoListFragment.class) {
                getViewById(R.id.iv_home_aty_head_add).setVisibility(View.VISIBLE);
            }
            else if (fragment.getClass() == DoorLockFragment.class) {
                getViewById(R.id.iv_com_include_head_setting).setVisibility(View.VISIBLE);
            }
            else if (fragment.getClass() == SortedDeviceFragment.class || fragment.getClass() == HomeMainFragment.class) {
                getViewById(R.id.tv_com_include_head_room).setVisibility(View.VISIBLE);
            }
        }
        else {
            // Hiding mirrors the show branch class for class, which keeps one header control
            // visible per fragment.
            if (fragment.getClass() == MyZoneFragment.class) {
                getViewById(R.id.llayout_my_zone_filter).setVisibility(View.GONE);
            }
            else if (fragment.getClass() == VideoListFragment.class) {
                getViewById(R.id.iv_home_aty_head_add).setVisibility(View.GONE);
            }
            else if (fragment.getClass() == DoorLockFragment.class) {
                getViewById(R.id.iv_com_include_head_setting).setVisibility(View.GONE);
            }
            else if (fragment.getClass() == SortedDeviceFragment.class || fragment.getClass() == HomeMainFragment.class) {
                getViewById(R.id.tv_com_include_head_room).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建指定碎片
     * @param position    碎片索引
     * @return Fragment   创建后的碎片对象
     */
    private BaseFragment getFragmentInstance(int position) {
        BaseFragment fragment = null;
        // Position 0 and any unknown index give null; switchFragment reaches here only when the
        // tag lookup fails, and the home fragment is always added in init.
        switch (position) {
            case 1:
                fragment = SortedDeviceFragment.newInstance(-2, true);
                break;
            case 2:
                fragment = new VideoListFragment();
                break;
            case 3:
                fragment = new DoorLockFragment();
                break;
            case 4:
                fragment = new MyZoneFragment();
                break;
            case 5:
                fragment = new JournalFragment();
                break;
            case 6:
                fragment = new SettingFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * 获取我的地盘筛选布局
     * @return    布局线性布局
     */
    public LinearLayout getMyZoneFilterLayout() {
        // Exposes the filter bar in the header so the my-zone fragment can fill it.
        return (LinearLayout) getViewById(R.id.llayout_my_zone_filter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without this extra the intent changes nothing; a name with no matching tag leaves pos at
        // 0, so the home fragment is shown.
        String tag = intent.getStringExtra("KEY_FRAGMENT_NAME");
        if (tag != null) {
            boolean refreshData = intent.getBooleanExtra("KEY_BOOLEAN_1", false);
            int pos = 0;
            // Linear search over the tags; for example "VideoListFragment" matches index 2.
            for (int i=0;i<mMenuItemFragTags.length;i++) {
                if (tag.equals(mMenuItemFragTags[i])) {
                    pos = i;
                    break;
                }
            }
            switchFragment(pos,refreshData);
        }
    }

    /**
     * 猫眼接口服务登陆
     * @param scs     登陆是否成功
     * @param phone   用户手机号
     * @param result  登陆结果
     */
    @Override
    public void onDoorBellLogin(boolean scs, String phone, ThirdPartyLoginResult result) {
        // 暂不用做任何处理
    }

    /**
     * 数据到来时处理(用户头像更新)
     * @param code    请求码
     * @param obj     数据对象
     */
    @Override
    public void onDataArrived(int code, Object obj) {
        super.onDataArrived(code, obj);
        switch (code) {
            case 1:
                // Code 1 carries a User object; act 17 marks a head image update.
                User user = (User) obj;
                switch (user.getAct()) {
                    case 17:
                        // The new image path is the Glide signature here, so a changed path forces
                        // the image to reload.
                        GlideApp.with(this)
                                .load(Uri.fromFile(new File(FileUtil.getHeadFilePath(user.getPhone()))))
                                .signature(new ObjectKey(user.getImagePath()))
                                .into(mCIVUserHeadImage);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 房间列表选中回调,切换设备碎片显示的房间
     */
    @Override
    public void onSimpleListSelected(int code, int position, CommonPopupWindow.Bean item) {
        // The popup is opened only from the device entry, so the current tag resolves to a
        // SortedDeviceFragment and the cast holds.
        Fragment fragment = mFManager.findFragmentByTag(mMenuItemFragTags[mCurrentShowingFragment]);
        ((SortedDeviceFragment) fragment).switchRoom(item.getIntValue());
        // The header room label follows the selected room.
        mTvRoom.setText(item.getName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Clearing the flag makes the onDestroy caused by the finish below set it back instead of
        // exiting the app.
        JYApplication.getContext().isHomeActivityDestroyByExit = false;
        // Restarts as the tablet or phone variant of this screen, depending on
        // DeviceUtil.isPadShow.
        if (DeviceUtil.isPadShow()) { // pad
            startActivity(new Intent(this, com.elridex.pad.activity.HomeActivity.class));
        }
        else { // phone
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
