package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.alibaba.fastjson.JSONObject;
import com.elridex.activity.HomeActivity;
import com.elridex.activity.MoreActivity;
import com.elridex.activity.RoomListActivity;
import com.elridex.activity.butler.ButlerDetailActivity;
import com.elridex.activity.butler.ButlerSelectDeviceActivity;
import com.elridex.activity.butler.LimitTimeDetailActivity;
import com.elridex.activity.butler.param.Co2ParamEditActivity;
import com.elridex.activity.butler.ButlerSceneDetailActivity;
import com.elridex.activity.butler.TaskActivity;
import com.elridex.activity.butler.TriggerTimeDetailActivity;
import com.elridex.activity.butler.TriggerTypeActivity;
import com.elridex.activity.fastCtrl.ChoiceDeviceActivity;
import com.elridex.smarthome.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Automations ("butler"): the room's list, its switch and delete, creating and editing one. */
public class ButlerJobsTest extends JobScreens {

    @Test
    public void createsAutomationWithTimeTriggerSceneLimitAndTask() throws Exception {
        // Creation path: each save attempt before the form is complete is rejected with its own
        // toast, in the order name, duplicate name, trigger, task.
        MoreActivity more = openRoomMore("主卧", "管家");
        waitFor("晚安 in 主卧", () -> texts(more).contains("晚安"));
        // find returns null when no visible text view shows exactly this text, so this checks the
        // automations page lacks the quick controls' add.
        assertNull("the quick controls' add is not on the automations' page", find(page(more), "添加捷控"));
        click(page(more), "添加");
        ButlerDetailActivity detail = next(ButlerDetailActivity.class);
        assertTrue(texts(detail).contains("添加管家"));
        // A real touch on the hook icon's centre, which touchCentre first asserts is on screen,
        // unlike the taps used for the later save attempts.
        touchCentre(detail.findViewById(R.id.iv_com_include_head_hook));
        waitToast("名称不能为空");
        EditText name = detail.findViewById(R.id.et_butler_detail_name);
        name.setText("晚安");
        tap(detail, R.id.tv_com_include_head_hook);
        waitToast("名称已存在");
        name.setText("起床");
        tap(detail, R.id.tv_com_include_head_hook);
        waitToast("至少一个触发条件");

        tap(detail, R.id.tv_butler_detail_add_trigger_event);
        TriggerTypeActivity type = next(TriggerTypeActivity.class);
        tap(type, R.id.llayout_trigger_type_time);
        TriggerTimeDetailActivity time = next(TriggerTimeDetailActivity.class);
        WheelView hour = time.findViewById(R.id.wv_hour);
        while (hour.getSelectedIndex() < 7) drag(hour, 0, -40);
        tap(time, R.id.bt_week_1);
        tap(time, R.id.bt_week_3);
        tap(time, R.id.bt_choice_device_aty_ok);
        returnTo(time, type);
        returnTo(type, detail);
        // Tapping Monday and Wednesday gives "周一,周三" next to the picked time.
        waitFor("the time trigger", () -> texts(detail).contains("07:00 | 周一,周三"));
        tap(detail, R.id.tv_com_include_head_hook);
        waitToast("至少一个执行任务");

        tap(detail, R.id.tv_butler_detail_add_limit_event);
        type = next(TriggerTypeActivity.class);
        assertTrue(texts(type).contains("选择限制条件类型"));
        tap(type, R.id.llayout_trigger_type_scene);
        ButlerSceneDetailActivity scene = next(ButlerSceneDetailActivity.class);
        tap(scene, R.id.llayout_butler_scene_detail_sel_room);
        RoomListActivity rooms = next(RoomListActivity.class);
        click(rooms, "主卧");
        returnTo(rooms, scene);
        tap(scene, R.id.iv_scene_at_home);
        tap(scene, R.id.bt_butler_scene_detail_active);
        tap(scene, R.id.bt_choice_device_aty_ok);
        returnTo(scene, type);
        returnTo(type, detail);
        waitFor("the scene limit", () -> texts(detail).contains("在家场景(主卧)"));

        addTasks(detail, "主卧台灯");
        assertTrue(texts(detail).contains("1个任务"));
        TextView save = detail.findViewById(R.id.tv_com_include_head_hook);
        // TextView.length is the text's length, and a non-zero width means the save control was
        // laid out, not just present.
        assertTrue("the save control shows", save.length() > 0 && save.getWidth() > 0);
        tap(detail, R.id.tv_com_include_head_hook);
        waitFor("the new row", () -> detail.isFinishing() && texts(more).contains("起床"));
        JSONObject program = kept("programs", "programName", "起床");
        // The room 主卧 is kept as roomId 3, the same 3 that leads the scene key checked below.
        assertEquals(3, program.getIntValue("roomId"));
        // Takes the first timing entry. If it is not a JSON object the expected side is null and
        // the assertion fails rather than throwing.
        assertEquals("07:00", program.getJSONObject("trigger").getJSONObject("mapTiming").values().iterator().next() instanceof JSONObject
                ? ((JSONObject) program.getJSONObject("trigger").getJSONObject("mapTiming").values().iterator().next()).getString("startTime") : null);
        assertTrue(program.getJSONObject("condition").getJSONObject("mapScenes").containsKey("3,1"));
        // The one task added for 主卧台灯 is kept with device id L2.
        assertEquals("L2", program.getJSONArray("commandList").getJSONObject(0).getString("devId"));
    }

