/*
 * Keeps the application instance in a static field so any class can reach a Context, and registers
 * the runtime receiver at start-up. It also owns the single command-sending thread and the
 * shutdown sequence.
 */
package com.elridex.util;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.elridex.netty.NettyUtil;
import com.elridex.netty.SendCommandThread;
import com.elridex.tool.RuntimeReceiver;

/**
 * 应用入口：全局Context、自动重登标志、发送命令线程和退出应用
 */
public class JYApplication extends Application {
    private static final String TAG = JYApplication.class.getSimpleName();

    /* < field >------------------------------------------------------------------------------- */
    private static JYApplication sInstance;
    private static SendCommandThread sSendCommandThread;
    /** 已登录过，断线重连后自动用保存的账号重新登录 */
    public static boolean autoReLogin = false;

    /** HomeActivity销毁时是否退出应用；切换横竖屏或回登录页前置为false */
    public boolean isHomeActivityDestroyByExit = true;
    /** 本次运行不再显示保活提示 */
    public boolean isKeepLiveTipDontShow = false;
    /** 永不显示保活提示，保存在SP_IS_KEEP_LIVE_NEVER_SHOW */
    public boolean isKeepLiveTipNeverShow = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        isKeepLiveTipNeverShow = SPreferencesHelper.getBool("SP_IS_KEEP_LIVE_NEVER_SHOW");
        // 网络变化和亮灭屏由RuntimeReceiver记录，登录和每条命令都要看网络是否可用
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Creating the receiver loads RuntimeReceiver, whose first network check reads getContext,
        // so this must stay after sInstance is set.
        registerReceiver(new RuntimeReceiver(), filter);
    }

    public static JYApplication getContext() {
        return sInstance;
    }

    public static String getResString(int resId) {
        // Works only after onCreate has set sInstance.
        return sInstance.getString(resId);
    }

    /**
     * 连接成功后调用；发送线程只有一个，已在运行则不再创建
     */
    public static synchronized void startSendCmdThead() {
        // A finished thread can't be started again, so a dead one is replaced; the lock keeps two
        // callers from both starting one.
        if (sSendCommandThread == null || !sSendCommandThread.isAlive()) {
            sSendCommandThread = new SendCommandThread();
            sSendCommandThread.setDaemon(true);
            sSendCommandThread.start();
            Log.d(TAG, "startSendCmdThead");
        }
    }

    /**
     * 关闭所有界面和连接，结束进程
     */
    public static void exitApp() {
        Log.e(TAG, "exitApp");
        // Cleared first so that the disconnect that follows doesn't lead to an automatic re-login.
        autoReLogin = false;
        ActivityCollector.getInstance().finishAll();
        NettyUtil.disConnected();
        SendCommandThread.commandList.clear();
        // Killing the process ends everything; no code after it runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
