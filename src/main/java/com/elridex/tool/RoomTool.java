/*
 * Reads rooms from the DataCenter room map and returns them as sorted lists, floor slices, the
 * user's zone list or popup-menu data. It also keeps each room's set of fast-control ids in step
 * as fast controls and their tasks change. Every list returned is a new ArrayList, so callers may
 * sort or trim it without touching the map. Room scores come from the devices DataTool returns,
 * matched to a room by room id. holdFastCtrl adds an id to a room, creating the room's set on
 * first use; removeHoldFastCtrl checks the stored fast control before dropping an id.
 */
package com.elridex.tool;

import com.elridex.bean.Command;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.bean.broadcast.Grade;
import com.elridex.custom.CommonPopupWindow;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 房间工具：从DataCenter中的房间表取房间、楼层、"我的地盘"和评分，维护房间持有的捷控
 */
public class RoomTool {

    /** 按楼层、再按房间id排序 */
    private static final Comparator<RoomInfo> ROOM_ORDER = new Comparator<RoomInfo>() {
        // Orders by storey first and breaks ties by room id, so the order is total and repeatable:
        // (storey 1, id 5) comes before (storey 2, id 3), and (storey 1, id 2) comes before
        // (storey 1, id 5).
        @Override
        public int compare(RoomInfo o1, RoomInfo o2) {
            int c = Integer.compare(storeyOf(o1), storeyOf(o2));
            return c != 0 ? c : Integer.compare(o1.getRoomId(), o2.getRoomId());
        }
    };

    /**
     * A room with no storey counts as storey 0, so it sorts with the public area and adds nothing
     * to getFloorNumber.
     */
    private static int storeyOf(RoomInfo roomInfo) {
        return roomInfo.getStorey() == null ? 0 : roomInfo.getStorey();
    }

    /**
     * 没有房间、房间id为0或者房间属于公共区域时返回true
     */
    public static boolean isPublicAreaRoom(Integer roomId) {
        return DataTool.isPublicAreaRoom(roomId);
    }

    /**
     * 所有房间，按楼层排序
     *
     * @param excludePublicArea 为true时不含公共区域（房间0）
     */
    public static List<RoomInfo> getRoomInfos(boolean excludePublicArea) {
        // The map's values are copied into a private list, and that list is what gets sorted and
        // returned.
        List<RoomInfo> list = new ArrayList<>();
        for (RoomInfo roomInfo : DataCenter.getInstance().getRoomInfos().values()) {
            // Only id 0 is dropped here; rooms that isPublicAreaRoom treats as public for another
            // reason stay in.
            if (!excludePublicArea || roomInfo.getRoomId() != 0) {
                list.add(roomInfo);
            }
        }
        Collections.sort(list, ROOM_ORDER);
        return list;
    }

    /**
     * 同getRoomInfos(boolean)，最多取maxSize个
     */
    public static List<RoomInfo> getRoomInfos(boolean excludePublicArea, int maxSize) {
        List<RoomInfo> list = getRoomInfos(excludePublicArea);
        // The head is copied out of subList so the result isn't tied to the full list. maxSize
        // must be zero or more: 7 rooms with maxSize 5 give the first 5 in floor order, while 3
        // rooms give all 3.
        return list.size() > maxSize ? new ArrayList<>(list.subList(0, maxSize)) : list;
    }

    /**
     * 给定房间中位于某一楼层的房间
     */
    public static List<RoomInfo> getRoomInfos(List<RoomInfo> roomInfos, int storey) {
        List<RoomInfo> list = new ArrayList<>();
        for (RoomInfo roomInfo : roomInfos) {
            // Null storeys compare as 0, so asking for storey 0 returns rooms without a storey as
            // well as the public area.
            if (storeyOf(roomInfo) == storey) {
                list.add(roomInfo);
            }
        }
        return list;
    }

    /**
     * 楼层数，即房间中最高的楼层（楼层从1开始，公共区域为0）
     */
    public static int getFloorNumber(List<RoomInfo> roomInfos) {
        // Starts at 0, so an empty list, or one with only storey-0 rooms, reports 0 floors.
        int max = 0;
        for (RoomInfo roomInfo : roomInfos) {
            max = Math.max(max, storeyOf(roomInfo));
        }
        return max;
    }

