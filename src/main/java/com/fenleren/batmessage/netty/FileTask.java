/*
 * Runs one file request at a time over its own Netty connection on the group it is given.
 * insertTask sends a request at once on a live channel, or connects and lets onConnected send it.
 * AnswerHandler turns each incoming frame into a call to onAnswer. Each send arms a timeout on the
 * channel's event loop. A timeout, a failed connect or a lost channel all go through failCurrent,
 * which counts tries in a map shared by all workers.
 */
package com.fenleren.batmessage.netty;

import android.content.Context;

import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import batprotobuf.Base;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.ScheduledFuture;

/**
 * One worker of the file channel: its own connection to the message server (port 80, same frames
 * and keys as the message channel) carrying one request at a time. The looper that made it
 * (FileThreadLooper, UploadFileThreadLooper) hands it requests and hears back through
 * {@link ITaskListener}: checkDataQueue when it is ready for work, taskComplete after an answer,
 * taskError with the request when the connection failed or no answer came in time (it is queued
 * again), taskFail with the fp once a request failed {@value #MAX_TRIES} times (the rest of that
 * file is dropped and the screen is told).
 */
public class FileTask {
    private static final String TAG = "FileTask";
    private static final int PORT = 80;
    /**
     * Counted from each send. A request still unanswered after this time is failed through
     * failCurrent.
     */
    private static final long ANSWER_TIMEOUT_MS = 20000L;
    /**
     * For example, the first and second failures of a key send the request back through taskError,
     * and the third gives the file up.
     */
    private static final int MAX_TRIES = 3;
    /** Tries per sheet (perHash) or per file (fp), over all workers. */
    private static final Map<String, Integer> mTries = new HashMap<>();

    public interface ITaskListener {
        void checkDataQueue(FileTask fileTask);

        void taskComplete(FileTask fileTask);

        void taskError(RequestFileBean requestFileBean);

        void taskFail(String taskFp);
    }

    private final Context mContext;
    private final NioEventLoopGroup mGroup;
    private final ITaskListener mListener;
    private final String mTaskFp;
    /**
     * The live connection, or null. Only a successful onConnected sets it, and it is cleared when
     * the channel is closed or lost.
     */
    private Channel mChannel;
    /**
     * True from the start of a connect until its result, so a second connect call in that time
     * does nothing.
     */
    private boolean mConnecting;
    /**
     * Never cleared once set. After it is set, connect no longer starts, a connect still in flight
     * closes its new channel, and the worker stops asking for work.
     */
    private boolean mReleased;
    /**
     * The one request out, or null when the worker is idle.
     */
    private RequestFileBean mCurrent;
    private ScheduledFuture<?> mTimeout;

    /**
     * Starts connecting at once. With a null group, connect always returns without connecting.
     */
    public FileTask(Context context, NioEventLoopGroup group, ITaskListener listener, String taskFp) {
        this.mContext = context;
        this.mGroup = group;
        this.mListener = listener;
        this.mTaskFp = taskFp;
        connect();
    }

    public String getmTaskFp() {
        return mTaskFp;
    }

    /** 1 while a request is out, else 0. */
    public synchronized int getTaskSize() {
        return mCurrent == null ? 0 : 1;
    }

    /**
     * The looper has new data: an idle, connected worker asks for it.
     */
    public void notifyDataChange() {
        boolean ask;
        synchronized (this) {
            ask = mCurrent == null && mChannel != null && mChannel.isActive();
        }
        // The state is read under the lock, but the listener is called only after the lock is
        // released.
        if (ask) {
            mListener.checkDataQueue(this);
        }
    }

    public synchronized void insertTask(RequestFileBean requestFileBean) {
        if (requestFileBean == null) {
            return;
        }
        mCurrent = requestFileBean;
        if (mChannel != null && mChannel.isActive()) {
            sendCurrent();
        } else {
            // If a connect is already running, this call returns, and onConnected sends the
            // request once the channel is up.
            connect();
        }
    }

