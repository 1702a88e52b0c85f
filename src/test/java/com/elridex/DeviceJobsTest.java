/*
 * Drives the device control screens as a user does, under Robolectric. open logs in and walks from
 * the home screen, or through a room and that room's full list, to a device's screen. The tests
 * then tap controls and poll with waitFor until the views, DataTool's device list or the simulated
 * gateway show the new state. Taps go through pause, which waits past the screens' 600 ms limit
 * between commands, and text is found by a depth-first walk of the visible views. For the relay
 * timers, activity controllers stop the config screen beneath its detail screen and bring it back
 * in the order Android uses.
 */
package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.MoreActivity;
import com.elridex.activity.RoomDetailActivity;
import com.elridex.activity.RoomListActivity;
import com.elridex.activity.butler.LimitTimeDetailActivity;
import com.elridex.activity.device.AirActivity;
import com.elridex.activity.device.CleanerFaceActivity;
import com.elridex.activity.device.FloorHActivity;
import com.elridex.activity.device.HumidifierActivity;
import com.elridex.activity.device.MusicActivity;
import com.elridex.activity.device.NatherActivity;
import com.elridex.activity.device.RelayActivity;
import com.elridex.activity.device.SimpleDeviceActivity;
import com.elridex.activity.device.SweepingFaceActivity;
import com.elridex.activity.device.WashingFaceActivity;
import com.elridex.activity.device.relay.RelayConfigActivity;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.util.DeviceUtil;

import cn.qqtheme.framework.widget.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device control screens, appliances, music and relays, opened from the home or a room as a user does and on a pad. */
public class DeviceJobsTest extends AppTestBase {

    /** Opens a device: a tile of the home screen (public area), else its room's screen or that room's full list. */
    static <T extends Activity> T open(AppTestBase test, String device, String room, Class<T> screen) {
        // typeLogin uses the base class's phone, password and home id. DeviceUtil.isPadShow
        // decides which home class to wait for, so the same tests run under the pad qualifiers.
        typeLogin(test.startToLogin(), PHONE, PASSWORD, HOME_ID);
        boolean pad = DeviceUtil.isPadShow();
        Class<? extends Activity> homeScreen = pad ? com.elridex.pad.activity.HomeActivity.class : HomeActivity.class;
        return open(test, test.next(homeScreen), device, room, screen);
    }

    /** Opens a device from the home screen that is shown. */
    static <T extends Activity> T open(AppTestBase test, Activity home, String device, String room, Class<T> screen) {
        boolean pad = DeviceUtil.isPadShow();
        // The fresh-air unit's name is taken as the sign that the home's devices have loaded.
        waitFor("the home's devices", () -> texts(home).contains("新风机"));
        if (room != null) {
            // On the pad the room list is opened by a different view. A device not shown on the
            // room's screen is reached through the room's full list on the more page.
            tap(home, pad ? R.id.bt_home_main_room : R.id.tv_com_include_head_room);
            Activity rooms = test.next(RoomListActivity.class);
            waitFor("room " + room, () -> texts(rooms).contains(room));
            clickText(rooms, room);
            Activity detail = test.next(RoomDetailActivity.class);
            if (!texts(detail).contains(device)) {
                detail.findViewById(R.id.iv_home_main_frag_more).performClick();
                Activity more = test.next(MoreActivity.class);
                waitFor(device + " in the list", () -> texts(more).contains(device));
                clickText(more, device);
                return test.next(screen);
            }
            clickText(detail, device);
        } else {
            clickText(home, device);
        }
        return test.next(screen);
    }

