package com.elridex;

import static com.elridex.DeviceJobsTest.clickText;
import static com.elridex.DeviceJobsTest.dialog;
import static com.elridex.DeviceJobsTest.image;
import static com.elridex.DeviceJobsTest.open;
import static com.elridex.DeviceJobsTest.popup;
import static com.elridex.DeviceJobsTest.selected;
import static com.elridex.DeviceJobsTest.tap;
import static com.elridex.DeviceJobsTest.text;
import static com.elridex.DeviceJobsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.elridex.activity.RoomDetailActivity;
import com.elridex.activity.RoomListActivity;
import com.elridex.activity.butler.LimitTimeDetailActivity;
import com.elridex.activity.device.AirActivity;
import com.elridex.activity.device.CleanerFaceActivity;
import com.elridex.activity.device.MusicActivity;
import com.elridex.activity.device.RelayActivity;
import com.elridex.activity.device.SweepingFaceActivity;
import com.elridex.activity.device.WashingFaceActivity;
import com.elridex.activity.device.relay.RelayConfigActivity;
import com.elridex.smarthome.R;

import cn.qqtheme.framework.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Appliance, music and relay screens (issue 10, jobs 9-12), and a device screen on a pad. */
public class DeviceJobs2Test extends AppTestBase {

    /** A finger pressed on the view, moved by dy pixels in steps, then lifted. */
    static void drag(View view, float x, float y, float dx, float dy) {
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
        drag(picker, picker.getWidth() / 2f, picker.getHeight() / 2f, 0, -picker.getHeight() * 2 / 5f);
        tap(dialog().findViewById(R.id.dialog_bottom_scroll_sel_ok));
        waitFor("spin 400", () -> "400".equals(text(root, R.id.tv_washing_face_spin_level)));
    }

    @Test
    public void vacuumStartsAndMovesFromItsPad() {
        SweepingFaceActivity vacuum = open(this, "扫地机", "客厅", SweepingFaceActivity.class);
        waitFor("charging", () -> image(vacuum, R.id.iv_sweeper_charging) == R.drawable.sweeper_charging_on);
        tap(vacuum, R.id.iv_sweeper_wait_power);
        waitFor("standby on", () -> image(vacuum, R.id.iv_sweeper_wait_power) == R.drawable.common_power_on);
        tap(vacuum, R.id.iv_sweeper_start);
        waitFor("cleaning", () -> image(vacuum, R.id.iv_sweeper_charging) == R.drawable.sweeper_charging_off);
        View left = vacuum.findViewById(R.id.cgiv_sweeper_left);
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor("the move left", () -> "Left".equals(gateway.deviceInfo("SW1").getString("movement")));
    }

    @Test
    public void musicPlayerSongsPlayNextVolumeAndSeek() {
        MusicActivity music = open(this, "背景音乐", null, MusicActivity.class);
        View root = music.getWindow().getDecorView();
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
    }

    static final int[] WEEK = {R.id.bt_week_1, R.id.bt_week_2, R.id.bt_week_3, R.id.bt_week_4, R.id.bt_week_5,
            R.id.bt_week_6, R.id.bt_week_7};

    @SuppressWarnings("unchecked")
    static <V extends View> V first(View root, Class<V> type) {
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
        return row(root, channel).findViewById(R.id.iv_item_relay_aty_switch).isSelected();
    }

    @Test
    public void relayChannelsSwitchAllRenameAndHide() {
        RelayActivity relay = open(this, "厨房继电器", "厨房", RelayActivity.class);
        View root = relay.getWindow().getDecorView();
        waitFor("its channels", () -> row(root, "排气扇") != null);
        assertNull(row(root, "备用"));
        tap(row(root, "吊灯").findViewById(R.id.iv_item_relay_aty_switch));
        waitFor("吊灯 on", () -> on(root, "吊灯"));
        assertFalse(on(root, "灯带"));
        tap(relay, R.id.iv_com_include_head_menu1);
        clickText(popup(), "全开");
        waitFor("all on", () -> on(root, "灯带") && on(root, "排气扇"));
        DeviceJobsTest.pause();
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
        waitFor(screen.getSimpleName(), () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent[0]).setup();
    }

    /** Sets a timer on the detail screen, the config screen stopped beneath it, and comes back. */
    void setTimer(ActivityController<RelayConfigActivity> config, int beginHour, int... days) {
        config.pause().stop();
        ActivityController<LimitTimeDetailActivity> screen = started(LimitTimeDetailActivity.class);
        LimitTimeDetailActivity detail = screen.get();
        if (beginHour >= 0) {
            tap(detail, R.id.llayout_com_include_item);
            WheelView hours = first(dialog(), WheelView.class);
            for (int i = 0; i < 100 && hours.getSelectedIndex() != beginHour; i++) {
                drag(hours, hours.getWidth() / 2f, hours.getHeight() / 2f, 0, -hours.getHeight() * 0.15f); // 3/4 of a row
            }
            clickText(dialog(), "确定");
        }
        for (int day : days) tap(detail.findViewById(WEEK[day - 1]));
        tap(detail, R.id.bt_choice_device_aty_ok);
        waitFor("the timer kept", detail::isFinishing);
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
