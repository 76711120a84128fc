/*
 * Builds the ongoing, non-dismissable notification for the message service, using one lazily made
 * instance that the superclass fixes to channel "bat_channel_4" and notification id 10103.
 * getChannelNotification registers the silent channel before building, so the builder names a
 * channel that exists. The caller builds and posts the result. clearAllNotify goes through the
 * manager the superclass shares.
 */
package com.fenleren.batmessage.utils.notifyutils;

import android.app.Notification;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * 消息服务(MsgService)前台通知的工具类
 */
public class ServiceNotificationUtils extends ServiceNotifier {
    /**
     * The id MsgService passes to startForeground.
     */
    public static final int NOTIFY_ID = 10103;

    private static ServiceNotificationUtils notificationUtils;

    public static ServiceNotificationUtils getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from making
        // another instance after the first thread made one.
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
        // The id differs from the call service's 10102, so the two foreground notifications do not
        // replace each other.
        super("bat_channel_4", "msg_service", NOTIFY_ID);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        createNotificationChannel();
        return new Notification.Builder(Iapplication.getInstance(), channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.notification_logo)
                .setOngoing(true)
                .setAutoCancel(false);//不可消除
    }

    /**
     * Removes every notification of the app, the service one included.
     */
    public void clearAllNotify() {
        try {
            // Cancels every notification this app has posted, not only 10103; a runtime failure
            // from the manager is printed and ignored.
            getManager().cancelAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
