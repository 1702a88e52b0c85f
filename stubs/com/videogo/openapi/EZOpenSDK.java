package com.videogo.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera cloud SDK (com.videogo): the cloud keeps in memory the cameras of the
 * "world" (serial, verify code, channels, online, encryption, storage card and what it recorded)
 * and which account (access token) holds each; the app's calls answer from it. The world's cameras
 * come, at the first use, from stubs/com/videogo/openapi/cameras.json.
 * A camera records on its card from the time it is online with a good card.
 */
public class EZOpenSDK {
    static final int ERROR_TOKEN = 10002;
    static final int ERROR_NOT_EXIST = 120002;
    static final int ERROR_NOT_YOURS = 120018;
    static final int ERROR_ADDED_BY_YOU = 120020;
    static final int ERROR_ADDED_BY_OTHER = 120022;
    static final int ERROR_OFFLINE_NOT_ADDED = 120023;
    public static final int ERROR_VERIFY_CODE = 120010;
    static final int ERROR_PARAM = 49999;

    /** 格式化用时 */
    private static final long FORMAT_TIME = 10_000;
    /** 摄像头收到配网信息连上 WiFi / 注册到平台所需时间 */
    private static final long WIFI_JOIN_TIME = 3000;
    private static final long REGISTER_TIME = 5000;
    private static final long HOUR = 3600_000;

    /* < 摄像头世界 >---- */

    static class Camera {
        final String serial;
        final String verifyCode;
        final EZConstants.EZVideoLevel[] levels;
        volatile boolean online;
        volatile boolean encrypted = true;
        /** 持有该设备的账号（access token），null 为未添加 */
        volatile String owner;
        volatile String name;
        volatile long addedOrder;
        /** -1 无存储卡, 0 正常, 1 介质错误, 2 未格式化, 3 正在格式化 */
        volatile int cardStatus;
        volatile long formatEnd;
        /** 录像段 {开始, 结束}，结束为 0 表示仍在录 */
        final List<long[]> recordings = Collections.synchronizedList(new ArrayList<>());

        Camera(String serial, String verifyCode, int cameraCount, int cardStatus) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.levels = new EZConstants.EZVideoLevel[cameraCount];
            java.util.Arrays.fill(levels, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
            this.cardStatus = cardStatus;
            this.name = serial;
        }

        synchronized void goOnline(long since) {
            online = true;
            if (cardStatus == 0) {
                recordings.add(new long[]{since, 0});
            }
        }

        /** Ends a running format once its time is over: the card is empty and records again. */
        synchronized void settleFormat() {
            if (cardStatus == 3 && System.currentTimeMillis() >= formatEnd) {
                cardStatus = 0;
                recordings.clear();
                if (online) {
                    recordings.add(new long[]{formatEnd, 0});
                }
            }
        }

        /** The recorded span containing the time, or null. */
        long[] recordingAt(long time) {
            settleFormat();
            synchronized (recordings) {
                for (long[] r : recordings) {
                    long end = r[1] == 0 ? System.currentTimeMillis() : r[1];
                    if (time >= r[0] && time < end) {
                        return new long[]{r[0], end};
                    }
                }
            }
            return null;
        }

        EZDeviceInfo toDeviceInfo() {
            List<EZCameraInfo> cameras = new ArrayList<>(levels.length);
            for (int i = 0; i < levels.length; i++) {
                String cameraName = levels.length == 1 ? name : "通道" + (i + 1);
                cameras.add(new EZCameraInfo(serial, i + 1, cameraName, null, levels[i]));
            }
            return new EZDeviceInfo(serial, name, online ? 1 : 2, null, cameras);
        }
    }

    private static final Map<String, Camera> WORLD = new ConcurrentHashMap<>();
    private static long sAddCount;

    static {
        loadWorld();
    }

