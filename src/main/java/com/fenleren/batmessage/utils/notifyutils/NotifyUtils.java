/*
 * Posts notifications through one shared instance. createNotification branches on whether the app
 * runs in the background or a progress notification is pending. In that case it wakes the screen,
 * builds the tap intent and calls sendNotification, which creates the sound-specific channel,
 * builds through getBuilder and posts. In the foreground it only plays the chosen sound and
 * vibrates according to user settings. mMuteNotify and mIsProcess are one-shot flags consumed by
 * the next call, and notificationMap remembers posted ids so the download notification is not
 * posted twice.
 */
package com.fenleren.batmessage.utils.notifyutils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 单聊消息、好友请求、未接来电和下载进度的通知工具类
 */
public class NotifyUtils {

    private static final String TAG = "NotifyUtils";
    private static final int DEFAULT_NOTIFY_ICON = R.mipmap.notification_logo;
    /**
     * Fallback id for callers that pass zero or a negative id.
     */
    private static final int DEFAULT_NOTIFY = 500;
    /**
     * The download progress notification; it is posted once while it is still tracked.
     */
    private static final int DOWN_LOAD_APK_ID = 443999;

    /**
     * 安卓8.0以后 系统通道
     */
    public static final String id = "bat_channel_1";

    /**
     * 安卓8.0以后 系统通道名称
     */
    public static final String name = "msg_notify";

    private static NotifyUtils mNotifyUtils;

    /**
     * Static, so a later playRingtone can stop a tone that an earlier call started, even after
     * destroyNotify has dropped the instance.
     */
    private static Ringtone rt;

    /**
     * MIUI角标的值
     */
    private int badgeCountForMIUI;

    /**
     * One-shot flag: when true, the next createNotification returns at once and resets it.
     */
    private boolean mMuteNotify = false;

    /**
     * 进度条: the next posted notification is an ongoing, indeterminate progress one. It is also
     * posted while the app is in the foreground.
     */
    private boolean mIsProcess;

    private NotificationManager manager;

    /**
     * Keyed by notify id; entries leave only through clearNotification or clearAllNotify, which is
     * what lets a repeated DOWN_LOAD_APK_ID be skipped.
     */
    private final Map<Integer, Notification> notificationMap = new HashMap<>();

    /**
     * Fetched once in the constructor; wakeUpAndUnlock returns early when it is null.
     */
    private final PowerManager pm;

    private NotifyUtils() {
        pm = (PowerManager) Iapplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    public static NotifyUtils getInstance() {
        // Lazy creation under the class lock; destroyNotify nulls the field under the same lock,
        // so the next call builds a fresh instance with an empty map, cleared flags and a zero
        // badge count.
        synchronized (NotifyUtils.class) {
            if (null == mNotifyUtils) {
                mNotifyUtils = new NotifyUtils();
            }
            return mNotifyUtils;
        }
    }

    /**
     * Maps a stored sound name (the names of GroupNotifyUtils, matched without case) to its raw
     * resource. Another name is looked up as a raw resource of that name (spaces read as "_");
     * an unknown or empty name gives the default ring.
     */
    private static int soundRes(Context context, String soundName) {
        if (TextUtils.isEmpty(soundName)) {
            return GroupNotifyUtils.DEFAULT_AUDIO;
        }
        switch (soundName.trim().toLowerCase()) {
            case GroupNotifyUtils.SOUND_1_NAME:
                return GroupNotifyUtils.SOUND_1;
            case GroupNotifyUtils.SOUND_2_NAME:
                return GroupNotifyUtils.SOUND_2;
            case GroupNotifyUtils.SOUND_3_NAME:
                return GroupNotifyUtils.SOUND_3;
            case GroupNotifyUtils.SOUND_4_NAME:
                return GroupNotifyUtils.SOUND_4;
            case GroupNotifyUtils.SOUND_5_NAME:
                return GroupNotifyUtils.SOUND_5;
            case GroupNotifyUtils.SOUND_6_NAME:
                return GroupNotifyUtils.SOUND_6;
            case GroupNotifyUtils.SOUND_7_NAME:
                return GroupNotifyUtils.SOUND_7;
            case GroupNotifyUtils.SOUND_8_NAME:
                return GroupNotifyUtils.SOUND_8;
            case GroupNotifyUtils.SOUND_9_NAME:
                return GroupNotifyUtils.SOUND_9;
            case GroupNotifyUtils.SOUND_10_NAME:
                return GroupNotifyUtils.SOUND_10;
            case GroupNotifyUtils.SOUND_11_NAME:
                return GroupNotifyUtils.SOUND_11;
            case GroupNotifyUtils.SOUND_12_NAME:
                return GroupNotifyUtils.SOUND_12;
            case GroupNotifyUtils.DEFAULT_SOUND_NAME:
                return GroupNotifyUtils.DEFAULT_AUDIO;
            default:
                // Example: a stored "My Tone" looks up raw/my_tone; when the app has no such raw
                // resource, getIdentifier returns 0 and the default sound is used.
                int res = context.getResources().getIdentifier(soundName.trim().toLowerCase().replace(' ', '_'),
                        "raw", context.getPackageName());
                return res != 0 ? res : GroupNotifyUtils.DEFAULT_AUDIO;
        }
    }

    private static Uri soundUri(Context context, String soundName) {
        // An android.resource URI with the numeric resource id is readable by both RingtoneManager
        // and NotificationChannel.
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundRes(context, soundName));
    }

