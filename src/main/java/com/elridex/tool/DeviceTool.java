/*
 * Translates a server device description, a type string plus a device-type string, into an integer
 * client device type through getClientDeviceType. Almost every other method builds on that
 * mapping: sorting lists into a fixed type order, filtering and selecting by type, picking
 * drawables, mapping back to server strings, computing a state tag, opening a detail activity and
 * parsing device info JSON into typed beans. Every method is static and the class keeps no mutable
 * state of its own. A few methods read shared device data through the DataCenter and DataTool
 * singletons. sort, the sortName family and getFastCtrlUnselectedDevices change the list they are
 * given in place.
 */
package com.elridex.tool;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elridex.activity.device.AirActivity;
import com.elridex.activity.device.CleanerFaceActivity;
import com.elridex.activity.device.FloorHActivity;
import com.elridex.activity.device.HumidifierActivity;
import com.elridex.activity.device.MusicActivity;
import com.elridex.activity.device.NatherActivity;
import com.elridex.activity.device.RelayActivity;
import com.elridex.activity.device.SimpleDeviceActivity;
import com.elridex.activity.device.SweepingFaceActivity;
import com.elridex.activity.device.WashingFaceActivity;
import com.elridex.bean.DeviceList;
import com.elridex.bean.deviceinfo.AirInfo;
import com.elridex.bean.deviceinfo.B3Info;
import com.elridex.bean.deviceinfo.DeviceSubsetList;
import com.elridex.bean.deviceinfo.HumidifierInfo;
import com.elridex.bean.deviceinfo.NatherInfo;
import com.elridex.bean.deviceinfo.PlayerProgress;
import com.elridex.bean.deviceinfo.ShpDevice;
import com.elridex.bean.deviceinfo.SmartDeviceInfo;
import com.elridex.bean.deviceinfo.VeigaInfo;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceTool {

    private static final String TAG = "DeviceTool";

    /**
     * Client types that sort puts first, in this order, when isDeviceSort is true; any other type
     * follows afterwards. These are the values getClientDeviceType returns for "airbox" (4), the
     * wulian lamp group (1), the curtain group (3) and the window group (2).
     */
    private static final int[] DEVICE_ORDER = new int[]{4, 1, 3, 2};

    /**
     * Sensor order used by sort when isDeviceSort is false. It holds 55, 59 and 57, into which
     * getSortClientDeviceType folds the b3 types 63, 62 and 61. It also holds 64 and 65, which b3
     * "h" and "tvoc" map to directly.
     */
    private static final int[] SENSOR_ORDER = new int[]{55, 64, 59, 57, 65, 53, 52, 56, 54};//传感器排序

    /**
     * 排序
     *
     * @param isDeviceSort    是否是设备排序（false传感器排序）
     * @param data            排序数据
     * @param changedNameDevice 修改名称的设备（仅用于日志输出）
     */
    public static void sort(final boolean isDeviceSort, final List<DeviceList> data,
                            final DeviceList changedNameDevice) {
        // Groups data by getSortClientDeviceType and sorts each group with the natural ordering of
        // DeviceList. It then rebuilds data in place: first the groups listed in the chosen order
        // array, then the remaining groups. changedNameDevice only affects the final log line.
        // Example: device sort over types {1, 4, 0} gives all 4s, then all 1s, then the 0 group.
        Log.e(TAG, "sort: 开始排序时间：" + System.currentTimeMillis());
        // First pass collects the distinct sort types. getSortDevices then rescans the whole list
        // once per type, so the work grows with list size times the number of distinct types.
        Set<Integer> typeSet = new HashSet<>();
        for (int i = 0, l = data.size(); i < l; i++) {
            DeviceList deviceList = data.get(i);
            int cDType = getSortClientDeviceType(deviceList);
            typeSet.add(cDType);
        }
        Log.e(TAG, "sort: 所有设备或传感器类型：" + typeSet.toString());
        // Each group is a new list built by getSortDevices, so clearing data below does not lose
        // any element.
        Map<Integer, List> deviceMap = new HashMap<>();
        for (Integer typeInt : typeSet) {
            List<DeviceList> list = getSortDevices(data, typeInt);
            sortName(list);
            deviceMap.put(typeInt, list);
        }
        int[] order;
        if (isDeviceSort) {//设备
            order = DEVICE_ORDER;
        } else {//传感器
            order = SENSOR_ORDER;
        }
        // Clearing data is safe only here, after every group has been copied out into deviceMap.
        data.clear();
        for (int i = 0; i < order.length; i++) {
            List<DeviceList> list = deviceMap.get(order[i]);
            if (list != null) {
                // Removing the key keeps the second loop to types absent from the order array;
                // without it, listed groups would be appended twice.
                deviceMap.remove(order[i]);
                data.addAll(list);
            }
        }

        // Leftover types, such as 0, 5 or 11 in a device sort, come out in HashMap key iteration
        // order, which this code does not fix.
        Set<Integer> types = deviceMap.keySet();
        for (Integer type : types) {
            List<DeviceList> list = deviceMap.get(type);
            data.addAll(list);
        }

        Log.e(TAG, "sort: 结束排序时间：" + System.currentTimeMillis() + ",全部排序:" + (changedNameDevice == null));
    }

    /**
     * 排序
     *
     * @param data            排序数据
     * @param changedNameDevice 忽略预设排序，只按修改名称排序的设备
     */
    @Deprecated
    public static void sortDeviceByTypeAName(final List<DeviceList> data, final DeviceList changedNameDevice) {
        // Splits data into five buckets by unfolded client type, sorts them and concatenates them
        // as air, lamp, curtain, window and other. This is the same leading order as DEVICE_ORDER.
        Log.e(TAG, "sortDeviceByTypeAName: 开始排序时间：" + System.currentTimeMillis());

        List<DeviceList> airList = new ArrayList<>();
        List<DeviceList> lampList = new ArrayList<>();
        List<DeviceList> curtainList = new ArrayList<>();
        List<DeviceList> windowList = new ArrayList<>();
        List<DeviceList> otherList = new ArrayList<>();

        for (int i = 0, l = data.size(); i < l; i++) {
            DeviceList device = data.get(i);
            // Uses getClientDeviceType rather than getSortClientDeviceType, so b3 sensors (61 to
            // 65) and every other unlisted type go to otherList.
            int cDType = getClientDeviceType(device.getType(), device.getDevType());
            switch (cDType) {
                case 4:
                    airList.add(device);
                    break;
                case 1:
                    lampList.add(device);
                    break;
                case 2:
                    windowList.add(device);
                    break;
                case 3:
                    curtainList.add(device);
                    break;
                default:
                    otherList.add(device);
                    break;
            }
        }

        // With no renamed device, every bucket is sorted. Otherwise only the renamed device's
        // bucket is sorted and the others keep their incoming relative order. Example: a renamed
        // "wulian"/"lamp" device maps to 1, so only lampList is re-sorted.
        if (changedNameDevice == null) {
            Collections.sort(airList);
            Collections.sort(lampList);
            Collections.sort(curtainList);
            Collections.sort(windowList);
            Collections.sort(otherList);
        } else {
            int changedCDType = getClientDeviceType(changedNameDevice.getType(),
                    changedNameDevice.getDevType());
            switch (changedCDType) {
                case 4:
                    Collections.sort(airList);
                    break;
                case 1:
                    Collections.sort(lampList);
                    break;
                case 2:
                    Collections.sort(windowList);
                    break;
                case 3:
                    Collections.sort(curtainList);
                    break;
                default:
                    Collections.sort(otherList);
                    break;
            }
        }

        // data is cleared only after all elements sit in the buckets, so each device is written
        // back exactly once.
        data.clear();
        data.addAll(airList);
        data.addAll(lampList);
        data.addAll(curtainList);
        data.addAll(windowList);
        data.addAll(otherList);

        Log.e(TAG, "sortDeviceByTypeAName: 结束排序时间：" + System.currentTimeMillis() + ",全部排序:" + (changedNameDevice == null));
    }

    /**
     * 排序
     *
     * @param data 排序数据
     * @deprecated 使用 sortName(List)
     */
    @Deprecated
    public static void sortSensors(final List<DeviceList> data) {
        sortName(data);
    }

    /**
     * 排序
     *
     * @param data 排序数据
     */
    public static void sortName(final List<DeviceList> data) {
        // Sorts in place with DeviceList's own compareTo. Collections.sort is stable, so devices
        // that compare equal keep their previous relative order.
        Collections.sort(data);
    }

    /**
     * Cycles through four door lock drawables by position modulo 4. Positions 0, 5, 6 and 7 give
     * _1, _2, _3 and _4, because 5 % 4 = 1 and so on. A negative position gives a negative
     * remainder in Java, for example -1 % 4 = -1, which hits default and keeps _1.
     */
    public static int getDoorLockDeviceIcon(int position) {
        int icon = R.drawable.deivce_door_lock_1;
        switch (position % 4) {
            case 1:
                icon = R.drawable.deivce_door_lock_2;
                break;
            case 2:
                icon = R.drawable.deivce_door_lock_3;
                break;
            case 3:
                icon = R.drawable.deivce_door_lock_4;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * 过滤指定类型的设备
     */
    public static List<DeviceList> getFilteredDevices(final List<DeviceList> list,
                                                      final int... filterClientType) {
        // Builds a new list and leaves the input untouched. It keeps each device whose unfolded
        // client type is not among filterClientType, preserving input order. With no filter values
        // every device is kept. Example: filtering (1, 4) drops lamps and "airbox" devices.
        List<DeviceList> ret = new ArrayList<>();
        for (int i = 0, l = list.size(); i < l; i++) {
            DeviceList deviceList = list.get(i);
            int cDType = getClientDeviceType(deviceList.getType(), deviceList.getDevType());
            boolean exist = false;
            for (int j = 0; j < filterClientType.length; j++) {
                if (cDType == filterClientType[j]) {
                    // Logs each excluded device; the inner loop stops at the first matching filter
                    // value.
                    Log.e(TAG, "getFilteredDevices: 排除设备：" + deviceList.toString());
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                ret.add(deviceList);
            }
        }
        return ret;
    }

    public static List<DeviceList> getDoorLocks() {
        // Copies the values of the DataCenter door lock map into a fresh list, so callers can
        // change it without touching the map. Order follows the map's value iteration.
        return new ArrayList<>(DataCenter.getInstance().getDoorLocks().values());
    }

    public static boolean isSubDeviceNameExisted(final String name, final boolean checkDevice) {
        // Starts at true, so a null name reports the name as existing.
        boolean result = true;
        if (name != null) {
            List<DeviceSubsetList> tempSubDevices = DataCenter.getInstance()
                    .getTempSubDevices();
            if (tempSubDevices != null) {
                // Checks the temporary sub device list first by exact, case-sensitive equals. Each
                // entry's getName() must be non-null because equals is called on it.
                for (int i = 0, l = tempSubDevices.size(); i < l; i++) {
                    DeviceSubsetList deviceSubsetList = tempSubDevices.get(i);
                    if (deviceSubsetList.getName().equals(name)) {
                        return true;
                    }
                }
            }
            // When no temporary sub device matched, checkDevice decides whether the saved device
            // names from DataTool.isDeviceNameExist are consulted; otherwise the answer is false.
            if (checkDevice) {
                result = DataTool.isDeviceNameExist(name);
            } else {
                result = false;
            }
        }
        return result;
    }

    public static String getSubDeviceMainId(final String subDeviceId) {
        String ret = null;
        if (subDeviceId != null) {
            // Returns the part after the last comma: "a,b,c" gives "c", and a string with no comma
            // comes back unchanged. A trailing comma is ignored because String.split drops
            // trailing empty strings, so "a,b," gives "b".
            if (subDeviceId.contains(",")) {
                String[] split = subDeviceId.split(",");
                ret = split[split.length - 1];
            } else {
                ret = subDeviceId;
            }
        }
        return ret;
    }

    /**
     * 从 deviceLists 中除去 exceptDeviceIds 中的设备
     */
    public static List<DeviceList> getFastCtrlUnselectedDevices(List<String> exceptDeviceIds,
                                                                List<DeviceList> deviceLists) {
        // Removes matching devices from deviceLists in place and returns that same list object. l2
        // is read once, so exceptDeviceIds must not change during the loop. Work is the list size
        // times the number of excluded ids.
        for (int i = 0, l1 = deviceLists.size(), l2 = exceptDeviceIds
                .size(); i < l1; i++) {
            for (int j = 0; j < l2; j++) {
                if (exceptDeviceIds.get(j).equals(deviceLists.get(i).getId
                        ())) {
                    // After remove(i) the next element shifts into index i. Decrementing l1 and i
                    // makes the loop re-check that index, so two matching devices in a row are
                    // both removed.
                    deviceLists.remove(i);
                    l1--;
                    i--;
                    // Leaves the inner loop at the first matching id, since the device at i has
                    // already been removed.
                    break;
                }
            }
        }
        return deviceLists;
    }

    public static String getOfflineTitle(final String deviceName) {
        // A null name falls back to the fixed unnamed label; the offline suffix is always appended
        // in full-width parentheses.
        return (deviceName == null ? "未命名" : deviceName) + "（离线）";
    }

    /**
     * 当前空调模式是否是风模式
     */
    public static boolean isAirCurrentWindMode(final SmartDeviceInfo smartDeviceInfo) {
        // Casts devInfo to AirInfo, so it expects devInfo to be an AirInfo, as
        // convertJsonDeviceInfo produces for "airbox". A different class makes the cast throw
        // ClassCastException. The method returns true only when the model equals "Fan" exactly; a
        // null info object or null model gives false.
        boolean result = false;
        if (smartDeviceInfo != null) {
            AirInfo airInfo = (AirInfo) smartDeviceInfo.getDevInfo();
            if (airInfo.getModel() != null && airInfo.getModel().equals
                    ("Fan")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 设备跳转
     */
    public static void actionStart(final Context activity, final DeviceList deviceList) {
        // Opens a screen chosen by unfolded client type. Types 1, 2, 3, 12, 14, 15 and 16 share
        // SimpleDeviceActivity, which also receives the type; other handled types have their own
        // activity. Type 0, 10 and the sensor types fall to default, so nothing starts.
        int clientDeviceType = getClientDeviceType(deviceList.getType(), deviceList.getDevType());
        switch (clientDeviceType) {
            case 2://窗
            case 3:
            case 1://灯
            case 14://电视
            case 15://插座
            case 16://智能燃气阀
            case 12:
                SimpleDeviceActivity.actionStart(activity, clientDeviceType, deviceList.getId());
                break;
            case 4://空调
                AirActivity.actionStart(activity, deviceList.getId());
                break;
            case 6://加湿器
                HumidifierActivity.actionStart(activity, deviceList.getId());
                break;
            case 5://新风机
                NatherActivity.actionStart(activity, deviceList.getId());
                break;
            case 11://音响
                MusicActivity.actionStart(activity, deviceList.getId());
                break;
            case 7://智能空气净化器
                CleanerFaceActivity.actionStart(activity, deviceList.getId());
                break;
            case 8://智能洗衣机
                WashingFaceActivity.actionStart(activity, deviceList.getId());
                break;
            case 9://智能扫地机
                SweepingFaceActivity.actionStart(activity, deviceList.getId());
                break;
            case 13://地暖
                FloorHActivity.actionStart(activity, deviceList.getId());
                break;
            case 18:
                RelayActivity.actionStart(activity, deviceList.getId());
                break;
            default:
                break;
        }
    }

    public static int getStateTag(final boolean loading, final DeviceList deviceList,
                                  final SmartDeviceInfo deviceInfo) {
        // 2 is returned only when a type 5 device has a non-null state but deviceInfo is null; a
        // null state always gives 3.
        int stateTag = 2;
        int index = -1;

        String state = deviceList.getState();
        if (state != null) {
            int clientDT = getClientDeviceType(deviceList.getType(), deviceList.getDevType());
            switch (clientDT) {
                // For type 5 the state is turned into a tag only when deviceInfo is present. "0"
                // gives 12, "1" to "4" give 11, and any other string leaves index at -1 and gives
                // 4.
                case 5://新风机
                    if (deviceInfo != null) {
                        switch (state) {
                            case "0":
                                index = 0;
                                break;
                            case "1":
                                index = 1;
                                break;
                            case "2":
                                index = 2;
                                break;
                            case "3":
                                index = 3;
                                break;
                            case "4":
                                index = 4;
                                break;
                        }
                        switch (index) {
                            case 0:
                                stateTag = 12;
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                stateTag = 11;
                                break;
                            default:
                                stateTag = 4;
                        }
                    }
                    break;
                // For type 16, "0", "1", "2", "4" and "5" are recognised and "3" is not. So "5"
                // becomes index 4 and tag 11, "3" gives 4, and "0" gives 12. deviceInfo is not
                // consulted here.
                case 16://燃气阀
                    switch (state) {
                        case "0":
                            index = 0;
                            break;
                        case "1":
                            index = 1;
                            break;
                        case "2":
                            index = 2;
                            break;
                        case "4":
                            index = 3;
                            break;
                        case "5":
                            index = 4;
                            break;
                    }
                    switch (index) {
                        case 0:
                            stateTag = 12;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            stateTag = 11;
                            break;
                        default:
                            stateTag = 4;
                            break;
                    }
                    break;
                // For types 2 and 3 there are three states: "1" gives 11, "0" gives 12, "2" gives
                // 13, and anything else gives 4.
                case 2:
                case 3:
                    switch (state) {
                        case "1":
                            index = 0;
                            break;
                        case "0":
                            index = 1;
                            break;
                        case "2":
                            index = 2;
                            break;
                    }
                    switch (index) {
                        case 0:
                            stateTag = 11;
                            break;
                        case 1:
                            stateTag = 12;
                            break;
                        case 2:
                            stateTag = 13;
                            break;
                        default:
                            stateTag = 4;
                            break;
                    }
                    break;
                // All remaining types, including 0, use two states: "1" gives 11, "0" gives 12,
                // and anything else gives 4.
                default:
                    switch (state) {
                        case "1":
                            stateTag = 11;
                            break;
                        case "0":
                            stateTag = 12;
                            break;
                        default:
                            stateTag = 4;
                            break;
                    }
                    break;
            }
        } else {
            stateTag = 3;
        }
        return stateTag;
    }

    /**
     * 获取设备图标
     *
     * @param type
     * @param deviceType
     */
    public static int getDeviceImage(String type, String deviceType) {
        int resId = R.drawable.device_unknown;
        Integer imageID = null;
        // type must be non-null because equals is called on it. For "b3", deviceType must also be
        // non-null, since a switch on a null String throws NullPointerException.
        if (type.equals("b3")) {
            switch (deviceType) {
                case "pm":
                    imageID = R.drawable.sensor_pm;
                    break;
                case "t":
                    imageID = R.drawable.sensor_color_img_temper;
                    break;
                case "h":
                    imageID = R.drawable.sensor_wet;
                    break;
                case "co2":
                    imageID = R.drawable.sensor_co2;
                    break;
                case "tvoc":
                    imageID = R.drawable.sensor_tvoc;
                    break;
                // An unrecognised b3 device type returns device_unknown at once, without reaching
                // the client type table below.
                default:
                    return resId;
            }
        }

        // imageID is set here only by a recognised b3 device type; every other path maps through
        // the client type.
        if (imageID != null) {
            resId = imageID;
        } else {
            // Non-b3 devices are looked up by unfolded client type. Example: "wulian"/"43" maps to
            // 58, which selects the smoke image.
            int clientDeviceType = DeviceTool.getClientDeviceType(type, deviceType);
            switch (clientDeviceType) {
                case 2://窗户
                    imageID = R.drawable.device_color_img_wnd;
                    break;
                case 3://窗帘
                    imageID = R.drawable.device_color_img_curtain;
                    break;
                case 4://空调
                    imageID = R.drawable.device_color_img_air;
                    break;
                case 8://智能洗衣机
                    imageID = R.drawable.device_color_img_washer;
                    break;
                case 9://智能扫地机
                    imageID = R.drawable.device_color_img_sweeper;
                    break;
                case 7://智能空气净化器
                    imageID = R.drawable.device_color_img_cleaner;
                    break;
                case 10://智能冰箱
                    imageID = R.drawable.device_color_img_refrigerator;
                    break;
                case 14://智能电视
                    imageID = R.drawable.device_color_img_tv;
                    break;
                case 1://灯
                    imageID = R.drawable.device_color_img_lamp;
                    break;
                case 6://加湿
                    imageID = R.drawable.device_humidifier;
                    break;
                case 5://新风机
                    imageID = R.drawable.device_blue_img_new_wind;
                    break;
                case 11://音响
                    imageID = R.drawable.device_color_img_music;
                    break;
                case 15://插座
                    imageID = R.drawable.device_color_img_socket;
                    break;
                case 16://智能燃气阀
                    imageID = R.drawable.device_color_img_gas_valve;
                    break;
                case 13://地暖
                    imageID = R.drawable.device_floor_h;
                    break;
                case 51://声光报警器
                    imageID = R.drawable.sensor_color_img_alarm;
                    break;
                case 52://红外感应器
                    imageID = R.drawable.sensor_color_img_infrared;
                    break;
                case 53://门磁传感器
                    imageID = R.drawable.sensor_door_magnet;
                    break;
                case 54://燃气探测器
                    imageID = R.drawable.sensor_color_img_gas;
                    break;
                case 55://温度
                    imageID = R.drawable.sensor_color_img_temper;
                    break;
                case 56://照度
                    imageID = R.drawable.sensor_color_img_light;
                    break;
                case 58://烟雾
                    imageID = R.drawable.sensor_color_img_smoke;
                    break;
                case 18:
                    imageID = R.drawable.device_relay;
                    break;
                case 59:
                    imageID = R.drawable.sensor_pm;
                    break;
                case 57:
                    imageID = R.drawable.sensor_co2;
                    break;
            }
            // Types with no case here, such as 0 and 12, fall back to device_unknown.
            if (imageID == null) {
                imageID = R.drawable.device_unknown;
            }
            resId = imageID;
        }
        return resId;
    }

    /**
     * 本地deviceType转服务器deviceType
     *
     * @param clientDeviceType
     * @return
     */
    public static String getDeviceType(int clientDeviceType) {
        // Maps a client type back to one server string. The result is sometimes the server type
        // and sometimes the device type: 4 gives "airbox", a type, while 1 gives "lamp" and 9
        // gives "Robot_Cleaner", both device types. Several codes collapse to one value, so wulian
        // "50" (15) comes back as "outlet". Types 8, 16, 18 and every sensor type return null.
        String deviceType;
        switch (clientDeviceType) {
            case 2://窗户
                deviceType = "window";
                break;
            case 3://窗帘
                deviceType = "curtain";
                break;
            case 4://空调
                deviceType = "airbox";
                break;
            case 9://智能扫地机
                deviceType = "Robot_Cleaner";
                break;
            case 7://智能空气净化器
                deviceType = "Air_Purifier";
                break;
            case 10://智能冰箱
                deviceType = "Refrigerator";
                break;
            case 14://智能电视
                deviceType = "samsungTV";
                break;
            case 1://灯
                deviceType = "lamp";
                break;
            case 6://加湿器
                deviceType = "humidifier";
                break;
            case 5://新风机
                deviceType = "nather";
                break;
            case 11://音响
                deviceType = "hope";
                break;
            case 15://插座
                deviceType = "outlet";
                break;
            case 13://地暖
                deviceType = "veiga";
                break;
            default:
                deviceType = null;
                break;
        }
        return deviceType;
    }

    /**
     * 排序用的类型：B3 传感器归入同类传感器
     */
    public static int getSortClientDeviceType(DeviceList deviceList) {
        // Folds b3 co2 (61), pm (62) and t (63) into 57, 59 and 55, the types of wulian "42", "44"
        // and "17". Sorting then groups each b3 sensor with its wulian counterpart; 64 and 65 stay
        // as they are.
        int cDType = getClientDeviceType(deviceList.getType(), deviceList.getDevType());
        switch (cDType) {
            case 61:
                cDType = 57;
                break;
            case 62:
                cDType = 59;
                break;
            case 63:
                cDType = 55;
                break;
        }
        return cDType;
    }

    public static int getClientDeviceType(String deviceId) {
        // Looks the device up by id through DataTool. A null id or an id with no device leaves
        // both strings null, so the result is 0.
        String deviceType = null;
        String type = null;
        if (deviceId != null) {
            DeviceList deviceList = DataTool.getDeviceList(deviceId);
            if (deviceList != null) {
                deviceType = deviceList.getDevType();
                type = deviceList.getType();
            }
        }
        return getClientDeviceType(type, deviceType);
    }

    /**
     * 服务器deviceType转本地deviceType
     *
     * @param type
     * @param deviceType
     * @return
     */
    public static int getClientDeviceType(String type, String deviceType) {
        // Maps in two steps: the device-type string picks an index, then the index picks the
        // client type. An unmatched device type leaves index at -1 and retI null, giving 0. Either
        // argument being null also gives 0, even for types such as "airbox" that ignore
        // deviceType.
        int ret = 0;
        if (type != null && deviceType != null) {
            Integer retI = null;
            int index = -1;
            switch (type) {
                case "shp":
                    switch (deviceType) {
                        case "Air_Purifier":
                            index = 0;
                            break;
                        case "Washer":
                            index = 1;
                            break;
                        case "Robot_Cleaner":
                            index = 2;
                            break;
                        case "Refrigerator":
                            index = 3;
                            break;
                    }
                    switch (index) {
                        case 0:
                            retI = 7;
                            break;
                        case 1:
                            retI = 8;
                            break;
                        case 2:
                            retI = 9;
                            break;
                        case 3:
                            retI = 10;
                            break;
                    }
                    break;
                // b3 sensors get their own range: co2 is 61, h is 64, pm is 62, t is 63 and tvoc
                // is 65.
                case "b3":
                    switch (deviceType) {
                        case "co2":
                            index = 0;
                            break;
                        case "h":
                            index = 1;
                            break;
                        case "pm":
                            index = 2;
                            break;
                        case "t":
                            index = 3;
                            break;
                        case "tvoc":
                            index = 4;
                            break;
                    }
                    switch (index) {
                        case 0:
                            retI = 61;
                            break;
                        case 1:
                            retI = 64;
                            break;
                        case 2:
                            retI = 62;
                            break;
                        case 3:
                            retI = 63;
                            break;
                        case 4:
                            retI = 65;
                            break;
                    }
                    break;
                case "hope":
                    retI = 11;
                    break;
                case "airbox":
                    retI = 4;
                    break;
                case "veiga":
                    retI = 13;
                    break;
                case "nather":
                    retI = 5;
                    break;
                case "humidifier":
                    retI = 6;
                    break;
                case "samsungTV":
                    retI = 14;
                    break;
                case "relay":
                    retI = 18;
                    break;
                // Many wulian codes collapse to one client type: "50", "51" and "outlet" give 15;
                // "61" to "64" and "lamp" give 1; "65", "66" and "window" give 2; "80", "81" and
                // "curtain" give 3. "valve" gives 6 and "valvew" gives 5. Example: "63" is index
                // 6, which gives 1.
                case "wulian":
                    switch (deviceType) {
                        case "lamp":
                            index = 8;
                            break;
                        case "window":
                            index = 11;
                            break;
                        case "curtain":
                            index = 14;
                            break;
                        case "01":
                            index = 15;
                            break;
                        case "02":
                            index = 16;
                            break;
                        case "03":
                            index = 17;
                            break;
                        case "09":
                            index = 18;
                            break;
                        case "42":
                            index = 22;
                            break;
                        case "43":
                            index = 19;
                            break;
                        case "44":
                            index = 23;
                            break;
                        case "17":
                            index = 20;
                            break;
                        case "19":
                            index = 21;
                            break;
                        case "25":
                            index = 3;
                            break;
                        case "50":
                            index = 0;
                            break;
                        case "51":
                            index = 1;
                            break;
                        case "61":
                            index = 4;
                            break;
                        case "62":
                            index = 5;
                            break;
                        case "63":
                            index = 6;
                            break;
                        case "64":
                            index = 7;
                            break;
                        case "65":
                            index = 9;
                            break;
                        case "66":
                            index = 10;
                            break;
                        case "80":
                            index = 12;
                            break;
                        case "81":
                            index = 13;
                            break;
                        case "outlet":
                            index = 2;
                            break;
                        case "valve":
                            index = 24;
                            break;
                        case "valvew":
                            index = 25;
                            break;
                    }
                    switch (index) {
                        case 0:
                        case 1:
                        case 2:
                            retI = 15;
                            break;
                        case 3:
                            retI = 16;
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            retI = 1;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            retI = 2;
                            break;
                        case 12:
                        case 13:
                        case 14:
                            retI = 3;
                            break;
                        case 15:
                            retI = 51;
                            break;
                        case 16:
                            retI = 52;
                            break;
                        case 17:
                            retI = 53;
                            break;
                        case 18:
                            retI = 54;
                            break;
                        case 19:
                            retI = 58;
                            break;
                        case 20:
                            retI = 55;
                            break;
                        case 21:
                            retI = 56;
                            break;
                        case 22:
                            retI = 57;
                            break;
                        case 23:
                            retI = 59;
                            break;
                        case 24:
                            retI = 6;
                            break;
                        case 25:
                            retI = 5;
                            break;
                    }
                    break;
            }
            // Reached with null when the type string is unknown or a nested device type did not
            // match; both cases report 0.
            if (retI == null) {
                retI = 0;
            }
            ret = retI;
        }
        return ret;
    }

    /**
     * 获取相应类型设备排序数据(默认的类型）
     *
     * @param data
     * @param cDType 为0时就是未知
     * @return
     */
    public static List<DeviceList> getSortDevices(List<DeviceList> data, int cDType) {
        // Returns a new list in input order whose folded sort type equals cDType, so asking for 57
        // also returns b3 co2 devices. Asking for 0 collects every unrecognised device.
        List<DeviceList> ret = new ArrayList<>();
        for (int i = 0, l = data.size(); i < l; i++) {
            DeviceList deviceList = data.get(i);
            int cDType2 = getSortClientDeviceType(deviceList);
            if (cDType2 == cDType) {
                ret.add(deviceList);
            }
        }
        return ret;
    }

    /**
     * 获取相应类型设备
     *
     * @param data
     * @param cDType 为100时是非单品，为101时是空调、灯、窗帘、窗户以外的设备, 为0时就是未知
     * @return
     */
    public static List<DeviceList> getDevices(List<DeviceList> data, int cDType) {
        // 100 keeps devices for which isDevice is false. 101 keeps everything except types 4, 1, 3
        // and 2, including 0. Any other value is an exact match on the unfolded type, so b3 co2 is
        // found with 61, not 57.
        List<DeviceList> ret = new ArrayList<>();
        for (int i = 0, l = data.size(); i < l; i++) {
            DeviceList deviceList = data.get(i);
            switch (cDType) {
                case 100://非单品
                    // isDevice returns true when type or device type is null, so such entries are
                    // left out of the 100 list even though their client type is 0.
                    boolean device = isDevice(deviceList.getType(), deviceList.getDevType());
                    if (!device) {
                        ret.add(deviceList);
                    }
                    break;
                case 101://空调、灯、窗帘、窗户以外
                    int cDType2 = getClientDeviceType(deviceList.getType(), deviceList.getDevType());
                    if (cDType2 != 4 && cDType2 != 1 && cDType2 != 3 &&
                            cDType2 != 2) {
                        ret.add(deviceList);
                    }
                    break;
                default://相应设备
                    int cDType3 = getClientDeviceType(deviceList.getType(), deviceList.getDevType());
                    if (cDType3 == cDType) {
                        ret.add(deviceList);
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     * 判断服务器对应的设备是否是设备
     *
     * @param deviceId
     * @return
     */
    public static boolean isDevice(String deviceId) {
        // Same lookup as getClientDeviceType(String); an unknown or null id leaves both strings
        // null, so the overload below reports true.
        String deviceType = null;
        String type = null;
        if (deviceId != null) {
            DeviceList deviceList = DataTool.getDeviceList(deviceId);
            if (deviceList != null) {
                deviceType = deviceList.getDevType();
                type = deviceList.getType();
            }
        }
        return isDevice(type, deviceType);
    }

    /**
     * 判断服务器对应的设备是否是设备
     *
     * @param type
     * @param deviceType
     * @return
     */
    public static boolean isDevice(String type, String deviceType) {
        // Defaults to true, and a null argument keeps it true with a log line.
        boolean ret = true;
        if (type == null || deviceType == null) {
            ret = true;
            Log.e(TAG, "isDevice: 参数空..." );
        } else {
            int clientDeviceType = getClientDeviceType(type, deviceType);
            // Listed client types count as devices, including 51 (wulian "01") and 18. Type 0, the
            // types 52 to 59 and the b3 types 61 to 65 give false.
            switch (clientDeviceType) {
                case 4:
                case 1:
                case 3:
                case 2:
                case 7:
                case 8:
                case 9:
                case 10:
                case 14:
                case 6:
                case 5:
                case 11:
                case 13:
                case 15:
                case 16:
                case 51:
                case 18:
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    /**
     * 将服务器对应的设备状态信息转成本地对应的设备信息类
     *
     * @param smartDeviceInfo
     * @return
     */
    public static SmartDeviceInfo convertJsonDeviceInfo(SmartDeviceInfo smartDeviceInfo) {
        // A non-null devInfo needs a non-null type, because a switch on a null String throws
        // NullPointerException. For each recognised type, devInfo is serialised with toString and
        // parsed into the matching bean. The same object is changed and returned.
        String type = smartDeviceInfo.getType();
        if (smartDeviceInfo.getDevInfo() != null) {
            Object info = null;
            switch (type) {
                case "airbox":
                    info = JSON.parseObject(smartDeviceInfo.getDevInfo().toString(), AirInfo
                            .class);
                    break;
                case "nather":
                    info = JSON.parseObject(smartDeviceInfo.getDevInfo().toString(), NatherInfo
                            .class);
                    break;
                case "hope":
                    info = JSON.parseObject(smartDeviceInfo.getDevInfo().toString(),
                            PlayerProgress.class);
                    break;
                case "shp":
                    info = JSON.parseObject(smartDeviceInfo.getDevInfo().toString(),
                            ShpDevice.class);
                    break;
                case "b3":
                    info = JSON.parseObject(smartDeviceInfo.getDevInfo().toString(), B3Info.class);
                    break;
                case "veiga":
                    info = JSON.parseObject(smartDeviceInfo.getDevInfo().toString(), VeigaInfo
                            .class);
                    break;
                case "humidifier":
                    info = JSON.parseObject(smartDeviceInfo.getDevInfo().toString(), HumidifierInfo
                            .class);
                    break;
            }
            // Unrecognised types, such as "wulian", "relay" or "samsungTV", and a null parse
            // result leave the original devInfo in place.
            if (info != null) {
                smartDeviceInfo.setDevInfo(info);
            }
        }
        return smartDeviceInfo;
    }


}