    /**
     * "我的地盘"的房间，按用户保存的顺序；已不存在的房间跳过
     */
    public static List<RoomInfo> getMyZoneRoomInfos() {
        List<RoomInfo> list = new ArrayList<>();
        // Iterates a copy of the saved ids, so a change to that collection while the loop runs
        // doesn't break it.
        for (Integer roomId : new ArrayList<>(DataCenter.getInstance().getMyZoneRoomIds())) {
            RoomInfo roomInfo = DataTool.getRoomInfo(roomId);
            if (roomInfo != null) {
                list.add(roomInfo);
            }
        }
        return list;
    }

    public static List<RoomInfo> getPublicAreaRoomInfos() {
        List<RoomInfo> list = new ArrayList<>();
        for (RoomInfo roomInfo : getRoomInfos(false)) {
            // Filters the full sorted list, so public rooms come back in floor order.
            if (isPublicAreaRoom(roomInfo.getRoomId())) {
                list.add(roomInfo);
            }
        }
        return list;
    }

    /**
     * 房间选择列表：先是"所有区域"(-2)，再是各房间
     */
    public static List<CommonPopupWindow.Bean> getSimpleListDialogData() {
        List<CommonPopupWindow.Bean> list = new ArrayList<>();
        list.add(new CommonPopupWindow.Bean(-2, TextTool.getRoomName(-2)));
        for (RoomInfo roomInfo : getRoomInfos(false)) {
            list.add(new CommonPopupWindow.Bean(roomInfo.getRoomId(), TextTool.getRoomName(roomInfo.getRoomId())));
        }
        return list;
    }