    @Test
    public void roomListShowsAutomationsAndSwitchesOne() throws Exception {
        MoreActivity more = openRoomMore("主卧", "管家");
        waitFor("晚安 in 主卧", () -> texts(more).contains("晚安"));
        // A selected switch icon means the seeded 晚安 starts switched on.
        assertTrue(rowOf(more, "晚安").findViewById(R.id.iv_item_switch).isSelected());
        tap(rowOf(more, "晚安"), R.id.iv_item_switch);
        waitFor("the switch off", () -> !rowOf(more, "晚安").findViewById(R.id.iv_item_switch).isSelected());
        // The tap reaches the gateway: program 1's state is kept as false.
        assertFalse(kept("programs", "programID", 1).getBooleanValue("state"));
    }

    @Test
    public void swipeMenuDeletesAutomation() throws Exception {
        MoreActivity more = openRoomMore("主卧", "管家");
        waitFor("晚安 in 主卧", () -> texts(more).contains("晚安"));
        swipeDelete(more, "晚安");
        // The confirm dialog names the automation it is about to delete.
        assertTrue(textsIn(dialog().getWindow().getDecorView()).contains("确认要删除管家：晚安"));
        tap(dialog().getWindow().getDecorView(), R.id.com_bt_dialog_ok);
        waitFor("the row gone", () -> !texts(more).contains("晚安"));
        // After confirming, the gateway no longer keeps program 1.
        assertNull(kept("programs", "programID", 1));
    }

    /** Opens the screen's time picker, turns its hour wheel to the hour and confirms. */
    static void pickHour(android.app.Activity screen, int item, int hour) {
        // Opens the picker dialog from the given row; dialog() is then expected to return that
        // picker.
        tap(screen, item);
        View picker = dialog().getWindow().getDecorView();
        WheelView wheel = firstWheel(picker);
        while (wheel.getSelectedIndex() != hour) drag(wheel, 0, wheel.getSelectedIndex() < hour ? -40 : 40);
        click(picker, "确定");
    }

