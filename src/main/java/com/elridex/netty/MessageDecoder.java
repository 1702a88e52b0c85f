/*
 * Splits the inbound byte stream into frames of a 4-byte big-endian length plus that many body
 * bytes, and emits each body as a String in the platform default charset.
 */
package com.elridex.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 类名: 消息解码器<br/>
 * 功能: 网络消息解码器<br/>
 */
public class MessageDecoder extends ByteToMessageDecoder {
    /**
     * <pre>
     * 前4字节为消息长度，其后为消息内容
     * </pre>
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception {
        if (buf.readableBytes() > 4) {
            buf.markReaderIndex();
            //记录当前位置
            int len = buf.readInt();

            // A negative length or one over 10,000,000 discards every buffered byte and emits
            // nothing.
            if (len > 10000000 || len < 0) {
                buf.clear();
                System.out.println("MessageDecoder_APP 指针异常" + len);
                return;
            }
            if (buf.readableBytes() < len) {
                // Rewinding to the mark puts the length back, so a later call with more bytes
                // rereads the whole frame.
                buf.resetReaderIndex();
                //本次需要读入的长度大于剩余可读字节数，reset之后再读。
                return;
            }
            byte[] body = new byte[len];
            buf.readBytes(body);
            out.add(new String(body));
        }
    }
}
