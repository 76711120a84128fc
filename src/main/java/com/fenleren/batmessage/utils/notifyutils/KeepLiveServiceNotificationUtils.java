/*
 * Shows a persistent connection-state notification, always under id 10101. A caller gets a builder
 * from getChannelNotification on 8.0+ (channel bat_channel_3) or from getNotification_25, posts it
 * with sendNotification, then passes the same builder and a CONNCET_* value to updateState or
 * updateState_25, which rewrite the text and repost under that id, replacing the shown one. The
 * caller keeps the builder; this class caches only the NotificationManager. The Parcelable support
 * writes and reads no fields, so an unparceled copy is just a new empty instance.
 */
package com.fenleren.batmessage.utils.notifyutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;

public class KeepLiveServiceNotificationUtils implements Parcelable {
    private static final String TAG = KeepLiveServiceNotificationUtils.class.getSimpleName();
    public static final String id = "bat_channel_3";
    public static final String name = "connect_state";
    /**
     * State codes read by updateState and updateState_25: 0 is disconnected, 1 connecting, 2
     * connected; any other value shows error text.
     */
    public static final int CONNCET_ING = 1;
    public static final int CONNCET_ED = 2;
    public static final int CONNCET_DIS = 0;
    private NotificationManager manager;

    private static KeepLiveServiceNotificationUtils notificationUtils;

    /**
     * Lazily creates the shared instance with a double check under the class lock; the public
     * constructor still allows separate instances.
     */
    public static KeepLiveServiceNotificationUtils getInstance() {
        if (notificationUtils == null) {
            synchronized (KeepLiveServiceNotificationUtils.class) {
                if (notificationUtils == null) {
                    notificationUtils = new KeepLiveServiceNotificationUtils();
                }
            }
        }

        return notificationUtils;
    }

    public KeepLiveServiceNotificationUtils() {
    }


    /**
     * High-importance channel with a fixed id; sendNotification calls this before every post, and
     * re-creating an existing channel keeps it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        if (null == manager) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Builder bound to the bat_channel_3 id; on 8.0+ the channel must exist before posting, which
     * sendNotification ensures.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        return new Notification.Builder(Iapplication.getInstance(), id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.notification_logo)
                .setAutoCancel(false);//不可消除
    }

    /**
     * Channel-less compat builder for versions before 8.0.
     */
    public NotificationCompat.Builder getNotification_25(String title, String content) {
        return new NotificationCompat.Builder(Iapplication.getInstance())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.mipmap.notification_logo)
                .setAutoCancel(false);//不可消除
    }

    public void sendNotification(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            // The fixed id 10101 means each post replaces the previous connection notification
            // instead of adding another.
            getManager().notify(10101, notification);
        } else {
            getManager().notify(10101, notification);
        }

    }

    /**
     * A null builder does nothing. For example, state 2 sets the Connected string and reposts
     * under 10101. An unknown state shows the literal "error", and any exception is printed and
     * swallowed.
     */
    public void updateState(Notification.Builder builder, int state) {
        try {
            if (null != builder) {
                if (CONNCET_ING == state) {
                    builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.Connecting));
                } else if (CONNCET_ED == state) {
                    builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.Connected));
                } else if (CONNCET_DIS == state) {
                    builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.DisConnect));
                } else {
                    builder.setContentText("error");
                }
                getManager().notify(10101, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-8.0 counterpart that uses the notification_* strings and the error resource instead of a
     * literal; it has no try/catch, so exceptions reach the caller.
     */
    public void updateState_25(NotificationCompat.Builder builder, int state) {
        if (null != builder) {
            if (CONNCET_ING == state) {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.notification_connceting));
            } else if (CONNCET_ED == state) {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.notification_connceted));
            } else if (CONNCET_DIS == state) {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.notification_disconncet));
            } else {
                builder.setContentText(Iapplication.getInstance().getResources().getString(R.string.error));
            }
            getManager().notify(10101, builder.build());
        }
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    private KeepLiveServiceNotificationUtils(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Rebuilds instances through the Parcel constructor, so each unparceled object is a fresh
     * instance, not the getInstance singleton.
     */
    public static final Creator<KeepLiveServiceNotificationUtils> CREATOR = new Creator<KeepLiveServiceNotificationUtils>() {
        @Override
        public KeepLiveServiceNotificationUtils createFromParcel(Parcel in) {
            return new KeepLiveServiceNotificationUtils(in);
        }

        @Override
        public KeepLiveServiceNotificationUtils[] newArray(int size) {
            return new KeepLiveServiceNotificationUtils[size];
        }
    };
}
