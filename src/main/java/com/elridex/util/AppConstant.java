/*
 * Holds the app's shared fixed values in one place: action codes, permission levels, request
 * codes, sensor and device type numbers, unit labels, database table and column names, and the
 * string keys used for bundles and stored settings. It has no methods, so other code reads these
 * fields directly and nothing is computed here. Most fields are final primitives or Strings set
 * from literals, so Java copies their values into the classes that use them at compile time. A few
 * static fields are not final and act as app-wide mutable state that any class can read or
 * overwrite.
 */
package com.elridex.util;

public class AppConstant {
    /**
     * Set once when the class loads, from the simple class name, so it reads "AppConstant". It is
     * not a compile-time constant, so it is not copied into other classes.
     */
    private static final String TAG = AppConstant.class.getSimpleName();

    public static final Integer CODE_HEART = 0;

    public static final int DEVICE_NUM = 7;

    public static final String STR_DEFAULT = "--";

    public static final String STR_COLON = "：";

    public static final int ACT_USER_LOGIN = 0;

    public static final int ACT_USER_RELOGIN = 1;

    public static final int ACT_USER_GET_VERIFY_CODE = 2;

    public static final int ACT_USER_FORGET_PASS = 3;

    public static final int ACT_USER_REGISTER = 4;

    public static final int ACT_USER_CHECK_PHONE = 5;

    public static final int ACT_USER_GET_FORGET_CODE = 6;

    /**
     * The ACT_CONVENIENT_* group shares the numbers 16 and 33 with the ACT_USER_* codes. A single
     * switch cannot take labels from both groups at those values, because Java rejects duplicate
     * case labels.
     */
    public static final int ACT_CONVENIENT_ADD = 0;

    public static final int ACT_CONVENIENT_DETELE = 33;

    public static final int ACT_CONVENIENT_CHANGE = 16;

    public static final int ACT_USER_GET_DEVICE_LIST = 16;

    public static final int ACT_USER_GET_SINGIMG = 17;

    public static final int ACT_USER_GET_DEVICE_INFO = 18;

    public static final int ACT_USER_GET_SONG_LIST = 19;

    public static final int ACT_USER_GET_USERLIST_INFO = 20;

    public static final int ACT_USER_GET_LOG = 21;

    public static final int ACT_USER_CHANGE_PASS = 32;

    public static final int ACT_USER_CHANGE_NAME = 33;

    public static final int ACT_USER_CHANGE_SINGIMG = 34;

    public static final int ACT_USER_CHANGE_JUR = 35;

    public static final int ACT_USER_DETELE_SUNACCOUNT = 48;

    public static final int ACT_DETELE_ROOM = 49;

    public static final int ACT_CHANGE_ROOM_OF_DEVICE = 38;


    /**
     * Four permission levels numbered 0 to 3 with no gaps, so each JUR_* value can index an array
     * sized by JURISDICTION_NUM.
     */
    public static final int JUR_MAIN = 0;
    public static final int JUR_CTRL = 1;
    public static final int JUR_VIEW = 2;
    public static final int JUR_NONE = 3;
    /**
     * Equals the number of JUR_* levels above, so the highest valid index is JURISDICTION_NUM - 1,
     * which is 3.
     */
    public static final int JURISDICTION_NUM = 4;

    /**
     * Each label ends with the same full-width colon as STR_COLON, so a value can be appended
     * directly after the label.
     */
    public static final String JUR_NAME_BOSS = "家长：";
    public static final String JUR_NAME_CTRL = "家人：";
    public static final String JUR_NAME_VIEW = "客人：";
    public static final String JUR_NAME_NONE = "陌生人：";

    /**
     * The RQ_* codes run from 1 to 14 with no repeats, so a single result handler can switch on
     * all of them without a clash.
     */
    public static final int RQ_ROOM_LIST_ACTIVITY = 1;

    public static final int RQ_ADD_CAMERA = 2;

    public static final int RQ_GET_QR_SCAN_RESULT = 3;
    public static final int RQ_REGISTER_ATY = 4;

    public static final int RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_ADD = 5;
    public static final int RQ_CODE_BUTLER_DETAIL_ATY_TRIGGER_EDIT = 6;

