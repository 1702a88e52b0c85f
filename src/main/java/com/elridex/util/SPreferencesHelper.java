/*
 * Reads and writes single values in private SharedPreferences files reached through the
 * application context, with one shared default file. Writes use apply, so reads see the new value
 * at once while the disk write finishes in the background.
 */
package com.elridex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences封装。未指定文件名时用默认文件SP_FILE；getString未保存时返回null
 */
public class SPreferencesHelper {
    private static final String SP_FILE = "smart_home";

    /** 网关外网中转服务器的地址和端口，未设置时用SmartConnect中的默认值 */
    public static final String KEY_SERVER_HOST = "SP_SERVER_HOST";
    public static final String KEY_SERVER_PORT = "SP_SERVER_PORT";
    /** 局域网搜索网关的UDP地址，未设置时用ClientBroadcastSocketSync中的广播地址 */
    public static final String KEY_SEARCH_HOST = "SP_GATEWAY_SEARCH_HOST";
    /** 升级服务器地址(http://host:port/)，未设置时用UpdateManager.DEFAULT_UPDATE_URL */
    public static final String KEY_UPDATE_URL = "SP_UPDATE_URL";

    private static SharedPreferences getSp(String file) {
        // Each call asks the context again, and the system returns the same preferences object for
        // the same file name.
        return JYApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        saveString(SP_FILE, key, value);
    }

    public static void saveString(String file, String key, String value) {
        getSp(file).edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(SP_FILE, key);
    }

    public static String getString(String file, String key) {
        // A missing key gives null. UpdateManager.getServerUrl relies on this to fall back to its
        // default address.
        return getSp(file).getString(key, null);
    }

    public static void saveBool(String key, boolean value) {
        // The bool and int helpers only ever touch the default file.
        getSp(SP_FILE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBool(String key) {
        // A missing key reads as false.
        return getSp(SP_FILE).getBoolean(key, false);
    }

    public static void saveInt(String key, int value) {
        getSp(SP_FILE).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getSp(SP_FILE).getInt(key, defValue);
    }

    /** 清空整个文件 */
    public static void clear(String file) {
        // Removes every key in the named file, not just the keys defined here.
        getSp(file).edit().clear().apply();
    }
}
