package com.elridex.netty;

import android.os.Handler;

import com.elridex.data.DataCenter;
import com.elridex.util.AppConstant;
import com.elridex.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 链路状态：连接标志、断线通知（932）和心跳
 */
public class AcceptorIdleStateTrigger extends ChannelInboundHandlerAdapter {
    private static final String TAG = AcceptorIdleStateTrigger.class.getSimpleName();
    /** 心跳帧 */
    private static final String HEART_BEAT = "{\"" + AppConstant.STR_CODE + "\":" + AppConstant.CODE_HEART + "}";

    /** 与服务器的连接是否建立，NettyUtil 连接成功时置 true，断开时置 false */
    public static volatile boolean sConnectedServer = false;
    /** 断开后是否通知重连；主动断开（NettyUtil.disConnected）前置 false */
    public static volatile boolean sReConnect = false;

    private final Handler mHandler;

    public AcceptorIdleStateTrigger(Handler handler) {
        mHandler = handler;
    }

    /**
     * Only the current link clears the flags: a link closed for a new one may go inactive after
     * the new one is up.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (ctx.channel() == NettyUtil.sChannel) {
            Log.e(TAG, "与服务器断开连接，sReConnect=" + sReConnect);
            sConnectedServer = false;
            DataCenter.getInstance().setLoginSuccess(false);
            if (sReConnect) {
                mHandler.sendEmptyMessage(932);
            }
        }
        super.channelInactive(ctx);
    }

    /**
     * A write-idle link sends a heartbeat, through the whole pipeline so it is framed like any
     * command.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
            ctx.channel().writeAndFlush(HEART_BEAT);
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
