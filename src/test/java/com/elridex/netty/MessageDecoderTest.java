/*
 * Checks that MessageDecoder, run in an EmbeddedChannel, turns 4-byte length-prefixed UTF-8 frames
 * into strings. It covers frames split across reads, frames joined in one read, and a negative
 * length that discards the buffered bytes.
 */
package com.elridex.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MessageDecoderTest {

    /**
     * Writes a 4-byte big-endian length and then the UTF-8 body, so {"code":1} gives 4 + 10 = 14
     * bytes.
     */
    private static ByteBuf frame(String body) {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        return Unpooled.buffer().writeInt(b.length).writeBytes(b);
    }

    @Test
    public void splitFrameWaitsForItsBodyThenTwoFramesInOneReadBothCome() {
        EmbeddedChannel ch = new EmbeddedChannel(new MessageDecoder());
        ByteBuf whole = frame("{\"code\":1}");
        // These seven bytes are the length and 3 body bytes, which is too few to decode; the
        // remaining 7 arrive with the next write.
        ch.writeInbound(whole.readRetainedSlice(7));
        assertNull(ch.readInbound());
        ch.writeInbound(whole);
        assertEquals("{\"code\":1}", ch.readInbound());

        ByteBuf two = Unpooled.wrappedBuffer(frame("a1"), frame("b2"));
        ch.writeInbound(two);
        assertEquals("a1", ch.readInbound());
        assertEquals("b2", ch.readInbound());
    }

    @Test
    public void negativeLengthDropsTheBufferedBytes() {
        EmbeddedChannel ch = new EmbeddedChannel(new MessageDecoder());
        ch.writeInbound(Unpooled.buffer().writeInt(-5).writeBytes(new byte[]{1, 2, 3}));
        assertNull(ch.readInbound());
        ch.writeInbound(frame("ok"));
        assertEquals("ok", ch.readInbound());
    }
}
