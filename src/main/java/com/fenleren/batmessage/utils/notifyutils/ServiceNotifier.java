/*
 * Holds the channel id, channel name and notification id of one foreground service, and a
 * NotificationManager looked up once from the application. Subclasses call
 * createNotificationChannel before building on Android O and later. sendNotification does the same
 * before posting, because a notification on an unregistered channel is not shown there. Every post
 * uses the one notifyId, so each new notification replaces the shown one.
 */
package com.fenleren.batmessage.utils.notifyutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.fenleren.batmessage.applicatioin.Iapplication;

/**
 * The silent channel and the one notification id of a foreground service's notification; shared by
 * ServiceNotificationUtils (MsgService) and SingleVideoServiceNotificationUtils (SingleCallService).
 */
abstract class ServiceNotifier {
    protected final String channelId;
    private final String channelName;
    protected final int notifyId;

    private NotificationManager manager;

    ServiceNotifier(String channelId, String channelName, int notifyId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.notifyId = notifyId;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void createNotificationChannel() {
        // Low importance: a service notification makes no sound.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        // Clearing the channel sound keeps the channel silent on top of its low importance.
        channel.setSound(null, null);
        getManager().createNotificationChannel(channel);
    }

    protected NotificationManager getManager() {
        // The manager is looked up only on first use and reused after that.
        if (null == manager) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public void sendNotification(Notification notification) {
        // Channels exist only from API 26, so older systems post without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        getManager().notify(notifyId, notification);
    }
}
