/*
 * Opens the client TCP connection through a Netty Bootstrap that is built on the first connect
 * call and reused afterwards. The outcome arrives asynchronously on the event loop. Success
 * publishes the channel in the static sChannel, which SendCommandThread writes to, and raises the
 * AcceptorIdleStateTrigger flags. Failure retries until the attempt limit and then reports false
 * to the listener. disConnected works statically on that shared channel, clearing the reconnect
 * flag before it closes the channel.
 */
package com.elridex.netty;

import android.util.Log;

import com.elridex.channelhandler.PublicHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * Netty 工具类
 */
public class NettyUtil {
    public static boolean sDebug = true;

    private String TAG = NettyUtil.class.getSimpleName();
    /**
     * Volatile so the sender thread sees the channel stored by the event loop thread; it is null
     * until the first successful connect.
     */
    public static volatile Channel sChannel = null;
    private EventLoopGroup workerGroup = null;
    private Bootstrap client = null;
    private OnNettyConnectSyncListener mListener;

    /**
     * Counts every connect call on this instance and is not reset here; with a limit of 2, the
     * first failure retries and the second reports false.
     */
    private int mConnectCount = 0;
    private final int mConnectLimit = 2;
    private String mIp;
    private int mPort;

    public NettyUtil() {
        workerGroup = new NioEventLoopGroup();
        client = null;
    }

    public void connect(String ip, int port) {
        mConnectCount++;
        mIp = ip;
        mPort = port;
        if (client == null) {
            client = new Bootstrap();
            client.group(workerGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.AUTO_READ, true)
                    .handler(new MyChannelInitializer(PublicHandler.getInstant().getHandler()));
            client.option(ChannelOption.TCP_NODELAY, true);
            client.option(ChannelOption.SO_TIMEOUT, 4000);
            client.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        }

        Log.e(TAG, "正在连接服务器...ip=" + mIp + "," + mPort);
        // Returns at once; the listener below runs when the attempt completes or times out after
        // 5000 ms.
        ChannelFuture future = client.connect(mIp, mPort);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    connectSuccess(future.channel());
                } else {
                    connectFailed();
                }
            }
        });
    }

    /**
     * 服务器已连接：记下通道、置连接标志，再通知监听者（在管道的 channelActive 之前运行）
     */
    private void connectSuccess(Channel channel) {
        // The channel is stored before the connected flag is raised, so code gated on that flag
        // finds the channel already set.
        sChannel = channel;
        AcceptorIdleStateTrigger.sConnectedServer = true;
        AcceptorIdleStateTrigger.sReConnect = true;
        if (mListener != null) {
            mListener.onNettyConnectSync(true);
        }
    }

    /**
     * 连接失败重连
     */
    private void connectFailed() {
        // A failure reaches the listener only after the last attempt.
        if (mConnectCount < mConnectLimit) {
            Log.e(TAG, "尝试重连...");
            // Going back through connect bumps the counter, which is what ends the retries.
            connect(mIp, mPort);
        } else {
            Log.e(TAG, "连接失败...");
            if (mListener != null) {
                mListener.onNettyConnectSync(false);
            }
        }
    }

    /**
     * 回调监听
     *
     * @param listener
     */
    public void setListener(OnNettyConnectSyncListener listener) {
        mListener = listener;
    }

    /**
     * 回调监听
     */
    public interface OnNettyConnectSyncListener {
        void onNettyConnectSync(boolean result);
    }

    public static void disConnected() {
        AcceptorIdleStateTrigger.sReConnect = false;    //关闭连接后不再尝试重连。
        if (sChannel != null) {
            sChannel.close();
        }
    }
}
