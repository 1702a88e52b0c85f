/*
 * Drives the quick-control screens and the journal through their UI under Robolectric, then checks
 * each result on screen and in the records that kept returns. The tests open screens with helpers
 * inherited from JobScreens, such as openRoomMore, logIn and next. They act through taps, long
 * presses and drags, and wait with waitFor for the asynchronous result before asserting. popup and
 * longPress read the PopupWindow the application recorded last, so each expects the popup it
 * inspects to be the one shown most recently.
 */
package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elridex.activity.MoreActivity;
import com.elridex.activity.RoomListActivity;
import com.elridex.activity.fastCtrl.ChoiceDeviceActivity;
import com.elridex.activity.fastCtrl.TaskActivity;
import com.elridex.smarthome.R;

import org.junit.Test;

/** Quick controls (their grid, popups and task screen) and the logs. */
public class FastCtrlJournalJobsTest extends JobScreens {

    /**
     * Reads the popup that the Robolectric shadow of the application recorded last. The assertion
     * fails when none was shown or it has already been dismissed, so callers only ever get the
     * content view of a popup that is showing.
     */
    static View popup() {
        PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is shown", window != null && window.isShowing());
        return window.getContentView();
    }

    /** Long-presses the quick control's tile: its popup of edit, rename and delete. */
    static View longPress(MoreActivity more, String name) {
        // The text found is usually a child of the tile, so the loop climbs parents until it
        // reaches the view that takes long clicks. If no ancestor does, the climb ends in an
        // exception rather than a return.
        View tile = find(page(more), name);
        while (!tile.isLongClickable()) tile = (View) tile.getParent();
        tile.performLongClick();
        // The condition holds at once, so this wait checks nothing itself; popup() below asserts
        // that the popup is showing.
        waitFor("the popup", () -> true);
        return popup();
    }

    @Test
    public void addsRenamesRunsAndDeletesQuickControl() throws Exception {
        MoreActivity more = openRoomMore("书房", "捷控");
        // 添加 belongs to the automations' page, so its absence shows that the quick controls' page
        // is the one open.
        assertNull("the automations' add is not on the quick controls' page", find(page(more), "添加"));
        click(page(more), "添加捷控");
        View add = popup();
        // OK before any icon is picked must be refused with the icon toast, and nothing is added.
        tap(add, R.id.com_bt_dialog_ok);
        waitToast("请先选择一个图标");
        android.support.v7.widget.RecyclerView icons = add.findViewById(R.id.rv_fast_ctrl_images);
        // Picking the icon at child index 2 fills the name field, as the next lines check. The
        // record later stores it as img 3, one more than the index.
        icons.getChildAt(2).performClick();
        EditText name = add.findViewById(R.id.et_add_fast_ctrl_name);
        String byIcon = name.getText().toString();
        assertFalse(byIcon.isEmpty());
        // 离家 already exists, so OK must show the duplicate-name toast and leave the popup open for
        // another name.
        name.setText("离家");
        tap(add, R.id.com_bt_dialog_ok);
        waitToast("捷控名称重复");
        name.setText("阅读");
        tap(add, R.id.com_bt_dialog_ok);
        waitFor("the new tile", () -> textsIn(page(more)).contains("阅读"));
        // The new record must carry the room of 书房, which is 5 in this data, and the icon picked
        // above.
        JSONObject kept = kept("convenients", "name", "阅读");
        assertEquals(5, kept.getIntValue("roomId"));
        assertEquals(3, kept.getIntValue("img"));

        pause();
        // A new quick control has no tasks yet, so tapping it only shows the no-task tip.
        click(page(more), "阅读");
        waitToast(app.getString(R.string.fast_ctrl_tip_no_task));

        pause();
        tap(longPress(more, "阅读"), R.id.iv_view_fast_ctrl_edit_rename);
        add = popup();
        ((EditText) add.findViewById(R.id.et_add_fast_ctrl_name)).setText("夜读");
        ((android.support.v7.widget.RecyclerView) add.findViewById(R.id.rv_fast_ctrl_images)).getChildAt(4).performClick();
        ((EditText) add.findViewById(R.id.et_add_fast_ctrl_name)).setText("夜读");
        tap(add, R.id.com_bt_dialog_ok);
        waitFor("the renamed tile", () -> textsIn(page(more)).contains("夜读"));
        assertEquals(5, kept("convenients", "name", "夜读").getIntValue("img"));

        pause();
        tap(longPress(more, "夜读"), R.id.iv_view_fast_ctrl_edit_delete);
        // Deleting asks first, and the confirmation quotes the tile's name.
        assertTrue(textsIn(dialog().getWindow().getDecorView()).contains("确定删除捷控“夜读”吗？"));
        tap(dialog().getWindow().getDecorView(), R.id.com_bt_dialog_ok);
        waitFor("the tile gone", () -> !textsIn(page(more)).contains("夜读"));
        // Once the record is deleted, kept finds none by that name and returns null.
        assertNull(kept("convenients", "name", "夜读"));
    }

