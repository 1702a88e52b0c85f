/*
 * Turns codes, ids and raw sensor values from the app's data into display text. Device and room
 * lookups go through DataTool, the user's permission through UserTool, resource strings through
 * JYApplication.getResString, and device type strings through DeviceTool.getClientDeviceType. Many
 * methods return a placeholder text instead of null for unknown input. Several parse numbers with
 * Integer.parseInt, so non-numeric input throws NumberFormatException.
 */
package com.elridex.tool;

import com.elridex.bean.Convenient;
import com.elridex.bean.DeviceList;
import com.elridex.bean.RoomInfo;
import com.elridex.bean.butler.Basis;
import com.elridex.bean.butler.Program;
import com.elridex.data.DataTool;
import com.elridex.smarthome.R;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;

/**
 * 文字填充工具
 */
public class TextTool {
    private static final String TAG = "TextTool";

    /**
     * Codes 1 and 2 reuse the resource texts that getTitle also uses. Any code without a case gets
     * a fallback that includes the code, so the result is never null; for example, code 5 yields
     * the unknown-notice text ending in "code=5".
     */
    public static String getServerNoticeToast(int code) {
        String text = null;
        switch (code) {
            case 1:
                text = JYApplication.getResString(R.string.dialog_t_pwd_err);
                break;
            case 2:
                text = JYApplication.getResString(R.string.dialog_t_account_not_exist);
                break;
            case 9:
                text = "无权限";
                break;

        }
        if (text == null) {
            text = "未知服务通知code=" + code;
        }
        return text;
    }

    /**
     * Only 901 and 917 have texts; any other code returns the unknown-client-notice text with the
     * code appended.
     */
    public static String getClientNoticeToast(int code) {
        String text = null;
        switch (code) {
            case 901:
                text = "连接服务失败...";
                break;
            case 917:
                text = JYApplication.getResString(R.string.com_attempt_connect_server);
                break;

        }
        if (text == null) {
            text = "未知客户端通知code=：" + code;
        }
        return text;
    }

    /**
     * Prefers the current id (nowId) over the stored id and expects it in the form "room,mode".
     * For example, "3,1" becomes the scene name for "1" followed by the name of room 3 in
     * parentheses.
     */
    public static String getShowObjectTriggerScene(Basis basis) {
        String str = basis.getNowId();
        if (str == null) {
            str = basis.getId();
        }
        if (str == null) {
            return "err空";
        }
        String[] split = str.split(",");
        // Any number of comma parts other than two gives an error marker instead of throwing; a
        // non-numeric room part still throws in parseInt.
        if (split.length != 2) {
            return "err len";
        } else {
            return String.format("%s(%s)", getSceneName(split[1]), getRoomName(Integer.parseInt(split[0])));
        }
    }

    public static String getSceneName(String mode) {
        if (mode == null) {
            return "未知";
        }
        // A non-numeric mode throws here, while a numeric value outside 0 to 2 falls to the
        // default text.
        int modeInt = Integer.parseInt(mode);
        String modeText;
        switch (modeInt) {
            case 0:
                modeText = "离家场景";
                break;
            case 1:
                modeText = "在家场景";
                break;
            case 2:
                modeText = "睡眠场景";
                break;
            default:
                modeText = "未知";
        }
        return modeText;
    }

    public static String getButlerSceneState(boolean open) {
        return open ? "被激活" : "被关闭";
    }

    /**
     * The type string is first mapped to a client device type. Types 54 and 52 have their own
     * wording for a true flag, and every other type reads true as opened and false as closed.
     */
    public static String getButlerDeviceState(String type, boolean free) {
        int clientDeviceType = DeviceTool.getClientDeviceType(type);
        String state;
        switch (clientDeviceType) {
            case 54:
                state = free ? "有可燃气泄漏" : "正常";
                break;
            case 52:
                state = free ? "有人接近" : "正常";
                break;
            default:
                state = free ? "被打开" : "被关闭";
        }
        return state;
    }

