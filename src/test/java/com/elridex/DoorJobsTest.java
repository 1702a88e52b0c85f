/*
 * Drives the door-lock page of the phone and tablet home screens under Robolectric. Each test logs
 * in, opens the lock list, then clicks or touches through lock opening and renaming, doorbell
 * video, doorbell search, password and binding, doorbell Wi-Fi setup, family alarm binding and
 * incoming calls, waiting on toasts and view texts. Static helpers find the last shown dialog
 * fragment, rows of the doorbell and user lists, and hand results between finished and waiting
 * screens. State shared across steps is the `service` controller that ring() fills and the static
 * `scrolled` row index. The @After method puts everything back in order so the next test starts
 * clean.
 */
package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.setting.PersonalActivity;
import com.elridex.activity.user.UserManageActivity;
import com.elridex.doorBell.CallActivity;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.tool.MainService;
import com.elridex.activity.device.DoorBellPlayActivity;
import com.elridex.activity.device.doorbell.DoorbellBindActivity;
import com.elridex.activity.device.doorbell.DoorbellNetActivity;
import com.elridex.activity.device.doorbell.DoorbellNetConfigActivity;
import com.elridex.doorBell.shake.ShakeManager;
import com.elridex.util.SPreferencesHelper;
import com.p2p.core.P2PHandler;
import com.elridex.smarthome.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import org.robolectric.shadows.ShadowToast;

/** Door locks and the doorbell, reached from the home drawer's door-lock page. */
public class DoorJobsTest extends AppTestBase {

    /** The home's lock DL1 is bound to this doorbell (stub home.json), password 123456. */
    static final String BELL = "3000001";