    /** Taps the row, tile or button that shows the text. */
    static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        // Finds the first visible view showing the text, then waits out the command limit. It
        // climbs from that view to the first one that takes the tap. A child of an AdapterView is
        // clicked as that list's item, with its position and id. A child of a RecyclerView, or any
        // view with a click listener, gets performClick.
        View view = find(root, text);
        assertNotNull(text + " on screen", view);
        pause();
        while (true) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(view);
                list.performItemClick(view, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (parent instanceof RecyclerView || view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            view = (View) parent;
        }
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters, so styled text matches as well as a String. A view
        // that is not VISIBLE hides its whole subtree, and children are searched in index order,
        // so the first match in that order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_com_include_head_title)).getText().toString();
    }

    static boolean selected(Activity screen, int id) {
        return screen.findViewById(id).isSelected();
    }

    /** Taps a view as a user does, after the screens' 600 ms limit between commands. */
    static void tap(View view) {
        pause();
        // performClick returns true only when a click listener ran, so a tap on a view that
        // ignores clicks fails here. Idling the main looper then runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' 600 ms limit between commands pass. */
    static void pause() {
        // 650 ms gives 50 ms of margin past the 600 ms limit, measured on the wall clock.
        long end = System.currentTimeMillis() + 650;
        waitFor("the limit between commands", () -> System.currentTimeMillis() > end);
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The content of the popup the screen showed last. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must still be showing. A closed popup here means the last tap dismissed it.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The content of the dialog the screen showed last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing. Its decor view is returned so that clickText
        // and findViewById search the whole window.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    static int image(Activity screen, int id) {
        Drawable drawable = ((ImageView) screen.findViewById(id)).getDrawable();
        // 0 stands for no drawable. Otherwise the shadow gives the resource id the drawable was
        // created from, for comparison with R.drawable values.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Types a new name in the screen's rename dialog and confirms it. */
    static void rename(Activity screen, String name) {
        pause();
        // The header's edit icon is touched rather than clicked, after the command limit. The
        // dialog read back is the latest one, which the touch opened.
        touchCentre(screen.findViewById(R.id.iv_com_include_head_edit));
        ((EditText) dialog().findViewById(R.id.et_edit_name_dialog)).setText(name);
        tap(dialog().findViewById(R.id.com_bt_dialog_ok));
    }

    @Test
    public void lightSwitchesOnAndOffOnItsScreen() {
        SimpleDeviceActivity light = open(this, "主卧台灯", "主卧", SimpleDeviceActivity.class);
        assertEquals("主卧台灯", title(light));
        // The light starts off. Switching it on selects both the on button and the background, and
        // after switching off the device list holds state 0 for L2.
        assertTrue(selected(light, R.id.iv_simple_device_power_off));
        tap(light, R.id.iv_simple_device_power_on);
        waitFor("the light on", () -> selected(light, R.id.iv_simple_device_power_on));
        assertTrue(selected(light, R.id.iv_simple_device_bg));
        tap(light, R.id.iv_simple_device_power_off);
        waitFor("the light off", () -> selected(light, R.id.iv_simple_device_power_off));
        assertEquals("0", DataTool.getDeviceList("L2").getState());
    }

    @Test
    public void offlineDeviceShowsTheAppsMessageAndAnotherOpensItsScreen() {
        HomeActivity home = logIn();
        waitFor("the home's devices", () -> texts(home).contains("背景音乐"));
        // Unplugging the player at the simulated gateway clears its state in the device list. A
        // tap on it then gives only a toast, while an online device still opens its screen.
        gateway.unplug("MP1");
        waitFor("the player offline", () -> DataTool.getDeviceList("MP1").getState() == null);
        clickText(home, "背景音乐");
        assertEquals("设备离线了", ShadowToast.getTextOfLatestToast());
        clickText(home, "新风机");
        assertEquals("新风机", title(next(NatherActivity.class)));
    }

    @Test
    public void listRowSwitchTurnsADeviceOn() {
        HomeActivity home = logIn();
        waitFor("the home's devices", () -> texts(home).contains("背景音乐"));
        tap(home, R.id.iv_home_main_frag_more);
        MoreActivity more = next(MoreActivity.class);
        waitFor("the list", () -> texts(more).contains("背景音乐"));
        // The switch is looked up inside the row holding the name. The wait looks it up again on
        // each poll, since the list may rebind its rows.
        View row = (View) find(more.getWindow().getDecorView(), "背景音乐").getParent();
        View power = row.findViewById(R.id.iv_item_switch);
        assertTrue(!power.isSelected());
        tap(power);
        waitFor("the switch on", () -> {
            View r = (View) find(more.getWindow().getDecorView(), "背景音乐").getParent();
            return r.findViewById(R.id.iv_item_switch).isSelected();
        });
        assertEquals("1", DataTool.getDeviceList("MP1").getState());
    }

    @Test
    public void tvAndGasValveOfTheHomeSwitchInTheirRooms() {
        HomeActivity home = logIn();
        // The second open overload reuses the logged-in home, which stays beneath the device
        // screens, so both kitchen devices are opened from it in turn.
        SimpleDeviceActivity tv = open(this, home, "厨房电视", "厨房", SimpleDeviceActivity.class);
        tap(tv, R.id.iv_simple_device_power_on);
        waitFor("the TV on", () -> selected(tv, R.id.iv_simple_device_power_on));
        assertEquals("1", DataTool.getDeviceList("TV1").getState());
        SimpleDeviceActivity valve = open(this, home, "厨房燃气阀", "厨房", SimpleDeviceActivity.class);
        assertEquals(R.drawable.gas_valve_bg, image(valve, R.id.iv_simple_device_bg));
        tap(valve, R.id.iv_simple_device_power_on);
        waitFor("the valve open", () -> "1".equals(DataTool.getDeviceList("GV1").getState()));
        tap(valve, R.id.iv_simple_device_power_off);
        waitFor("the valve closed", () -> selected(valve, R.id.iv_simple_device_power_off));
    }

    @Test
    public void curtainOpensStopsAndCloses() {
        SimpleDeviceActivity curtain = open(this, "客厅窗帘", "客厅", SimpleDeviceActivity.class);
        // The curtain's screen shows a pause row. Open, stop and close each select their own
        // button once the new state comes back.
        assertEquals(View.VISIBLE, curtain.findViewById(R.id.llayout_simple_device_power_pause).getVisibility());
        tap(curtain, R.id.iv_simple_device_power_on);
        waitFor("open", () -> selected(curtain, R.id.iv_simple_device_power_on));
        tap(curtain, R.id.iv_simple_device_power_pause);
        waitFor("stopped", () -> selected(curtain, R.id.iv_simple_device_power_pause));
        tap(curtain, R.id.iv_simple_device_power_off);
        waitFor("closed", () -> selected(curtain, R.id.iv_simple_device_power_off));
    }

    @Test
    public void airConditionerPowerTemperatureModeWindAndSweep() {
        AirActivity air = open(this, "客厅空调", "客厅", AirActivity.class);
        // The air conditioner starts at 26 degrees, and each arrow moves the set point one degree.
        // After power off the set point shows -- and a temperature tap is refused with the
        // not-booted toast.
        waitFor("its state", () -> "26℃".equals(text(air.getWindow().getDecorView(), R.id.tv_air_set_temp)));
        tap(air, R.id.iv_air_temp_add);
        waitFor("27℃", () -> "27℃".equals(text(air.getWindow().getDecorView(), R.id.tv_air_set_temp)));
        tap(air, R.id.iv_air_temp_less);
        waitFor("26℃", () -> "26℃".equals(text(air.getWindow().getDecorView(), R.id.tv_air_set_temp)));
        tap(air, R.id.iv_air_mode_tip);
        // Mode and wind are chosen in popups. Each option is selected once the new state comes
        // back, and the popup's cancel button closes it before the next one opens.
        View mode = popup();
        tap(mode.findViewById(R.id.llayout_air_mode_hot));
        waitFor("heating", () -> mode.findViewById(R.id.llayout_air_mode_hot).isSelected());
        tap(mode.findViewById(R.id.llayout_air_mode_sweep_on));
        waitFor("sweeping", () -> mode.findViewById(R.id.llayout_air_mode_sweep_on).isSelected());
        tap(mode.findViewById(R.id.bt_air_mode_cancel));
        tap(air, R.id.iv_air_wind_tip);
        View wind = popup();
        tap(wind.findViewById(R.id.llayout_air_wind_high));
        waitFor("high wind", () -> wind.findViewById(R.id.llayout_air_wind_high).isSelected());
        tap(wind.findViewById(R.id.bt_air_wind_cancel));
        tap(air, R.id.bt_device_face_power_off);
        waitFor("off", () -> "--".equals(text(air.getWindow().getDecorView(), R.id.tv_air_set_temp)));
        tap(air, R.id.iv_air_temp_add);
        assertEquals(app.getString(R.string.device_toast_not_boot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floorHeatingPowerAndTemperature() {
        FloorHActivity floor = open(this, "主卧地暖", "主卧", FloorHActivity.class);
        // The floor heating starts off and shows --. Once switched on it shows 22 degrees, and
        // each arrow changes the set point by one degree.
        waitFor("off", () -> "--".equals(text(floor.getWindow().getDecorView(), R.id.tv_floor_h_set_temp)));
        tap(floor, R.id.bt_device_face_power_on);
        waitFor("on at 22℃", () -> "22℃".equals(text(floor.getWindow().getDecorView(), R.id.tv_floor_h_set_temp)));
        tap(floor, R.id.iv_air_temp_add);
        waitFor("23℃", () -> "23℃".equals(text(floor.getWindow().getDecorView(), R.id.tv_floor_h_set_temp)));
        tap(floor, R.id.iv_air_temp_less);
        waitFor("22℃", () -> "22℃".equals(text(floor.getWindow().getDecorView(), R.id.tv_floor_h_set_temp)));
    }

    @Test
    public void humidifierPowerAndWindLevel() {
        HumidifierActivity hum = open(this, "儿童房加湿器", "儿童房", HumidifierActivity.class);
        waitFor("off", () -> selected(hum, R.id.iv_simple_device_power_off));
        tap(hum, R.id.iv_simple_device_power_on);
        waitFor("on", () -> selected(hum, R.id.iv_simple_device_power_on));
        // Switching the humidifier on starts it at low wind, and choosing high deselects low.
        assertTrue(selected(hum, R.id.tv_cleaner_low_wind));
        tap(hum, R.id.tv_cleaner_high_wind);
        waitFor("high wind", () -> selected(hum, R.id.tv_cleaner_high_wind));
        assertTrue(!selected(hum, R.id.tv_cleaner_low_wind));
        rename(hum, "小床加湿器");
        waitFor("the new name", () -> "小床加湿器".equals(title(hum)));
    }

    @Test
    public void freshAirPowerModeAndWindWithItsValues() {
        NatherActivity air = open(this, "新风机", null, NatherActivity.class);
        View root = air.getWindow().getDecorView();
        // The fresh-air screen shows the filter time and valve state read from the device. Its
        // intake wind popup starts at the middle setting.
        waitFor("its filter", () -> "120".equals(text(root, R.id.tv_nather_filter_time)));
        assertEquals(app.getString(R.string.nather_valve_on), text(root, R.id.tv_nather_valve_state));
        tap(air, R.id.iv_nather_wind_come_level_tip);
        View windIn = popup();
        assertTrue(windIn.findViewById(R.id.llayout_air_wind_mid).isSelected());
        tap(windIn.findViewById(R.id.llayout_air_wind_high));
        waitFor("high intake", () -> windIn.findViewById(R.id.llayout_air_wind_high).isSelected());
        tap(windIn.findViewById(R.id.bt_air_wind_cancel));
        tap(air, R.id.iv_nather_mode_tip);
        View mode = popup();
        tap(mode.findViewById(R.id.llayout_nather_mode_cold));
        waitFor("cold", () -> mode.findViewById(R.id.llayout_nather_mode_cold).isSelected());
        tap(mode.findViewById(R.id.bt_nather_mode_cancel));
        tap(air, R.id.bt_device_face_power_off);
        waitFor("off", () -> text(root, R.id.tv_nather_mode_tip).endsWith("--"));
    }

    @Test
    public void renamedDeviceShowsItsNewName() {
        SimpleDeviceActivity socket = open(this, "客厅插座", "客厅", SimpleDeviceActivity.class);
        // A blank name, and a name another device already has, are each refused with a toast and
        // the dialog is cancelled. The third name reaches both the title and the device list's SK1
        // entry.
        rename(socket, " ");
        assertEquals("设备名称不能为空", ShadowToast.getTextOfLatestToast());
        tap(dialog().findViewById(R.id.com_bt_dialog_cancel));
        rename(socket, "客厅吊灯");
        assertEquals("设备名称已存在", ShadowToast.getTextOfLatestToast());
        tap(dialog().findViewById(R.id.com_bt_dialog_cancel));
        rename(socket, "电视插座");
        waitFor("the new name", () -> "电视插座".equals(title(socket)));
        assertEquals("电视插座", DataTool.getDeviceList("SK1").getName());
    }


    /** A finger pressed on the view, moved by dy pixels in steps, then lifted. */
    static void drag(View view, float x, float y, float dx, float dy) {
        // All events share the down time t and move in ten equal steps, a millisecond apart.
        // Example: drag(picker, 50, 100, 0, -80) moves the finger up 8 px per step to (50, 20),
        // where it lifts.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void purifierWindAndAirDoctor() {
        CleanerFaceActivity cleaner = open(this, "空气净化器", "主卧", CleanerFaceActivity.class);
        // The purifier starts on, with automatic wind. Turning it off clears the air-doctor mode
        // as well.
        waitFor("on, auto wind", () -> selected(cleaner, R.id.iv_cleaner_wind_auto));
        tap(cleaner, R.id.tv_cleaner_high_wind);
        waitFor("high wind", () -> selected(cleaner, R.id.tv_cleaner_high_wind));
        assertTrue(!selected(cleaner, R.id.iv_cleaner_wind_auto));
        tap(cleaner, R.id.layout_cleaner_doctor);
        waitFor("air doctor", () -> selected(cleaner, R.id.iv_cleaner_doctor));
        tap(cleaner, R.id.iv_cleaner_power);
        waitFor("off", () -> !selected(cleaner, R.id.iv_cleaner_power));
        assertTrue(!selected(cleaner, R.id.iv_cleaner_doctor));
    }

    @Test
    public void washerCourseAndSpinLevel() {
        WashingFaceActivity washer = open(this, "洗衣机", "厨房", WashingFaceActivity.class);
        View root = washer.getWindow().getDecorView();
        waitFor("its course", () -> "标准".equals(text(root, R.id.tv_washer_model)));
        tap(washer, R.id.llayout_washer_model);
        clickText(dialog(), "智能");
        waitFor("the smart course", () -> "智能".equals(text(root, R.id.tv_washer_model)));
        tap(washer, R.id.llayout_spin_level);
        View picker = dialog().findViewById(R.id.spv_select_washing_value);
        // The finger moves up two fifths of the picker's height to scroll its values. The
        // confirmed choice must then read 400 on the washer's screen.
        drag(picker, picker.getWidth() / 2f, picker.getHeight() / 2f, 0, -picker.getHeight() * 2 / 5f);
        tap(dialog().findViewById(R.id.dialog_bottom_scroll_sel_ok));
        waitFor("spin 400", () -> "400".equals(text(root, R.id.tv_washing_face_spin_level)));
    }

    @Test
    public void vacuumStartsAndMovesFromItsPad() {
        SweepingFaceActivity vacuum = open(this, "扫地机", "客厅", SweepingFaceActivity.class);
        // The vacuum's state is read from the drawables' resource ids: charging on at first,
        // charging off while cleaning.
        waitFor("charging", () -> image(vacuum, R.id.iv_sweeper_charging) == R.drawable.sweeper_charging_on);
        tap(vacuum, R.id.iv_sweeper_wait_power);
        waitFor("standby on", () -> image(vacuum, R.id.iv_sweeper_wait_power) == R.drawable.common_power_on);
        tap(vacuum, R.id.iv_sweeper_start);
        waitFor("cleaning", () -> image(vacuum, R.id.iv_sweeper_charging) == R.drawable.sweeper_charging_off);
        View left = vacuum.findViewById(R.id.cgiv_sweeper_left);
        // Only a press is sent to the left pad, at (1, 1) with down time 0. The gateway then
        // records the movement as Left.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor("the move left", () -> "Left".equals(gateway.deviceInfo("SW1").getString("movement")));
    }

    @Test
    public void musicPlayerSongsPlayNextVolumeAndSeek() throws InterruptedException {
        MusicActivity music = open(this, "背景音乐", null, MusicActivity.class);
        View root = music.getWindow().getDecorView();
        // The song list opens in a popup, and picking a song starts it playing. The volume button
        // raises the seek bar to 13, and dragging the progress bar halfway seeks the gateway's
        // player past 60.
        waitFor("the song", () -> "清晨".equals(text(root, R.id.tv_music_name)));
        tap(music, R.id.iv_music_list);
        View list = popup();
        waitFor("the song list", () -> DeviceJobsTest.find(list, "海风") != null);
        clickText(list, "海风");
        waitFor("playing 海风", () -> "海风".equals(text(root, R.id.tv_music_name)) && selected(music, R.id.iv_music_play));
        tap(music, R.id.iv_music_next);
        waitFor("next song", () -> "夜曲".equals(text(root, R.id.tv_music_name)));
        tap(music, R.id.iv_music_play);
        waitFor("paused", () -> !selected(music, R.id.iv_music_play));
        tap(music, R.id.iv_music_sound_add);
        SeekBar sound = music.findViewById(R.id.sb_music_sound);
        waitFor("volume 13", () -> sound.getProgress() == 13);
        tap(music, R.id.iv_music_play);
        waitFor("playing", () -> selected(music, R.id.iv_music_play));
        SeekBar progress = music.findViewById(R.id.sb_music_progress);
        drag(progress, 0, progress.getHeight() / 2f, progress.getWidth() / 2f, 0);
        waitFor("seek", () -> gateway.deviceInfo("MP1").getIntValue("progress") > 60);

        // the screen is left while the song plays: its progress no longer moves
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The screen was opened with next rather than a controller, so its lifecycle is ended
        // through Instrumentation. Real sleeps give any wall-clock timer the time to fire: the
        // elapsed text is read after 100 ms and must be unchanged 2.5 s later.
        system.callActivityOnPause(music);
        system.callActivityOnStop(music);
        system.callActivityOnDestroy(music);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        String left = text(root, R.id.tv_music_time_begin);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, text(root, R.id.tv_music_time_begin));
    }

    /**
     * WEEK[day - 1] is the button for days 1 to 7 of the timer detail screen. The timer test shows
     * 6 and 7 as Saturday and Sunday.
     */
    static final int[] WEEK = {R.id.bt_week_1, R.id.bt_week_2, R.id.bt_week_3, R.id.bt_week_4, R.id.bt_week_5,
            R.id.bt_week_6, R.id.bt_week_7};

    @SuppressWarnings("unchecked")
    static <V extends View> V first(View root, Class<V> type) {
        // The root itself counts, and children are searched depth first in index order. null means
        // no view of that type was found.
        if (type.isInstance(root)) return (V) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row that shows the text. */
    static View row(View root, String text) {
        View view = DeviceJobsTest.find(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    static boolean on(View root, String channel) {
        // The channel's row must be shown, or row returns null and this call fails.
        return row(root, channel).findViewById(R.id.iv_item_relay_aty_switch).isSelected();
    }

    @Test
    public void relayChannelsSwitchAllRenameAndHide() {
        RelayActivity relay = open(this, "厨房继电器", "厨房", RelayActivity.class);
        View root = relay.getWindow().getDecorView();
        waitFor("its channels", () -> row(root, "排气扇") != null);
        // The spare channel is hidden at first. The menu's hide-settings entry lists it with a
        // confirm bar, and tapping a row's layout there changes its hidden state. After
        // confirming, the exhaust fan is gone and the spare channel is shown.
        assertNull(row(root, "备用"));
        tap(row(root, "吊灯").findViewById(R.id.iv_item_relay_aty_switch));
        waitFor("吊灯 on", () -> on(root, "吊灯"));
        assertFalse(on(root, "灯带"));
        tap(relay, R.id.iv_com_include_head_menu1);
        clickText(popup(), "全开");
        waitFor("all on", () -> on(root, "灯带") && on(root, "排气扇"));
        DeviceJobsTest.pause();
        // Holding for the tap timeout plus the long-press timeout plus 100 ms makes a long press,
        // which opens the rename dialog for that channel. A sibling's name is refused and the
        // dialog stays open for another try.
        touchCentre(DeviceJobsTest.find(root, "灯带"), ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        ((EditText) dialog().findViewById(R.id.et_edit_name_dialog)).setText("吊灯");
        tap(dialog().findViewById(R.id.com_bt_dialog_ok));
        waitFor("the sibling's name refused", () -> "设备名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog().findViewById(R.id.et_edit_name_dialog)).setText("射灯");
        tap(dialog().findViewById(R.id.com_bt_dialog_ok));
        waitFor("the new name", () -> row(root, "射灯") != null);
        assertFalse(relay.findViewById(R.id.com_bt_confirm_dialog_ok2).isShown());
        tap(relay, R.id.iv_com_include_head_menu1);
        clickText(popup(), "设置隐藏");
        waitFor("the hidden channel listed", () -> row(root, "备用") != null && relay.findViewById(R.id.com_bt_confirm_dialog_ok2).isShown());
        tap(row(root, "备用").findViewById(R.id.llayout_item_relay));
        tap(row(root, "排气扇").findViewById(R.id.llayout_item_relay));
        tap(relay, R.id.com_bt_confirm_dialog_ok2);
        waitFor("the bar closed", () -> relay.findViewById(R.id.llayout_confirm_dialog_bottom2).getVisibility() == View.GONE);
        assertNull(row(root, "排气扇"));
        assertNotNull(row(root, "备用"));
    }

    /** Waits for the app to start the screen and runs it, keeping its controller. */
    <T extends Activity> ActivityController<T> started(Class<T> screen) {
        Intent[] intent = new Intent[1];
        // The array carries the intent out of the lambda. setup runs the screen from create
        // through resume and keeps its controller, so the test holds its lifecycle.
        waitFor(screen.getSimpleName(), () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent[0]).setup();
    }

    /** Sets a timer on the detail screen, the config screen stopped beneath it, and comes back. */
    void setTimer(ActivityController<RelayConfigActivity> config, int beginHour, int... days) {
        // The config screen is paused and stopped first, as happens when the detail screen covers
        // it.
        config.pause().stop();
        ActivityController<LimitTimeDetailActivity> screen = started(LimitTimeDetailActivity.class);
        LimitTimeDetailActivity detail = screen.get();
        if (beginHour >= 0) {
            tap(detail, R.id.llayout_com_include_item);
            WheelView hours = first(dialog(), WheelView.class);
            // Each drag moves the wheel up by about three quarters of a row. Up to 100 drags are
            // tried until the selected index equals beginHour.
            for (int i = 0; i < 100 && hours.getSelectedIndex() != beginHour; i++) {
                drag(hours, hours.getWidth() / 2f, hours.getHeight() / 2f, 0, -hours.getHeight() * 0.15f); // 3/4 of a row
            }
            clickText(dialog(), "确定");
        }
        for (int day : days) tap(detail.findViewById(WEEK[day - 1]));
        tap(detail, R.id.bt_choice_device_aty_ok);
        waitFor("the timer kept", detail::isFinishing);
        // Closing follows Android's order: the finishing detail screen pauses, the config screen
        // restarts and resumes, and only then is the detail screen stopped and destroyed.
        screen.pause();
        config.restart().resume();
        screen.stop().destroy();
    }

    @Test
    public void relayChannelTimersAddEditSwitchAndDelete() {
        RelayActivity relay = open(this, "厨房继电器", "厨房", RelayActivity.class);
        View relayRoot = relay.getWindow().getDecorView();
        waitFor("its channels", () -> row(relayRoot, "吊灯") != null);
        tap(row(relayRoot, "吊灯").findViewById(R.id.iv_item_relay_aty_timing));
        ActivityController<RelayConfigActivity> config = started(RelayConfigActivity.class);
        View root = config.get().getWindow().getDecorView();
        waitFor("its timer", () -> row(root, "开启时间：07:00") != null);
        tap(config.get(), R.id.llayout_relay_config_timing_add);
        // Hour 9 on days 6 and 7 gives a new 09:00 timer for Saturday and Sunday. Editing the
        // 07:00 timer with no hour (-1) and day 6 adds Saturday to its weekdays, so it then reads
        // Monday to Saturday.
        setTimer(config, 9, 6, 7);
        waitFor("the new timer", () -> row(root, "开启时间：09:00") != null);
        assertNotNull(DeviceJobsTest.find(row(root, "开启时间：09:00"), "星期：周六,周日"));
        tap(row(root, "开启时间：07:00").findViewById(R.id.content));
        setTimer(config, -1, 6);
        waitFor("the edited timer", () -> DeviceJobsTest.find(row(root, "开启时间：07:00"), "星期：周一,周二,周三,周四,周五,周六") != null);
        View timer = row(root, "开启时间：07:00");
        assertTrue(timer.findViewById(R.id.iv_item_relay_config_timing_switch).isSelected());
        tap(timer.findViewById(R.id.iv_item_relay_config_timing_switch));
        waitFor("switched off", () -> !row(root, "开启时间：07:00").findViewById(R.id.iv_item_relay_config_timing_switch).isSelected());
        tap(row(root, "开启时间：09:00").findViewById(R.id.tv_item_delete));
        waitFor("deleted", () -> row(root, "开启时间：09:00") == null);
        tap(config.get(), R.id.iv_relay_config_aty_hidden);
        waitFor("hidden", () -> selected(config.get(), R.id.iv_relay_config_aty_hidden));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void padAirConditionerShowsItsPanelsInline() {
        AirActivity air = open(this, "客厅空调", "客厅", AirActivity.class);
        View root = air.getWindow().getDecorView();
        waitFor("its state", () -> "26℃".equals(text(root, R.id.tv_air_set_temp)));
        assertTrue(root.findViewById(R.id.llayout_air_mode_cold).isSelected());
        tap(air, R.id.llayout_air_mode_dry);
        waitFor("dry", () -> root.findViewById(R.id.llayout_air_mode_dry).isSelected());
        tap(air, R.id.llayout_air_wind_low);
        assertEquals(app.getString(R.string.air_tip_wind_control_disable), ShadowToast.getTextOfLatestToast());
    }
}