    /** The world as cameras.json gives it, its online times counted back from now (tests call it again to start afresh). */
    public static void loadWorld() {
        JSONObject data;
        try (InputStream in = EZOpenSDK.class.getResourceAsStream("cameras.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        WORLD.clear();
        for (JSONObject c : data.getJSONArray("cameras").toJavaList(JSONObject.class)) {
            long since = c.containsKey("onlineAgo") ? System.currentTimeMillis() - 60_000L * c.getIntValue("onlineAgo") : 0;
            addWorldDevice(c.getString("serial"), c.getString("code"), c.getIntValue("channels"), since, c.getIntValue("card"));
        }
    }

    /**
     * A camera exists in the world (cameraCount channels, cardStatus -1 = no storage
     * card, else its state). onlineSince: the wall-clock time since when it is on the network (and
     * records), or 0 when it waits for a Wi-Fi set-up.
     */
    public static void addWorldDevice(String serial, String verifyCode, int cameraCount, long onlineSince, int cardStatus) {
        Camera c = new Camera(serial, verifyCode, cameraCount, cardStatus);
        WORLD.put(serial, c);
        if (onlineSince > 0) {
            c.goOnline(onlineSince);
        }
    }

    /** Tests only: another storage card in the camera (-1 none, else its state), with nothing recorded on it. */
    public static void setWorldDeviceCard(String serial, int cardStatus) {
        Camera c = WORLD.get(serial);
        c.cardStatus = cardStatus;
        c.recordings.clear();
    }

    /** Tests only: the camera leaves the network (its recording ends there) or comes back on it. */
    public static void setWorldDeviceOnline(String serial, boolean online) {
        Camera c = WORLD.get(serial);
        synchronized (c) {
            if (online && !c.online) {
                c.goOnline(System.currentTimeMillis());
            } else if (!online && c.online) {
                c.online = false;
                synchronized (c.recordings) {
                    for (long[] r : c.recordings) {
                        if (r[1] == 0) r[1] = System.currentTimeMillis();
                    }
                }
            }
        }
    }

    /**
     * For the gateway stand-in: the account with this access token adds the device. Returns 0 when
     * added, else the cloud's error code (120002 unknown serial, 120023 offline, 120010 wrong verify
     * code, 120020/120022 already added by this/another account).
     */
    public static synchronized int addDeviceToAccount(String accessToken, String serial, String verifyCode) {
        Camera c = WORLD.get(serial);
        if (c == null) {
            return ERROR_NOT_EXIST;
        }
        if (c.owner != null) {
            return c.owner.equals(accessToken) ? ERROR_ADDED_BY_YOU : ERROR_ADDED_BY_OTHER;
        }
        if (!c.online) {
            return ERROR_OFFLINE_NOT_ADDED;
        }
        if (!c.verifyCode.equals(verifyCode)) {
            return ERROR_VERIFY_CODE;
        }
        c.owner = accessToken;
        c.addedOrder = ++sAddCount;
        return 0;
    }

    /** For the gateway stand-in: the account lets the device go; false if it did not hold it. */
    public static boolean deleteDeviceFromAccount(String accessToken, String serial) {
        Camera c = WORLD.get(serial);
        if (c == null || c.owner == null || !c.owner.equals(accessToken)) {
            return false;
        }
        c.owner = null;
        c.name = serial;
        return true;
    }

    /* < 应用端 SDK >---- */

    private static EZOpenSDK sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile String mAccessToken;
    private EZOpenSDKListener.EZStartConfigWifiCallback mConfigCallback;

    public static synchronized EZOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /** The camera if the logged-in account holds it. */
    Camera owned(String serial) throws BaseException {
        if (mAccessToken == null) {
            throw new BaseException(ERROR_TOKEN, "accessToken异常或失效");
        }
        Camera c = serial == null ? null : WORLD.get(serial);
        if (c == null || !mAccessToken.equals(c.owner)) {
            throw new BaseException(ERROR_NOT_YOURS, "该用户不拥有该设备");
        }
        return c;
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        if (mAccessToken == null) {
            throw new BaseException(ERROR_TOKEN, "accessToken异常或失效");
        }
        List<Camera> mine = new ArrayList<>();
        for (Camera c : WORLD.values()) {
            if (mAccessToken.equals(c.owner)) {
                mine.add(c);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(a.addedOrder, b.addedOrder));
        List<EZDeviceInfo> page = new ArrayList<>();
        for (int i = pageIndex * pageSize; i < mine.size() && i < (pageIndex + 1) * pageSize; i++) {
            page.add(mine.get(i).toDeviceInfo());
        }
        return page;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return owned(deviceSerial).toDeviceInfo();
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        owned(deviceSerial).name = deviceName;
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        Camera c = owned(deviceSerial);
        EZConstants.EZVideoLevel level = EZConstants.EZVideoLevel.of(videoLevel);
        if (level == null || cameraNo < 1 || cameraNo > c.levels.length) {
            throw new BaseException(ERROR_PARAM, "参数错误");
        }
        c.levels[cameraNo - 1] = level;
        return true;
    }

    /** encrypt = false switches the device's video encryption off; it needs the device's verify code. */
    public boolean setDeviceEncryptStatus(String deviceSerial, String verifyCode, boolean encrypt) throws BaseException {
        Camera c = owned(deviceSerial);
        if (!c.verifyCode.equals(verifyCode)) {
            return false;
        }
        c.encrypted = encrypt;
        return true;
    }

    /** One partition (index 1) when the device has a card, none without. */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        Camera c = owned(deviceSerial);
        c.settleFormat();
        List<EZStorageStatus> list = new ArrayList<>(1);
        if (c.cardStatus >= 0) {
            int rate = 0;
            if (c.cardStatus == 3) {
                rate = (int) (100 - (c.formatEnd - System.currentTimeMillis()) * 100 / FORMAT_TIME);
            }
            list.add(new EZStorageStatus(1, "存储卡", c.cardStatus, rate));
        }
        return list;
    }

    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        Camera c = owned(deviceSerial);
        synchronized (c) {
            c.settleFormat();
            if (partitionIndex != 1 || c.cardStatus < 0 || c.cardStatus == 3) {
                return false;
            }
            c.cardStatus = 3;
            c.formatEnd = System.currentTimeMillis() + FORMAT_TIME;
            c.recordings.clear();
        }
        return true;
    }

    /** The card's recordings in [begin, end], cut at each full hour as the camera stores them. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
                                                               Calendar begin, Calendar end) throws BaseException {
        Camera c = owned(deviceSerial);
        c.settleFormat();
        List<EZDeviceRecordFile> files = new ArrayList<>();
        List<long[]> spans;
        synchronized (c.recordings) {
            spans = new ArrayList<>(c.recordings);
        }
        long now = System.currentTimeMillis();
        for (long[] r : spans) {
            long from = Math.max(r[0], begin.getTimeInMillis());
            long to = Math.min(r[1] == 0 ? now : r[1], end.getTimeInMillis());
            while (from < to) {
                long cut = Math.min(to, (from / HOUR + 1) * HOUR);
                EZDeviceRecordFile f = new EZDeviceRecordFile();
                f.setStartTime(calendar(from));
                f.setStopTime(calendar(cut));
                files.add(f);
                from = cut;
            }
        }
        return files;
    }

    static Calendar calendar(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal;
    }

    /**
     * Success for an online device that no account holds; otherwise a BaseException with the
     * cloud's code (see addDeviceToAccount).
     */
    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        if (mAccessToken == null) {
            throw new BaseException(ERROR_TOKEN, "accessToken异常或失效");
        }
        Camera c = WORLD.get(deviceSerial);
        if (c == null) {
            throw new BaseException(ERROR_NOT_EXIST, "设备不存在");
        }
        if (c.owner != null) {
            if (c.owner.equals(mAccessToken)) {
                throw new BaseException(ERROR_ADDED_BY_YOU, "设备已被自己添加");
            }
            throw new BaseException(ERROR_ADDED_BY_OTHER, "设备已被别人添加");
        }
        if (!c.online) {
            throw new BaseException(ERROR_OFFLINE_NOT_ADDED, "设备不在线，未被用户添加");
        }
        return new EZProbeDeviceInfo(c.serial, c.levels.length);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    /**
     * Wi-Fi set-up of a camera that waits for it: it joins the Wi-Fi (DEVICE_WIFI_CONNECTED), then
     * registers on the platform and is online (DEVICE_PLATFORM_REGISTED, told only while the set-up
     * still runs). Callbacks come on the main thread.
     */
    public boolean startConfigWifi(Context context, String deviceSerial, String ssid, String password,
                                   EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        Camera c = WORLD.get(deviceSerial);
        mConfigCallback = callback;
        if (c == null || c.online || ssid == null || ssid.isEmpty()) {
            return c != null;
        }
        mHandler.postDelayed(() -> {
            if (mConfigCallback != callback) {
                return;
            }
            callback.onStartConfigWifiCallback(EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
            // 已连上 WiFi 的设备不再需要配网，会自己注册到平台
            mHandler.postDelayed(() -> {
                c.goOnline(System.currentTimeMillis());
                if (mConfigCallback == callback) {
                    callback.onStartConfigWifiCallback(EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
                }
            }, REGISTER_TIME);
        }, WIFI_JOIN_TIME);
        return true;
    }

    public void stopConfigWiFi() {
        mConfigCallback = null;
    }
}
