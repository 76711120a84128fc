package com.fenleren.batmessage.utils.notifyutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * 单人音视频通话服务(SingleCallService)前台通知的工具类: 显示通话状态和通话时长, 点击回到通话界面
 */
public class SingleVideoServiceNotificationUtils {
    /**
     * The id SingleCallService passes to startForeground.
     */
    public static final int NOTIFY_ID = 10102;
    public static final String id = "bat_channel_5";
    public static final String name = "single_call";

    private static SingleVideoServiceNotificationUtils notificationUtils;

    private NotificationManager manager;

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
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        if (null == manager) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * @param pendingIntent null takes the one given to setIntent
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content, PendingIntent pendingIntent) {
        createNotificationChannel();
        Notification.Builder builder = new Notification.Builder(Iapplication.getInstance(), id)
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
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Iapplication.getInstance(), id)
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

    public void sendNotification(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        getManager().notify(NOTIFY_ID, notification);
    }

    /**
     * Sets the intent a tap on the call notification opens; a notification already shown takes it
     * at once.
     */
    public void setIntent(PendingIntent intent) {
        this.mIntent = intent;
        if (null != mBuilder) {
            mBuilder.setContentIntent(intent);
            getManager().notify(NOTIFY_ID, mBuilder.build());
        } else if (null != mBuilder_25) {
            mBuilder_25.setContentIntent(intent);
            getManager().notify(NOTIFY_ID, mBuilder_25.build());
        }
    }

    /**
     * 更新通知的内容 (通话时长); nothing is shown when no call notification was made.
     */
    public void updateData(String content) {
        if (null != mBuilder) {
            mBuilder.setContentText(content);
            getManager().notify(NOTIFY_ID, mBuilder.build());
        } else if (null != mBuilder_25) {
            mBuilder_25.setContentText(content);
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