    public static final int RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_ADD = 7;
    public static final int RQ_CODE_BUTLER_DETAIL_ATY_LIMIT_EDIT = 8;

    public static final int RQ_CODE_BUTLER_DETAIL_ATY_EXEC_TASK = 9;

    public static final int RQ_CODE_MONITOR_LIST_FRAG_CAPTURE = 10;

    public static final int RQ_CODE_RELAY_TIMING_ADD = 11;

    public static final int RQ_CODE_RELAY_TIMING_EDIT = 12;

    public static final int RQ_CODE_SUB_DEVICE_INFO = 13;

    public static final int RQ_CODE_NETWORK_CONFIG_RESULT = 14;


    /**
     * AREA_TAG_ALL is 4, one above the three single areas numbered 1 to 3.
     */
    public static final int AREA_TAG_INDOOR = 1;

    public static final int AREA_TAG_PERIMETER = 2;

    public static final int AREA_TAG_GARDEN = 3;

    public static final int AREA_TAG_ALL = 4;


    /**
     * The CO2, LUX and PM groups all use the same thresholds, 100, 200 and 300, which rise with
     * each level.
     */
    public static final int SENSOR_CO2_LEVEL_GOOD = 100;

    public static final int SENSOR_CO2_LEVEL_LIGHT = 200;

    public static final int SENSOR_CO2_LEVEL_Heavy = 300;

    public static final int SENSOR_LUX_LEVEL_GOOD = 100;

    public static final int SENSOR_LUX_LEVEL_LIGHT = 200;

    public static final int SENSOR_LUX_LEVEL_Heavy = 300;

    public static final int SENSOR_PM_LEVEL_GOOD = 100;

    public static final int SENSOR_PM_LEVEL_LIGHT = 200;

    public static final int SENSOR_PM_LEVEL_Heavy = 300;


    /**
     * Device states are kept as text from "0" to "5". They must be compared with String.equals,
     * and an integer state must be turned into a string before it can match.
     */
    public static final String SERVER_DEVICE_STATE_ON = "1";

    public static final String SERVER_DEVICE_STATE_OFF = "0";

    public static final String SERVER_DEVICE_STATE_2 = "2";

    public static final String SERVER_DEVICE_STATE_3 = "3";

    public static final String SERVER_DEVICE_STATE_4 = "4";

    public static final String SERVER_DEVICE_STATE_5 = "5";


    public static final String IP_CLOUD = "transfer.example";

    /**
     * Both port numbers fall inside the valid TCP range of 0 to 65535.
     */
    public static final int PORT_CLOUD = 10002;

    public static final int PORT_LAN = 9100;


    /**
     * 100 and 101 lie above the sensor range (51–65) and the device range (0–18), so a sort type
     * never matches a sensor or device type number.
     */
    public static final int CLIENT_SORT_TYPE_SENSOR = 100;

    public static final int CLIENT_SORT_TYPE_OTHER = 101;


    /**
     * The sensor type numbers fill 51 to 65 with no gaps, so a simple range check can test whether
     * a number is a sensor type.
     */
    public static final int CLIENT_SENSOR_TYPE_INFRARED = 52;

    public static final int CLIENT_SENSOR_TYPE_ALARM = 51;

    public static final int CLIENT_SENSOR_TYPE_DOOR_MAGNETISM = 53;

    public static final int CLIENT_SENSOR_TYPE_GAS = 54;

    public static final int CLIENT_SENSOR_TYPE_TEMPER = 55;

    public static final int CLIENT_SENSOR_TYPE_LIGHT = 56;

    public static final int CLIENT_SENSOR_TYPE_CO2 = 57;

    public static final int CLIENT_SENSOR_TYPE_SMOKE = 58;

    public static final int CLIENT_SENSOR_TYPE_PM = 59;

    public static final int CLIENT_SENSOR_TYPE_B3 = 60;

    public static final int CLIENT_SENSOR_TYPE_B3_CO2 = 61;

    public static final int CLIENT_SENSOR_TYPE_B3_PM = 62;


    public static final int CLIENT_SENSOR_TYPE_B3_TEMP = 63;

