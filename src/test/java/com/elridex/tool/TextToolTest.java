/*
 * Checks the display texts TextTool builds from the DataCenter caches and from raw values. These
 * are room and floor names by room id, scene texts, week lists, sensor readings with units, device
 * names, and texts for server and gateway codes. The @After hook clears the cached rooms and
 * devices.
 */
package com.elridex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.butler.Basis;
import com.elridex.data.DataCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The names and texts the screens show for rooms, floors, scenes, days, sensors and the gateway's codes. */
@RunWith(RobolectricTestRunner.class)
public class TextToolTest {

    @After
    public void fresh() {
        DataCenter.getInstance().clear();
    }

    /**
     * Caches the room so that lookups by id find it; a null name or storey exercises the
     * fallbacks.
     */
    private static RoomInfo room(int id, String name, Integer storey) {
        RoomInfo room = new RoomInfo();
        room.setRoomId(id);
        room.setRoomName(name);
        room.setStorey(storey);
        DataCenter.getInstance().getRoomInfos().put(id, room);
        return room;
    }

    @Test
    public void roomFloorAndSceneNames() {
        room(3, "主卧", 2);
        room(5, null, 7);
        assertEquals("主卧", TextTool.getRoomName(3));
        assertEquals("未命名房间", TextTool.getRoomName(5));
        // Room 9 is not cached, while 0, -2 and -1 are special ids with texts of their own.
        assertEquals("不存在该房间", TextTool.getRoomName(9));
        assertEquals("公共区域", TextTool.getRoomName(0));
        assertEquals("所有区域", TextTool.getRoomName(-2));
        assertEquals("无", TextTool.getRoomName(-1));
        // The floor comes from the room's storey: room 3 is on floor 2, and room 5's storey 7
        // falls back to the same text as a missing room.
        assertEquals("二楼", TextTool.getRoomFloorName(3));
        assertEquals("未知楼层", TextTool.getRoomFloorName(5));
        assertEquals("未知楼层", TextTool.getRoomFloorName(9));
        assertEquals("一楼", TextTool.getFloorName(1));
        assertEquals("三楼", TextTool.getFloorName(3));
        assertEquals("空楼层", TextTool.getFloorName(null));

        Basis scene = new Basis();
        // The id reads room then scene, with the room's name in brackets; once nowId is set, the
        // text follows nowId instead: room 0, scene 2.
        scene.setId("3,0");
        assertEquals("离家场景(主卧)", TextTool.getShowObjectTriggerScene(scene));
        scene.setNowId("0,2");
        assertEquals("睡眠场景(公共区域)", TextTool.getShowObjectTriggerScene(scene));
        assertEquals("未知", TextTool.getSceneName("5"));
        assertEquals("周一,周三,周日", TextTool.getWeekdays("1,3,7"));
        // All seven days collapse to one text; otherwise the days are joined with commas.
        assertEquals("每天", TextTool.getWeekdays("1,2,3,4,5,6,7"));
    }

    private static DeviceList sensor(String type, String devType, String state) {
        DeviceList device = new DeviceList();
        device.setType(type);
        device.setDevType(devType);
        device.setState(state);
        return device;
    }

    @Test
    public void sensorReadingsDeviceNamesAndGatewayCodes() {
        // Wulian 17 splits the state at the comma into two readings joined by |.
        assertEquals("25℃|60%", TextTool.getSensorDataWithUnit(sensor("wulian", "17", "25,60")));
        assertEquals("300LUX", TextTool.getSensorDataWithUnit(sensor("wulian", "19", "300")));
        assertEquals("450PPM", TextTool.getSensorDataWithUnit(sensor("wulian", "42", "450")));
        assertEquals("35ug/m³", TextTool.getSensorDataWithUnit(sensor("b3", "pm", "35")));
        assertEquals("21.5℃", TextTool.getSensorDataWithUnit(sensor("b3", "t", "21.5")));
        // A null state gives null, not an empty string.
        assertNull(TextTool.getSensorDataWithUnit(sensor("wulian", "42", null))); // offline
        DeviceList unnamed = sensor("wulian", "lamp", null);
        // With neither a name nor a state, the name falls back and the offline mark is appended.
        assertEquals("未命名(离线)", TextTool.getDeviceName(unnamed));
        assertEquals("不存在该设备", TextTool.getDeviceName("nothing"));

        assertEquals("无权限", TextTool.getServerNoticeToast(9));
        assertEquals("未知服务通知code=7", TextTool.getServerNoticeToast(7));
        assertEquals("该账号已注册", TextTool.getMessage(3));
        assertEquals(TextTool.getMessage(9), TextTool.getMessage(908));
        DataCenter.getInstance().getDeviceLists().put("G1", sensor("wulian", "09", "0"));
        DataCenter.getInstance().getDeviceLists().put("P1", sensor("wulian", "02", "0"));
        DataCenter.getInstance().getDeviceLists().put("D1", sensor("wulian", "01", "0"));
        // The text follows the devType of the cached device found by id, so 09, 02 and 01 each
        // give their own text, and false gives the normal one.
        assertEquals("有可燃气泄漏", TextTool.getButlerDeviceState("G1", true));
        assertEquals("有人接近", TextTool.getButlerDeviceState("P1", true));
        assertEquals("被打开", TextTool.getButlerDeviceState("D1", true));
        assertEquals("正常", TextTool.getButlerDeviceState("G1", false));
    }
}
