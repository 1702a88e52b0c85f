/*
 * Static helpers for editing "butler" programs: they read and normalise condition data, build the
 * change sets to submit, and keep the shared program map from DataCenter.getButlers() in step with
 * server replies. Conditions are Basis objects whose type picks a bucket: type 1 goes to scene
 * maps, type 3 to device maps and type 2 to timing maps. Timing maps are keyed by a string built
 * from start time, stop time and weekdays. getTriggers and getLimits flatten such maps into lists,
 * stamping each entry with its map key and action type, and getCommitTrigger and getCommitLimit
 * fold edited and removed lists back into maps. Other helpers turn sensor thresholds into numbers
 * or display text.
 */
package com.elridex.tool;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elridex.bean.Command;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.butler.Basis;
import com.elridex.bean.butler.Condition;
import com.elridex.bean.butler.Program;
import com.elridex.bean.butler.SimpleData;
import com.elridex.bean.butler.Trigger;
import com.elridex.data.DataCenter;
import com.elridex.data.DataTool;
import com.elridex.util.RegularUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ButlerTool {
    private static final String TAG = ButlerTool.class.getSimpleName();

    /**
     * Returns the part before the comma when data holds a comma-separated pair, e.g. "45,1" gives
     * "45". Text without a comma, or with nothing after it ("45," splits into one part), comes
     * back unchanged. Null becomes the literal text "null", so callers always get a string.
     */
    public static String getTemperWetSensorWetValue(String data) {
        if (data == null) {
            data = "null";
        } else {
            if (data.contains(",")) {
                String[] arr = data.split(",");
                if (arr.length > 1) {
                    data = arr[0];
                }
            }
        }
        return data;
    }

    /**
     * True only when data has a second comma-separated field that parses to the integer 1, e.g.
     * "45,1" is true and "45,0" or "45" is false. A second field that is not an integer makes
     * Integer.parseInt throw NumberFormatException rather than return false.
     */
    public static boolean isTemperWetSensorWetValue(String data) {
        if (data != null) {
            if (data.contains(",")) {
                String[] arr = data.split(",");
                if (arr.length > 1) {
                    return Integer.parseInt(arr[1]) == 1;
                }
            }
        }
        return false;
    }

    /**
     * Looks the device up through DataTool and compares its client device type, computed by
     * DeviceTool from type and devType, with 55. A null id or an unknown device gives false
     * instead of throwing.
     */
    public static boolean isTemperWetSensor(String devId) {
        if (devId != null) {
            DeviceList deviceList = DataTool.getDeviceList(devId);
            if (deviceList != null) {
                return DeviceTool.getClientDeviceType(deviceList.getType(), deviceList.getDevType()) == 55;
            }
        }
        return false;
    }

    /**
     * Request codes 5 and 6 are the only ones treated as trigger requests.
     */
    public static boolean isTriggerReq(int req) {
        return req == 5 || req == 6;
    }

    /**
     * 判断 SimpleData 里面所有的实例condition中，是否存在deviceId。
     * deviceId 为 null 时返回 true。
     *
     * @param isTrigger  true -> triggerConditions; false -> limitConditions.
     */
    public static boolean isConditionDeviceExisted(boolean isTrigger, String deviceId, SimpleData simpleData) {
        // Only type 3 entries are compared, by id with equals, so a matching id on a scene or time
        // entry does not count. simpleData must not be null when deviceId is set, and an empty or
        // missing list gives false.
        if (deviceId != null) {
            List<Basis> basisList;
            if (isTrigger) {
                basisList = simpleData.getTriggerConditions();
            } else {
                basisList = simpleData.getLimitConditions();
            }
            if (basisList == null || basisList.size() == 0) {
                return false;
            }
            int size = basisList.size();
            for (int i = 0; i < size; i++) {
                Basis basis = basisList.get(i);
                if (basis.getType() == 3) {
                    if (basis.getId().equals(deviceId)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 判断 SimpleData 里面所有的实例condition中，是否存在相同的时间。
     *
     * @param isTrigger  true -> triggerConditions; false -> limitConditions.
     */
    public static boolean isConditionTimeExisted(boolean isTrigger, String startTime, String stopTime, String week, SimpleData simpleData) {
        // A start time, a week and the data are always required. The stop time is required only
        // for limit conditions, so a trigger may be a single point in time, while a limit without
        // a stop time is reported as not existing.
        if (week != null && startTime != null && simpleData != null) {
            if (!isTrigger) {
                if (stopTime == null) {
                    return false;
                }
            }
        } else {
            return false;
        }
        List<Basis> basisList;
        if (isTrigger) {
            basisList = simpleData.getTriggerConditions();
        } else {
            basisList = simpleData.getLimitConditions();
        }
        if (basisList == null || basisList.size() == 0) {
            return false;
        }
        // The candidate key and rebuilt keys come from getTimeEventKey, e.g. start "08:30", no
        // stop and week "1,3" give "0830" plus hex 5, that is "08305". A type 2 entry with a
        // stored id is compared by that id, and only entries without one have their key rebuilt
        // from their own times.
        String id = getTimeEventKey(startTime, stopTime, week);
        for (Basis basis : basisList) {
            if (basis.getType() == 2) {
                String aId = basis.getId();
                if (aId == null) {
                    aId = getTimeEventKey(basis);
                }
                if (id.equals(aId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断管家列表是否存在相同的管家名字。
     */
    public static boolean isNameExisted(String name) {
        // Scans every program in the shared map regardless of room. Names are matched exactly with
        // equals, and a null map value is skipped.
        ConcurrentHashMap<Integer, Program> concurrentHashMap = DataCenter.getInstance().getButlers();
        Set<Integer> set = concurrentHashMap.keySet();
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()) {
            Program program = concurrentHashMap.get(iterator.next());
            if (program != null && program.getProgramName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The room id is ignored, so a name used in any room counts as existing.
     */
    public static boolean isNameExisted(Integer roomId, String name) {
        return isNameExisted(name);
    }

    /**
     * Keeps only commands whose change marker is set. Both a null input and a list with no such
     * command yield null rather than an empty list, so callers must check for null before
     * iterating.
     */
    public static List<Command> getCommitTask(List<Command> commands) {
        List<Command> commitTasks = null;
        if (commands == null) {
        } else {
            commitTasks = new ArrayList<>();
            int size = commands.size();
            for (int i = 0; i < size; i++) {
                Command command = commands.get(i);
                if (command.getChange() != null) {
                    commitTasks.add(command);
                }
            }
            if (commitTasks.size() == 0) {
                commitTasks = null;
            }
        }
        return commitTasks;
    }

    /**
     * Each of the three maps comes back null when empty, and the whole Trigger is replaced by null
     * when all three are, so a null result means there is nothing to submit. Neither list may be
     * null, because the helpers iterate them directly.
     */
    public static Trigger getCommitTrigger(List<Basis> conditions, List<Basis> deletingConditions) {
        Trigger commitTrigger = new Trigger();
        commitTrigger.setMapScenes(getCommitSceneMap(conditions, deletingConditions));
        commitTrigger.setMapDevices(getCommitDeviceMap(conditions, deletingConditions));
        commitTrigger.setMapTiming(getCommitTimeMap(conditions, deletingConditions));
        if (commitTrigger.getMapDevices() == null && commitTrigger.getMapScenes() == null && commitTrigger.getMapTiming() == null) {
            commitTrigger = null;
        }
        return commitTrigger;
    }

    /**
     * Same assembly as getCommitTrigger but into a Condition. A null result again means no scene,
     * device or timing change.
     */
    public static Condition getCommitLimit(List<Basis> conditions, List<Basis> deletingConditions) {
        Condition commitTrigger = new Condition();
        commitTrigger.setMapScenes(getCommitSceneMap(conditions, deletingConditions));
        commitTrigger.setMapDevices(getCommitDeviceMap(conditions, deletingConditions));
        commitTrigger.setMapTiming(getCommitTimeMap(conditions, deletingConditions));
        if (commitTrigger.getMapDevices() == null && commitTrigger.getMapScenes() == null && commitTrigger.getMapTiming() == null) {
            commitTrigger = null;
        }
        return commitTrigger;
    }

    /**
     * Edited type 1 entries (change set) are keyed by id. Removed entries are added afterwards
     * with no change check, so for the same id a removed entry replaces an edited one. An empty
     * result is turned into null.
     */
    private static Map<String, Basis> getCommitSceneMap(List<Basis> trigger, List<Basis> triggerDeleted) {
        Map<String, Basis> sceneMap = new HashMap<>();
        for (Basis basis : trigger) {
            if (basis.getType() == 1) {
                if (basis.getChange() != null) {
                    String id = basis.getId();
                    sceneMap.put(id, basis);
                }
            }
        }
        for (Basis basis : triggerDeleted) {
            if (basis.getType() == 1) {
                sceneMap.put(basis.getId(), basis);
            }
        }
        if (sceneMap.size() == 0) {
            sceneMap = null;
        }
        return sceneMap;
    }

    /**
     * Works like the scene map but for type 3 entries. Edited ones with a change marker are keyed
     * by id, then every removed type 3 entry is added and wins on a shared id.
     */
    private static Map<String, Basis> getCommitDeviceMap(List<Basis> trigger, List<Basis> triggerDeleted) {
        Map<String, Basis> deviceMap = new HashMap<>();
        for (Basis basis : trigger) {
            if (basis.getType() == 3) {
                if (basis.getChange() != null) {
                    String id = basis.getId();
                    deviceMap.put(id, basis);
                }
            }
        }
        for (Basis basis : triggerDeleted) {
            if (basis.getType() == 3) {
                deviceMap.put(basis.getId(), basis);
            }
        }
        if (deviceMap.size() == 0) {
            deviceMap = null;
        }
        return deviceMap;
    }

    /**
     * Edited type 2 entries are keyed by a time key rebuilt from their current start, stop and
     * week. Removed ones are keyed by getKey(), the key that getBasises stamped when the entry was
     * loaded, so a removed entry is sent under its loaded key rather than one rebuilt from its
     * current fields.
     */
    private static Map<String, Basis> getCommitTimeMap(List<Basis> trigger, List<Basis> triggerDeleted) {
        Map<String, Basis> timeMap = new HashMap<>();
        for (Basis basis : trigger) {
            if (basis.getType() == 2) {
                if (basis.getChange() != null) {
                    String id = getTimeEventKey(basis);
                    timeMap.put(id, basis);
                }
            }
        }
        for (Basis basis : triggerDeleted) {
            if (basis.getType() == 2) {
                timeMap.put(basis.getKey(), basis);
            }
        }
        if (timeMap.size() == 0) {
            timeMap = null;
        }
        return timeMap;
    }

    /**
     * Reads start, stop and week from the Basis. The week must not be null, because getWeekHex
     * splits it.
     */
    public static String getTimeEventKey(Basis basis) {
        return getTimeEventKey(basis.getStartTime(), basis.getStopTime(), basis.getWeek());
    }

    /**
     * Each time contributes only its first two colon-separated fields with the colon dropped, e.g.
     * "08:30" adds "0830" and "08:30:00" also adds "0830". A time without a colon makes times[1]
     * throw ArrayIndexOutOfBoundsException. An empty or null start or stop adds nothing. For
     * example, "08:30" to "18:00" on "1,2,7" gives "08301800" plus "43".
     */
    public static String getTimeEventKey(String start, String stop, String week) {
        StringBuilder timeKey = new StringBuilder();
        String[] times;
        if (!TextUtils.isEmpty(start)) {
            times = start.split(":");
            timeKey.append(times[0]).append(times[1]);
        }
        if (!TextUtils.isEmpty(stop)) {
            times = stop.split(":");
            timeKey.append(times[0]).append(times[1]);
        }
        timeKey.append(getWeekHex(week));
        return timeKey.toString();
    }

    /**
     * Maps day numbers "1" to "7" onto bits 0 to 6 and returns the sum in lower-case hex, e.g.
     * "1,2,7" is 1+2+64 = 67 = "43", and all seven days give 127 = "7f". Tokens outside "1".."7",
     * including ones with spaces, are ignored. A null week throws NullPointerException.
     */
    private static String getWeekHex(String week) {
        int weekBits = 0;
        String[] days = week.split(",");
        for (String s : days) {
            switch (s) {
                case "1":
                    weekBits += 1;
                    break;
                case "2":
                    weekBits += 1 << 1;
                    break;
                case "3":
                    weekBits += 1 << 2;
                    break;
                case "4":
                    weekBits += 1 << 3;
                    break;
                case "5":
                    weekBits += 1 << 4;
                    break;
                case "6":
                    weekBits += 1 << 5;
                    break;
                case "7":
                    weekBits += 1 << 6;
                    break;
            }
        }
        return Integer.toHexString(weekBits);
    }

    @Deprecated
    public static String getShowObjectTriggerScene(Integer roomId, String id) {
        // Builds display text as the scene name followed by the room name in parentheses, both
        // looked up through TextTool.
        return String.format("%s(%s)", TextTool.getSceneName(id), TextTool.getRoomName(roomId));
    }

    /**
     * The device must exist in DataTool, since its fields are read without a null check. The
     * command defaults to cmdStr "power" with order "off" and change 1, the marker createBasis
     * gives new entries, so getCommitTask will include it.
     */
    public static Command createCommandBean(String devId) {
        DeviceList deviceList = DataTool.getDeviceList(devId);
        Command command = new Command();
        command.setDevId(devId);
        command.setCmdStr("power");
        command.setOrder("off");
        command.setDevType(deviceList.getDevType());
        command.setType(deviceList.getType());
        command.setDevGw(deviceList.getGwId());
        command.setRoomId(deviceList.getRoomId());
        command.setChange(1);
        return command;
    }

    /**
     * @return return startTime + "-" + stopTime (if stopTime isn't empty).
     */
    public static String getShowObjectTime(String startTime, String stopTime) {
        // For example "08:00" and "18:00" give "08:00-18:00", while a null or empty stop time
        // returns the start time unchanged.
        String time;
        if (!TextUtils.isEmpty(stopTime)) {
            StringBuilder sb = new StringBuilder(startTime);
            sb.append("-").append(stopTime);
            time = sb.toString();
        } else {
            time = startTime;
        }
        return time;
    }

    /**
     * @return 选中的 view 的序号（从 1 开始），以逗号分隔.
     */
    public static String getWeekdays(View... Views) {
        // Positions are 1-based and joined with commas, e.g. the first, third and seventh views
        // selected give "1,3,7", the form getWeekHex reads. isFirstAdded keeps a comma from
        // leading the result, and no selected view gives an empty string.
        StringBuilder weekdaySB = new StringBuilder();
        boolean isFirstAdded = false;
        for (int i = 0, len = Views.length; i < len; i++) {
            if (Views[i].isSelected()) {
                if (isFirstAdded) {
                    weekdaySB.append(",").append(i + 1);
                } else {
                    weekdaySB.append(i + 1);
                    isFirstAdded = true;
                }
            }
        }
        return weekdaySB.toString();
    }

    /**
     * Copies into originBean only the fields that matter for its own type: times and week for type
     * 2, sort and data for type 3, and sort and id for type 1. Any other type is left untouched,
     * and the type of latestBean is not checked.
     */
    public static void fill(Basis originBean, Basis latestBean) {
        switch (originBean.getType()) {
            case 2:
                originBean.setStartTime(latestBean.getStartTime());
                originBean.setStopTime(latestBean.getStopTime());
                originBean.setWeek(latestBean.getWeek());
                break;
            case 3:
                originBean.setSort(latestBean.getSort());
                originBean.setData(latestBean.getData());
                break;
            case 1:
                originBean.setSort(latestBean.getSort());
                // With change 1, both id and nowId take the new id. With change 2, the stored id
                // is kept and the new one is recorded only in nowId. getChange() must not be null
                // here, because it is unboxed for the comparison.
                if (originBean.getChange() == 1) {
                    originBean.setId(latestBean.getId());
                    originBean.setNowId(latestBean.getId());
                    Log.e(TAG, "fill: CHANGE_ADD item 更新");
                } else if (originBean.getChange() == 2) {
                    originBean.setNowId(latestBean.getId());
                    Log.e(TAG, "fill: CHANGE_CHANGE item 更新");
                } else {
                    Log.e(TAG, "!!!!!! fill: 其他Change" + originBean.getChange());
                }
                break;
        }
    }

    /**
     * Values RegularUtil accepts as decimals go through Float, which normalises the text, e.g. a
     * parsed 1.50 prints as "1.5". For type 1, an all-digit string is parsed as an int, and
     * anything else is treated as a level label through the PM table, where an unknown label
     * yields "-1". For other types, a non-integer value is logged and yields null.
     */
    public static String getSensorParamValue(int type, boolean isLessTrigger, String paramLevel) {
        String paramVal;
        if (RegularUtil.isNumberDecimal(paramLevel) || RegularUtil.isNumberDecimalStartWithPoint(paramLevel)) {
            paramVal = String.valueOf(Float.parseFloat(paramLevel));
        } else {
            if (type == 1) {
                if (TextUtils.isDigitsOnly(paramLevel)) {
                    paramVal = String.valueOf(Integer.parseInt(paramLevel));
                } else {
                    paramVal = String.valueOf(getSensorPMParamValue(isLessTrigger, paramLevel));
                }
            } else {
                try {
                    paramVal = String.valueOf(Integer.parseInt(paramLevel));
                } catch (Exception e) {
                    Log.e(TAG, "getSensorParamValue: 异常值：" + paramLevel);
                    paramVal = null;
                }
            }
        }
        return paramVal;
    }

    /**
     * Turns a level label into a threshold. With isLessTrigger, "优", "良" and "轻度污染" give 99, 199
     * and 299; otherwise "良", "轻度污染" and "重度污染" give 100, 200 and 300. Any other label gives -1,
     * and a null label throws NullPointerException from the string switch.
     */
    public static int getSensorCO2ParamValue(boolean isLessTrigger, String paramLevel) {
        int editVal = -1;
        if (isLessTrigger) {
            switch (paramLevel) {
                case "优":
                    editVal = 99;
                    break;
                case "良":
                    editVal = 199;
                    break;
                case "轻度污染":
                    editVal = 299;
                    break;
            }
        } else {
            switch (paramLevel) {
                case "良":
                    editVal = 100;
                    break;
                case "轻度污染":
                    editVal = 200;
                    break;
                case "重度污染":
                    editVal = 300;
                    break;
            }
        }
        return editVal;
    }

    /**
     * Same table as getSensorCO2ParamValue; getSensorParamValue uses it for non-numeric type 1
     * values.
     */
    public static int getSensorPMParamValue(boolean isLessTrigger, String paramLevel) {
        int editVal = -1;
        if (isLessTrigger) {
            switch (paramLevel) {
                case "优":
                    editVal = 99;
                    break;
                case "良":
                    editVal = 199;
                    break;
                case "轻度污染":
                    editVal = 299;
                    break;
            }
        } else {
            switch (paramLevel) {
                case "良":
                    editVal = 100;
                    break;
                case "轻度污染":
                    editVal = 200;
                    break;
                case "重度污染":
                    editVal = 300;
                    break;
            }
        }
        return editVal;
    }

    /**
     * The labels sit one step lower than in the PM table. With isLessTrigger, "良", "轻度污染" and
     * "重度污染" map to 99, 199 and 299; otherwise "优", "良" and "轻度污染" map to 100, 200 and 300.
     * Unknown labels give -1.
     */
    public static int getSensorLuxParamValue(boolean isLessTrigger, String paramLevel) {
        int editVal = -1;
        if (isLessTrigger) {
            switch (paramLevel) {
                case "良":
                    editVal = 99;
                    break;
                case "轻度污染":
                    editVal = 199;
                    break;
                case "重度污染":
                    editVal = 299;
                    break;
            }
        } else {
            switch (paramLevel) {
                case "优":
                    editVal = 100;
                    break;
                case "良":
                    editVal = 200;
                    break;
                case "轻度污染":
                    editVal = 300;
                    break;
            }
        }
        return editVal;
    }

    /**
     * 联动中传感器条件值的显示文本。sort 为 2 时为“高于”，为 3 时为“低于”。
     */
    public static String getSensorParamLevel(Integer sort, String id, String data, boolean isWithUnit, boolean isWithOperatorText) {
        // A null sort gives "空值", and a sort other than 2 or 3 gives "err". For 2 and 3, the
        // client device type from DeviceTool picks the TextTool formatter, and an unlisted type
        // returns a diagnostic "cDType=...,data=..." string instead of throwing.
        String paramLevel;
        if (sort == null) {
            paramLevel = "空值";
        } else {
            switch (sort) {
                case 3:
                    // With isWithOperatorText, the level is prefixed by a measure word and the
                    // operator, e.g. "温度 低于 " before the temperature text; otherwise only the
                    // formatted level is returned.
                    int cDType = DeviceTool.getClientDeviceType(id);
                    switch (cDType) {
                        case 55:
                            // For type 55, the second field of data decides the measure: a flag of
                            // 1 selects the humidity formatter, and anything else selects the
                            // temperature one.
                            if (isTemperWetSensorWetValue(data)) {
                                paramLevel = isWithOperatorText ? "湿度 低于 " + TextTool.getSensorWetLevel(true, data, isWithUnit) : TextTool.getSensorWetLevel(true, data, isWithUnit);
                            } else {
                                paramLevel = isWithOperatorText ? "温度 低于 " + TextTool.getSensorTemperLevel(true, data, isWithUnit) : TextTool.getSensorTemperLevel(true, data, isWithUnit);
                            }
                            break;
                        case 63:
                            paramLevel = isWithOperatorText ? "温度 低于 " + TextTool.getSensorTemperLevel(true, data, isWithUnit) : TextTool.getSensorTemperLevel(true, data, isWithUnit);
                            break;
                        case 64:
                            paramLevel = isWithOperatorText ? "湿度 低于 " + TextTool.getSensorWetLevel(true, data, isWithUnit) : TextTool.getSensorWetLevel(true, data, isWithUnit);
                            break;
                        case 59:
                        case 62:
                            StringBuilder pmSB = new StringBuilder();
                            if (isWithOperatorText) {
                                // The operator word depends on the PM text. An all-digit value
                                // gets "指数 低于 " and, with isWithUnit, the "ug/m³" unit. A
                                // non-numeric label gets "指数 高于 " and never a unit.
                                String pmParamValue = TextTool.getSensorPMLevel(true, data);
                                if (TextUtils.isDigitsOnly(pmParamValue)) {
                                    pmSB.append("指数 低于 ").append(pmParamValue);
                                    if (isWithUnit) {
                                        pmSB.append("ug/m³");
                                    }
                                } else {
                                    pmSB.append("指数 高于 ").append(pmParamValue);
                                }
                                paramLevel = pmSB.toString();
                            } else {
                                // Without operator text, the unit is still appended only to an
                                // all-digit value, so labels are shown bare.
                                String pmParamValue = TextTool.getSensorPMLevel(true, data);
                                pmSB.append(pmParamValue);
                                if (TextUtils.isDigitsOnly(pmParamValue)) {
                                    if (isWithUnit) {
                                        pmSB.append("ug/m³");
                                    }
                                }
                                paramLevel = pmSB.toString();
                            }
                            break;
                        case 57:
                        case 61:
                            paramLevel = isWithOperatorText ? "浓度 低于 " + TextTool.getSensorCO2Level(true, data, isWithUnit) : TextTool.getSensorCO2Level(true, data, isWithUnit);
                            break;
                        case 56:
                            paramLevel = isWithOperatorText ? "强度 低于 " + TextTool.getSensorLUXLevel(true, data, isWithUnit) : TextTool.getSensorLUXLevel(true, data, isWithUnit);
                            break;
                        case 65:
                            paramLevel = isWithOperatorText ? "浓度 低于 " + TextTool.getSensorTvocLevel(true, data, isWithUnit) : TextTool.getSensorTvocLevel(true, data, isWithUnit);
                            break;
                        default:
                            paramLevel = "cDType=" + cDType + ",data=" + data;
                            break;
                    }
                    break;
                case 2:
                    // cDType was declared in the sort 3 case; since all cases of a switch share
                    // one scope, it is only reassigned here.
                    cDType = DeviceTool.getClientDeviceType(id);
                    switch (cDType) {
                        case 55:
                            if (isTemperWetSensorWetValue(data)) {
                                paramLevel = isWithOperatorText ? "湿度 高于 " + TextTool.getSensorWetLevel(true, data, isWithUnit) : TextTool.getSensorWetLevel(true, data, isWithUnit);
                            } else {
                                paramLevel = isWithOperatorText ? "温度 高于 " + TextTool.getSensorTemperLevel(true, data, isWithUnit) : TextTool.getSensorTemperLevel(true, data, isWithUnit);
                            }
                            break;
                        case 63:
                            paramLevel = isWithOperatorText ? "温度 高于 " + TextTool.getSensorTemperLevel(false, data, isWithUnit) : TextTool.getSensorTemperLevel(false, data, isWithUnit);
                            break;
                        case 64:
                            paramLevel = isWithOperatorText ? "湿度 高于 " + TextTool.getSensorWetLevel(true, data, isWithUnit) : TextTool.getSensorWetLevel(true, data, isWithUnit);
                            break;
                        case 59:
                        case 62:
                            StringBuilder pmSB = new StringBuilder();
                            if (isWithOperatorText) {
                                // Here the PM text comes from getSensorPMLevel(false, ...), and
                                // the operator words swap: all-digit values get "指数 高于 " with the
                                // optional unit, while labels get "指数 低于 ".
                                String pmParamValue = TextTool.getSensorPMLevel(false, data);
                                if (TextUtils.isDigitsOnly(pmParamValue)) {
                                    pmSB.append("指数 高于 ").append(pmParamValue);
                                    if (isWithUnit) {
                                        pmSB.append("ug/m³");
                                    }
                                } else {
                                    pmSB.append("指数 低于 ").append(pmParamValue);
                                }
                                paramLevel = pmSB.toString();
                            } else {
                                String pmParamValue = TextTool.getSensorPMLevel(false, data);
                                pmSB.append(pmParamValue);
                                if (TextUtils.isDigitsOnly(pmParamValue)) {
                                    if (isWithUnit) {
                                        pmSB.append("ug/m³");
                                    }
                                }
                                paramLevel = pmSB.toString();
                            }
                            break;
                        case 57:
                        case 61:
                            paramLevel = isWithOperatorText ? "浓度 高于 " + TextTool.getSensorCO2Level(false, data, isWithUnit) : TextTool.getSensorCO2Level(false, data, isWithUnit);
                            break;
                        case 56:
                            paramLevel = isWithOperatorText ? "强度 高于 " + TextTool.getSensorLUXLevel(false, data, isWithUnit) : TextTool.getSensorLUXLevel(false, data, isWithUnit);
                            break;
                        case 65:
                            paramLevel = isWithOperatorText ? "浓度 高于 " + TextTool.getSensorTvocLevel(true, data, isWithUnit) : TextTool.getSensorTvocLevel(true, data, isWithUnit);
                            break;
                        default:
                            paramLevel = "cDType=" + cDType + ",data=" + data;
                            break;
                    }
                    break;
                default:
                    paramLevel = "err";
                    break;
            }
        }
        return paramLevel;
    }

    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    ////////////////////////              数据 ////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    public static Basis createBasis(boolean isTrigger) {
        // New entries start with change 1. actionType 0 marks a trigger and 1 a limit, the same
        // values getBasises stamps on entries loaded from maps.
        Basis basis = new Basis();
        basis.setChange(1);
        if (isTrigger) {
            basis.setActionType(0);
        } else {
            basis.setActionType(1);
        }
        return basis;
    }

    /**
     * Counts commands whose change marker is not 3, e.g. five commands with two marked 3 give 3. A
     * null marker still counts, and a null list gives 0.
     */
    public static int getTaskNumber(List<Command> commands) {
        int result;
        if (commands == null) {
            result = 0;
        } else {
            result = commands.size();
            for (int i = 0, size = result; i < size; i++) {
                Command command = commands.get(i);
                if (command.getChange() != null && command.getChange() == 3) {
                    --result;
                }
            }
        }
        return result;
    }

    /**
     * Scenes come first, then devices, then timing entries, and within each map the order follows
     * map iteration. A null trigger or null map contributes nothing, so the result is never null.
     */
    public static List<Basis> getTriggers(Trigger trigger) {
        List<Basis> triggers = new ArrayList<>();
        if (trigger != null) {
            if (trigger.getMapScenes() != null) {
                triggers.addAll(getBasises(true, trigger.getMapScenes()));
            }
            if (trigger.getMapDevices() != null) {
                triggers.addAll(getBasises(true, trigger.getMapDevices()));
            }
            if (trigger.getMapTiming() != null) {
                triggers.addAll(getBasises(true, trigger.getMapTiming()));
            }
        }
        return triggers;
    }

    /**
     * Same flattening as getTriggers, but each entry is stamped as a limit with actionType 1.
     */
    public static List<Basis> getLimits(Condition condition) {
        List<Basis> limits = new ArrayList<>();
        if (condition != null) {
            if (condition.getMapScenes() != null) {
                limits.addAll(getBasises(false, condition.getMapScenes()));
            }
            if (condition.getMapDevices() != null) {
                limits.addAll(getBasises(false, condition.getMapDevices()));
            }
            if (condition.getMapTiming() != null) {
                limits.addAll(getBasises(false, condition.getMapTiming()));
            }
        }
        return limits;
    }

    /**
     * Mutates the Basis objects held in the map instead of copying them. Each gets its map key
     * through setKey, which getCommitTimeMap later uses for removed timing entries, and an
     * actionType matching isTrigger. A null value in the map throws NullPointerException.
     */
    private static List<Basis> getBasises(boolean isTrigger, Map<String, Basis> basisMap) {
        List<Basis> triggers = new ArrayList<>(basisMap.size());
        Set<String> keys = basisMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Basis used = basisMap.get(key);
            used.setKey(key);
            if (isTrigger) {
                used.setActionType(0);
            } else {
                used.setActionType(1);
            }
            triggers.add(used);
        }
        return triggers;
    }

    /**
     * 用于更新管家列表.
     */
    public static boolean update(List<Program> programs) {
        // Replaces the whole shared map: it is cleared first so programs missing from the new list
        // disappear, then refilled keyed by program id, with a later duplicate id overwriting an
        // earlier one. Always returns true.
        ConcurrentHashMap<Integer, Program> concurrentHashMap = DataCenter.getInstance().getButlers();
        concurrentHashMap.clear();
        for (Program program : programs) {
            concurrentHashMap.put(program.getProgramID(), program);
        }
        return true;
    }

    public static boolean update(Program responseProgram) {
        // act 1 stores or replaces the program, 16 copies only the name onto the cached one, 32
        // removes it and 17 copies only the state. False is returned only when 16 or 17 find no
        // cached program; any other act leaves the map unchanged and returns true.
        switch (responseProgram.getAct()) {
            case 1:
                DataCenter.getInstance().getButlers().put(responseProgram.getProgramID(), responseProgram);
                break;
            case 16:
                Program lastProgram = getButler(responseProgram.getProgramID());
                // maybe loss object.
                if (lastProgram != null) {
                    lastProgram.setProgramName(responseProgram.getProgramName());
                } else {
                    return false;
                }
                break;
            case 32:
                DataCenter.getInstance().getButlers().remove(responseProgram.getProgramID());
                break;
            case 17:
                // maybe loss object.
                lastProgram = getButler(responseProgram.getProgramID());
                if (lastProgram != null) {
                    lastProgram.setState(responseProgram.getState());
                } else {
                    return false;
                }
                break;
        }
        return true;
    }

    public static Program getButler(Integer id) {
        // ConcurrentHashMap.get throws on a null key, so a null id is answered with null before
        // the lookup.
        return id == null ? null : DataCenter.getInstance().getButlers().get(id);
    }

    public static List<Program> getButlers(Integer roomId) {
        // -1 as the length means no limit, so every matching program is returned.
        return getButlersByButler(roomId, -1);
    }

    @Deprecated
    public static List<Program> getButlers(Integer roomId, Integer len) {
        // Collects programs through each room's set of program ids rather than through the program
        // map. A len of -1 returns everything, and any other value stops once that many are
        // gathered. A len of 0 never matches the size after an add, so it also returns everything.
        // A null len throws on unboxing.
        List<Program> programs = new ArrayList<>();
        if (roomId == null) {
            return programs;
        }
        if (roomId == 0) { // 公共区域房间.
            // Several public-area rooms may list the same program, so contains keeps each program
            // once; the single-room branch below does not deduplicate.
            List<RoomInfo> roomInfos = RoomTool.getPublicAreaRoomInfos();
            for (int i = 0, size = roomInfos.size(); i < size; i++) {
                Set<Integer> integers = roomInfos.get(i).getProgram();
                if (integers != null) {
                    Iterator<Integer> iterator = integers.iterator();
                    while (iterator.hasNext()) {
                        Integer id = iterator.next();
                        Program program = getButler(id);
                        if (program != null) {
                            if (!programs.contains(program)) {
                                programs.add(program);
                                if (len != -1 && len == programs.size()) {
                                    return programs;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            RoomInfo roomInfo = DataTool.getRoomInfo(roomId);
            if (roomInfo != null) {
                Set<Integer> integers = roomInfo.getProgram();
                if (integers != null) {
                    Iterator<Integer> iterator = integers.iterator();
                    while (iterator.hasNext()) {
                        Integer id = iterator.next();
                        Program program = getButler(id);
                        if (program != null) {
                            programs.add(program);
                            if (len != -1 && len == programs.size()) {
                                return programs;
                            }
                        }
                    }
                }
            }
        }
        return programs;
    }

    public static List<Program> getButlersByButler(Integer roomId, Integer len) {
        // Filters the shared program map by each program's own room id. Room 0 matches any room
        // that RoomTool.isPublicAreaRoom accepts. The len limit behaves as in the deprecated
        // overload, and result order follows map iteration, not room order.
        List<Program> programs = new ArrayList<>();
        if (roomId == null) {
            return programs;
        }
        ConcurrentHashMap<Integer, Program> concurrentHashMap = DataCenter.getInstance().getButlers();
        Set<Integer> keys = concurrentHashMap.keySet();
        Iterator<Integer> iterator = keys.iterator();
        Program program;
        if (roomId == 0) { // 公共区域房间.
            while (iterator.hasNext()) {
                program = concurrentHashMap.get(iterator.next());
                if (program != null) {
                    if (RoomTool.isPublicAreaRoom(program.getRoomId())) {
                        programs.add(program);
                        if (len != -1 && len == programs.size()) {
                            return programs;
                        }
                    }
                }
            }
        } else {
            while (iterator.hasNext()) {
                program = concurrentHashMap.get(iterator.next());
                if (program != null) {
                    if (program.getRoomId().equals(roomId)) {
                        programs.add(program);
                        if (len != -1 && len == programs.size()) {
                            return programs;
                        }
                    }
                }
            }
        }
        return programs;
    }

}