    @Test
    public void editsQuickControlTasksWithRoomFilter() throws Exception {
        MoreActivity more = openRoomMore("客厅", "捷控");
        waitFor("回家", () -> textsIn(page(more)).contains("回家"));
        tap(longPress(more, "回家"), R.id.iv_view_fast_ctrl_edit_edit);
        TaskActivity tasks = next(TaskActivity.class);
        // The task screen first lists the two tasks 回家 already holds, which arrive asynchronously.
        waitFor("the tasks from the gateway", () -> texts(tasks).contains("客厅吊灯") && texts(tasks).contains("客厅空调"));
        tap(tasks, R.id.bt_task_aty_add);
        ChoiceDeviceActivity choice = next(ChoiceDeviceActivity.class);
        // Before a room is chosen, the chooser lists 主卧台灯 and leaves out 客厅吊灯.
        assertTrue(texts(choice).contains("主卧台灯"));
        assertFalse(texts(choice).contains("客厅吊灯"));
        tap(choice, R.id.tv_com_include_head_room);
        RoomListActivity rooms = next(RoomListActivity.class);
        click(rooms, "客厅");
        returnTo(rooms, choice);
        // After 客厅 is chosen, only that room's devices remain, so 主卧台灯 is gone and 客厅窗帘 shows.
        waitFor("客厅's devices only", () -> !texts(choice).contains("主卧台灯") && texts(choice).contains("客厅窗帘"));
        click(choice, "客厅窗帘");
        tap(choice, R.id.bt_choice_device_aty_ok);
        returnTo(choice, tasks);
        waitFor("the new task", () -> texts(tasks).contains("客厅窗帘"));
        tap(tasks, R.id.iv_com_include_head_hook);
        waitFor("the saved tasks", tasks::isFinishing);
        // The two existing tasks plus the curtain make three commands, and CT1 must appear among
        // the saved ones.
        JSONArray commands = kept("convenients", "name", "回家").getJSONArray("commandList");
        assertEquals(3, commands.size());
        assertTrue(commands.toJSONString().contains("CT1"));
    }

    /** The home's side menu, item "日志". */
    com.elridex.activity.HomeActivity openJournal() {
        com.elridex.activity.HomeActivity home = logIn();
        tap(home, R.id.iv_home_aty_head_menu);
        // The menu opens as an animated drawer, so each check draws a frame before it looks for
        // the item.
        waitFor("the menu", () -> {
            drawFrame(home);
            return find(home.getWindow().getDecorView(), "日志") != null;
        });
        android.widget.ListView menu = home.findViewById(R.id.lv_home_aty_menu);
        View item = find(menu, "日志");
        while (item.getParent() != menu) item = (View) item.getParent();
        // The child index serves as both position and id. This matches the adapter position only
        // while the list's first row is at the top.
        menu.performItemClick(item, menu.indexOfChild(item), menu.indexOfChild(item));
        waitFor("the journal", () -> true);
        return home;
    }

    @Test
    public void journalShowsTodaysAlarmAndAutomationLogs() {
        com.elridex.activity.HomeActivity home = openJournal();
        waitFor("today's alarms", () -> texts(home).contains("入户门磁 打开"));
        tap(home, R.id.tv_device_list_frag_tab_sensor);
        // The journal opens on alarms; the second tab swaps them for the automation logs, so the
        // alarm text must disappear.
        waitFor("today's automations", () -> texts(home).contains("管家:晚安\n主卧 睡眠") && texts(home).contains("主卧台灯 关"));
        assertFalse(texts(home).contains("入户门磁 打开"));
    }

    @Test
    public void journalDateMovesToTheDayBeforeAndBack() {
        com.elridex.activity.HomeActivity home = openJournal();
        waitFor("today's alarms", () -> texts(home).contains("入户门磁 打开"));
        TextView date = home.findViewById(R.id.tv_journal_date);
        // The date is saved so that the later forward tap can be checked to land on exactly this
        // day again.
        String today = date.getText().toString();
        tap(home, R.id.iv_journal_date_last);
        waitFor("the day before, with no alarms", () -> !date.getText().toString().equals(today) && !texts(home).contains("入户门磁 打开"));
        pause();
        tap(home, R.id.iv_journal_date_next);
        waitFor("today again", () -> date.getText().toString().equals(today) && texts(home).contains("入户门磁 打开"));
    }

    @Test
    public void homeGridRunsQuickControlAndDevicesFollow() throws Exception {
        com.elridex.activity.HomeActivity home = logIn();
        waitFor("the home", () -> texts(home).contains("新风机"));
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.vp_home_main_frag);
        // A leftward drag of 0.6 of the pager's width. The wait then draws frames until page 1 is
        // current and fully scrolled in, with scrollX equal to one width.
        drag(pager, -pager.getWidth() * 0.6f, 0);
        waitFor("the quick control page", () -> {
            drawFrame(home);
            return pager.getCurrentItem() == 1 && pager.getScrollX() == pager.getWidth();
        });
        waitFor("the public area's quick controls", () -> find(pager, "离家") != null);
        View tile = find(pager, "离家");
        while (!(tile.getParent() instanceof android.widget.GridView)) tile = (View) tile.getParent();
        android.widget.GridView grid = (android.widget.GridView) tile.getParent();
        // The climb stops at the GridView's direct child, whose child index is used as both
        // position and id for the item click.
        grid.performItemClick(tile, grid.indexOfChild(tile), grid.indexOfChild(tile));
        waitFor("the lamp off at the gateway", () -> {
            try {
                // kept is wrapped because it can throw a checked exception, which this lambda
                // cannot pass on.
                return "0".equals(kept("devices", "id", "L1").getString("state"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        MoreActivity more = openRoomMore(home, "客厅", "单控");
        View row = find(page(more), "客厅吊灯");
        while (row.findViewById(R.id.iv_item_switch) == null) row = (View) row.getParent();
        // The lamp that the quick control switched off must also show as off on the living room's
        // single-control list.
        assertFalse(row.findViewById(R.id.iv_item_switch).isSelected());
    }
}
