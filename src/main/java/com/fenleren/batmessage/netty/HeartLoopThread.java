/*
 * Sends a ping on its own HandlerThread, then repeats it every 19000 ms after startCheck posts
 * START_CHECK, and stops as soon as sendPing returns false. stopHandler drops pending pings and
 * clears the handler. startCheck rebuilds the handler, and the thread too after closeThread, so
 * the loop can be restarted. closeThread also quits the looper. The public methods are
 * synchronized on the instance.
 */
package com.fenleren.batmessage.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.utils.TcpRequestHelper;

public class HeartLoopThread {
    private static final String TAG = "HeartLoopThread";
    private static HeartLoopThread mHeartLoopThread;
    private ExcuteHandler mHandler;
    public static final int START_CHECK = 0;
    private static final int TIME_OUT = 19000;
    private HandlerThread mHandlerThread;


    private HeartLoopThread() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new ExcuteHandler(mHandlerThread.getLooper());
    }

    public static HeartLoopThread getInstance() {
        synchronized (HeartLoopThread.class) {
            if (mHeartLoopThread == null) {
                mHeartLoopThread = new HeartLoopThread();
            }
            return mHeartLoopThread;
        }
    }

    /**
     * Sends one message right away. Only START_CHECK does anything, and other codes are ignored by
     * the handler. A repeat call while pinging does not double the schedule, because each ping
     * clears pending pings before scheduling the next.
     */
    public synchronized void startCheck(int code) {
        if (mHandler == null) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread(TAG);
                mHandlerThread.start();
            }
            mHandler = new ExcuteHandler(mHandlerThread.getLooper());
        }

        Message message = mHandler.obtainMessage();
        message.what = code;
        mHandler.sendMessage(message);
    }

    public synchronized void closeThread() {
        stopHandler();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        // Clearing both fields makes the next startCheck create a fresh thread and handler, since
        // a quit looper cannot be reused.
        mHandlerThread = null;
        mHandler = null;
    }

    public synchronized void stopHandler() {
        try {
            if (mHandler != null) {
                LogUtil.d(TAG, "======stopHandler======");
                // Drops scheduled pings. A ping already running reads mHandler afterwards, finds
                // null and does not schedule another.
                mHandler.removeMessages(START_CHECK);
            }
            mHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ExcuteHandler extends Handler {
        public ExcuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CHECK:
                    //发送心跳，失败则停止检查
                    LogUtil.d(TAG, "======START_CHECK======");
                    boolean checkConnect = TcpRequestHelper.getInstance().sendPing();
                    if (!checkConnect) {
                        stopHandler();
                        return;
                    }
                    // A local copy is used because stopHandler on another thread may clear
                    // mHandler between the null check and the calls.
                    ExcuteHandler handler = mHandler;
                    if (handler != null) {
                        // Clearing first leaves exactly one pending ping even when startCheck
                        // posted an extra START_CHECK.
                        handler.removeMessages(START_CHECK);
                        handler.sendEmptyMessageDelayed(START_CHECK, TIME_OUT);
                    }
                    break;
            }
        }
    }

}
