package com.fenleren.batmessage.netty;

import android.text.TextUtils;

import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.data.sql.sqlbean.ProxyBean;
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper;

import java.net.InetAddress;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;

/**
 * First decoder of the message channel when it goes through a SOCKS5 proxy. MsgService writes the
 * greeting (NettyMsgUtils.buildProxyInitInfo) once the channel is active; this decoder reads the
 * proxy's replies, answers with the username/password of the last connected proxy when the proxy
 * asks for it, then asks it to CONNECT to the message server (IPv4, port 80). From then on it
 * splits the server's frames at the delimiter like DelimiterBasedFrameDecoder.
 * <p>
 * The outcome goes up the pipeline as a user event: {@link #PROXY_CONNECTED} or
 * {@link #PROXY_FAILED} (the channel is closed after a failure).
 */
public class Socks5DecodeHandler extends DelimiterBasedFrameDecoder {
    private static final String TAG = "Socks5DecodeHandler";
    public static final String PROXY_CONNECTED = "socks5_connected";
    public static final String PROXY_FAILED = "socks5_failed";

    private static final int STATE_GREETING = 0;
    private static final int STATE_AUTH = 1;
    private static final int STATE_CONNECT = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_FAILED = 4;

    private int mState = STATE_GREETING;

    public Socks5DecodeHandler(int maxFrameLength, ByteBuf delimiter) {
        super(maxFrameLength, delimiter);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf buffer) throws Exception {
        switch (mState) {
            case STATE_CONNECTED:
                return super.decode(ctx, buffer);
            case STATE_GREETING:
                // VER, METHOD
                if (buffer.readableBytes() < 2) {
                    return null;
                }
                byte version = buffer.readByte();
                byte method = buffer.readByte();
                LogUtil.d(TAG, "decode::greeting reply version is: " + version + " and method is: " + method);
                if (version != 0x05) {
                    fail(ctx, "greeting version " + version);
                } else if (method == 0x00) {
                    sendConnect(ctx);
                } else if (method == 0x02) {
                    sendAuth(ctx);
                } else {
                    fail(ctx, "no acceptable method " + method);
                }
                return null;
            case STATE_AUTH:
                // VER(1), STATUS
                if (buffer.readableBytes() < 2) {
                    return null;
                }
                buffer.readByte();
                byte status = buffer.readByte();
                LogUtil.d(TAG, "decode::auth reply status is: " + status);
                if (status == 0x00) {
                    sendConnect(ctx);
                } else {
                    fail(ctx, "auth refused " + status);
                }
                return null;
            case STATE_CONNECT:
                return readConnectReply(ctx, buffer);
            default:
                buffer.skipBytes(buffer.readableBytes());
                return null;
        }
    }

    /**
     * VER, REP, RSV, ATYP, BND.ADDR, BND.PORT; the address length depends on ATYP.
     */
    private Object readConnectReply(ChannelHandlerContext ctx, ByteBuf buffer) throws Exception {
        if (buffer.readableBytes() < 5) {
            return null;
        }
        int start = buffer.readerIndex();
        byte rep = buffer.getByte(start + 1);
        byte atyp = buffer.getByte(start + 3);
        int addrLen;
        if (atyp == 0x01) {
            addrLen = 4;
        } else if (atyp == 0x04) {
            addrLen = 16;
        } else if (atyp == 0x03) {
            addrLen = 1 + (buffer.getByte(start + 4) & 0xff);
        } else {
            fail(ctx, "bad address type " + atyp);
            return null;
        }
        int total = 4 + addrLen + 2;
        if (buffer.readableBytes() < total) {
            return null;
        }
        buffer.skipBytes(total);
        LogUtil.d(TAG, "decode::connect reply is: " + rep);
        if (rep != 0x00) {
            fail(ctx, "connect refused " + rep);
            return null;
        }
        mState = STATE_CONNECTED;
        ctx.fireUserEventTriggered(PROXY_CONNECTED);
        // Bytes the server sent right behind the reply are framed at once.
        return buffer.isReadable() ? super.decode(ctx, buffer) : null;
    }

    private void sendAuth(ChannelHandlerContext ctx) {
        ProxyBean proxyBean = UserProxyBeanHelper.Companion.getINSTANCE().getConnectProxyInfo();
        String name = proxyBean == null ? null : proxyBean.getUsername();
        String pwd = proxyBean == null ? null : proxyBean.getPassword();
        byte[] auth = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).buildProxyAuthInfo(name, pwd);
        if (auth == null) {
            fail(ctx, "proxy asks for a username and password and none is saved");
            return;
        }
        mState = STATE_AUTH;
        ctx.writeAndFlush(Unpooled.wrappedBuffer(auth));
    }

    private void sendConnect(ChannelHandlerContext ctx) {
        String host = MyConfig.msgIpList[MsgService.getConnect_index() % MyConfig.msgIpList.length];
        String ip = null;
        try {
            ip = InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] connect = TextUtils.isEmpty(ip) ? null
                : NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).buildProxySendConnectInfo(ip);
        if (connect == null) {
            fail(ctx, "server address is not IPv4: " + host);
            return;
        }
        mState = STATE_CONNECT;
        ctx.writeAndFlush(Unpooled.wrappedBuffer(connect));
    }

    private void fail(ChannelHandlerContext ctx, String reason) {
        LogUtil.d(TAG, "fail::" + reason);
        mState = STATE_FAILED;
        ctx.fireUserEventTriggered(PROXY_FAILED);
        ctx.close();
    }
}
