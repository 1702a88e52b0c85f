/*
 * Tracks network availability and screen state in two volatile flags that other threads read, and
 * tells the UI handler only when availability actually flips. The network flag starts from a check
 * at class load, and the screen flag starts as on.
 */
package com.elridex.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elridex.channelhandler.PublicHandler;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.NetStatus;

/**
 * 运行时广播：网络变化和亮灭屏（JYApplication中注册）。网络恢复/断开时向界面发客户端通知902/903
 */
public class RuntimeReceiver extends BroadcastReceiver {
    private static final String TAG = "RuntimeReceiver";

    /** 网络是否可用，登录和发送每条命令前检查 */
    public static volatile boolean sNetWorkValid = isNetworkAvailable(JYApplication.getContext());
    /** 屏幕是否点亮 */
    public static volatile boolean sScreenOn = true;

    private static boolean isNetworkAvailable(Context context) {
        return context == null || NetStatus.isNetworkAvailable(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean valid = isNetworkAvailable(context);
            // Only a real change is reported, so the sticky broadcast sent on registration is quiet.
            if (valid != sNetWorkValid) {
                sNetWorkValid = valid;
                Log.e(TAG, "网络变化，可用=" + valid);
                // 902 is sent when the network becomes available, 903 when it is lost.
                PublicHandler.getInstant().getHandler().sendEmptyMessage(valid ? 902 : 903);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            sScreenOn = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            sScreenOn = false;
        }
    }
}
