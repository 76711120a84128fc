/*
 * Splits inbound bytes into line-delimited frames through Netty's LineBasedFrameDecoder. decode
 * only delegates, so behaviour matches the parent class exactly.
 */
package com.fenleren.batmessage.netty;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LineBasedFrameDecoder;

public class LocalLineBasedFrameDecoder extends LineBasedFrameDecoder {

    /**
     * A line longer than maxLength is rejected by the parent decoder with a TooLongFrameException.
     */
    public LocalLineBasedFrameDecoder(int maxLength) {
        super(maxLength);
    }

    /**
     * stripDelimiter removes the line ending from each frame. failFast raises the length error as
     * soon as maxLength is exceeded, instead of after the whole line is read.
     */
    public LocalLineBasedFrameDecoder(int maxLength, boolean stripDelimiter, boolean failFast) {
        super(maxLength, stripDelimiter, failFast);
    }

    //在此类中如果想要解析自定义协议，重写decode方法添加相应解析器
    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf buffer) throws Exception {
        return super.decode(ctx, buffer);
    }

}
