package com.p2p.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.libhttp.http.HttpMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the doorbell P2P SDK (com.p2p.core): no video link; it keeps the doorbells of the
 * "world" (id, password, bound alarm ids, whether they are on the Wi-Fi/LAN) in memory and answers
 * the app's calls through the IP2P / ISetting listeners from them, on the main thread. The world's
 * doorbells come, at the first use, from stubs/com/p2p/core/doorbells.json.
 * <p>
 * LAN: every doorbell that is on the LAN answers a UDP datagram sent to 127.0.0.1:{@link #LAN_SEARCH_PORT}
 * with one datagram per doorbell, and a doorbell that joins the Wi-Fi (ElianNative set-up) sends one
 * to 127.0.0.1:{@link #LAN_ANNOUNCE_PORT}; each datagram is the text
 * "contactId=ID&frag=F&ip=IP&type=T&subType=S" (frag "1" = a password is set).
 */
public class P2PHandler {
    public static final int LAN_SEARCH_PORT = 8899;
    public static final int LAN_ANNOUNCE_PORT = 9988;

    /** 门铃设备类型 / 子类型 / 画面比例（16:9） */
    private static final int DEVICE_TYPE_DOORBELL = 7;
    private static final int DEVICE_SUB_TYPE = 0;
    private static final int VIDEO_SCALE_16_9 = 1;
    /** 报警类型：门铃按下 */
    private static final int ALARM_TYPE_DOORBELL_PRESS = 13;
    /** 挂断原因 */
    private static final int REASON_PASSWORD_ERROR = 0;
    private static final int REASON_OFFLINE = 1;
    private static final int REASON_NOT_CONNECTED = 2;
    private static final int REASON_HANG_UP = 3;

    private static final int RESULT_OK = 9997;
    private static final int RESULT_NET_ERROR = 9998;
    private static final int RESULT_PWD_ERROR = 9999;

    /** 回调延迟（毫秒），像网络往返一样晚一点到 */
    private static final long ANSWER_DELAY = 300;

    /* < 门铃世界 >---- */

    static class Doorbell {
        final String id;
        volatile String password;
        volatile boolean onLan;
        volatile String[] alarmIds = new String[0];

        Doorbell(String id, String password, boolean onLan) {
            this.id = id;
            this.password = password;
            this.onLan = onLan;
        }

        byte[] lanMessage() {
            String text = "contactId=" + id + "&frag=" + (password != null ? 1 : 0) + "&ip=127.0.0.1"
                    + "&type=" + DEVICE_TYPE_DOORBELL + "&subType=" + DEVICE_SUB_TYPE;
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static final Map<String, Doorbell> WORLD = new ConcurrentHashMap<>();
    private static Thread sLanResponder;

    static {
        loadWorld();
    }

    /** The world as doorbells.json gives it (tests call it again to start afresh). */
    public static void loadWorld() {
        JSONObject data;
        try (InputStream in = P2PHandler.class.getResourceAsStream("doorbells.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        WORLD.clear();
        for (JSONObject d : data.getJSONArray("doorbells").toJavaList(JSONObject.class)) {
            addWorldDoorbell(d.getString("id"), d.getString("password"), d.getBooleanValue("onLan"));
        }
    }

    /** Tests only: the doorbell's password is changed at the doorbell itself. */
    public static void setWorldDoorbellPassword(String id, String password) {
        WORLD.get(id).password = password;
    }

    /**
     * Puts a doorbell (numeric id, plain password) into the world; onLan = already on
     * the Wi-Fi, otherwise it waits for a Wi-Fi set-up.
     */
    public static synchronized void addWorldDoorbell(String id, String password, boolean onLan) {
        WORLD.put(id, new Doorbell(id, password, onLan));
        if (sLanResponder == null) {
            sLanResponder = new Thread(P2PHandler::answerLanSearches, "doorbell-lan");
            sLanResponder.setDaemon(true);
            sLanResponder.start();
        }
    }

    /**
     * Tests only: someone presses the doorbell; every logged-in account bound to its alarm ids gets
     * the alarm.
     */
    public static void pressDoorbell(String id) {
        Doorbell d = WORLD.get(id);
        P2PHandler h = getInstance();
        if (d == null || !d.onLan || h.mP2P == null || h.mUserId == null
                || !Arrays.asList(d.alarmIds).contains(h.mUserId)) {
            return;
        }
        h.post(() -> h.mP2P.vAllarmingWitghTime(id, ALARM_TYPE_DOORBELL_PRESS, 0, 0, 0, 0, "", "", "", "", DEVICE_TYPE_DOORBELL));
    }

    /** Wi-Fi set-up (ElianNative) heard by the doorbells that wait for it: they join the LAN and announce themselves. */
    public static void joinWaitingDoorbells() {
        for (Doorbell d : WORLD.values()) {
            if (!d.onLan) {
                d.onLan = true;
                new Thread(() -> sendDatagram(d.lanMessage(), LAN_ANNOUNCE_PORT, null)).start();
            }
        }
    }

    private static void answerLanSearches() {
        try (DatagramSocket socket = new DatagramSocket(LAN_SEARCH_PORT, InetAddress.getLoopbackAddress())) {
            byte[] buf = new byte[512];
            while (true) {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                socket.receive(request);
                for (Doorbell d : WORLD.values()) {
                    if (d.onLan) {
                        sendDatagram(d.lanMessage(), request.getPort(), socket);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void sendDatagram(byte[] data, int port, DatagramSocket via) {
        try {
            DatagramPacket p = new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port);
            if (via != null) {
                via.send(p);
            } else {
                try (DatagramSocket s = new DatagramSocket()) {
                    s.send(p);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* < 客户端（APP 端）>---- */

    private static P2PHandler sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private P2PInterface.IP2P mP2P;
    private P2PInterface.ISetting mSetting;
    private volatile String mUserId;
    /** 正在监控的门铃 id，null 为未通话 */
    private volatile String mCallId;
    private volatile boolean mPlaying;
    private int mVideoMode = 7;
    private String mShotDir;
    private String mShotName;
    private int mMsgId;

    public static synchronized P2PHandler getInstance() {
        if (sInstance == null) {
            sInstance = new P2PHandler();
        }
        return sInstance;
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2p, P2PInterface.ISetting setting) {
        mP2P = p2p;
        mSetting = setting;
    }

    /** Connects with the codes the account service gave this user at login. */
    public boolean p2pConnect(String userId, int code1, int code2) {
        boolean ok = mP2P != null && HttpMethods.getInstance().isP2PCodeValid(userId, code1, code2);
        mUserId = ok ? userId : null;
        return ok;
    }

    public void p2pDisconnect() {
        mUserId = null;
        mCallId = null;
        mPlaying = false;
    }

    /** The password as it travels to the doorbell (own one-way coding). */
    public String EntryPassword(String pwd) {
        if (pwd == null) {
            return null;
        }
        int h = 17;
        for (char c : pwd.toCharArray()) {
            h = h * 131 + c;
        }
        return String.valueOf(h & 0x7fffffff);
    }

    public void call(String userId, String encPwd, boolean isOutCall, int type, String callId,
                     String ipFlag, String pushMesg, int voiceMode, String deviceId) {
        post(() -> {
            Doorbell d = WORLD.get(callId);
            int reason;
            if (mUserId == null || !mUserId.equals(userId)) {
                reason = REASON_NOT_CONNECTED;
            } else if (d == null || !d.onLan) {
                reason = REASON_OFFLINE;
            } else if (!encPwd.equals(EntryPassword(d.password))) {
                reason = REASON_PASSWORD_ERROR;
            } else {
                mCallId = callId;
                mPlaying = false;
                mP2P.vAccept(DEVICE_TYPE_DOORBELL, VIDEO_SCALE_16_9);
                return;
            }
            mP2P.vReject(callId, reason, 0, 0);
        });
    }

    public void openAudioAndStartPlaying(int mode) {
        post(() -> {
            if (mCallId != null) {
                mPlaying = true;
                mP2P.vConnectReady();
            }
        });
    }

    /** Hangs up the current monitor call; the hang-up is always reported through vReject. */
    public void reject() {
        post(() -> {
            String id = mCallId;
            mCallId = null;
            mPlaying = false;
            mP2P.vReject(id == null ? "" : id, REASON_HANG_UP, 0, 0);
        });
    }

    /** 5 = 标清, 6 = 流畅, 7 = 高清 */
    public void setVideoMode(int mode) {
        mVideoMode = mode;
    }

    public int setScreenShotpath(String dir, String name) {
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) {
            return 0;
        }
        mShotDir = dir;
        mShotName = name;
        return 1;
    }

    /** Saves the current frame (a plain dark picture of the stream's size) where setScreenShotpath said. */
    boolean capture() {
        if (!mPlaying || mShotDir == null) {
            return false;
        }
        int w = mVideoMode == 7 ? 1280 : mVideoMode == 5 ? 640 : 320;
        Bitmap frame = Bitmap.createBitmap(w, w * 9 / 16, Bitmap.Config.ARGB_8888);
        new Canvas(frame).drawColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(new File(mShotDir, mShotName))) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    public void checkPassword(String id, String encPwd) {
        int msgId = ++mMsgId;
        post(() -> mSetting.ACK_vRetCheckDevicePassword(msgId, ack(id, encPwd), id));
    }

    public void setDevicePassword(String id, String encOld, String encNew, String newPwd, String newPwd2) {
        int msgId = ++mMsgId;
        post(() -> {
            int result = ack(id, encOld);
            if (result == RESULT_OK) {
                if (newPwd.equals(newPwd2) && encNew.equals(EntryPassword(newPwd))) {
                    WORLD.get(id).password = newPwd;
                } else {
                    result = RESULT_NET_ERROR;
                }
            }
            mSetting.ACK_vRetSetDevicePassword(msgId, result, id);
        });
    }

    /** Replaces the doorbell's alarm id list; {"0"} means none. */
    public void setBindAlarmId(String id, String encPwd, int count, String[] ids) {
        post(() -> {
            int result = ack(id, encPwd);
            Doorbell d = WORLD.get(id);
            if (result == RESULT_OK) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    if (!"0".equals(ids[i])) {
                        list.add(ids[i]);
                    }
                }
                d.alarmIds = list.toArray(new String[0]);
                result = 0;
            }
            mSetting.vRetBindAlarmId(Integer.parseInt(id), result, d == null ? new String[0] : d.alarmIds);
        });
    }

    private int ack(String id, String encPwd) {
        Doorbell d = WORLD.get(id);
        if (mUserId == null || d == null || !d.onLan) {
            return RESULT_NET_ERROR;
        }
        return encPwd != null && encPwd.equals(EntryPassword(d.password)) ? RESULT_OK : RESULT_PWD_ERROR;
    }

    private void post(Runnable r) {
        mHandler.postDelayed(() -> {
            if (mP2P != null) {
                r.run();
            }
        }, ANSWER_DELAY);
    }
}