    /**
     * 情景id为"roomId,task"，返回task；格式不对返回null
     */
    public static Integer getSceneId(String sceneId) {
        if (sceneId == null) {
            return null;
        }
        try {
            // Takes everything after the first comma, or the whole string when there is none
            // (indexOf gives -1, and +1 gives 0). So "3,12" gives 12, "12" gives 12, and "3,x" and
            // "3," give null.
            return Integer.valueOf(sceneId.substring(sceneId.indexOf(',') + 1).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isNameExist(String name) {
        for (RoomInfo roomInfo : DataCenter.getInstance().getRoomInfos().values()) {
            // Compares exactly, with case and spaces included; the first match ends the scan.
            if (name.equals(roomInfo.getRoomName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 修改房间名称的回复（act 37: roomId, name）
     */
    public static void updateRoomName(User user) {
        // A reply for a room that is no longer in the map is ignored.
        RoomInfo roomInfo = DataTool.getRoomInfo(user.getRoomId());
        if (roomInfo != null) {
            roomInfo.setRoomName(user.getName());
        }
    }

    /**
     * 房间评分的平均值（四舍五入）。房间分数为其传感器读数（co2、温度、湿度、PM2.5）换算出的
     * 各项分数的平均值，没有的读数按满分算
     */
    public static int getRoomsAverageScore(List<RoomInfo> roomInfos) {
        // An empty list returns 0 instead of dividing by zero below.
        if (roomInfos.isEmpty()) {
            return 0;
        }
        List<DeviceList> devices = DataTool.getDevices();
        double sum = 0;
        for (RoomInfo roomInfo : roomInfos) {
            String co2 = null, temp = null, humidity = null, pm = null;
            for (DeviceList device : devices) {
                // Only devices whose type is "b3" and whose room id equals this room's id count;
                // every other device is skipped.
                if (!"b3".equals(device.getType()) || !roomInfo.getRoomId().equals(device.getRoomId())) {
                    continue;
                }
                String reading = getReading(device.getState());
                // String.valueOf lets a null devType fall through to no case. When a room has two
                // sensors of one kind, the later one in the device list wins.
                switch (String.valueOf(device.getDevType())) {
                    case "co2":
                        co2 = reading;
                        break;
                    case "t":
                        temp = reading;
                        break;
                    case "h":
                        humidity = reading;
                        break;
                    case "pm":
                        pm = reading;
                        break;
                }
            }
            // The second reading is always null here, yet its getLight score is still one of the
            // five terms divided by 5.0.
            Grade grade = new Grade(co2, null, temp, humidity, pm);
            sum += (grade.getOxygen() + grade.getLight() + grade.getTemp()
                    + grade.getHumidity() + grade.getCleanData()) / 5.0;
        }
        // Averages the per-room scores and rounds half up: room scores 80 and 91 give 171 / 2 =
        // 85.5, which returns 86.
        return (int) Math.round(sum / roomInfos.size());
    }

    /**
     * 状态的第一个数值，离线(null)或不是数值时为null
     */
    private static String getReading(String state) {
        if (state == null) {
            return null;
        }
        // Only the text before the first comma counts: "23.5,1" gives "23.5", while "on,1" gives
        // null. The trimmed text itself is returned, not the parsed float.
        String first = state.split(",")[0].trim();
        try {
            Float.parseFloat(first);
            return first;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 房间持有捷控：捷控所在的房间，以及其任务中设备所在的房间
     *
     * @param isFastCtrl true为新建的捷控（加到它所在的房间），false为任务变更（加到任务设备所在的房间）
     */
    public static void addHoldFastCtrl(boolean isFastCtrl, Convenient pc) {
        // A true call adds only the fast control's own room, not the rooms of its task devices.
        if (isFastCtrl) {
            holdFastCtrl(pc.getRoomId(), pc.getId());
        } else if (pc.getCommandList() != null) {
            // Each task device's room is added, and the set ignores repeated ids. A device
            // DataTool doesn't know gives a null room id here.
            for (Command command : pc.getCommandList()) {
                holdFastCtrl(getDeviceRoomId(command.getDevId()), pc.getId());
            }
        }
    }

    /**
     * @param isFastCtrl true为删除捷控（所有房间都不再持有），false为删除其中一个任务（pc.devId）：
     *                   该设备的房间不是捷控所在的房间、且没有其它任务设备在该房间时不再持有
     */
    public static void removeHoldFastCtrl(boolean isFastCtrl, Convenient pc) {
        if (isFastCtrl) {
            // Deleting the fast control drops its id from every room that has a set, whichever
            // path added it.
            for (RoomInfo roomInfo : DataCenter.getInstance().getRoomInfos().values()) {
                if (roomInfo.getConvenient() != null) {
                    roomInfo.getConvenient().remove(pc.getId());
                }
            }
            return;
        }
        Integer roomId = getDeviceRoomId(pc.getDevId());
        RoomInfo roomInfo = DataTool.getRoomInfo(roomId);
        // Nothing is removed when the room is unknown, has no set, or is the fast control's own
        // room, which keeps its hold while the fast control exists.
        if (roomInfo == null || roomInfo.getConvenient() == null || roomId.equals(pc.getRoomId())) {
            return;
        }
        // Checks whether another stored task still points into the same room. For example, with
        // tasks on devices A and B both in room 2, removing A keeps room 2's hold, and removing
        // the last one drops it. Commands with the removed devId are skipped, so the result is the
        // same whether or not the stored list still holds that task.
        Convenient stored = FastCtrlTool.getFastCtrl(pc.getId());
        if (stored != null && stored.getCommandList() != null) {
            for (Command command : stored.getCommandList()) {
                if (!pc.getDevId().equals(command.getDevId()) && roomId.equals(getDeviceRoomId(command.getDevId()))) {
                    return;
                }
            }
        }
        roomInfo.getConvenient().remove(pc.getId());
    }

    /**
     * Creates the room's set on first use and stores it on the room; the HashSet keeps each id
     * once, so repeated calls change nothing. Unknown rooms and a null id are ignored.
     */
    private static void holdFastCtrl(Integer roomId, Integer fastCtrlId) {
        RoomInfo roomInfo = DataTool.getRoomInfo(roomId);
        if (roomInfo == null || fastCtrlId == null) {
            return;
        }
        Set<Integer> convenient = roomInfo.getConvenient();
        if (convenient == null) {
            convenient = new HashSet<>();
            roomInfo.setConvenient(convenient);
        }
        convenient.add(fastCtrlId);
    }

    /**
     * Null when the device id is null or DataTool has no such device.
     */
    private static Integer getDeviceRoomId(String devId) {
        DeviceList device = devId == null ? null : DataTool.getDeviceList(devId);
        return device == null ? null : device.getRoomId();
    }
}
