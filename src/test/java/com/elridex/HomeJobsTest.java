/*
 * Runs the home screens' jobs under Robolectric and asserts on what the screens show. The jobs
 * cover the radar, drawer, grids, rooms, scenes, security, my zone, settings, and the pad's side
 * tabs. Helpers below find views by their shown text, climb to the row or clickable view that owns
 * them, and tap, then idle the main looper so the app's handlers run. Drawn views such as the
 * radar and zone view are read by drawing them onto a Canvas that records each drawText call. The
 * tests use a tall phone by default, and pad tests override the configuration per method.
 */
package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.MoreActivity;
import com.elridex.activity.RoomDetailActivity;
import com.elridex.activity.RoomListActivity;
import com.elridex.activity.SecurityActivity;
import com.elridex.activity.device.NatherActivity;
import com.elridex.activity.setting.MyZoneConfigActivity;
import com.elridex.activity.setting.PersonalActivity;
import com.elridex.custom.CsmRadarView;
import com.elridex.custom.zoomView.ZoneView;
import com.elridex.bean.DeviceList;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.tool.thread.DeviceSortRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the home screens: overview, sections, grids, rooms, scenes, security, my zone, settings,
 * on a phone (a tall one, so the lists show their rows) and on a pad.
 */
@Config(qualifiers = "w360dp-h900dp")
public class HomeJobsTest extends AppTestBase {

    @Test
    public void homeShowsRadarPublicAreaSecurityAndDrawer() {
        HomeActivity home = logIn();
        CsmRadarView radar = home.findViewById(R.id.csmRadarView);
        // Eight drawn texts are the four my-zone rooms, each a name followed by its score, as the
        // list below spells out.
        waitFor("the my-zone rooms on the radar", () -> drawnTexts(radar).size() == 8);
        assertEquals(List.of("客厅", "97", "厨房", "100", "主卧", "100", "儿童房", "100"), drawnTexts(radar));
        int ground = ground(radar);
        // Each drawn text's colour must stand at least 4.5 to 1 against the colour behind the
        // radar, worked out by contrast() below.
        for (int colour : drawn(radar, (text, paint) -> paint.getColor()))
            assertTrue("a room's name or score readable on the page", contrast(colour, ground) >= 4.5);
        assertEquals("99", ((TextView) home.findViewById(R.id.tv_home_main_frag_score)).getText().toString());
        String shown = texts(home);
        assertTrue(shown, shown.contains("新风机") && shown.contains("离家"));
        // On the home page, the indoor area starts disarmed and the perimeter armed.
        assertFalse(home.findViewById(R.id.iv_security_state_indoor).isSelected());
        assertTrue(home.findViewById(R.id.iv_security_state_perimeter).isSelected());
        home.findViewById(R.id.iv_home_aty_head_menu).performClick();
        // The drawer slides in, so frames are drawn until the user's name and PHONE show in it.
        waitFor("the drawer with the user", () -> {
            drawFrame(home);
            return texts(home).contains("张伟 | " + PHONE);
        });
    }

    @Test
    public void drawerSwitchesSectionsAndBackReturnsHome() {
        HomeActivity home = logIn();
        AdapterView<?> menu = home.findViewById(R.id.lv_home_aty_menu);
        TextView title = home.findViewById(R.id.tv_com_include_head_title);
        tap(menu, "设置");
        waitFor("the settings", () -> shown(home, "SettingFragment"));
        assertEquals("设置", title.getText().toString());
        assertFalse(shown(home, "HomeMainFragment"));
        tap(menu, "日志");
        // Switching from settings to the log must replace the settings fragment, not stack a
        // second visible one.
        waitFor("the log", () -> shown(home, "JournalFragment") && !shown(home, "SettingFragment"));
        assertEquals("日志", title.getText().toString());
        // Back from a section returns to the home fragment, and the title goes back to Smart Home.
        home.onBackPressed();
        waitFor("the home page", () -> shown(home, "HomeMainFragment") && !shown(home, "JournalFragment"));
        assertEquals("Smart Home", title.getText().toString());
    }

