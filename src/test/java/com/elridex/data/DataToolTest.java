/*
 * Checks how DataTool applies the gateway's user replies, security pushes and device-info frames
 * to the shared data in DataCenter and BaseData. Both are singletons, so every test starts and
 * ends with DataCenter cleared and the logged-in user restored to what it was before. Devices are
 * put straight into DataCenter with device(), which returns the stored object so that later
 * assertions read the instance DataTool changed.
 */
package com.elridex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elridex.bean.DeviceList;
import com.elridex.bean.User;
import com.elridex.bean.broadcast.NotificationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the gateway's replies and pushes change the app's data (DataTool). */
@RunWith(RobolectricTestRunner.class)
public class DataToolTest {
    /**
     * The logged-in user held before each test, put back afterwards so that other tests sharing
     * BaseData are not affected.
     */
    private User saved;

    @Before
    public void fresh() {
        DataCenter.getInstance().clear();
        saved = BaseData.getInstance().getUser();
    }

    @After
    public void restore() {
        DataCenter.getInstance().clear();
        BaseData.getInstance().setUser(saved);
    }

    private static User user(int act, String phone) {
        User user = new User();
        user.setAct(act);
        user.setPhone(phone);
        return user;
    }

    /**
     * Package-private so other tests in this package can register devices; an existing entry with
     * the same id is replaced.
     */
    static DeviceList device(String id, String type, String devType) {
        DeviceList device = new DeviceList();
        device.setId(id);
        device.setType(type);
        device.setDevType(devType);
        DataCenter.getInstance().getDeviceLists().put(id, device);
        return device;
    }

    @Test
    public void permissionRenameAndDeleteApplyToTheRightUserAndDevice() {
        User me = user(0, "A");
        me.setJur(0);
        BaseData.getInstance().setUser(me);
        // Act 35 here carries the phone of the account giving up ownership and chPhone, the
        // account receiving it; only a hand-over to the logged-in phone "A" raises its permission.
        User other = user(35, "B");
        other.setChPhone("C");
        DataTool.update(other);
        assertEquals(0, (int) me.getJur()); // the ownership went to someone else
        other.setChPhone("A");
        DataTool.update(other);
        assertEquals(1, (int) me.getJur()); // the owner handed it to me: I now control
        // An act 35 reply for the logged-in phone with no jur set leaves the current value; one
        // that sets jur replaces it.
        User self = user(35, "A");
        DataTool.update(self);
        assertEquals(1, (int) me.getJur()); // no jur sent: kept
        self.setJur(2);
        DataTool.update(self);
        assertEquals(2, (int) me.getJur());

        DeviceList lamp = device("L1", "wulian", "lamp");
        DeviceList lock = new DeviceList();
        DataCenter.getInstance().getDoorLocks().put("D1", lock);
        User rename = user(36, null);
        rename.setDevId("L1");
        rename.setName("台灯");
        // The same rename act is applied to a device id and then to a door-lock id, and each name
        // must land only in its own map.
        DataTool.update(rename);
        rename.setDevId("D1");
        rename.setName("大门");
        DataTool.update(rename);
        assertEquals("台灯", lamp.getName());
        assertEquals("大门", lock.getName());

        DataTool.update(user(48, "B"));
        // A deletion of another phone leaves the forced-logout code at -1; a deletion with no
        // phone returns false, and one of the logged-in phone sets code 930.
        assertEquals(-1, DataCenter.getInstance().getUserForceLoginOutCode()); // another member deleted
        assertFalse(DataTool.update(user(48, null)));
        DataTool.update(user(48, "A"));
        assertEquals(930, DataCenter.getInstance().getUserForceLoginOutCode()); // I was deleted: logged out
    }

    @Test
    public void securityPushForArea4ArmsAllThreeAreas() {
        NotificationInfo<Object> push = new NotificationInfo<>();
        push.setAct(20);
        // Area 4 in a push with act 20 sets all three areas at once; a later push for one area
        // changes only that area.
        push.setData(JSON.parseObject("{\"area\":4,\"state\":true}"));
        assertTrue(DataTool.convertNotificationInfo(push));
        assertTrue(DataTool.isAreaSecurityDefending(1) && DataTool.isAreaSecurityDefending(2)
                && DataTool.isAreaSecurityDefending(3));
        push.setData(JSON.parseObject("{\"area\":2,\"state\":false}"));
        DataTool.convertNotificationInfo(push);
        assertFalse(DataTool.isAreaSecurityDefending(2));
        assertTrue(DataTool.isAreaSecurityDefending(1));
    }

    private static JSONObject frame(String data) {
        // Wraps the device data under a "data" key, the shape updateDeviceInfo reads.
        return JSON.parseObject("{\"data\":" + data + "}");
    }

    @Test
    public void deviceInfoSplitsB3ReadingsAndDropsUnknownDevices() {
        DeviceList co2 = device("B3,0", "b3", "co2");
        DeviceList temp = device("B3,3", "b3", "t");
        // A combined B3 frame is split by reading name onto the sub-devices "B3,0" (co2) and
        // "B3,3" (t); the integer 450 is stored as "450.0".
        DataTool.updateDeviceInfo(frame("{\"id\":\"B3\",\"type\":\"b3\",\"state\":\"1\",\"devInfo\":{\"co2\":450,\"t\":21.5}}"));
        assertEquals("450.0", co2.getState());
        assertEquals("21.5", temp.getState());

        DeviceList lamp = device("L1", "wulian", "lamp");
        DataTool.updateDeviceInfo(frame("{\"id\":\"L1\",\"type\":\"wulian\",\"state\":\"1\"}"));
        assertEquals("1", lamp.getState());
        assertEquals("lamp", DataTool.getDeviceInfo("L1").getDevType());

        // A frame for an id that is not registered returns null and adds no device.
        assertNull(DataTool.updateDeviceInfo(frame("{\"id\":\"X9\",\"type\":\"wulian\",\"state\":\"1\"}")));
        assertNull(DataTool.getDeviceInfo("X9"));

        DeviceList bound = device("HU1", "humidifier", "humidifier");
        bound.setState("0");
        bound.setBinId("HU1M");
        // A frame for the main unit HU1M with no state clears the state of the device bound to it,
        // HU1.
        DataTool.updateDeviceInfo(frame("{\"id\":\"HU1M\",\"type\":\"humidifier\"}"));
        assertNull(bound.getState()); // its main unit went offline: shown offline
    }
}
