/*
 * Runs the tablet home screen, which has a vertical column of seven tabs and a content area that
 * switches between fragments. Tabs are built from three parallel arrays indexed by position. A tab
 * click, a back press and a new intent all end in switchFragment, which hides the previous
 * fragment and then adds or shows the next one by tag. mCurrentShowingFragment holds the one
 * shared state: it drives the tab highlight, back handling and whether the room header is active.
 * A configuration change relaunches a home activity and clears the application exit flag first, so
 * that onDestroy does not shut the app down.
 */
package com.elridex.pad.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.BarUtils;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.elridex.activity.RoomListActivity;
import com.elridex.adapter.ViewHolder;
import com.elridex.base.BaseActivity;
import com.elridex.base.BaseFragment;
import com.elridex.bean.User;
import com.elridex.custom.CommonPopupWindow;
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
import com.elridex.pad.fragment.MoreFragment;
import com.elridex.smarthome.R;
import com.elridex.tool.MainService;
import com.elridex.tool.RoomTool;
import com.elridex.tool.UserTool;
import com.elridex.tool.pwindow.SimpleListPWindow;
import com.elridex.util.CommandUtils;
import com.elridex.util.DeviceUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;
import com.elridex.util.ScreenUtils;

public class HomeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, DoorBellLogin2.OnDoorBellLoginListener,
        SimpleListPWindow.OnSimpleListSelectedListener {


    /**
     * Assigned in init, so switchFragment and the room selection callback can only run after
     * onCreate has completed for a logged-in user.
     */
    private FragmentManager mFManager;

    /**
     * Tab labels, in the same order as mMenuItemFragTags and mMenuItemImages; all three arrays and
     * the switch in getFragmentInstance must stay aligned by index.
     */
    private  String[] mMenuItems = {"首页", "设备", "监控", "门锁", "我的地盘", "日志", "设置"};

    @BindView(R.id.llayout_tab)
    LinearLayout mLLayoutTab;

    /**
     * Fragment tags used both to add fragments and to find them again, and matched against the
     * KEY_FRAGMENT_NAME extra in onNewIntent.
     */
    private String[] mMenuItemFragTags = {
            HomeMainFragment.class.getSimpleName(), SortedDeviceFragment.class.getSimpleName(),
            VideoListFragment.class.getSimpleName(), DoorLockFragment.class.getSimpleName(),
            MyZoneFragment.class.getSimpleName(), JournalFragment.class.getSimpleName(),
            SettingFragment.class.getSimpleName()};

    /**
     * Must stay declared above TAB_HEIGHT, because that initializer reads its length when the
     * instance is constructed.
     */
    private final int[] mMenuItemImages = {
            R.drawable.selector_home_menu_home, R.drawable.selector_home_menu_device,
            R.drawable.selector_home_menu_monitor, R.drawable.selector_home_menu_door_lock,
            R.drawable.selector_home_menu_my_zone, R.drawable.selector_home_menu_journal,
            R.drawable.selector_home_menu_setting};

    /**
     * Index of the tab on screen; it starts at 0 to match the tab that getTab pre-selects.
     */
    private int mCurrentShowingFragment = 0;

    /**
     * Splits the screen height below the status bar evenly across the tabs using integer division,
     * e.g. (1200 - 48) / 7 = 164 px each. It uses the application context because the activity has
     * no window yet.
     */
    private final int TAB_HEIGHT =
            (ScreenUtils.getScreenHeight(JYApplication.getContext()) - BarUtils.getStatusBarHeight()) / mMenuItemImages.length;

    /**
     * Created lazily on the first room header tap and reused after that.
     */
    private SimpleListPWindow mRoomListPWindow;

    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The tag is the tab index that getTab stored.
            int pos=(Integer)v.getTag();
            if(pos!=mCurrentShowingFragment){
                v.setSelected(true);
                View tab=mLLayoutTab.getChildAt(mCurrentShowingFragment);
                tab.setSelected(false);
                switchFragment(pos,false);
            }
        }
    };

    private long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, no layout is set and none of the setup runs.
        if (UserTool.getUser() == null) {
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!init: 用户信息null,返回欢迎界面重新登陆");
            goToWelcome();
        } else {
            setContentView(R.layout.activity_home_land);
            initUI();
            init();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the window here makes the next showRoomListPWindow build a new one after the
        // activity returns to the foreground.
        mRoomListPWindow = null;
    }

    /**
     * 本活动被销毁时，根据标志决定是否退出应用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is true unless onConfigurationChanged cleared it, so any destroy other than the
        // orientation relaunch exits the whole app.
        if(JYApplication.getContext().isHomeActivityDestroyByExit){
            Log.e(TAG, "onDestroy: 应用被用户从最近程序移除或应用被系统回收");
            JYApplication.exitApp();
        }
        else{
            // Re-arms the flag so the relaunched activity's own later destroy exits normally.
            JYApplication.getContext().isHomeActivityDestroyByExit=true;
            Log.e(TAG, "onDestroy: 回到HomeActivity前的界面");
        }
    }

    @Override
    protected void initUI() {
        // Binding must happen before init, which adds the tabs to mLLayoutTab.
        ButterKnife.bind(this);
        getViewById(R.id.bt_home_main_room).setVisibility(View.VISIBLE);
        getViewById(R.id.tv_com_include_head_room).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The room header opens the room list on the device page only
        if (v.getId() == R.id.tv_com_include_head_room && mCurrentShowingFragment == 1) {
            showRoomListPWindow();
        }
    }



    @OnClick(R.id.bt_home_main_room)
    void clickRoom() {
        RoomListActivity.actionStart(this, RoomListActivity.ACTION_TYPE_FORWARD, 0, false);
    }

    private View getTab(int position) {
        View view=getLayoutInflater().inflate(R.layout.item_home_tab_layout,null);
        ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
        if(layoutParams==null){
            layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TAB_HEIGHT);
        }else{
            layoutParams.height=TAB_HEIGHT;
        }
        view.setLayoutParams(layoutParams);
        // Only tab 0 starts highlighted, matching the initial mCurrentShowingFragment.
        if(position==0){
            view.setSelected(true);
        }
        ImageView imageView= getViewById(view,R.id.iv_item_home_tab_layout);
        TextView textView= getViewById(view,R.id.tv_item_home_tab_layout);
        imageView.setImageResource(mMenuItemImages[position]);
        textView.setText(mMenuItems[position]);
        // The index stored here is what mOnClickListener reads back.
        view.setTag(position);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    protected void init() {
        // Child order in mLLayoutTab equals the array index, and switchFragment relies on this in
        // getChildAt.
        for(int i=0;i<mMenuItems.length;++i){
            mLLayoutTab.addView(getTab(i));
        }
        mFManager = getSupportFragmentManager();
        // The static fragment in the layout gets room 0; a missing fragment is only logged.
        MoreFragment moreFragment = (MoreFragment) mFManager.findFragmentById(R.id.fragment_MoreFragment);
        if (moreFragment != null) {
            moreFragment.setRoomId(0);
        }
        else{
            Log.d(TAG, "!!!!!!!!!!!init: MoreFragment==null");
        }
        startService(new Intent(this, MainService.class));//启动 全局过程
        DataCenter.getInstance().initVideoCover();
        JPushInterface.resumePush(JYApplication.getContext());
        loginDoorBellServer();
    }

    private void initUserInfoData() {
        User user = UserTool.getUser();
        if (user != null) {
            TextView tvName = getViewById(R.id.tv_home_aty_name);
            tvName.setText(user.getName());
            TextView tvName1 = getViewById(R.id.tv_home_aty_account);
            tvName1.setText(user.getPhone());
        }
    }

    public void loginDoorBellServer() {
        // Logs in only when no P2P connection exists, using the user's phone and this activity as
        // listener.
        if (!DoorBellManager.getInstance().isConnectedP2p()) {
            User user = UserTool.getUser();
            DoorBellLogin2.getInstance().login(this, true, user.getPhone());
        }
    }

    private void doConvert(ViewHolder helper, String item, int position) {
        helper.setText(R.id.tv_item_home_menu_name, item);
        helper.setImageRes(R.id.iv_item_home_menu_image, mMenuItemImages[position]);
    }

    @Override
    protected void initData() {
        initUserInfoData();
        // Either flag suppresses the notice; the dialog uses request code -1, which onSelectDone
        // matches.
        if (!JYApplication.getContext().isKeepLiveTipDontShow && !JYApplication.getContext().isKeepLiveTipNeverShow) {
            showConfirmDialog(this, -1, getString(R.string.app_notice_available_tip_title),
                    getString(R.string.app_notice_available_tip_content)).setPositiveText("知道了").setNegativeText("不再提醒");
        }
    }

    //初始化数据一次性数据
    @Override
    protected void initDataOnlyOnce() {
        super.initDataOnlyOnce();
        User user = UserTool.getUser();
        // The locally saved head-image tag is keyed by the user's phone; the image is requested
        // again only when UserTool judges it outdated against the server path.
        String localHeadTag = SPreferencesHelper.getString(user.getPhone());
        if (UserTool.isNeedRequestHead(user.getImagePath(), localHeadTag)) {
            CommandUtils.sendGetSingleImgCmd(user.getPhone());
        }
    }


    @Override
    public void onSelectDone(int code, boolean ok) {
        super.onSelectDone(code, ok);
        // Code -1 is the keep-alive notice shown in initData.
        if (code == -1) {
            if (ok) {
                JYApplication.getContext().isKeepLiveTipDontShow = true;
            } else {
                JYApplication.getContext().isKeepLiveTipNeverShow = true;
                // Only this branch is persisted, so the in-memory DontShow choice lasts only for
                // the current process.
                SPreferencesHelper.saveBool("SP_IS_KEEP_LIVE_NEVER_SHOW", true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any non-home tab first returns to home; only on home is the task sent to the background.
        if (mCurrentShowingFragment != 0) {
            switchFragment(0, false);
        }
        else {
            moveTaskToBack(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switchFragment(position, false);
    }

    /**
     *
     * @param position
     * @param refreshData 当跳转至相应的Fragment时是否要刷新数据
     */
    private void switchFragment(int position, boolean refreshData) {
        // Re-selecting the current tab does no transaction and only refreshes when requested.
        if (mCurrentShowingFragment == position) {//当前显示Fragment为点击项
            Fragment showingFragment = mFManager.findFragmentByTag(mMenuItemFragTags[position]);
            refreshFragment(showingFragment, refreshData);
            return;
        }
        FragmentTransaction ft = mFManager.beginTransaction();
        Fragment fragment;
        //隐藏前一个显示的Fragment
        if (mCurrentShowingFragment != 0) {//首页一直隐藏着
            fragment = mFManager.findFragmentByTag(mMenuItemFragTags[mCurrentShowingFragment]);
            ft.hide(fragment);
            // Going to home commits the hide now, because the show block below is skipped for
            // position 0; for other targets, the same transaction carries the hide together with
            // the add or show.
            if (position == 0) {//下一个显示的Fragment是首页
                ft.commit();
            }
        }
        //显示下一个要显示的Fragment
        if (position != 0) {//首页一直隐藏着
            fragment = mFManager.findFragmentByTag(mMenuItemFragTags[position]);
            // A fragment is created only on its first visit, and later visits reuse it by tag, so
            // its state persists while it is hidden.
            if (fragment == null) {
                fragment = getFragmentInstance(position);
                ft.add(R.id.llayout_home_content, fragment, mMenuItemFragTags[position]).commit();
            } else {
                ft.show(fragment).commit();//刷新
                // Newly added fragments are not passed to refreshFragment; only a fragment shown
                // again can be refreshed.
                refreshFragment(fragment, refreshData);
            }
        }
        // back and onNewIntent come here without a tab click, so the highlight follows here too
        mLLayoutTab.getChildAt(mCurrentShowingFragment).setSelected(false);
        mLLayoutTab.getChildAt(position).setSelected(true);
        mCurrentShowingFragment = position;//标识当前显示的Fragment
        getViewById(R.id.tv_com_include_head_room).setVisibility(position == 1 ? View.VISIBLE : View.GONE);//房间选择只在设备页
    }

    private void refreshFragment(Fragment showingFragment, boolean refreshData) {
        if (refreshData) {
            if (showingFragment instanceof VideoListFragment) {
                ((VideoListFragment) showingFragment).refreshCameraList();
            }
        }
    }

    private void showRoomListPWindow() {
        if (mRoomListPWindow == null) {
            mRoomListPWindow = new SimpleListPWindow(this, null, this);
        }
        // Room data is reloaded from RoomTool on every show, so the list reflects current rooms
        // even when the window is reused.
        mRoomListPWindow.setNewData(RoomTool.getSimpleListDialogData()).
                showAsDropDown(getViewById(R.id.tv_com_include_head_room));
    }

    private void changeUIAfterSwitchFragment(final int position, final boolean show, final Fragment fragment) {

    }

    /**
     * Positions 0 and values above 6 return null; callers only reach this for positions 1 to 6
     * when no fragment with that tag exists.
     */
    private BaseFragment getFragmentInstance(int position) {
        BaseFragment fragment = null;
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
        }
        return fragment;
    }

    /**
     * Exposes a view that lives in the activity layout rather than in any fragment.
     */
    public LinearLayout getMyZoneFilterLayout() {
        return getViewById(R.id.llayout_my_zone_filter);
    }

    @Override
    public void onDoorBellLogin(boolean scs, String phone, ThirdPartyLoginResult result) {

    }

    @Override
    public void onDataArrived(int code, Object object) {
        super.onDataArrived(code, object);
        switch (code) {
            case 1:
                User user = (User) object;
                user.getAct().intValue();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without this extra, such as a plain relaunch, leaves the current tab
        // unchanged.
        String tag = intent.getStringExtra("KEY_FRAGMENT_NAME");
        if (tag == null) {
            return;
        }
        boolean refreshData = intent.getBooleanExtra("KEY_BOOLEAN_1", false);
        int pos = 0;
        // An unknown tag leaves pos at 0, so it falls back to home. For example, actionStart(ctx,
        // "VideoListFragment", true) yields pos 2, and if that fragment already exists it is shown
        // and refreshCameraList runs.
        for (int i = 0; i < mMenuItemFragTags.length; i++) {
            if (tag.equals(mMenuItemFragTags[i])) {
                pos = i;
                break;
            }
        }
        // 改变正在显示或将要显示的Fragmnet的状态
        switchFragment(pos, refreshData);
    }

    public static void actionStart(Context context, String fragmentName,
                                   boolean refreshFragmentData) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("KEY_FRAGMENT_NAME", fragmentName);
        intent.putExtra("KEY_BOOLEAN_1", refreshFragmentData);
        context.startActivity(intent);
    }



    /**
     * The room window only opens while tab 1 is showing, so the device fragment has already been
     * added by this point. The selected room's int value goes to that fragment, and its name is
     * written into the header.
     */
    @Override
    public void onSimpleListSelected(int code, int position, CommonPopupWindow.Bean item) {
        ((SortedDeviceFragment) mFManager.findFragmentByTag(mMenuItemFragTags[1])).switchRoom(item.getIntValue());
        ((TextView) getViewById(R.id.tv_com_include_head_room)).setText(item.getName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing the flag before finish keeps onDestroy from exiting the app during this
        // relaunch.
        JYApplication.getContext().isHomeActivityDestroyByExit=false;
        Log.d(TAG, "!!!!!!!!onConfigurationChanged: newConfig.getLayoutDirection()=" + newConfig.getLayoutDirection());
        // Chooses the tablet or phone home activity for the new configuration, and the current
        // instance then finishes.
        if (DeviceUtil.isPadShow()) {//当前在平板上显示
            startActivity(new Intent(HomeActivity.this, HomeActivity.class));
        } else {
            startActivity(new Intent(HomeActivity.this, com.elridex.activity.HomeActivity.class));
        }
        finish();
    }
}
