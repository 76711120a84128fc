/*
 * Runs a periodic auto-clean check of chat and call history on a dedicated background thread, held
 * as a lazily created singleton. Sending START_CHECK through startCheck makes the handler run one
 * check and then repost START_CHECK to itself after TIME_OUT, so the loop continues until
 * stopHandler removes the pending message. Each check reads the clean-up settings from
 * SPCommonUtils and does nothing while getWhetherToGoOut is true. If the user asked to be notified
 * first, it opens DialogActivity in "clean" style once the configured interval has passed;
 * otherwise it clears the historical records directly.
 */
package com.fenleren.batmessage.netty;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.activity.DialogActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.ActivityUtils;
import com.fenleren.batmessage.utils.HistoricalRecordsUtils;

public class AutoClearDataLoopThread {
    public static final int START_CHECK = 0;
    private static final String TAG = "AutoClearDataLoopThread";
    private HandlerThread mHandlerThread;
    private ExcuteHandler mHandler;
    private static AutoClearDataLoopThread mAutoClearDataLoopThread;
    /**
     * 1000 * 60 * 2 = 120000 ms between the end of one check and the next.
     */
    private static final int TIME_OUT = 1000 * 60 * 2;   //定时清理时间定为2分钟

    private AutoClearDataLoopThread() {
        // The thread must be started before getLooper is called so the handler is bound to this
        // thread's running looper and handleMessage runs off the main thread.
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new ExcuteHandler(mHandlerThread.getLooper());
    }

    public static AutoClearDataLoopThread getInstance() {
        // Locking on the class makes concurrent first callers share one instance and therefore one
        // background thread.
        synchronized (AutoClearDataLoopThread.class) {
            if (mAutoClearDataLoopThread == null) {
                mAutoClearDataLoopThread = new AutoClearDataLoopThread();
            }
        }
        return mAutoClearDataLoopThread;
    }

    public void stopHandler() {
        try {
            if (mHandler != null) {
                LogUtil.d(TAG, "======stop clear time======");
                // Removing the queued START_CHECK message ends the self-rescheduling loop, since
                // each run only continues by reposting that message.
                mHandler.removeMessages(START_CHECK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * key becomes the message's what; the handler acts only on START_CHECK and ignores any other
     * value.
     */
    public void startCheck(int key) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = key;
            mHandler.sendMessage(message);
        } else {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("HeartLoopThread");
                mHandlerThread.start();
            }
            mHandler = new ExcuteHandler(mHandlerThread.getLooper());
        }
    }

    private class ExcuteHandler extends Handler {
        ExcuteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_CHECK) {
                LogUtil.d(TAG, "======START_AUTO_CLEAR_TIME======");
                // The check runs before the next message is queued, so the two-minute delay counts
                // from the end of each run.
                running();
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(START_CHECK, TIME_OUT);
                }
            }
        }
    }


    private void running() {
        if (!SPCommonUtils.getInstance().getWhetherToGoOut()) {
            boolean isAutoClearCall = SPCommonUtils.getInstance().getSetting_CallRecord();
            boolean isAutoClearChat = SPCommonUtils.getInstance().getSetting_ChatRecord();
            boolean isAutoClearGroup = SPCommonUtils.getInstance().getSetting_GroupChatRecord();
            // True when at least one of the call, chat or group-chat auto-clear options is on.
            boolean haveOld = (isAutoClearCall || isAutoClearChat || isAutoClearGroup);
            boolean needCFirmClear = SPCommonUtils.getInstance().getSetting_NotifyMeBeforeClean();
            long clearTime = SPCommonUtils.getInstance().getSetting_WhenCleaningTime();
            long clearLastTime = SPCommonUtils.getInstance().getSetting_CleaningTime();
            long currentTime = System.currentTimeMillis();
            if (needCFirmClear) {
                // Both times are compared against currentTimeMillis, so they are in milliseconds;
                // with a one-day interval of 86400000 and a last clean at 1000, a check at
                // 86402000 gives 86401000 > 86400000 and shows the dialog.
                if (haveOld && ((currentTime - clearLastTime) > clearTime)) {
                    // Skips the launch when the dialog is already on top, so repeated two-minute
                    // ticks do not stack more dialogs.
                    if (!ActivityUtils.getInstance().isTopActivy(DialogActivity.class.getSimpleName(), Iapplication.getInstance())) {
                        Intent intent = new Intent(Iapplication.getInstance(), DialogActivity.class);
                        intent.putExtra("style", "clean");
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppManager.getAppManager().simpleStartActivity(Iapplication.getInstance(), intent);
                    }
                }
            } else {
                // This branch does not check haveOld or the elapsed time, so it clears on every
                // two-minute tick.
                HistoricalRecordsUtils.getInstance().ClearHistoricalRecord();
            }
        }
    }
}
