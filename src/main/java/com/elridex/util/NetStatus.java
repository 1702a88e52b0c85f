/*
 * Reports whether the device has a connected network and whether that network is Wi-Fi. Both
 * checks read the active network from the system connectivity service, and a missing service or no
 * active network counts as not connected.
 */
package com.elridex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStatus {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 有已连接的网络 */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** 当前连接的网络是WiFi */
    public static boolean isWiFi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A Wi-Fi network that is still connecting gives false, because isConnected is checked
        // before the type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
