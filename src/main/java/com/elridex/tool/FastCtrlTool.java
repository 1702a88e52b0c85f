/*
 * Static helpers for the quick-control entries (Convenient objects) held in the DataCenter map
 * keyed by id. One helper orders command lists by the client device type of each command's device.
 * Others build a default command and map a 1-based index to a default name and icon. Lookups read
 * the shared map by id, by name or through the entry id sets stored on rooms. The two update
 * methods either apply one change by action code, keeping room holdings in step through RoomTool,
 * or replace the whole map.
 */
package com.elridex.tool;

import com.elridex.bean.Command;
import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FastCtrlTool {
    private static final String TAG = "FastCtrlTool";

    /**
     * Buckets are filled in input order by client device type, then written back in the order air
     * conditioner, lamp, curtain, window, other. With no device, every bucket is sorted by the
     * Command natural order; with a device, only the bucket of that device's type is sorted and
     * the rest keep their input order. For example, lamp A, air B, lamp C with a lamp device comes
     * out as B, then A and C sorted.
     */
    public static void sortDeviceByTypeAName(List<Command> datas, DeviceList device) { // 根据命令集合中的设备类型进行排序
        Log.e(TAG, "sortDeviceByTypeAName: 开始排序时间：" + System.currentTimeMillis());
        List<Command> airCCList = new ArrayList<>();
        List<Command> lampCCList = new ArrayList<>();
        List<Command> curtainCCList = new ArrayList<>();
        List<Command> windowCCList = new ArrayList<>();
        List<Command> otherCCList = new ArrayList<>();
        // 组装对应类型的分好类的CommandId
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            Command command = datas.get(i);
            // Assumes every command's device id resolves to a DeviceList, since the result is
            // dereferenced without a check.
            DeviceList deviceList = DataTool.getDeviceList(command.getDevId());
            int cDType = DeviceTool.getClientDeviceType(deviceList.getType(), deviceList.getDevType());
            switch (cDType) {
                case 1: // 灯
                    lampCCList.add(command);
                    break;
                case 2: // 窗
                    windowCCList.add(command);
                    break;
                case 3: // 窗帘
                    curtainCCList.add(command);
                    break;
                case 4: // 空调
                    airCCList.add(command);
                    break;
                default:
                    otherCCList.add(command);
                    break;
            }
        }
        if (device == null) { // 给全部做排序
            Collections.sort(airCCList);
            Collections.sort(lampCCList);
            Collections.sort(curtainCCList);
            Collections.sort(windowCCList);
            Collections.sort(otherCCList);
        } else { // 给单个分类排序
            int cDType = DeviceTool.getClientDeviceType(device.getType(), device.getDevType());
            switch (cDType) {
                case 1:
                    Collections.sort(lampCCList);
                    break;
                case 2:
                    Collections.sort(windowCCList);
                    break;
                case 3:
                    Collections.sort(curtainCCList);
                    break;
                case 4:
                    Collections.sort(airCCList);
                    break;
                default:
                    Collections.sort(otherCCList);
                    break;
            }
        }
        // 将所以组装的按照类别进行重现组装
        datas.clear();
        datas.addAll(airCCList);
        datas.addAll(lampCCList);
        datas.addAll(curtainCCList);
        datas.addAll(windowCCList);
        datas.addAll(otherCCList);
        Log.e(TAG, "sortDeviceByTypeAName: 结束排序时间：" + System.currentTimeMillis() + ",全部排序:" + (device == null));
    }

    /**
     * 根据设备号获取Command对象
     */
    public static Command getCommandBean(String id) {
        DeviceList deviceList = DataTool.getDeviceList(id);
        // Builds a power-off command for the device and copies its type, gateway and room from the
        // device record, which must exist for this id.
        Command command = new Command();
        command.setDevId(id);
        command.setCmdStr("power"); // 默认为power电源对象
        command.setOrder("off"); // 默认关闭对象
        command.setDevType(deviceList.getDevType());
        command.setType(deviceList.getType());
        command.setDevGw(deviceList.getGwId());
        command.setRoomId(deviceList.getRoomId());
        return command;
    }

    /**
     * 根据指定的下标返回默认的快捷添加的名字
     */
    public static String getFastCtrlAddDefaultName(int index) {
        String defaultName;
        // Index is 1-based: index 1 maps to 休息 and index 5 to 回家, while index 13 and anything
        // outside 1 to 12, such as 0, fall to 自定义.
        switch (index - 1) {
            case 0:
                defaultName = "休息";
                break;
            case 1:
                defaultName = "会议";
                break;
            case 2:
                defaultName = "照明";
                break;
            case 3:
                defaultName = "瑜伽";
                break;
            case 4:
                defaultName = "回家";
                break;
            case 5:
                defaultName = "家务";
                break;
            case 6:
                defaultName = "离家";
                break;
            case 7:
                defaultName = "起床";
                break;
            case 8:
                defaultName = "睡眠";
                break;
            case 9:
                defaultName = "用餐";
                break;
            case 10:
                defaultName = "娱乐";
                break;
            case 11:
                defaultName = "运动";
                break;
            case 12:
            default:
                defaultName = "自定义";
                break;
        }
        return defaultName;
    }

    /**
     * 返回相应的情景模式的图标
     */
    public static int getFastCtrlImage(Integer index) {
        // Uses the same 1-based numbering as the default names, so index 3 gives image 3; null or
        // a value outside 1 to 12 keeps the unknown device image.
        int image = R.drawable.device_unknown; // 默认图片采用未知图片
        if (index == null) {
            return image;
        }
        switch (index) {
            case 1:
                image = R.drawable.selector_fast_ctrl_img_1;
                break;
            case 2:
                image = R.drawable.selector_fast_ctrl_img_2;
                break;
            case 3:
                image = R.drawable.selector_fast_ctrl_img_3;
                break;
            case 4:
                image = R.drawable.selector_fast_ctrl_img_4;
                break;
            case 5:
                image = R.drawable.selector_fast_ctrl_img_5;
                break;
            case 6:
                image = R.drawable.selector_fast_ctrl_img_6;
                break;
            case 7:
                image = R.drawable.selector_fast_ctrl_img_7;
                break;
            case 8:
                image = R.drawable.selector_fast_ctrl_img_8;
                break;
            case 9:
                image = R.drawable.selector_fast_ctrl_img_9;
                break;
            case 10:
                image = R.drawable.selector_fast_ctrl_img_10;
                break;
            case 11:
                image = R.drawable.selector_fast_ctrl_img_11;
                break;
            case 12:
                image = R.drawable.selector_fast_ctrl_img_12;
                break;
            default:
                break;
        }
        return image;
    }

    /**
     * 判断指定的快捷控制的命令组id下面的命令组是否为空，这里的空指的是
     *
     * @param id null||null.getCommandBeans()==null||size<=0
     */
    @Deprecated
    public static boolean isTaskEmpty(Integer id) {
        Convenient conv = getFastCtrl(id);
        return conv == null || conv.getCommandList() == null || conv.getCommandList().size() <= 0;
    }

    /**
     * 根据情景模式的id获取情景模式的内容
     *
     * @param id 快捷控制的id
     */
    public static Convenient getFastCtrl(Integer id) {
        // The null check matters because ConcurrentHashMap rejects a null key with an exception
        // instead of returning null.
        return id == null ? null : DataCenter.getInstance().getFastCtrls().get(id);
    }

    /**
     * 判断指定的快捷控制Id对应的快捷控制下面的命令组中是否有相应的命令组任务
     */
    @Deprecated
    public static boolean isTaskExisted(Integer conId, Command command) {
        if (conId == null || command == null) {
            return false;
        }
        Convenient conv = getFastCtrl(conId);
        if (conv == null) {
            return false;
        }
        List<Command> commandList = conv.getCommandList();
        if (commandList == null) {
            return false;
        }
        // Membership relies on Command.equals, so the result depends on how Command defines
        // equality.
        return commandList.contains(command);
    }

    /**
     * 判断指定的名称是否存在
     */
    public static boolean isNameExisted(String name) {
        // Scans every entry and compares names exactly with equals; iterating a ConcurrentHashMap
        // key set does not throw if the map changes meanwhile.
        ConcurrentHashMap<Integer, Convenient> map = DataCenter.getInstance().getFastCtrls();
        Set<Integer> keys = map.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while (iterator.hasNext()) {
            Convenient conv = map.get(iterator.next());
            if (conv.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据指定的roomId获取快捷控制的集合
     *
     * @param roomId    房间id，0表示公共区域
     * @param limitSize 返回的最大数量，-1表示不限制
     */
    public static List<Convenient> getFastCtrls(Integer roomId, Integer limitSize) {
        // Room 0 gathers entries from every public area room whose isArea flag is set. It skips
        // ids with no entry and entries already collected, since one entry can belong to several
        // areas. Any other room id reads that room's id set directly. The limit is checked after
        // each add, so -1 returns everything and a limit of 2 returns the first two found. The
        // size is at least 1 at the check, so a limit of 0 also returns everything. limitSize must
        // not be null because it is unboxed.
        List<Convenient> res = new ArrayList<>();
        if (roomId == null) {
            return res;
        }
        if (roomId == 0) {
            List<RoomInfo> areas = RoomTool.getPublicAreaRoomInfos();
            int size = areas.size();
            for (int i = 0; i < size; i++) {
                RoomInfo roomInfo = areas.get(i);
                if (!roomInfo.isArea()) {
                    continue;
                }
                Set<Integer> convs = roomInfo.getConvenient();
                if (convs == null) {
                    continue;
                }
                Iterator<Integer> iterator = convs.iterator();
                while (iterator.hasNext()) {
                    Integer convId = iterator.next();
                    Convenient conv = getFastCtrl(convId);
                    if (conv == null || res.contains(conv)) {
                        continue;
                    }
                    res.add(conv);
                    if (limitSize != -1 && limitSize == res.size()) {
                        return res;
                    }
                }
            }
        } else {
            // An unknown room, or one with no id set, yields an empty list rather than null.
            RoomInfo roomInfo = DataTool.getRoomInfo(roomId);
            if (roomInfo == null) {
                return res;
            }
            Set<Integer> convs = roomInfo.getConvenient();
            if (convs == null) {
                return res;
            }
            Iterator<Integer> iterator = convs.iterator();
            while (iterator.hasNext()) {
                Integer convId = iterator.next();
                Convenient conv = getFastCtrl(convId);
                if (conv == null) {
                    continue;
                }
                res.add(conv);
                if (limitSize != -1 && limitSize == res.size()) {
                    return res;
                }
            }
        }
        return res;
    }

    /**
     * 根据指定的roomId获取快捷控制的集合
     */
    public static List<Convenient> getFastCtrls(Integer roomId) {
        return getFastCtrls(roomId, -1);
    }

    /**
     * 判断指定的设备号是否存在于快捷控制中
     */
    private static boolean isDeviceBelongToFastCtrl(Integer conId, String id) {
        // Expects conId to map to an entry and every command to carry a device id, since both are
        // dereferenced unchecked; returns true on the first command whose device id equals id.
        if (conId == null || id == null) {
            return false;
        }
        Convenient conv = getFastCtrl(conId);
        List<Command> commandList = conv.getCommandList();
        if (commandList == null || commandList.size() == 0) {
            return false;
        }
        Iterator<Command> iterator = commandList.iterator();
        while (iterator.hasNext()) {
            Command command = iterator.next();
            String devId = command.getDevId();
            if (devId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该id是否属于该房间的快捷控制集合
     *
     * @param convenient 当前房间的快捷控制集合
     */
    private static boolean isBelongToRoom(Integer id, Set<Integer> convenient) {
        return id != null && convenient != null && convenient.contains(id);
    }


    /**
     * 刷新指定的快捷控制对象
     *
     * @param pc 需要跟新的快捷控制对象
     * @return 是否为已知的操作类型
     */
    public static boolean update(Convenient pc) {
        // Applies one change by action code. Code 0 stores the entry and adds it to room holdings,
        // and 16 only adds room holdings. Code 17 copies name and image onto the stored entry.
        // Code 32 removes it from the map and room holdings, 33 only removes room holdings, and 49
        // changes nothing. Each of these returns true, even 17 when no entry is stored. Other
        // codes, a null entry or a null id return false and leave state unchanged.
        boolean refresh = false;
        if (pc != null && pc.getId() != null) {
            int act = pc.getAct(); // 判断请求操作类型
            ConcurrentHashMap<Integer, Convenient> fastCtrls = DataCenter.getInstance().getFastCtrls();
            switch (act) {
                case 0: // 添加
                    fastCtrls.put(pc.getId(), pc);
                    RoomTool.addHoldFastCtrl(true, pc);
                    refresh = true;
                    break;
                case 16:
                    RoomTool.addHoldFastCtrl(false, pc);
                    refresh = true;
                    break;
                case 17: { // 仅支持更新名称和图片
                    // Updating the stored object in place means holders of that object see the new
                    // name and image without a new put.
                    Convenient conv = fastCtrls.get(pc.getId());
                    if (conv != null) {
                        conv.setName(pc.getName());
                        conv.setImg(pc.getImg());
                    }
                    refresh = true;
                }
                break;
                case 32: // 删除
                    fastCtrls.remove(pc.getId());
                    RoomTool.removeHoldFastCtrl(true, pc);
                    refresh = true;
                    break;
                case 33:
                    RoomTool.removeHoldFastCtrl(false, pc);
                    refresh = true;
                    break;
                case 49:
                    refresh = true;
                    break;
            }
        }
        return refresh;
    }

    /**
     * 更新快捷控制的信息：全量更新
     */
    public static void update(List<Convenient> result) {
        // Replaces the map contents with the given list; with duplicate ids the later entry wins,
        // and each entry needs a non-null id because ConcurrentHashMap rejects null keys.
        ConcurrentHashMap<Integer, Convenient> fastCtrls = DataCenter.getInstance().getFastCtrls();
        fastCtrls.clear(); // 进行全量更新先把之前的清空
        int size = result.size();
        for (int i = 0; i < size; i++) {
            Convenient fastCtrl = result.get(i);
            fastCtrls.put(fastCtrl.getId(), fastCtrl);
        }
    }
}
