package com.fenleren.batmessage.utils.notifyutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * 消息服务(MsgService)前台通知的工具类
 */
public class ServiceNotificationUtils {
    /**
     * The id MsgService passes to startForeground.
     */
    public static final int NOTIFY_ID = 10103;
    public static final String id = "bat_channel_4";
    public static final String name = "msg_service";

    private static ServiceNotificationUtils notificationUtils;

    private NotificationManager manager;

    public static ServiceNotificationUtils getInstance() {
        if (notificationUtils == null) {
            synchronized (ServiceNotificationUtils.class) {
                if (notificationUtils == null) {
                    notificationUtils = new ServiceNotificationUtils();
                }
            }
        }
        return notificationUtils;
    }

    private ServiceNotificationUtils() {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Low importance: the keep-alive notification makes no sound.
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

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        createNotificationChannel();
        return new Notification.Builder(Iapplication.getInstance(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.notification_logo)
                .setOngoing(true)
                .setAutoCancel(false);//不可消除
    }

    public void sendNotification(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        getManager().notify(NOTIFY_ID, notification);
    }

    /**
     * Removes every notification of the app, the service one included.
     */
    public void clearAllNotify() {
        try {
            getManager().cancelAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
