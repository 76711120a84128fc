package com.fenleren.batmessage.utils.notifyutils;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * 单人音视频通话服务(SingleCallService)前台通知的工具类: 显示通话状态和通话时长, 点击回到通话界面
 */
public class SingleVideoServiceNotificationUtils extends ServiceNotifier {
    /**
     * The id SingleCallService passes to startForeground.
     */
    public static final int NOTIFY_ID = 10102;

    private static SingleVideoServiceNotificationUtils notificationUtils;

    /**
     * 点击通知回到通话界面
     */
    private PendingIntent mIntent;

    /**
     * The builder of the notification last made, kept so updateData and setIntent can change it.
     */
    private Notification.Builder mBuilder;
    private NotificationCompat.Builder mBuilder_25;

    public static SingleVideoServiceNotificationUtils getInstance() {
        if (notificationUtils == null) {
            synchronized (SingleVideoServiceNotificationUtils.class) {
                if (notificationUtils == null) {
                    notificationUtils = new SingleVideoServiceNotificationUtils();
                }
            }
        }
        return notificationUtils;
    }

    private SingleVideoServiceNotificationUtils() {
        super("bat_channel_5", "single_call", NOTIFY_ID);
    }

    /**
     * @param pendingIntent null takes the one given to setIntent
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content, PendingIntent pendingIntent) {
        createNotificationChannel();
        Notification.Builder builder = new Notification.Builder(Iapplication.getInstance(), channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.notification_logo)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false);//不可消除
        PendingIntent intent = null != pendingIntent ? pendingIntent : mIntent;
        if (null != intent) {
            builder.setContentIntent(intent);
        }
        mBuilder = builder;
        mBuilder_25 = null;
        return builder;
    }

    /**
     * @param pendingIntent null takes the one given to setIntent
     */
    public NotificationCompat.Builder getNotification_25(String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Iapplication.getInstance(), channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.notification_logo)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false);//不可消除
        PendingIntent intent = null != pendingIntent ? pendingIntent : mIntent;
        if (null != intent) {
            builder.setContentIntent(intent);
        }
        mBuilder_25 = builder;
        mBuilder = null;
        return builder;
    }

    /**
     * Sets the intent a tap on the call notification opens; a notification already shown takes it
     * at once.
     */
    public void setIntent(PendingIntent intent) {
        this.mIntent = intent;
        if (null != mBuilder) {
            mBuilder.setContentIntent(intent);
        } else if (null != mBuilder_25) {
            mBuilder_25.setContentIntent(intent);
        }
        renotify();
    }

    /**
     * 更新通知的内容 (通话时长); nothing is shown when no call notification was made.
     */
    public void updateData(String content) {
        if (null != mBuilder) {
            mBuilder.setContentText(content);
        } else if (null != mBuilder_25) {
            mBuilder_25.setContentText(content);
        }
        renotify();
    }

    /** Shows the call notification again from the builder last made, if any. */
    private void renotify() {
        if (null != mBuilder) {
            getManager().notify(NOTIFY_ID, mBuilder.build());
        } else if (null != mBuilder_25) {
            getManager().notify(NOTIFY_ID, mBuilder_25.build());
        }
    }

    /**
     * 通话结束: removes the call notification and forgets its builder and intent.
     */
    public void cancel() {
        mBuilder = null;
        mBuilder_25 = null;
        mIntent = null;
        try {
            getManager().cancel(NOTIFY_ID);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
