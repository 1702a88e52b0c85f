/*
 * Wraps system services for the screen-size check, WiFi name and scan lookup, media volume,
 * looping vibration, waking the screen and overlay windows. The WiFi and audio getters return
 * null, -1 or a default when a service or value is missing, instead of throwing. screenOn and
 * screenOff share one static wake lock under the class lock.
 */
package com.elridex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.List;

/**
 * 设备相关：平板判断、WiFi、音量、震动、亮屏
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();
    /**
     * Created on the first screenOn and reused afterwards; it is read and written only under the
     * DeviceUtil class lock.
     */
    private static PowerManager.WakeLock sWakeLock;

    /**
     * 最小屏宽不少于600dp按平板显示
     */
    public static boolean isPadShow() {
        // smallestScreenWidthDp ignores rotation, so a device counts as a pad in both
        // orientations: 600 is a pad, 599 is a phone.
        return JYApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /* < WiFi >-------------------------------------------------------------------------------- */

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的WiFi名称(不含引号)，未连接WiFi返回null
     */
    public static String getWifiSSID(Context context) {
        if (!NetStatus.isWiFi(context)) return null;
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) return null;
        String ssid = info.getSSID();
        // The quotes are stripped only when both ends have one and the name is longer than one
        // character, so a lone quote is kept rather than cut to an invalid range. For example,
        // "\"Home\"" becomes "Home".
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The system's unknown-SSID placeholder and an empty name both return null, so callers can
        // treat them as not connected.
        return WifiManager.UNKNOWN_SSID.equals(ssid) || ssid.isEmpty() ? null : ssid;
    }

    /**
     * 扫描结果中名称为ssid的热点，没有返回null
     */
    public static ScanResult getWifiScanResult(Context context, String ssid) {
        WifiManager wifiManager = getWifiManager(context);
        if (ssid == null || wifiManager == null) return null;
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) return null;
        for (ScanResult result : results) {
            if (ssid.equals(result.SSID)) return result;
        }
        return null;
    }

    /** 5GHz频段(4900~5900MHz) */
    public static boolean is5GWifi(ScanResult scanResult) {
        // Frequency is in MHz and both bounds are excluded: 5180 gives true, 2412 gives false.
        return scanResult != null && scanResult.frequency > 4900 && scanResult.frequency < 5900;
    }

    /* < 音量 >-------------------------------------------------------------------------------- */

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** 媒体音量，获取失败返回-1 */
    public static int getCurrentVolume(Context context) {
        AudioManager am = getAudioManager(context);
        return am == null ? -1 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** 媒体最大音量，获取失败返回-1 */
    public static int getMaxVolume(Context context) {
        AudioManager am = getAudioManager(context);
        return am == null ? -1 : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** 设置媒体音量，负值(未获取到)不处理 */
    public static void setCurrentVolume(Context context, int volume) {
        AudioManager am = getAudioManager(context);
        if (am != null && volume >= 0) {
            // Flag 0 changes the volume without showing the volume panel or playing a sound.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public static int getRingerMode(Context context) {
        AudioManager am = getAudioManager(context);
        return am == null ? AudioManager.RINGER_MODE_NORMAL : am.getRingerMode();
    }

    /* < 震动 >-------------------------------------------------------------------------------- */

    /** 循环震动(震1秒停1秒)，返回的Vibrator用于停止 */
    public static Vibrator startVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern is a 1 s wait followed by 1 s of vibration, repeated from index 0 until
            // cancel, so the first buzz starts after one second.
            vibrator.vibrate(new long[]{1000, 1000}, 0);
        }
        return vibrator;
    }

    public static void stopViberate(Vibrator vibrator) {
        // Needs the non-null Vibrator that startVibrate returned.
        vibrator.cancel();
    }

    /* < 亮屏 >-------------------------------------------------------------------------------- */

    /**
     * 点亮屏幕(门铃来电)，最长保持60秒
     */
    @SuppressWarnings("deprecation")
    public static synchronized void screenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;
        if (sWakeLock == null) {
            // The two flags together turn the screen on rather than only keeping it on; the first
            // flag is deprecated, and the annotation silences that warning.
            sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            // Not reference-counted, so a single release undoes any number of screenOn calls.
            sWakeLock.setReferenceCounted(false);
        }
        // The 60 s timeout releases the lock on its own if screenOff is never called.
        sWakeLock.acquire(60 * 1000L);
    }

    /**
     * 释放screenOn的亮屏锁
     *
     * @param now true立即释放(挂断)；false延时3秒释放，让接听后的界面接管常亮
     */
    public static void screenOff(boolean now) {
        Runnable release = new Runnable() {
            @Override
            public void run() {
                synchronized (DeviceUtil.class) {
                    // Released only while still held, since the 60 s timeout or an earlier
                    // screenOff may already have freed it.
                    if (sWakeLock != null && sWakeLock.isHeld()) sWakeLock.release();
                }
            }
        };
        if (now) {
            release.run();
        } else {
            // Posted to the main thread's looper, so the delayed release works from any calling
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(release, 3000);
        }
    }

    /**
     * Floating windows need the overlay permission. Without it the system's page that grants it is
     * opened and false is returned.
     */
    public static boolean requestOverlayPermission(Activity activity) {
        // Before Android 6 the permission is granted at install, so true is returned without
        // checks. After the settings page opens, the caller must check again once the user comes
        // back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            return false;
        }
        return true;
    }

    /**
     * From Android 8 on, an app's floating window must be TYPE_APPLICATION_OVERLAY; before that the
     * given type is used.
     */
    public static int getOverlayWindowType(int typeBeforeO) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : typeBeforeO;
    }
}
