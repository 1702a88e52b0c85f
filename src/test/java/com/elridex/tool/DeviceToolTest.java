/*
 * Checks how DeviceTool maps a gateway device's type and devType pair to a client type number, to
 * the device or sensor list, to the screen it opens and to its tile's state tag. Opening runs on a
 * Robolectric activity whose shadow records each started intent.
 */
package com.elridex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elridex.activity.device.SimpleDeviceActivity;
import com.elridex.bean.DeviceList;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Which kind a gateway device is, which list and screen it goes to, and the state its tile shows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolTest {

    /**
     * Every built device has id X1, which the started screen's extra is checked against; a null
     * state is the offline case.
     */
    private static DeviceList device(String type, String devType, String state) {
        DeviceList device = new DeviceList();
        device.setId("X1");
        device.setType(type);
        device.setDevType(devType);
        device.setState(state);
        return device;
    }

    @Test
    public void sensorsAndDevicesGoToTheirOwnLists() {
        // All of these are wulian devices, so the devType alone picks the number, and Lamp with a
        // capital L gives 0.
        assertEquals(55, DeviceTool.getClientDeviceType("wulian", "17")); // temperature and humidity
        assertEquals(58, DeviceTool.getClientDeviceType("wulian", "43")); // smoke
        assertEquals(59, DeviceTool.getClientDeviceType("wulian", "44"));
        assertEquals(16, DeviceTool.getClientDeviceType("wulian", "25")); // gas valve
        assertEquals(6, DeviceTool.getClientDeviceType("wulian", "valve"));
        assertEquals(64, DeviceTool.getClientDeviceType("b3", "h"));
        assertEquals(0, DeviceTool.getClientDeviceType("wulian", "Lamp"));
        // A false isDevice places the entry in the sensor list; 25, which maps to 16 above, counts
        // as a device.
        assertFalse(DeviceTool.isDevice("wulian", "17"));
        assertFalse(DeviceTool.isDevice("b3", "co2"));
        assertTrue(DeviceTool.isDevice("wulian", "01")); // the door sensor is listed with devices
        assertTrue(DeviceTool.isDevice("wulian", "25"));
        assertTrue(DeviceTool.isDevice("relay", "relay"));
        assertEquals(57, DeviceTool.getSortClientDeviceType(device("b3", "co2", "1"))); // sorted with co2
        assertEquals(64, DeviceTool.getSortClientDeviceType(device("b3", "h", "1")));
        // The main id is the final segment, c of a,b,c.
        assertEquals("c", DeviceTool.getSubDeviceMainId("a,b,c"));
    }

    @Test
    public void aDeviceOpensItsKindsScreenAndASensorNone() {
        // setup() brings the activity to the resumed state; its shadow then hands back each
        // started intent in order.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceTool.actionStart(app, device("wulian", "25", "0"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleDeviceActivity.class.getName(), started.getComponent().getClassName());
        // The client type travels as the KEY_CLIENT_DEVICE_TYPE extra, 16 as for wulian 25, and
        // the id travels as device_id.
        assertEquals(16, started.getIntExtra("KEY_CLIENT_DEVICE_TYPE", -1));
        assertEquals("X1", started.getStringExtra("device_id"));
        DeviceTool.actionStart(app, device("samsungTV", "tv", "0"));
        assertEquals(14, shadowOf(app).getNextStartedActivity().getIntExtra("KEY_CLIENT_DEVICE_TYPE", -1));
        DeviceTool.actionStart(app, device("wulian", "43", "0"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tileStateFromTheDevicesStateText() {
        SmartDeviceInfo info = new SmartDeviceInfo();
        assertEquals(3, DeviceTool.getStateTag(false, device("wulian", "lamp", null), null)); // offline
        // The same state text reads per devType: for a lamp, 1 gives 11, 0 gives 12 and 2 gives 4,
        // while a curtain's 2 gives 13.
        assertEquals(11, DeviceTool.getStateTag(false, device("wulian", "lamp", "1"), null));
        assertEquals(12, DeviceTool.getStateTag(false, device("wulian", "lamp", "0"), null));
        assertEquals(13, DeviceTool.getStateTag(false, device("wulian", "curtain", "2"), null));
        assertEquals(4, DeviceTool.getStateTag(false, device("wulian", "lamp", "2"), null));
        // For valve 25, state 5 gives 11 just as 1 does for a lamp, and 0 gives 12.
        assertEquals(11, DeviceTool.getStateTag(false, device("wulian", "25", "5"), null)); // valve open
        assertEquals(12, DeviceTool.getStateTag(false, device("wulian", "25", "0"), null));
        assertEquals(11, DeviceTool.getStateTag(false, device("nather", "nather", "3"), info)); // fresh air level 3
        assertEquals(12, DeviceTool.getStateTag(false, device("nather", "nather", "0"), info));
    }
}
