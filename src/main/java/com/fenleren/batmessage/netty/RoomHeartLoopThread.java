/*
 * Sends a room heartbeat on its own HandlerThread, then repeats it every 19000 ms after startCheck
 * posts START_CHECK, and stops once sendRoomBeat returns false. Room ids come from
 * RtcEngineManager and LiveRtcEngineManager at each beat, so a beat always carries the current
 * ids. stopHandler drops pending beats and clears the handler, startCheck rebuilds what is
 * missing, and closeThread also quits the looper. Unlike HeartLoopThread, none of these methods is
 * synchronized.
 */
package com.fenleren.batmessage.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.LiveRtcEngineManager;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.TcpRequestHelper;

public class RoomHeartLoopThread {
    private static final String TAG = "RoomHeartLoopThread";
    private static RoomHeartLoopThread mHeartLoopThread;
    private ExecuteHandler mHandler;
    public static final int START_CHECK = 0;
    private static final int TIME_OUT = 19000;
    private HandlerThread mHandlerThread;


    private RoomHeartLoopThread() {
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new ExecuteHandler(mHandlerThread.getLooper());
    }

    public static RoomHeartLoopThread getInstance() {
        synchronized (RoomHeartLoopThread.class) {
            if (mHeartLoopThread == null) {
                mHeartLoopThread = new RoomHeartLoopThread();
            }
            return mHeartLoopThread;
        }
    }

    /**
     * Pending beats are cleared before posting, so restarting never leaves two beat chains
     * scheduled. The new beat runs immediately.
     */
    public void startCheck(int code, String modelId) {
        if (mHandler == null) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread(TAG);
                mHandlerThread.start();
            }
            mHandler = new ExecuteHandler(mHandlerThread.getLooper());
        }

        mHandler.removeMessages(START_CHECK);
        Message message = mHandler.obtainMessage();
        message.what = code;
        message.obj = modelId;
        mHandler.sendMessage(message);
    }

    public void closeThread() {
        stopHandler();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        // Clearing both fields makes the next startCheck create a fresh thread and handler,
        // because a quit looper cannot be reused.
        mHandlerThread = null;
        mHandler = null;
    }

    public void stopHandler() {
        try {
            if (mHandler != null) {
                LogUtil.d(TAG, "======stopHandler======");
                mHandler.removeMessages(START_CHECK);
            }
            // With mHandler cleared, a beat running on the handler thread finds null after sending
            // and stops the chain.
            mHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ExecuteHandler extends Handler {
        public ExecuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_CHECK:
                    String model_id = (String) msg.obj;
                    //发送房间心跳，失败则停止检查
                    LogUtil.d(TAG, "======START_CHECK======");
                    // Sends the ids from both managers together, whichever kind of room is active.
                    boolean checkConnect = TcpRequestHelper.getInstance().sendRoomBeat(RtcEngineManager.getRtcEngineManager().getRoomId(),
                            LiveRtcEngineManager.getInstance().getRoomId(),
                            LiveRtcEngineManager.getInstance().getModelId());
                    if (!checkConnect) {
                        stopHandler();
                        return;
                    }
                    // No clearing happens here. Only one chain can exist, because startCheck
                    // clears pending beats before posting its own.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(START_CHECK, TIME_OUT);
                    }
                    break;
            }
        }
    }

}
