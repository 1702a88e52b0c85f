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
public class ButlerJobsTest extends AppTestBase {

    /** Taps the view as a user does: one click, then the app runs on. */
    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        waitFor("the tap", () -> true);
    }

    /** Clicks the visible text in the view, or its nearest clickable parent. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on the screen");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        waitFor("the click", () -> true);
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags a finger across the view by (dx, dy), as a swipe or a wheel turn. */
    static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        waitFor("the drag", () -> true);
    }

    /** The list row (its swipe layout) that holds the text. */
    static View rowOf(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (!(row instanceof com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout)) row = (View) row.getParent();
        return row;
    }

    /** Swipes the list row holding the text to the left and taps its "删除". */
    static void swipeDelete(Activity activity, String rowText) {
        View row = rowOf(activity, rowText);
        drag(row, -row.getWidth() / 2f, 0);
        assertTrue("menu open", row.getScrollX() > 0);
        tap(row, R.id.tv_item_delete);
        waitFor("the delete", () -> true);
    }

    /** The dialog on top: its texts, and its button. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The visible texts in a view (a dialog's or a popup's). */
    static String textsIn(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(textsIn(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The child screen closes; its result goes back to the screen that started it. */
    static void returnTo(Activity child, Activity parent) {
        waitFor(child.getClass().getSimpleName() + " closing", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor("the result", () -> true);
    }

    /** The entry the gateway stand-in keeps in one of its home's tables. */
    JSONObject kept(String table, String key, Object value) throws Exception {
        Field home = gateway.getClass().getDeclaredField("mHome");
        home.setAccessible(true);
        JSONObject data = (JSONObject) home.get(gateway);
        synchronized (data) {
            for (Object item : data.getJSONArray(table)) {
                if (value.equals(((JSONObject) item).get(key))) return (JSONObject) ((JSONObject) item).clone();
            }
        }
        return null;
    }

    /** Home's "more", the room from the room list, then the tab. */
    MoreActivity openRoomMore(String room, String tab) {
        HomeActivity home = logIn();
        waitFor("the home", () -> texts(home).contains("新风机"));
        tap(home, R.id.iv_home_main_frag_more);
        MoreActivity all = next(MoreActivity.class);
        tap(all, R.id.tv_com_include_head_room);
        RoomListActivity rooms = next(RoomListActivity.class);
        click(rooms, room);
        MoreActivity more = next(MoreActivity.class);
        click(more, tab);
        android.support.v4.view.ViewPager pager = more.findViewById(R.id.vp_control);
        waitFor("the page of " + tab, () -> {
            drawFrame(more);
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
        return more;
    }

    /** The page of the More screen that is shown. */
    static View page(MoreActivity more) {
        android.support.v4.view.ViewPager pager = more.findViewById(R.id.vp_control);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** Picks the task devices: the task screen's add, ticks the devices, then back. */
    void addTasks(ButlerDetailActivity detail, String... devices) {
        tap(detail, R.id.tv_butler_detail_add_exec_event);
        TaskActivity tasks = next(TaskActivity.class);
        tap(tasks, R.id.bt_task_aty_add);
        ChoiceDeviceActivity choice = next(ChoiceDeviceActivity.class);
        for (String device : devices) click(choice, device);
        tap(choice, R.id.bt_choice_device_aty_ok);
        returnTo(choice, tasks);
        for (String device : devices) assertTrue(texts(tasks).contains(device));
        tap(tasks, R.id.iv_com_include_head_hook);
        returnTo(tasks, detail);
    }

    @Test
    public void createsAutomationWithTimeTriggerSceneLimitAndTask() throws Exception {
        MoreActivity more = openRoomMore("主卧", "管家");
        click(page(more), "添加");
        ButlerDetailActivity detail = next(ButlerDetailActivity.class);
        assertTrue(texts(detail).contains("添加管家"));
        tap(detail, R.id.tv_com_include_head_hook);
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
        tap(detail, R.id.tv_com_include_head_hook);
        waitFor("the new row", () -> detail.isFinishing() && texts(more).contains("起床"));
        JSONObject program = kept("programs", "programName", "起床");
        assertEquals(3, program.getIntValue("roomId"));
        assertEquals("07:00", program.getJSONObject("trigger").getJSONObject("mapTiming").values().iterator().next() instanceof JSONObject
                ? ((JSONObject) program.getJSONObject("trigger").getJSONObject("mapTiming").values().iterator().next()).getString("startTime") : null);
        assertTrue(program.getJSONObject("condition").getJSONObject("mapScenes").containsKey("3,1"));
        assertEquals("L2", program.getJSONArray("commandList").getJSONObject(0).getString("devId"));
    }

    @Test
    public void roomListShowsAutomationsAndSwitchesOne() throws Exception {
        MoreActivity more = openRoomMore("主卧", "管家");
        waitFor("晚安 in 主卧", () -> texts(more).contains("晚安"));
        assertTrue(rowOf(more, "晚安").findViewById(R.id.iv_item_switch).isSelected());
        tap(rowOf(more, "晚安"), R.id.iv_item_switch);
        waitFor("the switch off", () -> !rowOf(more, "晚安").findViewById(R.id.iv_item_switch).isSelected());
        assertFalse(kept("programs", "programID", 1).getBooleanValue("state"));
    }

    @Test
    public void swipeMenuDeletesAutomation() throws Exception {
        MoreActivity more = openRoomMore("主卧", "管家");
        waitFor("晚安 in 主卧", () -> texts(more).contains("晚安"));
        swipeDelete(more, "晚安");
        assertTrue(textsIn(dialog().getWindow().getDecorView()).contains("确认要删除管家：晚安"));
        tap(dialog().getWindow().getDecorView(), R.id.com_bt_dialog_ok);
        waitFor("the row gone", () -> !texts(more).contains("晚安"));
        assertNull(kept("programs", "programID", 1));
    }
}