    @Test
    public void gridTilesOpenADeviceRunAQuickControlAndSwitchAnAutomation() {
        HomeActivity home = logIn();
        AdapterView<?> devices = grid(home, 0);
        waitFor("the public area's devices", () -> find(devices, "新风机") != null);
        tap(devices, "新风机");
        // started() also checks that the tile opened NatherActivity, and the device id travels as
        // the device_id extra.
        assertEquals("NA1", started(NatherActivity.class).getStringExtra("device_id"));
        // Spaces the two taps out, so the quick-control tap is not dropped for following the
        // device tap too closely.
        pause();
        tap(grid(home, 1), "离家");
        waitFor("the quick control's lamp off", () -> "0".equals(DataTool.getDeviceList("L1").getState()));

        // Position 2 on the radar is the third my-zone room, 主卧, as the title check confirms.
        RoomDetailActivity room = openRoomFromRadar(home, 2);
        assertEquals("主卧", ((TextView) room.findViewById(R.id.tv_com_include_head_title)).getText().toString());
        ((ViewPager) room.findViewById(R.id.vp_home_main_frag)).setCurrentItem(2);
        AdapterView<?> butlers = grid(room, 2);
        waitFor("the room's automation", () -> find(butlers, "晚安") != null);
        // A selected image marks the automation as on; tapping it switches it off, and the
        // selection follows.
        assertTrue(butlers.getChildAt(0).findViewById(R.id.iv_item_device_image).isSelected());
        tap(butlers, "晚安");
        waitFor("the automation switched off", () -> !butlers.getChildAt(0).findViewById(R.id.iv_item_device_image).isSelected());
    }

    @Test
    public void roomListByFloorOpensARoomItsListsAndPicksAnother() {
        HomeActivity home = logIn();
        home.findViewById(R.id.tv_com_include_head_room).performClick();
        RoomListActivity list = next(RoomListActivity.class);
        String shown = texts(list);
        // The room list groups rooms by floor, with the my-zone group first, then 一楼, then 二楼.
        assertTrue(shown, shown.indexOf("我的地盘") < shown.indexOf("一楼") && shown.indexOf("一楼") < shown.indexOf("二楼"));
        assertTrue(shown, shown.contains("书房") && shown.contains("花园"));
        tap(list, "书房");
        RoomDetailActivity room = next(RoomDetailActivity.class);
        assertTrue(texts(room).contains("书房 | 二楼"));
        room.findViewById(R.id.iv_home_main_frag_more).performClick();
        MoreActivity more = next(MoreActivity.class);
        waitFor("the room's window", () -> texts(more).contains("书房窗户"));

        // The result is unused; the call only waits for the home's pages to exist before the
        // home's own more button is pressed.
        grid(home, 0);
        home.findViewById(R.id.iv_home_main_frag_more).performClick();
        MoreActivity publicArea = next(MoreActivity.class);
        // From the public area's lists, the header's room name opens the room list, and picking 厨房
        // opens that room's lists in a new MoreActivity.
        publicArea.findViewById(R.id.tv_com_include_head_room).performClick();
        tap(next(RoomListActivity.class), "厨房");
        MoreActivity kitchen = next(MoreActivity.class);
        waitFor("the kitchen's lists", () -> texts(kitchen).contains("厨房 | ") && texts(kitchen).contains("洗衣机"));
    }

    @Test
    public void roomScenesFollowTheGatewaysReply() {
        RoomDetailActivity room = openRoomFromRadar(logIn(), 0);
        View atHome = room.findViewById(R.id.iv_scene_at_home), out = room.findViewById(R.id.iv_scene_out),
                sleep = room.findViewById(R.id.iv_scene_sleep);
        // No scene is highlighted until the gateway replies to a click. The waits then show that
        // only the latest scene stays highlighted.
        assertFalse(atHome.isSelected() || out.isSelected() || sleep.isSelected());
        atHome.performClick();
        waitFor("at home highlighted", atHome::isSelected);
        sleep.performClick();
        waitFor("sleep highlighted", () -> sleep.isSelected() && !atHome.isSelected());
        assertFalse(out.isSelected());
    }

