/*
 * Keeps the app's shared in-memory home state in DataCenter up to date from server messages, and
 * answers lookups against it. That state covers area defence flags, per-player song lists, the
 * device and door-lock maps, room infos and the device status map. Incoming data arrives through
 * several entry points: update(NotificationInfo) and convertNotificationInfo for broadcasts,
 * update(User) dispatching on an act code, updateDeviceInfo for status JSON, and updateAllInitInfo
 * for the initial snapshot. The login branch of update(User) stores the user and requests initial
 * data, and getDevices, getDeviceList, getRoomInfo and isPublicAreaRoom read the maps that
 * updateAllInitInfo rebuilds.
 */
package com.elridex.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.signature.ObjectKey;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.User;
import com.elridex.bean.broadcast.NotificationInfo;
import com.elridex.bean.broadcast.tool.RequestInfo;
import com.elridex.bean.deviceinfo.B3Info;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.deviceinfo.Song;
import com.elridex.bean.request.AllInfo;
import com.elridex.bean.security.AlarmAreaList;
import com.elridex.doorBell.DoorBellManager;
import com.elridex.tool.DeviceTool;
import com.elridex.tool.GlideApp;
import com.elridex.tool.RoomTool;
import com.elridex.tool.TextTool;
import com.elridex.tool.UserTool;
import com.elridex.tool.VideoTool;
import com.elridex.util.BitmapCompressor;
import com.elridex.util.CommandUtils;
import com.elridex.util.CommonUtils;
import com.elridex.util.FileUtil;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataTool {
    private static final String TAG = "DataTool";

    /**
     * Writes each area's flag into the shared map keyed by area number, so a later entry for the
     * same area overwrites an earlier one. The map is never cleared here, so areas missing from
     * the list keep their old flag, and an empty list changes nothing. Always returns true.
     */
    public static boolean updateSecurityState(List<AlarmAreaList> list) {
        Log.e(TAG, "updateSecurityState: 更新了安防状态");
        ConcurrentHashMap<Integer, Boolean> areaSecurityStates = DataCenter.getInstance().getAreaSecurityStates();
        for (AlarmAreaList alarmAreaList : list) {
            areaSecurityStates.put(alarmAreaList.getArea(), alarmAreaList.isState());
        }
        return true;
    }

    /**
     * An area with no stored flag counts as not defending. The null check avoids unboxing a
     * missing Boolean, so an area that was never reported returns false.
     */
    public static boolean isAreaSecurityDefending(int area) {
        Boolean isDefending = DataCenter.getInstance().getAreaSecurityStates().get(area);
        return isDefending == null ? false : isDefending;
    }


    /**
     * Replaces any earlier list stored for the same player id. songs must be non-null because its
     * size is logged first. Always returns true.
     */
    public static boolean updateMusicList(String playerId, List<Song> songs) {
        Log.e(TAG, "updateMusicList: 更新播放器音乐列表:" + playerId + ",size=" + songs.size());
        DataCenter.getInstance().getMusicListMap().put(playerId, songs);
        return true;
    }

    /**
     * Only act 20 is handled; any other act leaves state untouched but still returns true. For act
     * 20 the data must already be an AlarmAreaList, which convertNotificationInfo arranges.
     */
    public static boolean update(NotificationInfo notificationInfo) {
        switch (notificationInfo.getAct()) {
            case 20://区域安防状态
                AlarmAreaList alarmAreaList = (AlarmAreaList) notificationInfo.getData();
                // Area 4 fans out to areas 1, 2 and 3 with the same flag, and key 4 itself is not
                // written by this branch.
                if (alarmAreaList.getArea() == 4) {
                    //区域4表示所有区域
                    DataCenter.getInstance().getAreaSecurityStates().put(1, alarmAreaList.isState());
                    DataCenter.getInstance().getAreaSecurityStates().put(2, alarmAreaList.isState());
                    DataCenter.getInstance().getAreaSecurityStates().put(3, alarmAreaList.isState());
                } else {
                    DataCenter.getInstance().getAreaSecurityStates().put(alarmAreaList.getArea(), alarmAreaList.isState());
                }
                break;
        }
        return true;
    }

    /**
     * 广播的数据使用.data封装，但是里面的bean类是直接JSON.toJSON转换来的，不是fastJson框架解析成的bean类
     * 收到广播后用下面的方法解析
     *
     * @param notificationInfo
     */
    public static boolean convertNotificationInfo(NotificationInfo notificationInfo) {
        Object bean = null;
        // The whole notification is turned back into a JSONObject and parsed into the bean class
        // chosen by act: 18 gives RequestInfo and 20 gives AlarmAreaList. Any other act leaves
        // bean null, so the method logs and returns false. An act-18 bean is stored as data, but
        // update() then ignores it.
        switch (notificationInfo.getAct()) {
            case 18:
                bean = CommonUtils.getJsonBean((JSONObject) JSON.toJSON(notificationInfo), RequestInfo.class);
                break;
            case 20:
                bean = CommonUtils.getJsonBean((JSONObject) JSON.toJSON(notificationInfo), AlarmAreaList.class);
                break;

        }
        if (bean != null) {
            notificationInfo.setData(bean);
            update(notificationInfo);
        } else {
            Log.e(TAG, "convertNotificationInfo: 广播信息中的bean数据为空！！！");
            return false;
        }
        return true;
    }

    /**
     * 为B3复制出5个设备
     *
     * @param deviceList
     * @return
     */
    private static List<DeviceList> getB3Devices(DeviceList deviceList) {
        // Builds five new entries that share the source's id, type and devType; every other field
        // keeps its default.
        List<DeviceList> tempList = new ArrayList<>(5);

        DeviceList temp;
        for (int i = 0; i < 5; i++) {
            temp = new DeviceList();
            temp.setId(deviceList.getId());
            temp.setType(deviceList.getType());
            temp.setDevType(deviceList.getDevType());
            tempList.add(temp);
        }
        return tempList;
    }

    /**
     * Returns null for an id whose status has never been stored by updateDeviceInfo.
     */
    public static SmartDeviceInfo getDeviceInfo(String deviceId) {
        return DataCenter.getInstance().getDeviceInfoMap().get(deviceId);
    }

    /**
     * Defaults to non-sensor devices with no count limit.
     */
    public static List<DeviceList> getDevices(int roomId) {
        return getDevices(roomId, false, -1);
    }

    /**
     * Same as the three-argument form with no count limit.
     */
    public static List<DeviceList> getDevices(int roomId, boolean sensor) {
        return getDevices(roomId, sensor, -1);
    }

    /**
     * 获取某个房间的设备或传感器
     *
     * @param roomId -2表示所有房间，0表示公共区域
     * @param sensor true时只取传感器，false时只取设备
     * @param number 最多取的个数，-1表示不限
     * @return
     */
    public static List<DeviceList> getDevices(int roomId, boolean sensor, int number) {
        List<DeviceList> ret = new ArrayList<>();
        ConcurrentHashMap<String, DeviceList> deviceLists = DataCenter.getInstance().getDeviceLists();
        for (String key : deviceLists.keySet()) {
            DeviceList deviceList = deviceLists.get(key);
            // Room matching: -2 accepts every entry, 0 accepts entries whose room is public per
            // isPublicAreaRoom, and any other id needs an exact roomId match.
            boolean inRoom;
            if (roomId == -2) {
                inRoom = true;
            } else if (roomId == 0) {
                inRoom = isPublicAreaRoom(deviceList.getRoomId());
            } else {
                inRoom = deviceList.getRoomId() == roomId;
            }
            // An entry is kept when DeviceTool.isDevice differs from the sensor flag. With
            // sensor=false only entries isDevice calls devices are kept; with sensor=true only the
            // others are.
            if (inRoom && DeviceTool.isDevice(deviceList.getType(), deviceList.getDevType()) != sensor) {
                ret.add(deviceList);
            }
            // The limit is checked after each entry and applied before sorting. Which entries
            // survive therefore depends on the map's iteration order, not on the sorted order
            // returned.
            if (number != -1 && ret.size() == number) {
                break;
            }
        }
        // Sorted in place, passing !sensor and a null third argument.
        DeviceTool.sort(!sensor, ret, null);
        return ret;
    }

    /**
     * 没有房间、房间id为0或者房间属于公共区域时返回true
     */
    public static boolean isPublicAreaRoom(Integer roomId) {
        // A device with no room or room 0 counts as public. Otherwise the RoomInfo's isArea flag
        // decides, and an unknown room id gives false.
        if (roomId == null || roomId == 0) {
            return true;
        }
        RoomInfo roomInfo = getRoomInfo(roomId);
        return roomInfo != null && roomInfo.isArea();
    }

    public static boolean update(User user) {
        // Returns false only for act 17 when the head image can't be decoded and for act 48
        // without a phone. Every other act, including unhandled ones, returns true.
        boolean r = false;
        switch (user.getAct()) {
            case 0:
                //登陆
                Log.e(TAG, "登陆成功！" + user.toString());
                // The user is stored and login flagged before the initial-data request goes out.
                BaseData.getInstance().setUser(user);
                DataCenter.getInstance().setLoginSuccess(true);
                CommandUtils.sendGetInitData();
                break;
            case 17://设置头像
                if (updateHead(user) == null) {
                    return r;
                }
                break;
            case 25://获取摄像头的连接端口
                // The user's thirdId is used as the EZOpenSDK access token.
                EZOpenSDK.getInstance().setAccessToken(user.getThirdId());
                Log.e(TAG, "设置萤石sdk token完成");
                break;
            case 26:
            case 44:
                //所有房间的id及其排序
                DataCenter.getInstance().getMyZoneRoomIds().clear();
                DataCenter.getInstance().getMyZoneRoomIds().addAll(user.getSort());
                break;
            case 33://设置名称
                // A rename is applied only when it concerns the logged-in user.
                if (UserTool.isLoginInUser(user.getPhone())) {
                    UserTool.getUser().setName(user.getName());
                }
                break;
            case 34:
                // Same head update as act 17, but a failed decode is ignored and the method still
                // returns true.
                updateHead(user);
                break;
            case 35://设置我的信息
                // When the message is about the current user, jur is copied only if present.
                // Otherwise, a current user with jur 0 named as chPhone is raised to 1. For
                // example, current phone A with jur 0 and a message for phone B with chPhone A
                // sets A's jur to 1.
                User currentUser = UserTool.getUser();
                if (user.getPhone().equals(currentUser.getPhone())) {
                    if (user.getJur() != null) {
                        currentUser.setJur(user.getJur());
                    }
                } else {
                    //切换户主
                    if (currentUser.getJur() == 0) {
                        if (user.getChPhone() != null && user.getChPhone().equals(currentUser.getPhone())) {
                            //户主
                            currentUser.setJur(1);
                        }
                    }
                }
                break;
            case 36:
                // Goes through getDeviceList, so door locks can be renamed too; an unknown id is
                // ignored.
                DeviceList renamedDevice = getDeviceList(user.getDevId());
                if (renamedDevice != null) {
                    renamedDevice.setName(user.getName());
                }
                break;
            case 37:
                RoomTool.updateRoomName(user);
                break;
            case 41:
                // Registers a doorbell relation from devId, thirdId and pwd; act 52 removes it by
                // devId.
                DoorBellManager.getInstance().addDoorRelation(user.getDevId(),user.getThirdId(),user.getPwd());
                break;
            case 48:
                // A missing phone makes the method return false. If the deleted user is the
                // logged-in one, force-logout code 930 is set and the local head file
                // SmartHome/Image/Head/<phone>.png is deleted. Deletion of any other user only
                // returns true.
                if (user.getPhone() != null) {
                    if (UserTool.isLoginInUser(user.getPhone())) {
                        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>update: 当前用户被删除");
                        DataCenter.getInstance().setUserForceLoginOutCode(930);
                        //删除本地头像
                        String imgDir = FileUtil.getFilePath("SmartHome/Image/Head/", null);
                        String filePath = new StringBuffer().append(imgDir)
                                .append(user.getPhone())
                                .append(".png").toString();
                        boolean success = FileUtil.deleteFile(filePath);
                        Log.d(TAG, "删除本地头像:" + imgDir + user.getPhone() + ",成功:" + success);
                    }
                } else {
                    return r;
                }
                break;
            case 50:
            case 80:
                // Acts 50 and 80 are both handed to VideoTool.
                VideoTool.update(user);
                break;
            case 52:
                DoorBellManager.getInstance().deleteDoorRelation(user.getDevId());
                break;
        }
        r = true;
        return r;
    }

    public static RoomInfo getRoomInfo(Integer roomId) {
        // A null id returns null instead of querying the map.
        return roomId == null ? null : DataCenter.getInstance().getRoomInfos().get(roomId);
    }

    /**
     * 先从设备列表中查找，找不到再从门锁列表中查找
     */
    public static DeviceList getDeviceList(String devId) {
        // When an id exists in both maps, the device-list entry wins.
        DeviceList deviceList = DataCenter.getInstance().getDeviceLists().get(devId);
        if (deviceList == null) {
            deviceList = DataCenter.getInstance().getDoorLocks().get(devId);
        }
        return deviceList;
    }

    public static List<DeviceList> getDevices() {
        // Returns a new list, so changing it doesn't change the map, but its elements are the same
        // objects the map holds.
        return new ArrayList<>(DataCenter.getInstance().getDeviceLists().values());
    }

    public static void updateRoomInfo(int act, User user) {

    }

    private static void deleteRoom(int roomId) {
    }

    public static void changeRoomOfDevice(User user) {
    }

    public static void updateDeviceName(User user) {
    }

    /**
     * 根据返回的各种json数据来更新设备信息
     */
    public static SmartDeviceInfo updateDeviceInfo(JSONObject jsonObject) {
        // A parsed "relay" is returned without conversion or storage. A "b3" is converted and
        // fanned out to its sensor entries but not stored. A known id updates the list entry's
        // state and stores the info. For an unknown id, humidifier and nather infos are stored;
        // any other yields null.
        SmartDeviceInfo deviceInfo = (SmartDeviceInfo) CommonUtils.getJsonBean(jsonObject, SmartDeviceInfo.class);
        if (deviceInfo != null) {
            switch (deviceInfo.getType()) {
                case "relay":
                    break;
                default:
                    DeviceTool.convertJsonDeviceInfo(deviceInfo);
                    if (deviceInfo.getType().equals("b3")) {
                        updateB3SensorState(deviceInfo);
                        break;
                    }
                    DeviceList deviceList = DataCenter.getInstance().getDeviceLists().get(deviceInfo.getId());
                    if (deviceList != null) {
                        //刷新设备列表中的设备状态
                        deviceList.setState(deviceInfo.getState());
                        Log.e(TAG, "更新了设备信息：" + deviceList.toString());
                        DataCenter.getInstance().getDeviceInfoMap().put(deviceInfo.getId(), deviceInfo);
                        // These setters run after put, but the map holds the same object, so the
                        // stored info also takes the list's type and devType.
                        deviceInfo.setType(deviceList.getType());
                        deviceInfo.setDevType(deviceList.getDevType());
                    } else {
                        //特殊设备的处理
                        switch (deviceInfo.getType()) {
                            case "humidifier"://加湿器主设备
                                // A humidifier with null state is treated as offline, and every
                                // device bound to it is cleared as well.
                                if (deviceInfo.getState() == null) {
                                    Log.d(TAG, "!!!!!!!!updateDeviceInfo: 加湿器主设备离线");
                                    setHumidifierBindDeviceOffline(deviceInfo.getId());
                                }
                                DataCenter.getInstance().getDeviceInfoMap().put(deviceInfo.getId(), deviceInfo);
                                deviceInfo.setType(deviceInfo.getType());
                                deviceInfo.setDevType(deviceInfo.getType());
                                break;
                            case "nather"://总开关
                                DataCenter.getInstance().getDeviceInfoMap().put(deviceInfo.getId(), deviceInfo);
                                deviceInfo.setDevType(deviceInfo.getType());
                                break;
                            default:
                                deviceInfo = null;
                                break;
                        }
                    }
                    break;
            }
        }
        return deviceInfo;
    }

    private static void setHumidifierBindDeviceOffline(String humidifierId) {
        if (humidifierId != null) {
            // Iterates a snapshot of the values. The entries are shared with the map, so setting
            // state to null changes the stored devices.
            List<DeviceList> deviceLists = new ArrayList<>(DataCenter.getInstance().getDeviceLists().values());
            int size = deviceLists.size();
            DeviceList temp;
            for (int i = 0; i < size; i++) {
                temp = deviceLists.get(i);
                if (temp.getBinId() != null && temp.getBinId().equals(humidifierId)) {
                    temp.setState(null);
                }
            }
        }
    }

    /**
     * 更新B3拆分出来的各个传感器的状态，key为"id,序号"
     *
     * @param deviceInfo
     */
    private static void updateB3SensorState(SmartDeviceInfo deviceInfo) {
        // The sensor entries are keyed "id,0" to "id,4", and each entry's devType picks the
        // reading it shows. For id "abc", entry "abc,2" with devType "pm" gets
        // String.valueOf(getPm()). Missing keys and unknown devTypes are left alone.
        if (deviceInfo.getDevInfo() != null) {
            B3Info b3Info = (B3Info) deviceInfo.getDevInfo();
            for (int i = 0; i < 5; i++) {
                String key = deviceInfo.getId() + "," + i;
                DeviceList temp = DataCenter.getInstance().getDeviceLists().get(key);
                if (temp != null) {
                    switch (temp.getDevType()) {
                        case "co2":
                            temp.setState(String.valueOf(b3Info.getCo2()));
                            break;
                        case "h":
                            temp.setState(String.valueOf(b3Info.getH()));
                            break;
                        case "pm":
                            temp.setState(String.valueOf(b3Info.getPm()));
                            break;
                        case "t":
                            temp.setState(String.valueOf(b3Info.getT()));
                            break;
                        case "tvoc":
                            temp.setState(String.valueOf(b3Info.getTvoc()));
                            break;
                    }
                }
            }
        }
    }

    /**
     * 用户登陆成功回调的所有初始化信息
     *
     * @param jsonObject
     */
    public static void updateAllInitInfo(JSONObject jsonObject) {
        // Nothing is cleared when parsing yields null, so the previous maps survive a bad payload.
        AllInfo allInfo = (AllInfo) CommonUtils.getJsonBean(jsonObject, AllInfo.class);
        if (allInfo != null) {

            List<DeviceList> deviceListList = new ArrayList<>(allInfo.getDeviceLists());
            // Both maps are cleared before refilling, so devices absent from the new snapshot
            // disappear.
            DataCenter.getInstance().getDoorLocks().clear();
            DataCenter.getInstance().getDeviceLists().clear();
            if (deviceListList != null) {
                DeviceList temp;
                int size = deviceListList.size();
                for (int i = 0; i < size; i++) {
                    temp = deviceListList.get(i);
                    // A device without an id is skipped. The remaining entries and room infos are
                    // still refreshed.
                    if (temp.getId() == null) {
                        continue;
                    }

                    //门锁单独保存，其他的加到设备表中
                    if (temp.getType().equals("door")) {
                        DataCenter.getInstance().getDoorLocks().put(temp.getId(), temp);
                    } else {
                        DataCenter.getInstance().getDeviceLists().put(temp.getId(), temp);
                    }
                }
            }
            List<RoomInfo> roomInfos = new ArrayList<>(allInfo.getRoomInfos());
            // Room infos are rebuilt the same way: cleared, then filled with every entry that has
            // a room id.
            DataCenter.getInstance().getRoomInfos().clear();

            if (roomInfos != null) {
                RoomInfo temp;
                int size = roomInfos.size();
                for (int i = 0; i < size; i++) {
                    temp = roomInfos.get(i);
                    if (temp != null && temp.getRoomId() != null) {
                        DataCenter.getInstance().getRoomInfos().put(temp.getRoomId(), temp);
                        // Room 0 is renamed and given storey 0 after put; the map holds the same
                        // object, so the stored entry changes too.
                        if (temp.getRoomId() == 0) {
                            temp.setRoomName(TextTool.getRoomName(0));
                            temp.setStorey(0);
                        }
                    }
                }
            }
        }
    }


    /**
     * 获取某个播放器的音乐列表
     *
     * @param playerId
     * @return
     */
    public static List<Song> getMusicList(String playerId) {
        // Returns null for a player whose list was never stored.
        return DataCenter.getInstance().getMusicListMap().get(playerId);
    }


    public static void addDevice(DeviceList deviceList) {

    }

    public static int getRoomDeviceState(int roomId, String devType) {
        return 10;
    }

    public static Bitmap updateHead(User user) {
        String phone = user.getPhone();
        byte[] bytes = user.getHeadImage();
        // A null result means the bytes didn't decode. Nothing is saved then, and update(User)
        // uses that null to return false for act 17.
        Bitmap headBitmap = BitmapCompressor.Bytes2Bimap(bytes);
        if (headBitmap != null) {
            // The image path is kept in preferences under the phone number, and the PNG is written
            // to SmartHome/Image/Head/<phone>.png.
            SPreferencesHelper.saveString(phone, user.getImagePath());
            String filePath = FileUtil.getFilePath("SmartHome/Image/Head/", phone + ".png");
            BitmapCompressor.saveBitmap(headBitmap, filePath, FileUtil.getFilePath("SmartHome/Image/Head/", null));
            //使用Glide框架缓存头像
            GlideApp.with(JYApplication.getContext())
                    .download(Uri.fromFile(new File(filePath)))
                    .signature(new ObjectKey(user.getImagePath()))
                    .submit();
            Log.e(TAG, "updateHead: glide缓存用户了的头像：" + user.getPhone());
        }
        return headBitmap;
    }

    @Deprecated
    public static Bitmap getHead(String phone) {
        // Looks in the memory map first, then reads the file from disk. A disk hit is cached in
        // memory only for the logged-in user's phone.
        Bitmap bitmap = DataCenter.getInstance().getHeadMap().get(phone);
        if (bitmap == null) {
            Log.e(TAG, "...从内存中未得到头像，phone=" + phone);
            String filePath = FileUtil.getFilePath("SmartHome/Image/Head/", phone + ".png");
            bitmap = BitmapCompressor.getDiskBitmap(filePath);
            if (bitmap != null) {
                Log.e(TAG, "从存储中得到头像，phone=" + phone);
                if (UserTool.isLoginInUser(phone)) {
                    DataCenter.getInstance().getHeadMap().put(phone, bitmap);
                }
            } else {
                Log.e(TAG, "...从存储中未得到头像，phone=" + phone);
            }
        } else {
            Log.e(TAG, "从内存中得到头像，phone=" + phone);
        }
        return bitmap;
    }

    public static int getRoomId(String devId) {
        return -1;
    }

    public static boolean isDeviceNameExist(String name) {
        // Scans device-list names only, not door locks, with an exact case-sensitive match. name
        // must be non-null.
        ConcurrentHashMap<String, DeviceList> deviceLists = DataCenter.getInstance().getDeviceLists();
        Set<String> keys = deviceLists.keySet();
        boolean isExist = false;
        DeviceList tempDevice;
        for (String key : keys) {
            tempDevice = deviceLists.get(key);
            if (name.equals(tempDevice.getName())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    public static boolean isDoorLockNameExist(String name) {

        // Door locks are checked separately from devices. Each lock's name must be non-null,
        // because equals is called on it.
        List<DeviceList> doorLocks = new ArrayList<>(DataCenter.getInstance().getDoorLocks().values());

        int size = doorLocks.size();
        DeviceList temp;

        boolean isExist = false;

        for (int i = 0; i < size; i++) {
            temp = doorLocks.get(i);
            if (temp.getName().equals(name)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * 是否有修改权限
     */
    public static boolean isModifiableJur() {
        // Returns true for every jur value except 2.
        return UserTool.getUser().getJur() != 2;
    }
}