    public static String getButlerDeviceState(Basis basis) {
        String state;

        // Sort 0 and 1 pass the basis id as the type with false or true. Sorts 2 and 3 delegate to
        // ButlerTool.getSensorParamLevel with the sort and data. A null sort or any other value
        // yields a marker text.
        Integer sort = basis.getSort();
        if (sort == null) {
            state = "空值";
        } else {
            switch (sort) {
                case 0:
                    state = getButlerDeviceState(basis.getId(), false);
                    break;
                case 1:
                    state = getButlerDeviceState(basis.getId(), true);
                    break;
                case 2:
                case 3:
                    state = ButlerTool.getSensorParamLevel(basis.getSort(), basis.getId(), basis.getData(), true, true);
                    break;
                default:
                    state = "未知值sort=" + sort;
                    break;
            }
        }
        return state;
    }

    /**
     * Only exact threshold values are renamed: 100, 200 and 300 when less is true, and 99, 199 and
     * 299 when it is false. Any other number returns the input string unchanged; for example,
     * (false, "150") returns "150". The string must still parse as an int.
     */
    public static String getSensorPMLevel(boolean less, String level) {
        int pm = Integer.parseInt(level);
        if (less) {
            switch (pm) {
                case 100:
                    level = "良";
                    break;
                case 200:
                    level = "轻度污染";
                    break;
                case 300:
                    level = "重度污染";
                    break;
            }
        } else {
            switch (pm) {
                case 99:
                    level = "优";
                    break;
                case 199:
                    level = "良";
                    break;
                case 299:
                    level = "轻度污染";
                    break;
            }
        }
        return level;
    }

    /**
     * The unit is appended only for push notifications. For example, ("800", true) gives "800PPM"
     * and ("800", false) gives "800". The temperature, light and TVOC methods below follow the
     * same pattern with their own units.
     */
    public static String getSensorCO2Level(boolean less, String data, boolean isPushNotify) {

        if (isPushNotify) {
            return data + "PPM";
        } else {
            return data;
        }
    }

    public static String getSensorTemperLevel(boolean less, String data, boolean isPushNotify) {

        if (isPushNotify) {
            return data + "℃";
        } else {
            return data;
        }
    }

    public static String getSensorLUXLevel(boolean less, String data, boolean isPushNotify) {

        if (isPushNotify) {
            return data + "LUX";
        } else {
            return data;
        }
    }

    public static String getSensorTvocLevel(boolean less, String data, boolean isPushNotify) {

        if (isPushNotify) {
            return data + "mg/m³";
        } else {
            return data;
        }
    }

    public static String getSensorWetLevel(boolean less, String data, boolean isPushNotify) {
        if (data.contains(",")) {//湿度需要注意数据格式会变成75,246243
            // Extracts the humidity part of the combined value before the percent sign is added;
            // data must be non-null for contains.
            data = ButlerTool.getTemperWetSensorWetValue(data);
        }
        if (isPushNotify) {
            return data + "%";
        } else {
            return data;
        }
    }