    /**
     * 根据用户设置的消息提示音
     */
    private static Uri updateSound(Context context) {
        return soundUri(context, SPCommonUtils.getInstance().getNotifySound());
    }

    /**
     * 创建通知栏提醒
     *
     * @param context     上下文
     * @param title       标题
     * @param text        内容
     * @param notifyId    ID
     * @param targetClass 调转界面
     * @param bundle      key 9: 单聊消息 (fid, chat_type, unread_offline_msg_num)
     */
    public void createNotification(Context context, String title, String text, int notifyId, Class targetClass, Bundle bundle) throws Exception {
        LogUtil.d(TAG, "create notification");
        // Checked before anything else, so a muted call also skips the badge count, the screen
        // wake and the foreground sound.
        if (mMuteNotify) {
            mMuteNotify = false;
            return;
        }
        if (null == context) {
            LogUtil.d(TAG, "create notify error by context is null");
            return;
        }
        // mIsProcess forces the tray path even in the foreground, so a progress notification is
        // always posted.
        if (Iapplication.getInstance().isRunInBackground || mIsProcess) {
            badgeCountForMIUI++;
            //点亮屏幕
            wakeUpAndUnlock();
            if (TextUtils.isEmpty(title))
                title = "";
            if (TextUtils.isEmpty(text))
                text = "";
            // Zero or negative ids all become 500, so such notifications replace one another in
            // the tray.
            if (notifyId <= 0)
                notifyId = DEFAULT_NOTIFY;

            Intent intent = new Intent();
            if (null != bundle) {
                int key = bundle.getInt("key", -1);
                int chatType = bundle.getInt("chat_type", 0);
                // Key 9 copies only the chat fields and sets reshow_unread_num; any other key
                // passes the whole bundle on as extras. chat_type is read for every bundle but
                // used only in this branch.
                if (key == 9) {
                    int fid = bundle.getInt("fid", -1);
                    int unreadOfflineMsgNum = bundle.getInt("unread_offline_msg_num", 0);
                    intent.putExtra("reshow_unread_num", true);
                    intent.putExtra("unread_offline_msg_num", unreadOfflineMsgNum);
                    intent.putExtra("chat_type", chatType);
                    intent.putExtra("fid", fid);
                    // 加密好友的消息内容不显示
                    if (chatType == 1) {
                        UserFriendsInfoBean userBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                        if (null != userBean && !TextUtils.isEmpty(userBean.getSecret())) {
                            text = "**********";
                        }
                    }
                } else {
                    intent.putExtras(bundle);
                }
            }
            // With a passcode set, the tap opens the passcode screen instead of targetClass, and
            // the chat extras added above stay in the intent. Without a passcode and with a null
            // targetClass, the intent is left with no target class.
            if (SPUserUtils.getInstance().getSetting_WhetherPassword()) { //跳转密码界面
                intent.setClass(context, EnterPasscodeActivity.class);
                intent.putExtra("code_state", 100);
                intent.putExtra("state", 1);
                intent.putExtra("from_type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (null != targetClass) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, targetClass);
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code; FLAG_IMMUTABLE is added where the API supports it, since Android 12
            // rejects PendingIntents that set neither mutability flag.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // One request code per notify id, so each notification keeps its own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, flags);
            sendNotification(context, notifyId, title, text, pendingIntent);
        } else {
            // Foreground: the badge count restarts and nothing is posted; only the sound and a 500
            // ms vibration follow the user's settings.
            badgeCountForMIUI = 0;
            boolean soundNotify = SPUserUtils.getInstance().getSetting_SoundNotify();
            boolean vibrateNotify = SPUserUtils.getInstance().getSetting_VibrateNotifyNotify();
            LogUtil.d(TAG, "foreground notify: sound " + soundNotify + ", vibrate " + vibrateNotify);
            if (soundNotify) {
                startSoundPool(context);
            }
            if (vibrateNotify) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (null != vibrator) {
                    vibrator.vibrate(500);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .setLegacyStreamType(AudioManager.STREAM_RING)
                .build();
        // Called before every post; creating a channel whose id already exists leaves its sound
        // and user-set options unchanged, which is why the sound name is part of the id.
        NotificationChannel channel = new NotificationChannel(channelId(), name, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // The sound comes from the stored setting at creation time, and that sound stays fixed for
        // this channel id.
        channel.setSound(updateSound(Iapplication.getInstance()), attributes);
        getManager().createNotificationChannel(channel);
    }

    /**
     * A channel's sound is fixed once it exists, so each chosen sound gets its own channel: id
     * followed by the sound's name (id alone when none is chosen).
     */
    private static String channelId() {
        return id + SPCommonUtils.getInstance().getNotifySound();
    }

    private NotificationManager getManager() {
        if (null == manager) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private NotificationCompat.Builder getBuilder(Context context, String title, String content, PendingIntent pendingIntent) {
        // Below API 26 the channel id is ignored, and the sound and priority set on the builder
        // below decide how the notification alerts.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId());
        builder.setSmallIcon(DEFAULT_NOTIFY_ICON);
        builder.setContentTitle(title);
        builder.setContentIntent(pendingIntent);
        // mIsProcess is consumed here, so each setmIsProcess(true) turns exactly one built
        // notification into a progress one.
        if (mIsProcess) {
            mIsProcess = false;
            builder.setAutoCancel(false);//不可消除
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);//静默更新
            // Max 100 with progress 0 and indeterminate true shows a moving bar without a
            // percentage.
            builder.setProgress(100, 0, true);//不确定进度的进度条
        } else {
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setSound(updateSound(context));
            builder.setContentText(content);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    private void sendNotification(Context context, int notifyId, String title, String content, PendingIntent pendingIntent) {
        // A download notification that is already tracked is not posted again; mIsProcess is reset
        // here so it does not carry over to the next notification.
        if (notifyId == DOWN_LOAD_APK_ID && notificationMap.containsKey(notifyId)) {
            mIsProcess = false;
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before posting on API 26+, or the system drops the
            // notification.
            createNotificationChannel();
        }
        Notification notification = getBuilder(context, title, content, pendingIntent).build();
        // Replaces any earlier entry for the same id.
        notificationMap.put(notifyId, notification);
        //MIUI角标处理
        if (SPCommonUtils.getInstance().getIsMIUI()) {
            // The badge shows the running total of background notifications since the last
            // foreground message or clearAllNotify.
            ShortcutBadger.applyNotification(context, notification, badgeCountForMIUI);
        }
        // Posting with an id already in the tray replaces that notification.
        getManager().notify(notifyId, notification);
    }

    /**
     * 清除对应NotifyID
     */
    public void clearNotification(int notifyId) {
        try {
            // Errors from the system service are printed and ignored; the map entry is removed
            // regardless, so a download notification with that id can be posted again.
            getManager().cancel(notifyId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        notificationMap.remove(notifyId);
    }

    public void clearAllNotify() {
        try {
            getManager().cancelAll();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        notificationMap.clear();
        // Resetting here keeps the next MIUI badge from counting notifications that are no longer
        // in the tray.
        badgeCountForMIUI = 0;
    }

    /**
     * Drops the shared instance and cached manager; posted notifications stay in the tray.
     */
    public void destroyNotify() {
        // The map and flags go with the dropped instance; the static tone in rt keeps playing if
        // one is active.
        manager = null;
        synchronized (NotifyUtils.class) {
            mNotifyUtils = null;
        }
    }

    /**
     * 播放用户设置的消息提示音
     */
    public void startSoundPool(Context context) {
        playRingtone(context, updateSound(context));
    }

    /**
     * 播放指定名字的提示音 (试听)
     */
    public void startSoundPool(Context context, String soundName) {
        playRingtone(context, soundUri(context, soundName));
    }

    private static void playRingtone(Context context, Uri uri) {
        // Only one tone plays at a time: a tone that is still playing is stopped before rt is
        // replaced.
        if (null != rt && rt.isPlaying()) {
            rt.stop();
        }
        // getRingtone returns null when the URI cannot be resolved, and then nothing plays.
        rt = RingtoneManager.getRingtone(context, uri);
        if (null != rt) {
            rt.play();
        }
    }

    /**
     * 是否需要 屏蔽通知栏提醒信息 (only the next createNotification)
     */
    public void muteNotify(boolean mMuteNotify) {
        // Passing true suppresses exactly one later createNotification, which sets the flag back
        // to false.
        this.mMuteNotify = mMuteNotify;
    }

    public void setmIsProcess(boolean mIsProcess) {
        // Read by createNotification to post even in the foreground, then consumed in getBuilder
        // or sendNotification.
        this.mIsProcess = mIsProcess;
    }

    /**
     * 通知是否开启: "is_enable" (Boolean) and the importance of the message channel "import_value"
     * (Integer, NotificationManager.IMPORTANCE_*).
     */
    public HashMap<String, Object> getNotifyStatus() {
        Context context = Iapplication.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        boolean enable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created first so the lookup below finds the current sound's channel.
            // A channel the user set to IMPORTANCE_NONE counts as notifications off even when the
            // app-level switch is on.
            createNotificationChannel();
            NotificationChannel channel = getManager().getNotificationChannel(channelId());
            if (null != channel) {
                importance = channel.getImportance();
                if (importance == NotificationManager.IMPORTANCE_NONE) {
                    enable = false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and 25 have no channels, so the app-wide importance is used; below API 24 the
            // default value stays.
            importance = getManager().getImportance();
        }
        map.put("is_enable", enable);
        map.put("import_value", importance);
        return map;
    }

    /**
     * 跳转到系统的通知设置页面
     */
    public void goToSetNotifyToShow(Context context) {
        Intent intent = new Intent();
        // API 26+ opens the app's notification settings page; older versions open the general app
        // details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //点亮屏幕
    public synchronized void wakeUpAndUnlock() {
        // Nothing to do when there is no PowerManager or the screen is already on.
        if (null == pm || pm.isInteractive()) {
            return;
        }
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wakeLock =
                pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock is
        // released right after, so it only triggers the wake, and the 10000 ms timeout bounds how
        // long it could be held.
        wakeLock.acquire(10000);
        wakeLock.release();
    }
}