    public static final int CLIENT_SENSOR_TYPE_B3_WET = 64;

    public static final int CLIENT_SENSOR_TYPE_B3_TVOC = 65;
    /**
     * The unit labels are plain text with no leading space.
     */
    public static final String UNIT_TEMPER = "℃";
    public static final String UNIT_OXYGEN = "PPM";
    public static final String UNIT_WET = "%";
    public static final String UNIT_TVOC = "mg/m³";
    public static final String UNIT_CLEAN = "ug/m³";
    public static final String UNIT_LIGHT = "LUX";


    /**
     * Device type numbers run from 0 for unknown up to 18 with no gaps.
     */
    public static final int CLIENT_DEVICE_TYPE_UNKNOWN = 0;

    public static final int CLIENT_DEVICE_TYPE_LAMP = 1;

    public static final int CLIENT_DEVICE_TYPE_WINDOW = 2;

    public static final int CLIENT_DEVICE_TYPE_CURTAIN = 3;

    public static final int CLIENT_DEVICE_TYPE_AIR = 4;

    public static final int CLIENT_DEVICE_TYPE_FRESH_AIR = 5;

    public static final int CLIENT_DEVICE_TYPE_HUMIDIFIER = 6;

    public static final int CLIENT_DEVICE_TYPE_AIR_PURIFIER = 7;

    public static final int CLIENT_DEVICE_TYPE_WASHER = 8;

    public static final int CLIENT_DEVICE_TYPE_ROBOT_CLEANER = 9;

    public static final int CLIENT_DEVICE_TYPE_REFRIGERATOR = 10;

    public static final int CLIENT_DEVICE_TYPE_MUSIC_PLAYER = 11;

    public static final int CLIENT_DEVICE_TYPE_SPRINKLER = 12;

    public static final int CLIENT_DEVICE_TYPE_FLOOR_HEATING = 13;

    public static final int CLIENT_DEVICE_TYPE_TV = 14;

    public static final int CLIENT_DEVICE_TYPE_SOCKET = 15;

    public static final int CLIENT_DEVICE_TYPE_GAS_VALVE = 16;

    public static final int CLIENT_DEVICE_TYPE_DOOR_LOCK = 17;

    public static final int CLIENT_DEVICE_TYPE_RELAY = 18;

    public static final String KEY_CLIENT_DEVICE_TYPE = "KEY_CLIENT_DEVICE_TYPE";

    public static final String SUFFIX_PNG = ".png";


    /**
     * Both tables use the same "scene_id" column name, and an action row is linked to its scene
     * through that shared name.
     */
    public static final String DB_TABLE_SCENE = "scene";

    public static final String DB_SCENE_SCENE_ID = "scene_id";

    public static final String DB_SCENE_SCENE_NAME = "scene_name";


    public static final String DB_TABLE_SCENE_ACTION = "scene_action";

    public static final String DB_SCENE_ACTION_SCENE_ID = "scene_id";

    public static final String DB_SCENE_ACTION_DEVICE_ID = "device_id";

    public static final String DB_SCENE_ACTION_COMMAND_STR = "command_str";
    public static final String DB_SCENE_ACTION_ORDER_S = "order_s";

    public static final String DB_SCENE_ACTION_DATA = "data";

    public static final String DB_SCENE_ACTION_TYPE = "type";


    public static final String VALUE_ALL = "all";
    public static final String VALUE_POWER = "power";
    public static final String VALUE_ON = "on";
    public static final String VALUE_OFF = "off";
    public static final String VALUE_STOP = "stop";

    /**
     * The stored key text is "dialog_msg", which differs from the field name. Code that reads a
     * bundle by the literal text must use that value.
     */
    public static final String KEY_DIALOG_TITLE = "dialog_msg";

    public static final String KEY_DIALOG_CODE = "dialog_CODE";

    public static final String KEY_DIALOG_DESC = "dialog_desc";

    public static final String KEY_DIALOG_OLD_NAME = "dialog_old_name";

    public static final String KEY_DIALOG_CANCELABLE = "dialog_cancelable";


    public static final String KEY_CAMERA_NO = "camera_no";

