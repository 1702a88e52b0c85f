package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elridex.activity.HomeActivity;
import com.elridex.activity.MoreActivity;
import com.elridex.activity.RoomDetailActivity;
import com.elridex.activity.RoomListActivity;
import com.elridex.activity.device.AirActivity;
import com.elridex.activity.device.FloorHActivity;
import com.elridex.activity.device.HumidifierActivity;
import com.elridex.activity.device.NatherActivity;
import com.elridex.activity.device.SimpleDeviceActivity;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.util.DeviceUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device control screens, opened from the home or a room as a user does (issue 10, jobs 1-13). */
public class DeviceJobsTest extends AppTestBase {

    /** Opens a device: a tile of the home screen (public area), else its room's screen or that room's full list. */
    static <T extends Activity> T open(AppTestBase test, String device, String room, Class<T> screen) {
        typeLogin(test.startToLogin(), PHONE, PASSWORD, HOME_ID);
        boolean pad = DeviceUtil.isPadShow();
        Class<? extends Activity> homeScreen = pad ? com.elridex.pad.activity.HomeActivity.class : HomeActivity.class;
        return open(test, test.next(homeScreen), device, room, screen);
    }

    /** Opens a device from the home screen that is shown. */
    static <T extends Activity> T open(AppTestBase test, Activity home, String device, String room, Class<T> screen) {
        boolean pad = DeviceUtil.isPadShow();
        waitFor("the home's devices", () -> texts(home).contains("新风机"));
        if (room != null) {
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
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' 600 ms limit between commands pass. */
    static void pause() {
        long end = System.currentTimeMillis() + 650;
        waitFor("the limit between commands", () -> System.currentTimeMillis() > end);
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The content of the popup the screen showed last. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The content of the dialog the screen showed last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    static int image(Activity screen, int id) {
        Drawable drawable = ((ImageView) screen.findViewById(id)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Types a new name in the screen's rename dialog and confirms it. */
    static void rename(Activity screen, String name) {
        pause();
        touchCentre(screen.findViewById(R.id.iv_com_include_head_edit));
        ((EditText) dialog().findViewById(R.id.et_edit_name_dialog)).setText(name);
        tap(dialog().findViewById(R.id.com_bt_dialog_ok));
    }

    @Test
    public void lightSwitchesOnAndOffOnItsScreen() {
        SimpleDeviceActivity light = open(this, "主卧台灯", "主卧", SimpleDeviceActivity.class);
        assertEquals("主卧台灯", title(light));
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
        waitFor("its state", () -> "26℃".equals(text(air.getWindow().getDecorView(), R.id.tv_air_set_temp)));
        tap(air, R.id.iv_air_temp_add);
        waitFor("27℃", () -> "27℃".equals(text(air.getWindow().getDecorView(), R.id.tv_air_set_temp)));
        tap(air, R.id.iv_air_temp_less);
        waitFor("26℃", () -> "26℃".equals(text(air.getWindow().getDecorView(), R.id.tv_air_set_temp)));
        tap(air, R.id.iv_air_mode_tip);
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
}
