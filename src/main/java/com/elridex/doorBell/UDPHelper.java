/*
 * Listens on one UDP port on a background thread for key=value announcements, turns each into a
 * Bundle and sends it to the callback Handler. setCallBack must be called before StartListen,
 * because both the bind error and every received message go through mHandler. StartListen and
 * StopListen are synchronized and share mSocket: a StartListen while a socket is open does
 * nothing, and StopListen closes the socket, which ends the receive loop, and releases the
 * multicast lock. The static parse is also used by ShakeManager for search replies.
 */
package com.elridex.doorBell;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elridex.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * 配网时监听门铃入网后发出的UDP报文"contactId=ID&frag=F&ip=IP&type=T&subType=S"。
 * 收到后向回调Handler发what=2，数据Bundle含contactId、frag、ip（String）和type、subType（int）；
 * 端口无法监听时发what=1
 */
public class UDPHelper {
    private static final String TAG = "UDPHelper";
    public static final int HANDLER_MESSAGE_BIND_ERROR = 1;
    public static final int HANDLER_MESSAGE_RECEIVE_MSG = 2;

    private final int mPort;
    private final WifiManager.MulticastLock mLock;
    private Handler mHandler;
    /**
     * volatile because StopListen sets it to null from another thread; the receive loop works on
     * its own copy and never reads this field.
     */
    private volatile DatagramSocket mSocket;

    public UDPHelper(Context context, int port) {
        mPort = port;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The doorbell broadcasts its announce, which Wi-Fi drivers drop unless multicast is held.
        mLock = wifi == null ? null : wifi.createMulticastLock(TAG);
    }

    public void setCallBack(Handler handler) {
        mHandler = handler;
    }

    /**
     * On a bind failure it posts HANDLER_MESSAGE_BIND_ERROR and leaves mSocket null, so a later
     * call can try again.
     */
    public synchronized void StartListen() {
        if (mSocket != null) {
            return;
        }
        try {
            mSocket = new DatagramSocket(mPort);
        } catch (SocketException e) {
            Log.e(TAG, "监听端口失败：" + mPort + "," + e.getMessage());
            mHandler.sendEmptyMessage(HANDLER_MESSAGE_BIND_ERROR);
            return;
        }
        if (mLock != null) {
            // Acquired only after the bind succeeds, so a failed bind never leaves the lock held.
            mLock.acquire();
        }
        // The thread keeps this reference, so after StopListen nulls mSocket the loop still checks
        // isClosed on the socket it is reading.
        final DatagramSocket socket = mSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer serves every packet; longer datagrams are cut to 512 bytes, and the
                // text is built from getLength only, so bytes left over from an earlier, longer
                // packet are never read.
                byte[] buf = new byte[512];
                while (!socket.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(packet);
                    } catch (IOException e) {
                        break; // StopListen closed the socket
                    }
                    Bundle bundle = parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    // Packets without a contactId are dropped without notice.
                    if (bundle != null) {
                        Message msg = mHandler.obtainMessage(HANDLER_MESSAGE_RECEIVE_MSG);
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                }
            }
        }, TAG).start();
    }

    public synchronized void StopListen() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
            // The isHeld check keeps release from running on a lock that is not held.
            if (mLock != null && mLock.isHeld()) {
                mLock.release();
            }
        }
    }

    /**
     * 解析门铃报文，没有contactId时返回null
     */
    public static Bundle parse(String text) {
        // Splits on '&' and then at the first '=', so a value may itself contain '='. Pairs with
        // no '=' or with an empty key are skipped. Example: "contactId=12&type=3&frag=a" gives
        // contactId "12", type as int 3 and frag "a".
        Bundle bundle = new Bundle();
        for (String pair : text.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // A non-numeric type or subType is logged and left out, so a later getInt on that key
            // returns 0.
            if ("type".equals(key) || "subType".equals(key)) {
                try {
                    bundle.putInt(key, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "报文数值错误：" + pair);
                }
            } else {
                // A key that appears twice keeps its last value.
                bundle.putString(key, value);
            }
        }
        return bundle.getString("contactId") == null ? null : bundle;
    }
}