    public static final String KEY_DIALOG_OLD_AS_HINT = "KEY_DIALOG_OLD_AS_HINT";

    public static final String KEY_WIFI_SSID = "KEY_WIFI_SSID";

    public static final String KEY_VERIFY_CODE = "KEY_VERIFY_CODE";

    public static final String KEY_PWD = "KEY_PWD";

    public static final String KEY_FRAGMENT_NAME = "KEY_FRAGMENT_NAME";

    public static final String KEY_TAB_POSITION = "KEY_TAB_POSITION";

    public static final String KEY_BEAN = "KEY_BEAN";

    public static final String KEY_LIST = "KEY_LIST";

    public static final String KEY_REQ_CODE = "KEY_REQ_CODE";

    public static final String KEY_FAST_CTRL_ID = "KEY_FAST_CTRL_ID";
    public static final String KEY_ID = "KEY_ID";

    public static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";

    public static final String KEY_LONG_1 = "KEY_LONG_1";

    public static final String KEY_BOOLEAN_1 = "KEY_BOOLEAN_1";

    /**
     * Holds the same text, "device_id", as DB_SCENE_ACTION_DEVICE_ID, so one literal serves as
     * both a bundle key and a column name.
     */
    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_DEVICE_SERIAL = "device_serial";

    public static final String KEY_TYPE = "KEY_TYPE";

    public static final String KEY_FRAGMENT_INDEX = "fragment_index";

    public static final String KEY_ROOM_ID = "room_id";

    public static final String SP_LOGIN_SCS = "login_scs";

    public static final String SP_USER_PHONE = "user_phone";

    public static final String SP_USER_PSW = "user_psw";

    public static final String SP_USER_SET_LANGUAGE = "SP_USER_SET_LANGUAGE";

    public static final String SP_SESSION_ID = "session_id";

    public static final String SP_IS_FIRST_IN = "is_first_in";

    public static final String SP_SELECTED_DEFEND = "selected_defend";

    public static final String SP_JUR = "jurisdiction";

    /**
     * The value ends with an underscore, so a suffix appended to it gives a separate stored key
     * for each item.
     */
    public static final String SP_PREFIX_YS_COVER = "YS_COVER_";

    public static final String SP_IS_KEEP_LIVE_NEVER_SHOW = "SP_IS_KEEP_LIVE_NEVER_SHOW";
    public static final String SP_HOME_ID = "SP_HOME_ID";
    public static final String ACT_CHANGE = "change";
    public static final String SP_CONFIG_SECURITY_SHAKE = "CONFIG_SECURITY_SHAKE";
    public static final String SP_CONFIG_SECURITY_VOICE = "CONFIG_SECURITY_VOICE";
    public static final String SP_DOORBELL_ID = "doorbell_id";

    /**
     * Ranges in this block: air temperature 16 to 30, floor heating 5 to 35, player volume 0 to
     * 15.
     */
    public static final int MIN_AIR_TEMP = 16;

    public static final int MAX_AIR_TEMP = 30;

    public static final int MIN_FLOOR_H_TEMP = 5;

    public static final int MAX_FLOOR_H_TEMP = 35;

    public static final int MIN_PLAYER_VOLUME = 0;

    public static final int MAX_PLAYER_VOLUME = 15;

    /**
     * The negative values are markers that no real room count can equal. ROOM_NUM_UNALLOCATED and
     * DEFAULT_UNALLOCATED_ROOM_ID are both 0.
     */
    public static final int ROOM_NUM_ALL = -2;

    public static final int ROOM_NUM_NONE = -1;

    public static final int ROOM_NUM_UNALLOCATED = 0;

    public static final int DEFAULT_UNALLOCATED_ROOM_ID = 0;

    public static final int INTERVAL_OPERATION_LIMITED = 600;

    /**
     * These type codes are strings so that leading zeros stay, for example "01" and "09". Parsing
     * them as int would turn "01" into 1, and the result would no longer equal the string.
     */
    public static final String DEVICE_TYPE_WULIAN_SOCKET_50 = "50";
    public static final String DEVICE_TYPE_WULIAN_SOCKET_51 = "51";
    public static final String DEVICE_TYPE_WULIAN_SOCKET_CALCULATE_77 = "77";

