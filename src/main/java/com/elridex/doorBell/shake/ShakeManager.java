/*
 * Finds doorbells on the local network by sending one UDP probe to port 8899 and collecting
 * replies for a limited time, parsed with UDPHelper.parse. shaking runs the search on its own
 * thread, and mShaking stops a second search from starting while one is running. Each newly found
 * doorbell is posted to onNext on the main thread, and onCompleted follows. onStart runs on the
 * caller's thread before the search begins. The singleton holds the search time.
 */
package com.elridex.doorBell.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elridex.doorBell.Device;
import com.elridex.doorBell.UDPHelper;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * 局域网搜索门铃（"摇一摇"）：向UDP 8899端口广播搜索报文，在搜索时间内收集门铃的回复
 * （格式同UDPHelper），回调在主线程。广播地址可由设置KEY_SEARCH_HOST改写
 */
public class ShakeManager {
    private static final String TAG = "ShakeManager";
    /** 设置中的搜索地址，未设置时为局域网广播地址 */
    public static final String KEY_SEARCH_HOST = "SP_DOORBELL_SEARCH_HOST";
    private static final String DEFAULT_SEARCH_HOST = "255.255.255.255";
    private static final int SEARCH_PORT = 8899;

    private static ShakeManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Search duration in milliseconds.
     */
    private int mSearchTime = 3000;
    /**
     * volatile because shaking sets it under the lock, but the search thread clears it without the
     * lock.
     */
    private volatile boolean mShaking;

    public static synchronized ShakeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShakeManager();
        }
        return sInstance;
    }

    public ShakeManager setSearchTime(int searchTime) {
        mSearchTime = searchTime;
        return this;
    }

    /**
     * 开始搜索；上一次搜索未结束时不再开始
     */
    public synchronized void shaking(final IShakeListener listener) {
        if (mShaking) {
            Log.d(TAG, "正在搜索中...");
            return;
        }
        mShaking = true;
        // Copied, so a setSearchTime call during a search only affects later searches.
        final int searchTime = mSearchTime;
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(listener, searchTime);
                // The search is over once the thread ends, even if its callback is never delivered.
                mShaking = false;
                // Posted to the same main-thread Handler after every onNext of this search, so
                // onCompleted always arrives last.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted();
                    }
                });
            }
        }, TAG).start();
    }

    private void search(final IShakeListener listener, int searchTime) {
        // When the setting is unset, the probe goes to DEFAULT_SEARCH_HOST.
        String host = SPreferencesHelper.getString(KEY_SEARCH_HOST);
        Set<String> found = new HashSet<>();
        // try-with-resources closes the socket on every exit. An IOException from send or receive
        // is logged and ends the search early, and onCompleted still follows.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] probe = "shake".getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(probe, probe.length,
                    InetAddress.getByName(host == null ? DEFAULT_SEARCH_HOST : host), SEARCH_PORT));
            // Each receive gets the time left until this deadline as its timeout, so the search
            // lasts about searchTime. Example: with 3000 and a reply after 1200 ms, the next
            // receive waits at most 1800 ms. The loop stops before the time left reaches 0, which
            // setSoTimeout would treat as no timeout.
            long end = System.currentTimeMillis() + searchTime;
            byte[] buf = new byte[512];
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Bundle b = UDPHelper.parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                // Replies without a contactId, and repeat replies from an id already found, are
                // skipped, so each doorbell is reported once per search.
                if (b == null || !found.add(b.getString("contactId"))) {
                    continue;
                }
                // A fresh Device for each reply, final so the posted Runnable can hold it.
                final Device device = new Device();
                device.setId(b.getString("contactId"));
                String ip = b.getString("ip");
                // Without an ip field, the sender address of the packet is used.
                device.setIP(ip != null ? ip : packet.getAddress().getHostAddress());
                // A missing or non-numeric type or subType reads as 0.
                device.setType(b.getInt("type"));
                device.setSubType(b.getInt("subType"));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNext(device);
                    }
                });
            }
        } catch (IOException e) {
            Log.e(TAG, "搜索门铃出错：" + e.getMessage());
        }
    }
}
