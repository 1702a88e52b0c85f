package com.elridex;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elridex.activity.HomeActivity;
import com.elridex.smarthome.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Door locks and the doorbell (issue 13), reached from the home drawer's door-lock page. */
public class DoorJobsTest extends AppTestBase {

    /** Opens the drawer's 门锁 page and waits for the gateway's locks in its list. */
    static ListView openDoorLocks(HomeActivity home) {
        ListView menu = home.findViewById(R.id.lv_home_aty_menu);
        waitFor("the drawer menu", () -> menu.getChildCount() > 3);
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        waitFor("the door lock list", () -> home.findViewById(R.id.lv_door_lock) != null
                && ((ListView) home.findViewById(R.id.lv_door_lock)).getChildCount() > 0);
        return home.findViewById(R.id.lv_door_lock);
    }

    /** The view of the dialog that the screen shows last. */
    static View dialog(FragmentActivity screen) {
        View view = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) view = f.getView();
        }
        return view;
    }

    static void toast(String text) {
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

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        waitFor("the rename dialog", () -> dialog(home) != null);
        ((EditText) dialog(home).findViewById(R.id.et_edit_name_dialog)).setText("前门锁");
        dialog(home).findViewById(R.id.com_bt_dialog_ok).performClick();
        waitFor("the renamed lock", () -> "前门锁".equals(((EditText) list.getChildAt(0)
                .findViewById(R.id.et_item_door_lock_name)).getText().toString()));
    }
}