    @Test
    public void renameARoom() {
        RoomDetailActivity room = openRoomFromRadar(logIn(), 0);
        TextView title = room.findViewById(R.id.tv_com_include_head_title);
        room.findViewById(R.id.iv_com_include_head_edit).performClick();
        // The first two attempts are refused with their toasts, and the dialog stays open for the
        // next try. A null message skips the toast check, since success shows the new title
        // instead.
        editName("", "房间名称不能为空");
        editName("厨房", "房间名称已存在");
        editName("起居室", null);
        waitFor("the new room name", () -> "起居室".equals(title.getText().toString()));
    }

    @Test
    public void roomListsSwitchADeviceAndRenameASensor() {
        RoomDetailActivity room = openRoomFromRadar(logIn(), 0);
        room.findViewById(R.id.iv_home_main_frag_more).performClick();
        MoreActivity more = next(MoreActivity.class);
        waitFor("the room's devices", () -> texts(more).contains("客厅吊灯"));
        View lamp = rowOf(more, "客厅吊灯");
        // The lamp starts on, and its switch must follow the gateway's reply to off.
        assertTrue(lamp.findViewById(R.id.iv_item_switch).isSelected());
        lamp.findViewById(R.id.iv_item_switch).performClick();
        waitFor("the lamp switched off", () -> !rowOf(more, "客厅吊灯").findViewById(R.id.iv_item_switch).isSelected());

        more.findViewById(R.id.tv_device_list_frag_tab_sensor).performClick();
        // Spaces the tab tap from the sensor-row tap that follows.
        pause();
        waitFor("the room's sensors", () -> texts(more).contains("客厅红外"));
        tap(more, "客厅红外");
        // A sensor name already taken elsewhere, here 入户门磁, is refused.
        editName("入户门磁", "名称已存在");
        editName("沙发红外", null);
        waitFor("the renamed sensor", () -> texts(more).contains("沙发红外"));
    }

    @Test
    public void devicesSortedByTypeWithTheRoomChooser() {
        HomeActivity home = logIn();
        tap(home.<View>findViewById(R.id.lv_home_aty_menu), "设备");
        chooseTheLivingRoomsLamps(home);

        // the sort worker hands on its order: the home's devices, then its sensors
        List<?>[] sorted = new List<?>[1];
        // The callback returns true only when a list arrived, so a message with a null obj leaves
        // sorted[0] unset and the wait goes on.
        new DeviceSortRunnable(new Handler(Looper.getMainLooper(), msg -> (sorted[0] = (List<?>) msg.obj) != null)).run();
        waitFor("the sorted devices", () -> sorted[0] != null);
        List<DeviceList> expected = DataTool.getDevices(-2, false);
        // The expected order is the home's devices from getDevices(-2, false), followed by
        // getDevices(-2, true).
        expected.addAll(DataTool.getDevices(-2, true));
        assertEquals(expected, sorted[0]);
    }

    /** On the devices section: the lamps of all rooms, then the living room's, chosen in the header. */
    void chooseTheLivingRoomsLamps(FragmentActivity home) {
        // Shared by the phone and pad tests. The devices section is reached first by type, and 灯控
        // shows the lamps of every room.
        waitFor("the devices by type", () -> shown(home, "SortedDeviceFragment") && texts(home).contains("灯控"));
        tap(home, "灯控");
        waitFor("the lamps of all rooms", () -> texts(home).contains("客厅吊灯") && texts(home).contains("主卧台灯"));
        home.findViewById(R.id.tv_com_include_head_room).performClick();
        // The room chooser is a popup, read as the latest one the application recorded.
        View rooms = shadowOf(app).getLatestPopupWindow().getContentView();
        waitFor("the room chooser", () -> find(rooms, "客厅") != null);
        tap(rooms, "客厅");
        waitFor("the living room's lamps", () -> texts(home).contains("客厅吊灯") && !texts(home).contains("主卧台灯"));
        // The header keeps the chosen room's name after the popup closes.
        assertEquals("客厅", text(home.getWindow().getDecorView(), R.id.tv_com_include_head_room));
    }