    static WheelView firstWheel(View view) {
        // Depth-first in child order, so the first wheel met is returned; for a leaf that is not a
        // wheel, the loop condition is false at once and the result is null.
        if (view instanceof WheelView) return (WheelView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WheelView found = firstWheel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the screen the app starts with the intent parcelled, as a device hands it over: its extras are copies. */
    <T extends Activity> T parcelled(Class<T> screen) {
        // Round-trips the next started intent through a parcel, so the screen gets fresh copies of
        // its extras rather than the sender's objects.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Reads the started intent at once without waiting, so the click before a call must
        // already have started the screen.
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent intent = android.content.Intent.CREATOR.createFromParcel(parcel);
        // Without the screen's class loader the app's parcelable extras could not be read back.
        intent.setExtrasClassLoader(screen.getClassLoader());
        return shown(org.robolectric.Robolectric.buildActivity(screen, intent).setup().get());
    }

    @Test
    public void editsAutomationConditionsTasksAndName() throws Exception {
        MoreActivity more = openRoomMore("主卧", "管家");
        waitFor("晚安 in 主卧", () -> texts(more).contains("晚安"));
        click(page(more), "晚安");
        ButlerDetailActivity detail = next(ButlerDetailActivity.class);
        waitFor("the loaded automation", () -> texts(detail).contains("睡眠场景(主卧)") && texts(detail).contains("21:00-23:59 | 每天"));
        assertTrue(texts(detail).contains("编辑管家") && texts(detail).contains("2个任务"));

        click(detail, "21:00-23:59");
        LimitTimeDetailActivity limit = next(LimitTimeDetailActivity.class);
        // covered, the detail screen stops: it then hands its conditions on for the duplicate checks
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(detail);
        // The loaded limit runs 21:00-23:59, so an end hour of 20 (20:59) falls before the start
        // and the save is refused.
        pickHour(limit, R.id.llayout_com_include_item1, 20);
        tap(limit, R.id.bt_choice_device_aty_ok);
        waitToast("结束时间必须大于开始时间");
        // Moving the start to 19 gives 19:00-20:59, as checked below.
        pickHour(limit, R.id.llayout_com_include_item, 19);
        int[] days = {R.id.bt_week_1, R.id.bt_week_2, R.id.bt_week_3, R.id.bt_week_4, R.id.bt_week_5, R.id.bt_week_6, R.id.bt_week_7};
        // The limit was every day, so tapping all seven days clears them and the save is refused
        // for no weekday.
        for (int day : days) tap(limit, day);
        tap(limit, R.id.bt_choice_device_aty_ok);
        waitToast("星期未选择");
        // Re-selecting the first five gives Monday to Friday.
        for (int i = 0; i < 5; i++) tap(limit, days[i]);
        tap(limit, R.id.bt_choice_device_aty_ok);
        returnTo(limit, detail);
        waitFor("the changed limit", () -> texts(detail).contains("19:00-20:59 | 周一,周二,周三,周四,周五"));
        click(detail, "睡眠场景(主卧)");
        ButlerSceneDetailActivity scene = parcelled(ButlerSceneDetailActivity.class);
        tap(scene, R.id.iv_scene_at_home);
        tap(scene, R.id.bt_choice_device_aty_ok);
        returnTo(scene, detail);
        waitFor("the changed scene", () -> texts(detail).contains("在家场景(主卧)") && !texts(detail).contains("睡眠场景(主卧)"));

        // Round 0 adds a humidity trigger for 主卧温湿度, with a detour through temperature checks.
        // Round 1 picks the same device again and must be refused as a duplicate, so it stops
        // there.
        for (int round = 0; round < 2; round++) {
            tap(detail, R.id.tv_butler_detail_add_trigger_event);
            TriggerTypeActivity type = next(TriggerTypeActivity.class);
            tap(type, R.id.llayout_trigger_type_device);
            ButlerSelectDeviceActivity devices = next(ButlerSelectDeviceActivity.class);
            click(devices, "主卧温湿度");
            if (round == 1) {
                waitToast("触发条件不能添加重复设备");
                break;
            }
            if (round == 0) {
                click(dialog().getWindow().getDecorView(), "温度");
                Co2ParamEditActivity temperature = next(Co2ParamEditActivity.class);
                tap(temperature, R.id.llayout_co2_param_edit_higher);
                ((EditText) temperature.findViewById(R.id.et_co2_param_edit_higher)).setText("-");
                tap(temperature, R.id.tv_com_include_head_ok);
                waitToast("温度必须在-40~125范围内");
                // Backing out of temperature and picking the device again brings its parameter
                // dialog back for humidity.
                temperature.onBackPressed();
                returnTo(temperature, devices);
                click(devices, "主卧温湿度");
            }
            click(dialog().getWindow().getDecorView(), "湿度");
            Co2ParamEditActivity param = next(Co2ParamEditActivity.class);
            assertTrue(texts(param).contains("主卧温湿度的湿度设置"));
            tap(param, R.id.llayout_co2_param_edit_higher);
            tap(param, R.id.tv_com_include_head_ok);
            waitToast("高于值不能为空");
            EditText value = param.findViewById(R.id.et_co2_param_edit_higher);
            // 120 is above the 0~100 range, and 70 is then accepted; it appears later in the kept
            // trigger's data.
            value.setText("120");
            tap(param, R.id.tv_com_include_head_ok);
            waitToast("湿度必须在0~100范围内");
            value.setText("70");
            tap(param, R.id.tv_com_include_head_ok);
            returnTo(param, devices);
            returnTo(devices, type);
            returnTo(type, detail);
        }
        waitFor("the humidity trigger", () -> texts(detail).contains("主卧温湿度"));

        tap(detail, R.id.tv_butler_detail_add_exec_event);
        TaskActivity tasks = next(TaskActivity.class);
        // Switching the curtain task on must show as selected before the other task is removed.
        tap(rowOf(tasks, "客厅窗帘"), R.id.iv_item_switch_on);
        assertTrue(rowOf(tasks, "客厅窗帘").findViewById(R.id.iv_item_switch_on).isSelected());
        swipeDelete(tasks, "主卧台灯");
        assertTrue(textsIn(dialog().getWindow().getDecorView()).contains("确定删除该任务？"));
        tap(dialog().getWindow().getDecorView(), R.id.com_bt_dialog_ok);
        waitFor("the task gone", () -> !texts(tasks).contains("主卧台灯"));
        tap(tasks, R.id.iv_com_include_head_hook);
        returnTo(tasks, detail);
        // Two tasks less the deleted one leaves "1个任务".
        assertTrue(texts(detail).contains("1个任务"));

        EditText name = detail.findViewById(R.id.et_butler_detail_name);
        // "起夜" clashes with an existing name, so the save is refused and the detail screen must
        // stay open.
        name.setText("起夜");
        tap(detail, R.id.tv_com_include_head_hook);
        waitToast("名称已存在");
        pause();
        assertFalse(detail.isFinishing());
        name.setText("好梦");
        tap(detail, R.id.tv_com_include_head_hook);
        waitFor("the saved automation", () -> detail.isFinishing() && texts(more).contains("好梦"));
        JSONObject program = kept("programs", "programID", 1);
        assertEquals("好梦", program.getString("programName"));
        // The replaced scene is kept under the trigger's scenes with key "3,1".
        assertEquals("[3,1]", program.getJSONObject("trigger").getJSONObject("mapScenes").keySet().toString());
        JSONObject humidity = program.getJSONObject("trigger").getJSONObject("mapDevices").getJSONObject("S5");
        assertEquals(2, humidity.getIntValue("sort"));
        assertEquals("70,1", humidity.getString("data"));
        assertEquals("[190020591f]", program.getJSONObject("condition").getJSONObject("mapTiming").keySet().toString());
        assertEquals(1, program.getJSONArray("commandList").size());
        // The one remaining task is the curtain switched on, kept with order "on".
        assertEquals("on", program.getJSONArray("commandList").getJSONObject(0).getString("order"));
    }
}
