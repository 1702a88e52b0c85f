/*
 * Runs one connection attempt at a time to the home's server on a background thread, using a
 * NettyUtil created for each attempt with this object as its result listener. On Wi-Fi it first
 * looks for the home on the local network by broadcast and connects there; otherwise, or when
 * nothing answers, it connects to the relay. onNettyConnectSync then reports the outcome and frees
 * the state for the next request.
 */
package com.elridex.tool;

import com.elridex.bean.User;
import com.elridex.channelhandler.PublicHandler;
import com.elridex.netty.NettyUtil;
import com.elridex.netty.SendCommandThread;
import com.elridex.util.JYApplication;
import com.elridex.util.Log;
import com.elridex.util.NetStatus;
import com.elridex.util.SPreferencesHelper;

/**
 * 连接工具
 */
public class SmartConnect implements NettyUtil.OnNettyConnectSyncListener{
    private final static String TAG = "SmartConnect";
    private static SmartConnect INSTANCE = new SmartConnect();

    public static SmartConnect getInstance() {
        return INSTANCE;
    }

    private NettyUtil mNettyUtil;
    private String mHomeId;
    private final int STATE_FREE = 0;
    private final int STATE_CONNECTTING = 1;
    /**
     * Stays CONNECTTING from connect() until onNettyConnectSync runs, and every connect call in
     * between is turned away.
     */
    private int mConnectState = STATE_FREE;
    /**
     * Records the route of the current attempt. A LAN search that finds nothing ends with this
     * false, because connectByWan runs next.
     */
    private boolean mIsLanConnectType = true;

    private SmartConnect() {
    }

    public void connect(final String homeId) {
        if (mConnectState == STATE_CONNECTTING) {
            Log.e(TAG, "处于连接状态中，取消请求。");
            return;
        } else {
            mConnectState = STATE_CONNECTTING;
        }
        // The search and the connect run off the calling thread, so connect returns at once and
        // the result arrives only through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doConnect(homeId);
            }
        }).start();
    }

    public void reConnectAfterLogined() {
        User user = UserTool.getUser();
        if (user != null) {
            if (user.getHomeId() != null) {
                Log.e(TAG, "执行重连服务");
                connect(user.getHomeId());
            } else {
                Log.e(TAG, "reConnectAfterLogined: 重连失败，HomeId为空");
            }
        } else {
            Log.e(TAG, "reConnectAfterLogined: 重连失败，user为空");
        }
    }

    private void doConnect(String homeId) {
        mNettyUtil = new NettyUtil();
        mNettyUtil.setListener(this);
        // Stored before routing because the LAN search uses it and the WAN branch of the callback
        // sends it.
        mHomeId = homeId;
        if (NetStatus.isWiFi(JYApplication.getContext())) {//wifi连接方式
            connectByLan();
        } else {//其余连接走外网
            connectByWan();
        }
    }

    private void connectByLan() {
        mIsLanConnectType = true;
        ClientBroadcastSocketSync clientBroadcastSocketSync = new ClientBroadcastSocketSync();
        String ip = clientBroadcastSocketSync.doSearch(mHomeId);
        if (ip != null) {
            // LAN connections always use port 9100 on the address the broadcast search returned.
            mNettyUtil.connect(ip, 9100);
        } else {
            connectByWan();
        }
    }

    /**
     * The relay's host and port come from the settings when set there (tests point them at this
     * machine).
     */
    private void connectByWan() {
        mIsLanConnectType = false;
        String host = SPreferencesHelper.getString(SPreferencesHelper.KEY_SERVER_HOST);
        // With neither preference saved, this targets the built-in relay host on port 10002.
        mNettyUtil.connect(host != null ? host : "smarthometransfer.example",
                SPreferencesHelper.getInt(SPreferencesHelper.KEY_SERVER_PORT, 10002));
    }

    /**
     * On success the send-command thread is started first. A LAN connection then posts 900, while
     * a WAN connection sends the home id (PublicHandler posts 900 on the relay's reply). Failure
     * posts 901. TextTool.getTitle maps both codes.
     * The state is reset in every case so connect() accepts new requests.
     */
    @Override
    public void onNettyConnectSync(boolean scs) {
        Log.e(TAG, "连接结束，scs=" + scs);
        if (scs) {
            JYApplication.startSendCmdThead();
            if (isLanConnectType()) {
                PublicHandler.getInstant().getHandler().sendEmptyMessage(900);
            } else {
                SendCommandThread.sendHomeID(mHomeId);
            }
        } else {
            PublicHandler.getInstant().getHandler().sendEmptyMessage(901);
        }
        mConnectState = STATE_FREE;
    }

    /**
     * Null until the first attempt reaches doConnect; after that it holds the home id of the
     * latest attempt.
     */
    public String getHomeId() {
        return mHomeId;
    }

    public boolean isLanConnectType() {
        return mIsLanConnectType;
    }
}