    @Test
    public void armAndDisarmTheSecurityAreas() {
        HomeActivity home = logIn();
        home.findViewById(R.id.rlayout_to_security_aty).performClick();
        SecurityActivity security = next(SecurityActivity.class);
        View indoor = security.findViewById(R.id.iv_security_indoor), perimeter = security.findViewById(R.id.iv_security_perimeter),
                garden = security.findViewById(R.id.iv_security_garden), indoorState = security.findViewById(R.id.iv_security_state_indoor);
        // The security screen opens with only the perimeter armed, matching the home page's state
        // icons.
        assertTrue(perimeter.isSelected() && !indoor.isSelected() && !garden.isSelected());
        indoor.performClick();
        // The state icon for indoor mirrors the indoor switch once the reply comes in.
        waitFor("indoor armed", () -> indoor.isSelected() && indoorState.isSelected());
        perimeter.performClick();
        waitFor("perimeter disarmed", () -> !perimeter.isSelected());
        security.findViewById(R.id.iv_security_all_on).performClick();
        waitFor("all armed", () -> indoor.isSelected() && perimeter.isSelected() && garden.isSelected());
        security.findViewById(R.id.iv_security_all_off).performClick();
        // All off must clear every area, including the indoor state icon.
        waitFor("all disarmed", () -> !indoor.isSelected() && !perimeter.isSelected() && !garden.isSelected() && !indoorState.isSelected());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padSecurityShowsTheDaysAlarmLogBesideTheAreas() {
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        pad.findViewById(R.id.rlayout_to_security_aty).performClick();
        SecurityActivity security = next(SecurityActivity.class);
        // On a pad, the security screen shows the day's alarm log beside the areas.
        waitFor("today's alarms in the log pane", () -> texts(security).contains("入户门磁 打开"));
    }

    @Test
    public void myZoneSwitchesTheSelectedTypesOfARoom() {
        HomeActivity home = logIn();
        myZoneOnRadar(home);
        tap(home.<View>findViewById(R.id.lv_home_aty_menu), "我的地盘");
        waitFor("the my-zone rooms", () -> shown(home, "MyZoneFragment") && drawnTexts(home.findViewById(R.id.zoneView)).contains("儿童房"));
        ZoneView zone = home.findViewById(R.id.zoneView);
        home.findViewById(R.id.iv_simple_device_power_off).performClick();
        // With no room selected in the zone view, power off only shows the toast.
        assertEquals("未选中一个执行", ShadowToast.getTextOfLatestToast());
        // MotionEvent coordinates are in pixels of the view, so dp values are multiplied by the
        // screen density.
        float dp = zone.getResources().getDisplayMetrics().density;
        // A leftward drag of 400 dp across the zone view.
        touch(zone, MotionEvent.ACTION_DOWN, 300 * dp, 300 * dp);
        touch(zone, MotionEvent.ACTION_MOVE, -100 * dp, 300 * dp);
        touch(zone, MotionEvent.ACTION_UP, -100 * dp, 300 * dp);
        // After the drag, exactly two drawn labels start with 1/.
        assertEquals(2, drawnTexts(zone).stream().filter(t -> t.startsWith("1/")).count());
        // A tap at (36, 92) dp selects the living room's row, which power off then acts on.
        touch(zone, MotionEvent.ACTION_DOWN, 36 * dp, 92 * dp);
        touch(zone, MotionEvent.ACTION_UP, 36 * dp, 92 * dp);
        pause();
        home.findViewById(R.id.iv_simple_device_power_off).performClick();
        // No drawn label starting with 1/ must remain, and AC1's state becomes 0.
        waitFor("the living room's lamp and air conditioner off",
                () -> drawnTexts(zone).stream().noneMatch(t -> t.startsWith("1/")));
        assertEquals("0", DataTool.getDeviceList("AC1").getState());
        touch(zone, MotionEvent.ACTION_DOWN, 36 * dp, 204 * dp); // the bedroom's row: its lamp is a wulian 61
        touch(zone, MotionEvent.ACTION_UP, 36 * dp, 204 * dp);
        pause();
        home.findViewById(R.id.iv_simple_device_power_on).performClick();
        // Power on for the bedroom's row must set L2's state to 1.
        waitFor("the bedroom's lamp on", () -> "1".equals(DataTool.getDeviceList("L2").getState()));
    }

    @Test
    public void chooseTheMyZoneRoomsBetweenThreeAndEight() {
        HomeActivity home = logIn();
        myZoneOnRadar(home);
        tap(home.<View>findViewById(R.id.lv_home_aty_menu), "设置");
        waitFor("the settings", () -> shown(home, "SettingFragment"));
        home.findViewById(R.id.rlayout_setting_my_zone_config).performClick();
        MyZoneConfigActivity config = next(MyZoneConfigActivity.class);
        waitFor("the rooms", () -> texts(config).contains("阳台"));
        // The four radar rooms start selected, so clearing 厨房 and 儿童房 leaves two, below the
        // minimum, and saving is refused.
        tap(config, "厨房");
        tap(config, "儿童房");
        config.findViewById(R.id.iv_com_include_head_hook).performClick();
        assertEquals("选择数量至少3个", ShadowToast.getTextOfLatestToast());
        // The first five taps bring the count to 7 and 厨房 brings it to 8. 儿童房 would be a ninth, so
        // it stays unticked and the maximum toast shows.
        for (String room : new String[]{"书房", "花园", "卫生间", "次卧", "阳台", "厨房", "儿童房"}) tap(config, room);
        assertFalse(rowOf(config, "儿童房").findViewById(R.id.iv_item_check_box).isSelected());
        assertEquals("选择数量最多8个", ShadowToast.getTextOfLatestToast());
        config.findViewById(R.id.iv_com_include_head_hook).performClick();
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The intent the config screen started for HomeActivity is fed back to the existing home,
        // as onNewIntent would be, so the home switches to my zone.
        new Instrumentation().callActivityOnNewIntent(home, started(HomeActivity.class));
        waitFor("my zone with the chosen rooms", () -> shown(home, "MyZoneFragment")
                && drawnTexts(home.findViewById(R.id.zoneView)).containsAll(List.of("书房", "阳台")));
        assertFalse(drawnTexts(home.findViewById(R.id.zoneView)).contains("儿童房"));
    }

    @Test
    public void settingsShowTheVersionAndOpenTheirScreens() {
        HomeActivity home = logIn();
        tap(home.<View>findViewById(R.id.lv_home_aty_menu), "设置");
        waitFor("the settings", () -> shown(home, "SettingFragment"));
        // The settings show the app's version, 1.0.0 in this build.
        assertEquals("1.0.0", ((TextView) home.findViewById(R.id.tv_current_app_version)).getText().toString());
        home.findViewById(R.id.rlayout_setting_personal).performClick();
        // Only checks that PersonalActivity was started.
        started(PersonalActivity.class);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padHomeShowsTheOverviewAndItsSideTabsSwitchSections() {
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        waitFor("the radar and the public area's lists",
                () -> drawnTexts(pad.findViewById(R.id.csmRadarView)).size() == 8 && texts(pad).contains("新风机"));
        assertTrue(texts(pad).contains("张伟 | " + PHONE));
        tap(pad, "捷控");
        // The pad's 捷控 tab shows the public area's quick control 离家 and not 回家.
        assertTrue(texts(pad), texts(pad).contains("离家") && !texts(pad).contains("回家"));
        tap(pad, "设置");
        waitFor("the settings", () -> shown(pad, "SettingFragment"));
        tap(pad, "日志");
        waitFor("the log", () -> shown(pad, "JournalFragment") && !shown(pad, "SettingFragment"));
        pad.onBackPressed();
        waitFor("the home page", () -> !shown(pad, "JournalFragment"));
        // After back, the side tabs must mark 首页 and unmark 日志.
        assertTrue(rowOf(pad, "首页").isSelected() && !rowOf(pad, "日志").isSelected());

        tap(pad, "设置");
        pad.findViewById(R.id.rlayout_setting_my_zone_config).performClick();
        MyZoneConfigActivity config = next(MyZoneConfigActivity.class);
        waitFor("the rooms", () -> texts(config).contains("书房"));
        tap(config, "书房");
        config.findViewById(R.id.iv_com_include_head_hook).performClick();
        // As on the phone, the started intent is fed to the existing pad home. The pad must then
        // show my zone with the study and mark its tab.
        new Instrumentation().callActivityOnNewIntent(pad, started(com.elridex.pad.activity.HomeActivity.class));
        waitFor("my zone with the study", () -> shown(pad, "MyZoneFragment") && !shown(pad, "SettingFragment")
                && drawnTexts(pad.findViewById(R.id.zoneView)).contains("书房"));
        assertTrue(rowOf(pad, "我的地盘").isSelected() && !rowOf(pad, "设置").isSelected());
        View filter = pad.findViewById(R.id.llayout_com_include_filter);
        assertEquals("我的地盘", text(filter, R.id.tv_my_zone_filter_name));
        filter.performClick();
        // The filter popup's all item widens the zone view to every room, and the filter's label
        // changes with it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_my_zone_filter_item_all).performClick();
        waitFor("all rooms", () -> drawnTexts(pad.findViewById(R.id.zoneView)).contains("卫生间"));
        assertEquals("所有房间", text(filter, R.id.tv_my_zone_filter_name));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padDevicesSectionShowsTheChosenRoomsDevices() {
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        tap(pad, "设备");
        // The pad reaches the devices section from its own tab, then runs the same checks as the
        // phone.
        chooseTheLivingRoomsLamps(pad);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padRoomShowsItsOwnListsBesideIt() {
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        pad.findViewById(R.id.bt_home_main_room).performClick();
        RoomListActivity list = next(RoomListActivity.class);
        waitFor("the rooms", () -> texts(list).contains("书房"));
        tap(list, "书房");
        RoomDetailActivity room = next(RoomDetailActivity.class);
        waitFor("the study's window beside the room", () -> texts(room).contains("书房窗户"));
        // The room shows its own lists, so the public area's 新风机 must not appear.
        assertFalse(texts(room).contains("新风机"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padSideTabsOpenSectionsByTouchThatCoverTheHomePage() {
        com.elridex.pad.activity.HomeActivity pad = padLogIn();
        ViewGroup tabs = pad.findViewById(R.id.llayout_tab);
        View home = ((ViewGroup) pad.findViewById(R.id.llayout_home_content)).getChildAt(0);
        View room = pad.findViewById(R.id.tv_com_include_head_room);
        // Tags by side-tab index. Index 0 is the home page and has no fragment tag, so the loop
        // stops before it.
        String[] tags = {"", "SortedDeviceFragment", "VideoListFragment", "DoorLockFragment", "MyZoneFragment",
                "JournalFragment", "SettingFragment"};
        // The start tip dialog is dismissed first, since it would take the touches.
        touchCentre(DoorJobsTest.dialog(pad).findViewById(R.id.com_bt_dialog_ok)); // the start's tip: 知道了
        int covered = 0;
        for (int i = tags.length - 1; i > 0; i--) {
            String tag = tags[i];
            touchCentre(tabs.getChildAt(i));
            waitFor(tag, () -> shown(pad, tag));
            // The room header is shown only on the devices section, at index 1.
            assertEquals(tag, i == 1, room.isShown());
            // A spot that takes touches on the home page beneath but not on the section. If the
            // section did not cover the page, a touch there would start a screen or open a dialog.
            int[] spot = emptySpotOver(home, pad.getSupportFragmentManager().findFragmentByTag(tag).getView());
            if (spot == null) continue; // the devices and camera sections: their lists fill them
            touchAt(pad.getWindow().getDecorView(), spot[0], spot[1]);
            assertEquals(tag, null, shadowOf(app).getNextStartedActivity());
            assertEquals(tag, null, DoorJobsTest.dialog(pad));
            covered++;
        }
        // At least four sections must yield a spot, because sections filled by lists give none.
        assertTrue(covered >= 4); // and the lists' sections while their rows are still coming
        touchCentre(tabs.getChildAt(0));
        // The home page returns once the devices fragment is hidden and the room header is gone.
        waitFor("the home page", () -> !shown(pad, "SortedDeviceFragment") && !room.isShown());
        touchCentre(pad.findViewById(R.id.rlayout_to_security_aty));
        started(SecurityActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /** A spot of the section that none of its views takes but where a view of the page beneath it would; null if none. */
    static int[] emptySpotOver(View page, View section) {
        // Scans the section in 10-pixel steps, starting 5 pixels in. It returns the first point,
        // in window coordinates, where the page takes a touch and the section does not.
        int[] at = new int[2];
        section.getLocationInWindow(at);
        for (int y = at[1] + 5; y < at[1] + section.getHeight(); y += 10)
            for (int x = at[0] + 5; x < at[0] + section.getWidth(); x += 10)
                if (takes(page, x, y) && !takes(section, x, y)) return new int[]{x, y};
        return null;
    }

    /** Whether a view inside the parent, under (x, y) of the window, takes a touch: a control, a list or a drawn view. */
    static boolean takes(View parent, int x, int y) {
        // Walks only direct children and recurses into them. A view that is not a ViewGroup has no
        // children, so it alone takes nothing. Bounds are half-open: x equal to left plus width
        // lies outside.
        for (int i = 0; parent instanceof ViewGroup && i < ((ViewGroup) parent).getChildCount(); i++) {
            View v = ((ViewGroup) parent).getChildAt(i);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) continue;
            // Views from the app's custom package count as takers because they draw and handle
            // touches themselves, like the radar and zone view.
            if (v.isClickable() || v.isLongClickable() || v instanceof AdapterView || v instanceof RecyclerView
                    || v.getClass().getName().startsWith("com.elridex.custom") || takes(v, x, y)) return true;
        }
        return false;
    }

    /** The texts a view draws, in order. */
    static List<String> drawnTexts(View view) {
        // Keeps only the strings, in drawing order.
        return drawn(view, (text, paint) -> text);
    }

    /** What of each text a view draws (the text, its paint), in order. */
    static <T> List<T> drawn(View view, BiFunction<String, Paint, T> what) {
        List<T> texts = new ArrayList<>();
        // The bitmap is at least 1 by 1, since Bitmap.createBitmap rejects zero sizes before the
        // view is laid out. Only drawText with a String and x, y is recorded; other drawText forms
        // pass through unseen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(what.apply(text, paint));
            }
        };
        view.draw(canvas);
        return texts;
    }

    /** The colour a view lies on: the nearest solid background around it, else the theme's. */
    static int ground(View view) {
        // Climbs ancestors and takes the first background that is a fully opaque ColorDrawable, so
        // a translucent one is skipped.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) v.getBackground()).getColor()) == 255)
                return ((ColorDrawable) v.getBackground()).getColor();
        // Without such a background, the theme's colorBackground is used.
        TypedValue value = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    /** How far two colours stand apart in lightness (1 the same, 21 black on white). */
    static double contrast(int a, int b) {
        // Adds 0.05 to each relative luminance and divides the larger by the smaller. For white on
        // black, 1.05 over 0.05 gives 21; equal colours give 1.
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    /** The grid of a home or room page: 0 devices, 1 quick controls, 2 automations. */
    static AdapterView<?> grid(Activity screen, int page) {
        ViewGroup pager = screen.findViewById(R.id.vp_home_main_frag);
        // ViewPager creates its pages lazily, so the wait ensures the child at the index exists.
        // The index is the child index, which here matches the page.
        waitFor("the grids", () -> pager.getChildCount() > page);
        return ((ViewGroup) pager.getChildAt(page)).findViewById(R.id.gv_home_main_frag_device);
    }

    /** Taps the radar on the axis of the room at the position, which opens that room. */
    RoomDetailActivity openRoomFromRadar(HomeActivity home, int position) {
        CsmRadarView radar = myZoneOnRadar(home);
        // Positions go a quarter turn apart clockwise from the top. Position 0 gives an angle of
        // -π/2, straight up, and position 2 gives π/2, straight down.
        double angle = -Math.PI / 2 + Math.PI / 2 * position;
        // The touch lies a quarter of the radar's height from the centre along that axis. For a
        // 400-pixel height and position 2, it is at the centre's x and 100 pixels below the
        // centre.
        float x = radar.getWidth() / 2f + (float) (Math.cos(angle) * radar.getHeight() / 4);
        float y = radar.getHeight() / 2f + (float) (Math.sin(angle) * radar.getHeight() / 4);
        touch(radar, MotionEvent.ACTION_DOWN, x, y);
        touch(radar, MotionEvent.ACTION_UP, x, y);
        return next(RoomDetailActivity.class);
    }

    /** Waits for the home's radar to show the four my-zone rooms of the user (not all rooms, shown until then). */
    static CsmRadarView myZoneOnRadar(Activity home) {
        CsmRadarView radar = home.findViewById(R.id.csmRadarView);
        // Eight drawn texts are four names with their scores. Until then the radar draws all
        // rooms, so the count tells the two apart.
        waitFor("the my-zone rooms on the radar", () -> drawnTexts(radar).size() == 8);
        return radar;
    }

    /** Types the name into the edit-name dialog and presses OK; checks the app's message when one is given. */
    static void editName(String name, String message) {
        // Idling first lets the dialog finish showing, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_name_dialog)).setText(name);
        dialog.findViewById(R.id.com_bt_dialog_ok).performClick();
        // Idling again lets the app's reply, such as a toast or a closed dialog, arrive before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        if (message != null) assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the text on the screen, as a finger on its row does. */
    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View row = rowOf(root, text);
        // A row in a list is clicked through its AdapterView with its real adapter position, since
        // list rows often have no click listener of their own.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        } else {
            while (!row.isClickable()) row = (View) row.getParent();
            row.performClick();
        }
        // Runs the main looper's queued work, so the tap's effects are visible to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row (the list item) that shows the text, or the text itself when it is in no list. */
    static View rowOf(Activity screen, String text) {
        return rowOf(screen.getWindow().getDecorView(), text);
    }

    static View rowOf(View root, String text) {
        View view = find(root, text);
        // Fails at once with the missing text, rather than with a null pointer later.
        if (view == null) throw new AssertionError("not shown: " + text);
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            // Stops at the direct child of a RecyclerView or AdapterView, which is the row.
            // Otherwise the found text view itself is returned.
            if (v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView) return v;
        }
        return view;
    }

    /** Waits as long as a person does between two taps (the app refuses taps closer than 600 ms). */
    static void pause() {
        // 700 ms clears the app's 600 ms gap with a margin, and uses the wall clock, so the test
        // really waits this long.
        long end = System.currentTimeMillis() + 700;
        waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    static void touch(View view, int action, float x, float y) {
        // The event has zero down and event times, and its coordinates are in the view's own
        // pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static boolean shown(FragmentActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        // True only when the fragment with the tag exists and is visible. A fragment that was
        // hidden or never added reads false.
        return fragment != null && fragment.isVisible();
    }

    /** Waits until the app starts the screen and returns the intent it started it with. */
    Intent started(Class<? extends Activity> screen) {
        final Intent[] intent = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // is seen only once. The wait also fails if another screen was started first, because the
        // class check below then fails.
        waitFor(screen.getSimpleName(), () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }
}
