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

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the automation and quick control jobs do on their screens: taps, drags, rows, popups and results. */
public abstract class JobScreens extends AppTestBase {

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
        for (int i = 0; view == null && i < 10 && scrollDown(root); i++) view = find(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on the screen");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        waitFor("the click", () -> true);
    }

    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Scrolls the first list that can go further down, as a user's swipe up does. */
    static boolean scrollDown(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollDown(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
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
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(parent);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        instrumentation.callActivityOnResume(parent);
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
        return openRoomMore(home, room, tab);
    }

    MoreActivity openRoomMore(HomeActivity home, String room, String tab) {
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

    /** A user's pause between taps (the app refuses taps closer than 600 ms). */
    static void pause() {
        long end = System.currentTimeMillis() + 700;
        waitFor("a pause", () -> System.currentTimeMillis() > end);
    }
}
