/*
 * Builds the pipeline of each new Netty socket channel and passes the shared Handler to the
 * link-state handler and the frame reader.
 */
package com.elridex.netty;

import android.os.Handler;

import com.elridex.channelhandler.PublicHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;

/**
 * 管道：出站把命令文本编成“4字节大端长度+UTF-8正文”的帧，入站由 MessageDecoder 拆帧，
 * 再经链路状态处理交给 PublicHandler
 */
public class MyChannelInitializer extends ChannelInitializer<SocketChannel> {
    /** 写空闲多少秒发一次心跳 */
    private static final int HEART_BEAT_SECONDS = 30;

    private final Handler mHandler;

    public MyChannelInitializer(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        // Fires a WRITER_IDLE event after 30 seconds without a write; AcceptorIdleStateTrigger,
        // further along the pipeline, answers it with a heartbeat.
        pipeline.addLast(new IdleStateHandler(0, HEART_BEAT_SECONDS, 0));
        // Outbound data passes handlers from last to first, so StringEncoder turns the text into
        // UTF-8 bytes before this prepends the length. The length therefore counts encoded bytes,
        // not characters.
        pipeline.addLast(new LengthFieldPrepender(4));
        pipeline.addLast(new StringEncoder(CharsetUtil.UTF_8));
        // Inbound data passes handlers in the order added: decoder, then link state, then frame
        // reader.
        pipeline.addLast(new MessageDecoder());
        pipeline.addLast(new AcceptorIdleStateTrigger(mHandler));
        pipeline.addLast(new PublicHandler.FrameReader(mHandler));
    }
}
