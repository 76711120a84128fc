/*
 * Shows a persistent notification and records when the last server heartbeat event arrived. Each
 * start posts the notification, and on Android O and later also runs the service in the foreground
 * with it. A sticky EventBus subscriber stores the current time whenever a BaseBean with code
 * CHECK_SERVER_HEART arrives. onCreate starts a HandlerThread whose handler, kept in the static
 * mHandler, runs checkHeart every CHECK_TIME milliseconds until onDestroy quits the thread.
 */
package com.fenleren.batmessage.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.utils.notifyutils.KeepLiveServiceNotificationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:保活服务，显示常驻通知并定时检查心跳
 */
public class KeepLiveService extends Service {
    private static final String TAG = "KeepLiveService";
    /**
     * Set once in onCreate and again on each heartbeat event.
     */
    private long mCurrent_heart_time;//最后一次获取心跳的收发时间
    private static int OVERTIME = 26000;
    private NotificationCompat.Builder builder_25;
    private Notification.Builder builder;
    private HandlerThread mThread;
    /**
     * Message code of the self-rescheduling check loop.
     */
    public static final int START_HANDLER_LOOPER = 100;
    /**
     * BaseBean code that counts as a server heartbeat; no other code is handled.
     */
    public static final int CHECK_SERVER_HEART = 280;
    /**
     * Static, so every instance shares it; each onCreate replaces it with a handler bound to the
     * current worker thread's looper.
     */
    public static Handler mHandler;//定时检查心跳
    /**
     * Milliseconds between two runs of the check loop.
     */
    private int CHECK_TIME = 10000;//检查心跳时间
    /**
     * Being sticky, the subscriber gets the latest posted BaseBean at registration as well, so a
     * heartbeat posted earlier still refreshes the time at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void checkNativeChatServerHeart(BaseBean bean) {
        switch (bean.getCode()) {
            case CHECK_SERVER_HEART:
                mCurrent_heart_time = TimeUtils.getCurrentTime();
                LogUtil.d(TAG, "update single heart time " + mCurrent_heart_time);
                break;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return new GetKeepServiceInstence();
    }

    @Override
    public void onCreate() {
        // Set before registering, so a sticky heartbeat delivered during register overwrites this
        // start value.
        mCurrent_heart_time = TimeUtils.getCurrentTime();
        LogUtil.d(TAG, "KeepLiveService onCreate and check time is: " + mCurrent_heart_time);
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onCreate();
        // Reuses a worker thread that is still alive instead of starting another.
        if (mThread == null || !mThread.isAlive()) {
            //开启一个线程，便于handler 操作线程
            mThread = new HandlerThread("notification_thread");
            mThread.start();
        }
        // Bound to the worker thread's looper, so checkHeart runs off the main thread.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case START_HANDLER_LOOPER:
                        checkHeart();
                        if (mHandler != null) {
                            // Each run schedules the next one CHECK_TIME later, so one kick-off
                            // message keeps the loop going.
                            mHandler.sendEmptyMessageDelayed(START_HANDLER_LOOPER, CHECK_TIME);
                        }
                        break;
                }
            }
        };
        // Starts the loop at once.
        mHandler.sendEmptyMessage(KeepLiveService.START_HANDLER_LOOPER);

    }

    /**
     * On O and later the notification is posted and the service is made foreground with id 10101;
     * below O it is only posted.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = KeepLiveServiceNotificationUtils.getInstance()
                    .getChannelNotification(getResources().getString(R.string.keep_live), "");
            KeepLiveServiceNotificationUtils.getInstance().sendNotification(builder.build());
            startForeground(10101, builder.build());
        } else {
            builder_25 = KeepLiveServiceNotificationUtils.getInstance()
                    .getNotification_25(getResources().getString(R.string.keep_live), "");
            KeepLiveServiceNotificationUtils.getInstance().sendNotification(builder_25.build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "KeepLiveService onDestroy");
        try {
            if (mThread != null) {
                // quitSafely drops the loop's pending delayed message, which ends the check loop.
                mThread.quitSafely();
            }
            mThread = null;
            // Guarded by isRegistered so unregister is not called twice; any failure is printed
            // rather than thrown.
            if (EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the go-out and registration flags from SPCommonUtils. Exceptions are caught here, so
     * handleMessage still schedules the next run.
     */
    private void checkHeart() {
        try {
            LogUtil.d(TAG, "===========checkHeart===========");
            TimeUtils.getCurrentTime();
            LogUtil.d(TAG, "checkHeart::whetherToGoOut is: " + SPCommonUtils.getInstance().getWhetherToGoOut() + " and resist is: " + SPCommonUtils.getInstance().getIsRegisted());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lets a bound client reach the service object itself.
     */
    public class GetKeepServiceInstence extends Binder {
        public KeepLiveService getInstence() {
            return KeepLiveService.this;
        }
    }
}
