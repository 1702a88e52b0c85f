/*
 * Forwards to android.util.Log, turning a null message into the text "null".
 */
package com.elridex.util;

/**
 * android.util.Log的封装，消息为null时也能输出
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