    /** Back to a mobile network before the gateway link closes, so no reconnect searches the LAN. */
    @After
    public void mobileNetwork() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Drops BELL from the doorbell manager's record of calls on show, the same reset the call
        // test makes before its second ring, so a later test's press opens a call screen again.
        DoorBellManager.getInstance().removeCallShowingDoorBell(BELL);
        // Undoes the computation scheduler handler that the call-timeout test installs, so later
        // tests run on RxJava's own schedulers.
        RxJavaPlugins.reset();
        // the doorbell screens a test left open stop hearing the doorbell's answers, as once closed
        org.robolectric.util.ReflectionHelpers.setStaticField(com.elridex.util.RxBus.class, "sInstance", null);
        // JUnit makes a new test instance for each test, so this is non-null only when the test
        // itself called ring().
        if (service != null) service.destroy();
    }

    /** The home screen's started service, run by the test as Robolectric runs none. */
    private org.robolectric.android.controller.ServiceController<MainService> service;

    /**
     * Replaces the shadow ConnectivityManager's active network with a connected, available network
     * of the given ConnectivityManager type (TYPE_WIFI or TYPE_MOBILE here), subtype 0.
     */
    void setNetwork(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the drawer's 门锁 page and waits for the gateway's locks in its list. */
    static ListView openDoorLocks(HomeActivity home) {
        ListView menu = home.findViewById(R.id.lv_home_aty_menu);
        // Waits for at least four rows so that index 3, the 门锁 item, exists before it is clicked.
        waitFor("the drawer menu", () -> menu.getChildCount() > 3);
        // Index 3 is passed as both the position and the item id.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        return doorLocks(home);
    }

    /** Touches the tablet's 门锁 tab and waits for the gateway's locks in its list. */
    static ListView openDoorLocks(com.elridex.pad.activity.HomeActivity pad) {
        // The tablet's tab bar holds the 门锁 page at child index 3, the same position the phone
        // drawer uses.
        touchCentre(((ViewGroup) pad.findViewById(R.id.llayout_tab)).getChildAt(3));
        return doorLocks(pad);
    }

    /**
     * Shared by both openers; the null check is needed because the lock list view may not be
     * inflated yet when polling starts.
     */
    private static ListView doorLocks(android.app.Activity home) {
        waitFor("the door lock list", () -> home.findViewById(R.id.lv_door_lock) != null
                && ((ListView) home.findViewById(R.id.lv_door_lock)).getChildCount() > 0);
        return home.findViewById(R.id.lv_door_lock);
    }

    /** The view of the dialog that the screen shows last. */
    static View dialog(FragmentActivity screen) {
        // Walks every fragment in the manager's order and keeps the last DialogFragment that has a
        // view, so a dialog without a view yet is skipped. It returns null when none qualifies,
        // which callers poll with waitFor until a dialog appears.
        View view = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) view = f.getView();
        }
        return view;
    }

    static void toast(String text) {
        // Matches only the newest toast and only by exact text, so an earlier toast with the same
        // text no longer counts once a newer one replaces it.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void doorLocksListOpenAfterConfirmAndRename() {
        HomeActivity home = logIn();
        ListView list = openDoorLocks(home);
        View row = list.getChildAt(0);
        assertEquals("入户门锁", ((EditText) row.findViewById(R.id.et_item_door_lock_name)).getText().toString());

        row.findViewById(R.id.iv_item_door_lock_unlock).performClick();
        waitFor("the confirm dialog", () -> dialog(home) != null);
        dialog(home).findViewById(R.id.com_bt_dialog_ok).performClick();
        toast("正在打开“入户门锁”...");

        // Calls the list's long-click listener directly with position 0 and id 0 instead of
        // simulating a long touch.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        waitFor("the rename dialog", () -> dialog(home) != null);
        ((EditText) dialog(home).findViewById(R.id.et_edit_name_dialog)).setText("前门锁");
        dialog(home).findViewById(R.id.com_bt_dialog_ok).performClick();
        // Re-reads child 0 on each poll because the adapter may bind a fresh row view after the
        // rename.
        waitFor("the renamed lock", () -> "前门锁".equals(((EditText) list.getChildAt(0)
                .findViewById(R.id.et_item_door_lock_name)).getText().toString()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padLockSectionEditControlRenamesALockInItsRow() {
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        ListView list = openDoorLocks(pad);
        View edit = pad.findViewById(R.id.iv_door_lock_edit);
        EditText name = list.getChildAt(0).findViewById(R.id.et_item_door_lock_name);
        // A touch before edit mode must not focus the name. The edit control toggles its selected
        // state to enter editing, and touching it again leaves edit mode and keeps the typed name.
        touchCentre(name);
        assertFalse("a name is typed in only while editing", name.hasFocus());
        touchCentre(edit);
        assertTrue(edit.isSelected());
        touchCentre(name);
        assertTrue(name.hasFocus());
        name.setText("后门锁");
        touchCentre(edit);
        assertFalse(edit.isSelected());
        waitFor("the renamed lock", () -> "后门锁".equals(((EditText) list.getChildAt(0)
                .findViewById(R.id.et_item_door_lock_name)).getText().toString()));
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void click(android.app.Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    /**
     * Delegates to the View overload with the window's decor view as the search root, as click
     * does.
     */
    static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Pulls the list down with a finger until it refreshes. */
    static void pull(View layout) {
        // All events share one down time and run at x=100: down at y=10, moves to 200 and 900, up
        // at 900, 50 ms apart. Coordinates are relative to the layout because the events are
        // dispatched to it directly.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /**
     * Static, so the scroll position carries over between calls and between tests; bellRow only
     * ever sets it modulo the item count.
     */
    private static int scrolled;

    /** The row of the doorbell list that shows this doorbell id. */
    static View bellRow(DoorbellBindActivity screen, String id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (id.equals(((TextView) row.findViewById(R.id.tv_item_doorbell_bind_doorbell)).getText().toString())) return row;
        }
        // not on the screen: the user scrolls on to the next rows (shown after the next frame)
        scrolled = (scrolled + 1) % Math.max(1, list.getAdapter().getItemCount());
        list.scrollToPosition(scrolled);
        // Null makes the caller's waitFor poll again once the scrolled rows are laid out.
        return null;
    }

    /** Opens the door-lock row's video: the doorbell login made at the home screen's start lets it play. */
    DoorBellPlayActivity openVideo(HomeActivity home) {
        ListView list = openDoorLocks(home);
        // The play icon's selected state is taken as the sign that the row's lock has a bound
        // doorbell, so the tap is not made before that.
        waitFor("the bound doorbell", () -> list.getChildAt(0).findViewById(R.id.iv_item_door_lock_play).isSelected());
        click(list.getChildAt(0), R.id.iv_item_door_lock_play);
        return next(DoorBellPlayActivity.class);
    }

    @Test
    public void doorbellLoginAtHomeStartLetsTheLockPlay() {
        DoorBellPlayActivity play = openVideo(logIn());
        // The loading tip going GONE marks the video as started.
        waitFor("the video", () -> play.findViewById(R.id.tv_video_tip_loading).getVisibility() == View.GONE);
        assertEquals("入户门锁", text(play, R.id.tv_com_include_head_title));
    }

    @Test
    public void doorbellVideoTalkSnapshotAndOpenTheDoor() {
        DoorBellPlayActivity play = openVideo(logIn());
        waitFor("the video", () -> play.findViewById(R.id.tv_video_tip_loading).getVisibility() == View.GONE);

        // Talking shows the speaking indicator, a capture toasts 截图成功, and the key asks for the
        // same confirmation as the lock list before opening the lock.
        click(play, R.id.iv_door_bell_portrait_speak);
        waitFor("talking", () -> play.findViewById(R.id.iv_door_bell_speaking).getVisibility() == View.VISIBLE);
        click(play, R.id.iv_door_bell_portrait_capture);
        toast("截图成功");
        click(play, R.id.iv_door_bell_key);
        waitFor("the confirm dialog", () -> dialog(play) != null);
        click(dialog(play), R.id.com_bt_dialog_ok);
        toast("正在打开“入户门锁”...");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padDoorbellPlaysAndItsKeyTalkAndSnapshotWorkByTouch() {
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        // Taken from the home screen before the play screen opens, so the log tab can be touched
        // after the play steps.
        ViewGroup tabs = pad.findViewById(R.id.llayout_tab);
        View row = openDoorLocks(pad).getChildAt(0);
        waitFor("the bound doorbell", () -> row.findViewById(R.id.iv_item_door_lock_play).isSelected());
        touchCentre(row.findViewById(R.id.iv_item_door_lock_play));
        DoorBellPlayActivity play = next(DoorBellPlayActivity.class);
        waitFor("the video", () -> play.findViewById(R.id.tv_video_tip_loading).getVisibility() == View.GONE);

        touchCentre(play.findViewById(R.id.iv_door_bell_portrait_speak));
        waitFor("talking", () -> play.findViewById(R.id.iv_door_bell_speaking).isShown());
        touchCentre(play.findViewById(R.id.iv_door_bell_portrait_capture));
        toast("截图成功");
        touchCentre(play.findViewById(R.id.iv_door_bell_key));
        waitFor("the confirm dialog", () -> dialog(play) != null);
        touchCentre(dialog(play).findViewById(R.id.com_bt_dialog_ok));
        toast("正在打开“入户门锁”...");
        DeviceJobsTest.rename(play, "前门锁");
        waitFor("the lock's new name", () -> "前门锁".equals(text(play, R.id.tv_com_include_head_title)));
        touchCentre(tabs.getChildAt(5)); // the gateway logs the opening
        waitFor("the opening in the log", () -> texts(pad).contains("远程开锁"));
    }

    @Test
    public void bindDoorbellSearchPasswordBindAndUnbind() {
        // Saved before logging in, so the doorbell search that the pull starts goes to the
        // loopback host.
        SPreferencesHelper.saveString(ShakeManager.KEY_SEARCH_HOST, "127.0.0.1");
        HomeActivity home = logIn();
        openDoorLocks(home);
        // Wi-Fi is reported only after the lock page has loaded, because the doorbell search on
        // the bind screen runs on the LAN.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        click(home, R.id.iv_com_include_head_setting);
        DoorbellBindActivity bind = next(DoorbellBindActivity.class);
        pull(bind.findViewById(R.id.easyRefreshLayout));
        waitFor("the doorbell found on the LAN", () -> bellRow(bind, "3000002") != null);
        assertEquals("入户门锁", text(bellRow(bind, BELL), R.id.tv_item_doorbell_bind_door_lock));

        // 3000002 first refuses to bind without a password. A wrong old password (000000) is
        // rejected, 111111 to 222222 succeeds, and then binding finds no free lock, because the
        // home's only lock is bound to BELL.
        click(bellRow(bind, "3000002"), R.id.tv_item_doorbell_bind_bind);
        toast("请先设置密码");
        click(bellRow(bind, "3000002"), R.id.tv_item_doorbell_bind_pwd);
        waitFor("the password dialog", () -> dialog(bind) != null);
        ((EditText) dialog(bind).findViewById(R.id.et_change_pwd_dialog_old_pwd)).setText("000000");
        click(dialog(bind), R.id.com_bt_dialog_ok);
        toast("当前门铃密码错误!");
        ((EditText) dialog(bind).findViewById(R.id.et_change_pwd_dialog_old_pwd)).setText("111111");
        ((EditText) dialog(bind).findViewById(R.id.et_change_pwd_dialog_new_pwd)).setText("222222");
        click(dialog(bind), R.id.com_bt_dialog_ok);
        toast("修改密码成功");
        click(bellRow(bind, "3000002"), R.id.tv_item_doorbell_bind_bind);
        toast("无可绑定门锁");

        // On an already bound doorbell the bind button asks to unbind; once confirmed, its text
        // returns to 绑定 and the lock becomes free for 3000002.
        click(bellRow(bind, BELL), R.id.tv_item_doorbell_bind_bind);
        waitFor("the unbind question", () -> dialog(bind) != null);
        click(dialog(bind), R.id.com_bt_dialog_ok);
        waitFor("the unbound doorbell", () -> "绑定".equals(text(bellRow(bind, BELL), R.id.tv_item_doorbell_bind_bind)));
        click(bellRow(bind, "3000002"), R.id.tv_item_doorbell_bind_bind);
        waitFor("the lock list", () -> dialog(bind) != null);
        RecyclerView locks = dialog(bind).findViewById(R.id.rv_simple_list_dialog);
        // Exactly one free lock is expected, the one just unbound from BELL.
        waitFor("the unbound lock", () -> locks.getChildCount() == 1);
        assertEquals("入户门锁", text(locks.getChildAt(0), R.id.tv_simple_list_item_1));
        locks.getChildAt(0).performClick();
        waitFor("the bound doorbell", () -> "入户门锁".equals(text(bellRow(bind, "3000002"), R.id.tv_item_doorbell_bind_door_lock)));
    }

    /** Types the doorbell's password (and a new one, if not empty) into its password dialog. */
    static void bellPassword(DoorbellBindActivity bind, String id, String old, String changed) {
        click(bellRow(bind, id), R.id.tv_item_doorbell_bind_pwd);
        waitFor("the password dialog", () -> dialog(bind) != null);
        ((EditText) dialog(bind).findViewById(R.id.et_change_pwd_dialog_old_pwd)).setText(old);
        ((EditText) dialog(bind).findViewById(R.id.et_change_pwd_dialog_new_pwd)).setText(changed);
        click(dialog(bind), R.id.com_bt_dialog_ok);
    }

    @Test
    public void aClosedDoorbellListActsNoMoreOnPasswordResults() {
        SPreferencesHelper.saveString(ShakeManager.KEY_SEARCH_HOST, "127.0.0.1");
        HomeActivity home = logIn();
        openDoorLocks(home);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        click(home, R.id.iv_com_include_head_setting);
        org.robolectric.android.controller.ActivityController<DoorbellBindActivity> first =
                Robolectric.buildActivity(DoorbellBindActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        pull(first.get().findViewById(R.id.easyRefreshLayout));
        waitFor("the doorbell found on the LAN", () -> bellRow(first.get(), "3000002") != null);
        bellPassword(first.get(), "3000002", "111111", "222222");
        toast("修改密码成功");
        first.get().finish();
        // Walks the finished activity through pause, stop and destroy so that its onDestroy runs
        // before the second list opens.
        first.pause().stop().destroy();
        DoorbellBindActivity again = openBindList(home);
        waitFor("the doorbell still listed", () -> bellRow(again, "3000002") != null);
        bellPassword(again, "3000002", "222222", "");
        toast("输入密码正确~");
        // Runs the main looper one second ahead so the doorbell's delayed answers are delivered
        // before the final check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the doorbell's answers come
        assertEquals("输入密码正确~", ShadowToast.getTextOfLatestToast());
    }

    /** The phone on the Wi-Fi "HomeWiFi" of that frequency (MHz). */
    void onWifi(int frequency) {
        // The connection info and the single scan result share the SSID "HomeWiFi", and only the
        // scan result carries the frequency. With 2437 the net screen shows the SSID, and with
        // 5180 it shows the 5G refusal.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.SSID = "HomeWiFi";
        scan.frequency = frequency;
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
    }

    /** The door-lock page's gear: the doorbell list. */
    DoorbellBindActivity openBindList(HomeActivity home) {
        // The gear in the door-lock page's header opens the doorbell list.
        click(home, R.id.iv_com_include_head_setting);
        return next(DoorbellBindActivity.class);
    }

    /** Hands the result that the finished screen set back to the screen that started it. */
    static void returnResult(android.app.Activity from, android.app.Activity to) {
        // The result is taken only from a finishing screen. It is delivered with the intent that
        // `to` started for result, so it reaches the request that opened `from`.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void doorbellWifiSetUpThenItIsInTheBindList() {
        SPreferencesHelper.saveString(ShakeManager.KEY_SEARCH_HOST, "127.0.0.1");
        HomeActivity home = logIn();
        openDoorLocks(home);
        onWifi(2437);
        DoorbellBindActivity bind = openBindList(home);
        click(bind, R.id.iv_com_include_head_network);
        DoorbellNetActivity net = next(DoorbellNetActivity.class);
        assertEquals("HomeWiFi", text(net, R.id.tv_doorbell_net_ssid));
        ((EditText) net.findViewById(R.id.et_doorbell_net_wifi_pwd)).setText("wifi-pass");
        click(net, R.id.bt_choice_device_aty_ok2);
        DoorbellNetConfigActivity config = next(DoorbellNetConfigActivity.class);
        click(config, R.id.bt_choice_device_aty_ok2);
        waitFor("the doorbell on the Wi-Fi", () -> "配置成功：3000003".equals(text(config, R.id.tv_doorbell_net_config_result)));
        // Closes the success dialog before the result chain is unwound.
        click(dialog(config), R.id.com_bt_dialog_ok);
        returnResult(config, net);
        returnResult(net, bind);
        waitFor("the doorbell in the list", () -> bellRow(bind, "3000003") != null);

        bind.finish();
        DoorbellBindActivity again = openBindList(home);
        waitFor("the doorbell still listed", () -> bellRow(again, "3000003") != null);
    }

    @Test
    public void fiveGigahertzWifiIsRefused() {
        HomeActivity home = logIn();
        openDoorLocks(home);
        onWifi(5180);
        click(openBindList(home), R.id.iv_com_include_head_network);
        DoorbellNetActivity net = next(DoorbellNetActivity.class);
        assertEquals("抱歉，不支持当前的5GWiFi", text(net, R.id.tv_doorbell_net_ssid));
        ((EditText) net.findViewById(R.id.et_doorbell_net_wifi_pwd)).setText("wifi-pass");
        click(net, R.id.bt_choice_device_aty_ok2);
        toast("请先连接一个有效的WiFi");
    }

    /** The drawer head → 个人中心 → 用户管理: the family list with the logged-in user's row. */
    UserManageActivity openUserManage(HomeActivity home) {
        click(home, R.id.llayout_home_menu_head);
        PersonalActivity personal = next(PersonalActivity.class);
        RecyclerView items = personal.findViewById(R.id.recyclerView);
        // Scrolling to position 2 lays out the 用户管理 row so it can be found among the visible
        // children.
        items.scrollToPosition(2); // the user scrolls to 用户管理
        waitFor("the 用户管理 item", () -> texts(personal).contains("用户管理"));
        for (int i = 0; i < items.getChildCount(); i++) {
            // Clicks each visible row titled 用户管理; one such row is expected.
            if ("用户管理".equals(text(items.getChildAt(i), R.id.tv_item_personal_title))) items.getChildAt(i).performClick();
        }
        UserManageActivity users = next(UserManageActivity.class);
        waitFor("the user list", () -> userRow(users) != null);
        return users;
    }

    /**
     * Returns the visible row whose account text ends with the logged-in PHONE, or null when that
     * row is not laid out yet.
     */
    static View userRow(UserManageActivity users) {
        RecyclerView list = users.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_item_user_manage_account).endsWith(PHONE)) return list.getChildAt(i);
        }
        return null;
    }

    /** Binds the logged-in user to the doorbell's alarms with the bell of the family list. */
    void bindAlarm(HomeActivity home) {
        UserManageActivity users = openUserManage(home);
        click(userRow(users), R.id.iv_item_user_manage_bind_door);
        toast("绑定成功");
        // Re-finds the row on each poll, because the list may rebind after the bind answer.
        waitFor("the bound bell", () -> userRow(users).findViewById(R.id.iv_item_user_manage_bind_door).isSelected());
    }

    /** Someone presses the doorbell: the home screen's service opens the call screen. */
    CallActivity ring(HomeActivity home) {
        // The home screen must have started MainService. Robolectric only records service starts,
        // so the test creates the service itself and keeps it in `service` for the @After method
        // to destroy.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service = Robolectric.buildService(MainService.class).create();
        // A press of BELL makes the running service open the call screen.
        P2PHandler.pressDoorbell(BELL);
        return next(CallActivity.class);
    }

    @Test
    public void doorbellAlarmsForFamilyBindUnbindAndFail() {
        UserManageActivity users = openUserManage(logIn());
        View bell = userRow(users).findViewById(R.id.iv_item_user_manage_bind_door);
        bell.performClick();
        toast("绑定成功");
        waitFor("the bound bell", () -> userRow(users).findViewById(R.id.iv_item_user_manage_bind_door).isSelected());
        userRow(users).findViewById(R.id.iv_item_user_manage_bind_door).performClick();
        toast("解绑成功");
        waitFor("the unbound bell", () -> !userRow(users).findViewById(R.id.iv_item_user_manage_bind_door).isSelected());

        P2PHandler.setWorldDoorbellPassword(BELL, "654321"); // its password changed at the doorbell
        userRow(users).findViewById(R.id.iv_item_user_manage_bind_door).performClick();
        toast("绑定失败");
    }

    @Test
    public void doorbellCallRingsAndAcceptLeadsToTheVideo() {
        HomeActivity home = logIn();
        bindAlarm(home);
        CallActivity call = ring(home);
        // The call screen names the lock bound to the ringing doorbell, and accepting opens its
        // video and finishes the call screen.
        assertEquals("入户门锁", text(call, R.id.tv_call_door));
        click(call, R.id.iv_call_accept);
        DoorBellPlayActivity play = next(DoorBellPlayActivity.class);
        waitFor("the video", () -> play.findViewById(R.id.tv_video_tip_loading).getVisibility() == View.GONE);
        assertTrue(call.isFinishing());
    }

    @Test
    public void doorbellCallEndsOnRejectOrAfterAMinute() {
        HomeActivity home = logIn();
        bindAlarm(home);
        CallActivity call = ring(home);
        click(call, R.id.iv_call_reject);
        assertTrue(call.isFinishing());

        DoorBellManager.getInstance().removeCallShowingDoorBell(BELL); // as a minute later: no repeat guard
        TestScheduler clock = new TestScheduler();
        // Installed before the press, so the call screen's timeout is scheduled on this
        // TestScheduler and fires only when it is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        P2PHandler.pressDoorbell(BELL);
        CallActivity unanswered = next(CallActivity.class);
        // Advancing exactly 60 seconds triggers the one-minute timeout, so the test needs no real
        // waiting.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        waitFor("the call to end", unanswered::isFinishing);
    }
}
