/*
 * Looks up the home gateway on the local network with one UDP probe and a short wait for replies.
 * doSearch builds the probe once, opens a send socket and a receive socket bound to a fixed port,
 * and sends. It then reads up to five replies. A reply counts only if its trimmed text contains
 * the key, parses as JSON and carries a home id equal to the one asked for. The sender address of
 * the first match is returned, otherwise null, and both sockets are closed on each return path.
 */
package com.elridex.tool;

import com.alibaba.fastjson.JSONObject;
import com.elridex.util.Log;
import com.elridex.util.SPreferencesHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * @des 通过UDP的方式进行局域网络广播进行局域网搜索网关
 */
public class ClientBroadcastSocketSync {
    private final String TAG = "ClientBroadcastSocketSync";
    private final String KEY = "mj"; // 搜索返回包中的关键值
    private final int SIZE_RECV = 50; // 接受数据包的最大长度 默认定义最大50个字符
    private final int RECV_TIME_OUT_TIME = 100; // 监听返回数据超时的最大时间间隔100ms
    private final int PORT_RECV = 10202; // UDP端口
    private final int PORT_BROADCAST = 10200; // UDP端口

    private DatagramSocket mSendSocket; // 发送数据包的socket
    private DatagramSocket mReceiveSocket; // 接收数据包的socket
    private DatagramPacket mSendDPacket; // 发送广播的包
    private DatagramPacket mReceiveDPacket; // 接收数据的包

    /**
     * 执行同步的搜索网关的方法
     *
     * @param homeId 需要匹配的家庭id
     * @return 搜索到的局域网ip，未搜索到返回null
     */
    public String doSearch(String homeId) {
        String lanIp = null;
        // 1、初始化广播发送器和数据基本包
        try {
            // The probe packet is kept across calls, so the search host setting is read only on
            // the first call and a later change to it is not seen by this instance.
            if (mSendDPacket == null) {
                byte[] bytes = KEY.getBytes();
                String host = SPreferencesHelper.getString(SPreferencesHelper.KEY_SEARCH_HOST);
                // With no stored host the probe goes to the limited broadcast address.
                InetAddress inetAddress = InetAddress.getByName(host != null ? host : "255.255.255.255"); // 局域网广播UDP地址
                mSendDPacket = new DatagramPacket(bytes, bytes.length, inetAddress, PORT_BROADCAST);
            }
            // 2、初始化接收器
            mSendSocket = new DatagramSocket();
            // Replies are read on this fixed port rather than on the send socket; if the port
            // cannot be bound, the IOException path closes what was opened and returns null.
            mReceiveSocket = new DatagramSocket(PORT_RECV);
            mReceiveSocket.setSoTimeout(RECV_TIME_OUT_TIME); // 设置等待返回数据的最大间隔时间
            // 3、发送局域网广播搜索
            mSendSocket.send(mSendDPacket);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "准备广播时Exception！！！");
            close();
            return lanIp;
        }
        // 4、接收返回结果
        int tryCount = 5; // 循环接受数据包的最大次数
        // Each receive waits at most 100 ms, so five attempts bound the wait to about half a
        // second; a timeout arrives as an IOException and just uses up one attempt.
        for (int i = 0; i < tryCount; i++) {
            Log.e(TAG, "doSearch： 准备接受数据包");
            mReceiveDPacket = new DatagramPacket(new byte[SIZE_RECV], SIZE_RECV);
            try {
                Log.e(TAG, "接收一次数据包开始时间：" + System.currentTimeMillis());
                mReceiveSocket.receive(mReceiveDPacket);
            } catch (IOException e) {
                Log.e(TAG, "接收数据包IOException！！！");
                continue;
            }
            Log.e(TAG, "接收一次数据包结束时间：" + System.currentTimeMillis());
            // 解析数据内容
            Log.e(TAG, "开始处理数据包");
            byte[] data = mReceiveDPacket.getData();
            // The whole 50-byte buffer is decoded, but unused bytes are zero and trim strips them,
            // so a 20-byte reply yields its 20 characters; longer replies are cut to 50 bytes by
            // the packet.
            String content = new String(data).trim();
            Log.e(TAG, "广播到的数据：" + content);
            if (content.length() <= 0 || !content.contains(KEY)) {
                continue;
            }
            Log.e(TAG, "数据长度：" + content.length() + "接收到的数据：" + content);
            JSONObject jsResponse;
            try {
                jsResponse = JSONObject.parseObject(content);
            } catch (Exception e) {
                Log.e(TAG, "处理数据包Exception！！！");
                e.printStackTrace();
                continue;
            }
            String searchHomeId = jsResponse.getString(KEY);
            if (searchHomeId != null && searchHomeId.equals(homeId)) {// 判断是否为同一个家庭
                lanIp = mReceiveDPacket.getAddress().getHostAddress();
                Log.e(TAG, "doSearch： 搜索到局域网信息：searchHomeId=" + searchHomeId + ",lanIp=" + lanIp + ",time=" + System
                        .currentTimeMillis());
                close();
                return lanIp;
            }
        }
        close();
        Log.e(TAG, "doSearch： 未搜索到局域网信息...,time=" + System.currentTimeMillis());
        return lanIp;
    }

    /**
     * 关闭Udp的Scoket
     */
    private void close() {
        if (mSendSocket != null) {
            mSendSocket.close();
        }
        if (mReceiveSocket != null) {
            mReceiveSocket.close();
        }
    }
}
