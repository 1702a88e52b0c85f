package com.elridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.elridex.activity.device.SimpleDeviceActivity;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Device control screens, opened from the home or a room as a user does (issue 10, jobs 1-13). */
public class DeviceJobsTest extends AppTestBase {

    /** Opens a device: a tile of the home screen (public area), else its room's screen or that room's full list. */
    <T extends Activity> T open(String device, String room, Class<T> screen) {
        Activity home = logIn();
        waitFor("the home's devices", () -> texts(home).contains("新风机"));
        if (room != null) {
            home.findViewById(R.id.tv_com_include_head_room).performClick();
            Activity rooms = next(RoomListActivity.class);
            waitFor("room " + room, () -> texts(rooms).contains(room));
            clickText(rooms, room);
            Activity detail = next(RoomDetailActivity.class);
            if (!texts(detail).contains(device)) {
                detail.findViewById(R.id.iv_home_main_frag_more).performClick();
                Activity more = next(MoreActivity.class);
                waitFor(device + " in the list", () -> texts(more).contains(device));
                clickText(more, device);
                return next(screen);
            }
            clickText(detail, device);
        } else {
            clickText(home, device);
        }
        return next(screen);
    }

    /** Taps the row, tile or button that shows the text. */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " on screen", view);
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

    @Test
    public void lightSwitchesOnAndOffOnItsScreen() {
        SimpleDeviceActivity light = open("主卧台灯", "主卧", SimpleDeviceActivity.class);
        assertEquals("主卧台灯", title(light));
        assertTrue(selected(light, R.id.iv_simple_device_power_off));
        light.findViewById(R.id.iv_simple_device_power_on).performClick();
        waitFor("the light on", () -> selected(light, R.id.iv_simple_device_power_on));
        assertEquals("1", DataTool.getDeviceList("L2").getState());
    }
}