    public static String getWeekdays(String dayStr) {
        // Expects day numbers 1 (Monday) to 7 (Sunday) separated by commas. Any seven entries give
        // the every-day text without the values being checked. For example, "1,3,5" becomes
        // Monday, Wednesday and Friday joined by commas, and an empty string throws because it
        // splits into one empty part.
        String[] split = dayStr.split(",");
        if (split.length == 7) {
            return "每天";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i != 0) {
                builder.append(",");
            }
            switch (Integer.parseInt(split[i])) {
                case 1:
                    builder.append("周一");
                    break;
                case 2:
                    builder.append("周二");
                    break;
                case 3:
                    builder.append("周三");
                    break;
                case 4:
                    builder.append("周四");
                    break;
                case 5:
                    builder.append("周五");
                    break;
                case 6:
                    builder.append("周六");
                    break;
                case 7:
                    builder.append("周日");
                    break;

            }
        }
        return builder.toString();
    }


    public static String getSensorDataWithUnit(DeviceList deviceList) {
        // A device with no state counts as having no reading and returns null, except type "b3",
        // which goes on to formatting.
        if (deviceList.getState() == null && !deviceList.getType().equals("b3")) {
            return null;
        }
        int clientDeviceType = DeviceTool.getClientDeviceType(deviceList.getType(), deviceList.getDevType());
        String text = null;
        // The unit is chosen by client device type, and types without a case leave text null.
        switch (clientDeviceType) {
            case 57:
            case 61:
                text = deviceList.getState() + "PPM";
                break;
            case 59:
            case 62:
                text = deviceList.getState() + "ug/m³";
                break;
            case 63:
                text = deviceList.getState() + "℃";
                break;
            case 64:
                text = deviceList.getState() + "%";
                break;
            case 65:
                text = deviceList.getState() + "mg/m³";
                break;
            case 55:
                Log.e(TAG, "温湿度sensor数据："+ deviceList.getState());
                if (deviceList.getState().contains(",")) {//不同数据内容
                    // A reading such as "24,60" becomes "24℃|60%". Any other shape, such as "24",
                    // continues into the light case and gives "24LUX".
                    String[] split = deviceList.getState().split(",");
                    if (split.length == 2) {
                        return split[0]+ "℃"+"|" + split[1]+ "%";//约定前面是温度
                    }
                }
                // 格式不符时按光照数据显示
            case 56:
                text = deviceList.getState() + "LUX";
                break;
        }

        return text;
    }


    /**
     * 获取设备名字
     *
     * @param deviceId 设备id
     * @return 文本
     */
    public static String getDeviceName(String deviceId) {
        // Delegates to the object overload, so an unknown id produces the no-such-device text.
        DeviceList deviceList = DataTool.getDeviceList(deviceId);
        return getDeviceName(deviceList);
    }

    /**
     * The name, or the unnamed text, gets an offline suffix whenever state is null. For example, a
     * device named "Lamp" with no state shows "Lamp(离线)".
     */
    public static String getDeviceName(DeviceList deviceList) {
        String text;
        if (deviceList == null) {
            text = "不存在该设备";
        } else {
            text = deviceList.getName();
            if (text == null) {
                text = "未命名";
            }
            if (deviceList.getState() == null) {
                text += "(离线)";
            }
        }
        return text;
    }


    /**
     * 获取房间名
     *
     * @param roomId 房间id
     * @return 房间名
     */
    public static String getRoomName(Integer roomId) {
        String text;
        // Special ids are handled before any lookup, so -1, -2 and 0 never reach DataTool. A
        // missing room and a room without a name give different texts.
        if (roomId == null || roomId == -1) {//空间id为-1
            text = "无";
        } else if (roomId == -2) {//所有区域
            text = "所有区域";
        } else if (roomId == 0) {//公共区域
            text = "公共区域";
        } else {
            RoomInfo roomInfo = DataTool.getRoomInfo(roomId);
            if (roomInfo == null) {
                text = "不存在该房间";
            } else {
                text = roomInfo.getRoomName();
                if (text == null) {
                    text = "未命名房间";
                }
            }
        }
        return text;
    }


    public static String getDoorLockName(String doorLockId) {
        String text = null;
        // A device that is missing or unnamed both end at the same unknown-lock text.
        DeviceList deviceList = DataTool.getDeviceList(doorLockId);
        if (deviceList != null) {
            text = deviceList.getName();
        }
        if (text == null) {
            text = "未知门锁";
        }
        return text;
    }

    public static String getFloorName(Integer floor) {
        String text;
        if (floor == null) {
            text = "空楼层";
        } else {
            // Only floors 1 to 3 have names; any other number gives the unknown-floor text.
            switch (floor) {
                case 1:
                    text = "一楼";
                    break;
                case 2:
                    text = "二楼";
                    break;
                case 3:
                    text = "三楼";
                    break;
                default:
                    text = "未知楼层";
            }
        }
        return text;
    }

    /**
     * 获取Floor名
     *
     * @param roomId 房间id
     * @return floor名
     */
    public static String getRoomFloorName(Integer roomId) {
        String text = null;
        RoomInfo roomInfo = DataTool.getRoomInfo(roomId);
        if (roomInfo != null){
            text = getFloorName(roomInfo.getStorey());
        }
        // getFloorName never returns null, so this fallback applies only when the room lookup
        // finds nothing.
        if (text == null){
            text ="未知楼层";
        }
        return text;
    }

    /**
     * Always returns the same title; the argument is not read. getButlerTaskTitle below does the
     * same.
     */
    public static String getFastCtrlTaskTitle(Convenient convenient) {
        return "编辑捷控";
    }

    public static String getButlerTaskTitle(Program program) {
        return "执行任务列表";
    }

    /**
     * Maps the 900 and 901 codes posted by SmartConnect, along with login and other status codes,
     * to resource titles. The default is a generic tip, so the result is never null.
     */
    public static String getTitle(int code) {
        String text;
        switch (code) {
            case 1://密码错误
                text = JYApplication.getResString(R.string.dialog_t_pwd_err);
                break;
            case 2://账号不存在
                text = JYApplication.getResString(R.string.dialog_t_account_not_exist);
                break;
            case 900://服务连接成功提示
                text = JYApplication.getResString(R.string.com_connect_to_server);
                break;
            case 901://服务连接失败提示
                text = JYApplication.getResString(R.string.dialog_t_connect_failed);
                break;
            case 917://正在连接中
                text = JYApplication.getResString(R.string.com_attempt_connect_server);
                break;
            case 903://需要设置网络
                text = JYApplication.getResString(R.string.com_network_invalid_title);
                break;
            case 908:
                text = JYApplication.getResString(R.string.dialog_t_jur_none);
                break;
            case 910:
                text = JYApplication.getResString(R.string.com_upload_log_scs);
                break;
            case 911:
                text = JYApplication.getResString(R.string.com_upload_log_fail);
                break;
            case 924://自动登录中
                text = JYApplication.getResString(R.string.com_auto_login_ing);
                break;
            case 925://自动登录成功
                text = JYApplication.getResString(R.string.com_login_success);
                break;
            default:
                text = JYApplication.getResString(R.string.com_tip);
                break;
        }
        return text;
    }

    public static String getMessage(int code) {
        String text;
        switch (code) {
            case 2:
                text = "账号不存在";
                break;
            case 3:
                text = "该账号已注册";
                break;
            case 11:
                text = "验证码生成失败";
                break;
            case 930:
                text = JYApplication.getResString(R.string.dialog_m_account_detele);
                break;
            case 901:
                text = JYApplication.getResString(R.string.dialog_m_break_with_server);
                break;
            case 903:
                text = JYApplication.getResString(R.string.dialog_m_network_break);
                break;

            // Codes 9 and 908 share the need-permission message.
            case 9:
            case 908:
                text = JYApplication.getResString(R.string.dialog_m_need_grant);
                break;
            default:
                text = "未处理code:" + code;
                break;
        }
        return text;
    }

    public static String getJurText() {
        // Needs a logged-in user, because getUser() is dereferenced directly. The resource string
        // is a format whose placeholder takes the permission name from getJurText(int).
        int jur = UserTool.getUser().getJur();
        return String.format(JYApplication.getResString(R.string.dialog_m_jur_changed), getJurText(jur));
    }

    public static String getJurText(int jur) {
        String text;
        // Permission levels 0 to 3 map to resource names, and any other value gives the unknown
        // text.
        switch (jur) {
            case 0:
                text = JYApplication.getResString(R.string.jur_name_boss);
                break;
            case 1:
                text = JYApplication.getResString(R.string.jur_name_ctrl);
                break;
            case 2:
                text = JYApplication.getResString(R.string.jur_name_view);
                break;
            case 3:
                text = JYApplication.getResString(R.string.jur_name_none);
                break;
            default:
                text = "未知";
        }
        return text;
    }
}