    public synchronized void closeConnectAndRelease() {
        LogUtil.d(TAG, "closeConnectAndRelease::task fp is: " + mTaskFp);
        // Set first, so a connect that finishes later closes its own channel. The request out, if
        // any, is neither sent again nor reported.
        mReleased = true;
        cancelTimeout();
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
        }
    }

    private synchronized void connect() {
        if (mConnecting || mReleased || mGroup == null) {
            return;
        }
        mConnecting = true;
        String[] hosts = MyConfig.msgIpList;
        // The stored index picks one of the configured hosts, wrapped into range. With three
        // hosts, index 4 and index -4 both give host 1.
        String host = hosts[Math.abs(SPCommonUtils.getInstance().getCurrentConnectIPIndex()) % hosts.length];
        Bootstrap b = new Bootstrap();
        b.channel(NioSocketChannel.class);
        b.option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000);
        b.group(mGroup);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) throws Exception {
                ByteBuf delimiter = Unpooled.copiedBuffer("+-*/".getBytes(StandardCharsets.UTF_8));
                // Incoming bytes are cut into frames at the delimiter, which is removed from each
                // frame. A frame longer than 40 MiB (41,943,040 bytes) makes the decoder raise an
                // error, which reaches exceptionCaught.
                socketChannel.pipeline().addLast(new DelimiterBasedFrameDecoder(1024 * 1024 * 40, delimiter));
                socketChannel.pipeline().addLast(new AnswerHandler());
            }
        });
        b.connect(host, PORT).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                onConnected(future);
            }
        });
    }

    private void onConnected(ChannelFuture future) {
        boolean ready;
        synchronized (this) {
            mConnecting = false;
            if (!future.isSuccess()) {
                LogUtil.d(TAG, "connect::file channel error: " + future.cause());
                ready = false;
            } else if (mReleased) {
                // mChannel stays null, so this channel's channelInactive fails nothing.
                future.channel().close();
                return;
            } else {
                mChannel = future.channel();
                ready = true;
                if (mCurrent != null) {
                    sendCurrent();
                    return;
                }
            }
        }
        if (ready) {
            mListener.checkDataQueue(this);
        } else {
            // A failed connect fails the request out, which counts a try. With no request out, the
            // worker only asks for work again.
            failCurrent(-3);
        }
    }

    /**
     * Needs mCurrent set and mChannel non-null. Both callers, insertTask and onConnected, ensure
     * this.
     */
    private synchronized void sendCurrent() {
        final RequestFileBean request = mCurrent;
        byte[] frame;
        try {
            frame = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson())
                    .NewDataPackaging(mContext, request, "file", request.getRequestCode(), null);
        } catch (Exception e) {
            e.printStackTrace();
            frame = null;
        }
        // A request that cannot be packed is dropped without a retry: the error goes to the
        // screen, and the listener hears taskComplete.
        if (frame == null || frame.length == 0) {
            LogUtil.e(TAG, "sendCurrent::can not pack request " + request.getRequestCode());
            mCurrent = null;
            MainFileTask.showErrorInfo(request.getMsgFp(), -4, request.getRequestCode());
            // Posted to the handler, so taskComplete runs after this synchronized method has
            // returned rather than inside it.
            Iapplication.getInstance().getDelyHander().post(new Runnable() {
                @Override
                public void run() {
                    mListener.taskComplete(FileTask.this);
                }
            });
            return;
        }
        cancelTimeout();
        // Runs on the channel's event loop. Cancelling the old timeout first keeps only one
        // timeout armed at a time.
        mTimeout = mChannel.eventLoop().schedule(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "sendCurrent::no answer in time for task " + mTaskFp);
                failCurrent(-4);
            }
        }, ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        mChannel.writeAndFlush(Unpooled.wrappedBuffer(frame));
    }

    private synchronized void cancelTimeout() {
        if (mTimeout != null) {
            mTimeout.cancel(false);
            mTimeout = null;
        }
    }

    /**
     * The request out failed: it goes back to the looper, or after MAX_TRIES the file is given up.
     */
    private void failCurrent(int errorCode) {
        RequestFileBean request;
        synchronized (this) {
            // The timer, request and channel are all let go under the lock. Because mChannel is
            // nulled here, the channel's own channelInactive does not call this method a second
            // time.
            cancelTimeout();
            request = mCurrent;
            mCurrent = null;
            if (mChannel != null) {
                mChannel.close();
                mChannel = null;
            }
        }
        // With nothing out, for example after a failed connect while idle, the worker only asks
        // for work. A request it then receives reconnects it through insertTask.
        if (request == null) {
            askForWork();
            return;
        }
        // Tries are counted per sheet when the request has a perHash, otherwise per file by its
        // fp.
        String key = request.getPerHash() != null ? request.getPerHash() : request.getMsgFp();
        int tries;
        synchronized (mTries) {
            Integer old = mTries.get(key);
            // For example, a key with no entry goes to 1, then to 2. At 3 the branch below gives
            // up and removes the entry.
            tries = (old == null ? 0 : old) + 1;
            mTries.put(key, tries);
        }
        if (tries < MAX_TRIES) {
            mListener.taskError(request);
        } else {
            synchronized (mTries) {
                mTries.remove(key);
            }
            MainFileTask.showErrorInfo(request.getMsgFp(), errorCode, request.getRequestCode());
            if (request.getMsgFp() != null) {
                mListener.taskFail(request.getMsgFp());
            }
        }
        askForWork();
    }

    /**
     * A worker left without a connection asks for its next request (which reconnects it) or is
     * released by its looper when nothing waits.
     */
    private void askForWork() {
        boolean released;
        synchronized (this) {
            released = mReleased;
        }
        if (!released) {
            mListener.checkDataQueue(this);
        }
    }

    /**
     * Called on the event loop with one frame, delimiter already removed. The parse calls back
     * with the decoded object, a code and an id.
     */
    private void onAnswer(byte[] frame) {
        NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).NewDataParsing(frame, new NettyMsgUtils.CodeListener() {
            @Override
            public void Listener(Object o, int code, String OxCrcId) {
                RequestFileBean request;
                synchronized (FileTask.this) {
                    request = mCurrent;
                }
                // An answer that arrives with no request out, such as one after the timeout
                // already failed the request, is logged and dropped.
                if (request == null) {
                    LogUtil.d(TAG, "onAnswer::answer without request: " + OxCrcId);
                    return;
                }
                if (NettyMsgUtils.CRC_ERR.equals(OxCrcId)) {
                    int error = -4;
                    try {
                        // With code 0 the object is the error itself. Otherwise the error is
                        // parsed from the data of a Bat_data.
                        Base.Error err = code == 0 ? (Base.Error) o : Base.Error.parseFrom(((Base.Bat_data) o).getData());
                        LogUtil.d(TAG, "onAnswer::server error " + err.getCode() + " " + err.getMsg());
                        // A not-found status is reported as -1. Any other error, or a parse
                        // failure, is reported as -4. Either way the request ends without a retry.
                        if (err.getCode() == NettyMsgUtils.StatusNotFound) {
                            error = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finishCurrent();
                    MainFileTask.showErrorInfo(request.getMsgFp(), error, request.getRequestCode());
                    mListener.taskComplete(FileTask.this);
                    return;
                }
                // Any other answer leaves the request out and its timeout armed.
                if (code != 1 || !(o instanceof Base.Bat_data)) {
                    return;
                }
                // A success clears the try count for the request's key.
                synchronized (mTries) {
                    mTries.remove(request.getPerHash() != null ? request.getPerHash() : request.getMsgFp());
                }
                finishCurrent();
                // The answer's id and data go to MainFileTask together with the request they
                // answer.
                MainFileTask.getInstance().onAnswer(OxCrcId, ((Base.Bat_data) o).getData(), request);
                mListener.taskComplete(FileTask.this);
            }
        });
    }

    private synchronized void finishCurrent() {
        cancelTimeout();
        mCurrent = null;
    }

    private class AnswerHandler extends ChannelHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (!(msg instanceof ByteBuf)) {
                ctx.fireChannelRead(msg);
                return;
            }
            ByteBuf buf = (ByteBuf) msg;
            byte[] frame;
            try {
                // The frame is copied out and the buffer is released in finally, so the buffer is
                // freed even if the copy throws, and onAnswer works on a plain array.
                frame = new byte[buf.readableBytes()];
                buf.readBytes(frame);
            } finally {
                ReferenceCountUtil.release(buf);
            }
            onAnswer(frame);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            boolean busy = false;
            synchronized (FileTask.this) {
                // Only the loss of the live channel fails the request out; a channel closed on
                // purpose was already let go.
                if (mChannel == ctx.channel()) {
                    mChannel = null;
                    // A released worker does not fail the request out.
                    busy = mCurrent != null && !mReleased;
                }
            }
            if (busy) {
                failCurrent(-4);
            }
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            LogUtil.e(TAG, "exceptionCaught::" + cause);
            // Closing makes channelInactive run, and that fails the request out if this was the
            // live channel.
            ctx.close();
        }
    }
}