    /**
     * Not final: a single app-wide flag that any class can change. It starts as false when the
     * class loads.
     */
    public static boolean hasUserForcedOffline = false;

    public static final String DEVICE_TYPE_WULIAN_GAS_VALVE_25 = "25";
    public static final String DEVICE_TYPE_WULIAN_LAMP_61 = "61";
    public static final String DEVICE_TYPE_WULIAN_LAMP_63 = "63";
    public static final String DEVICE_TYPE_WULIAN_LAMP_62 = "62";
    public static final String DEVICE_TYPE_WULIAN_LAMP_64 = "64";
    public static final String DEVICE_TYPE_WULIAN_CURTAIN_81 = "81";
    public static final String DEVICE_TYPE_WULIAN_CURTAIN_80 = "80";

    public static final String DEVICE_TYPE_WULIAN_WINDOW_65 = "65";
    public static final String DEVICE_TYPE_WULIAN_WINDOW_66 = "66";
    public static final String DEVICE_TYPE_WULIAN_INFRARED_HELPER_22 = "22";
    public static final String DEVICE_TYPE_WULIAN_ALARM_01 = "01";
    public static final String DEVICE_TYPE_WULIAN_S_INFRARED_02 = "02";
    public static final String DEVICE_TYPE_WULIAN_S_DOOR_MAGNETISM_03 = "03";
    public static final String DEVICE_TYPE_WULIAN_S_GAS_09 = "09";
    public static final String DEVICE_TYPE_WULIAN_S_TEMPER_17 = "17";
    public static final String DEVICE_TYPE_WULIAN_S_LIGHT_19 = "19";
    public static final String DEVICE_TYPE_WULIAN_S_CO2_42 = "42";
    public static final String DEVICE_TYPE_WULIAN_S_SMOKE_43 = "43";
    public static final String DEVICE_TYPE_WULIAN_S_PM_44 = "44";
    /**
     * DEVICE_TYPE_B3_WET holds "b3_oxygen" and DEVICE_TYPE_B3_OXYGEN holds "b3_OXYGEN". The two
     * differ only in letter case, so String.equals treats them as different while equalsIgnoreCase
     * treats them as the same.
     */
    public static final String DEVICE_TYPE_B3_WET = "b3_oxygen";
    public static final String DEVICE_TYPE_B3_TEMPER = "b3_temper";
    public static final String DEVICE_TYPE_B3_CLEAN = "b3_clean";
    public static final String DEVICE_TYPE_B3_TVOC = "b3_tvoc";
    public static final String DEVICE_TYPE_B3_OXYGEN = "b3_OXYGEN";

    public static final String TYPE_AIRBOX = "airbox";

    public static final String TYPE_LAMP = "lamp";

    /**
     * The stored text is "windown", and matching must use that exact spelling.
     */
    public static final String TYPE_CURTAIN = "windown";

    public static final String TYPE_MUSIC_PLAYER = "hope";

    public static final String TYPE_DOOR_LOCK = "door";

    public static final String TYPE_FLOOR_H = "veiga";

    public static final String TYPE_NATHER = "nather";

    /**
     * Holds the same text, "data", as DB_SCENE_ACTION_DATA.
     */
    public static final String STR_DATA = "data";

    public static final String STR_CODE = "code";

    /**
     * The EDIT* fields are plain static ints, not constants, so their values can be changed at run
     * time. Callers read the current value rather than a copy fixed at compile time.
     */
    public static int EDITSWITCHREQUEST = 2;

    public static int EDITSWITCHREQUEST1 = 4;

    public static int EDITTEMPREQUEST = 5;

    public static int EDITTEMPREQUEST1 = 6;

    public static int EDITTIMEREQUEST1 = 3;

    /**
     * These boxed Integers start as null. Unboxing one before it is assigned, for example in
     * arithmetic or when assigning it to an int, throws NullPointerException, so check for null
     * first.
     */
    public static Integer CANCLE_DEVICEPOSITION = null;
    public static Integer CANCLE_ROOMPOSITION = null;
    public static Integer CANCLE_TEMPPOSITION = null;
}
