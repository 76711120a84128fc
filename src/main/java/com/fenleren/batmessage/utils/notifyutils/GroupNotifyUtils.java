/*
 * Posts and clears group-chat message alerts. When the app runs in the background, or a progress
 * notification is pending, createNotification builds a tap intent from the bundle and the user's
 * settings and passes it to sendNotification. On Android 8.0+ sendNotification first registers a
 * channel keyed by the chosen sound; on older versions it uses the compat builder. In the
 * foreground, createNotification only plays the chosen sound and/or vibrates. The stored group
 * sound name drives both updateSound's resource URI and channelId, and one shared instance keeps
 * posted notifications and builders by id, along with one-shot flags that are reset once consumed.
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
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 群聊消息通知的工具类
 */
public class GroupNotifyUtils {

    /**
     * These names are the values updateSound compares against the stored group sound setting. Each
     * SOUND_n_NAME maps to the SOUND_n resource with the same number, and channelId appends the
     * same string, so changing a name also changes which channel that sound uses.
     */
    public static final String SOUND_12_NAME = "you just got money";
    public static final String SOUND_11_NAME = "wooden";
    public static final String SOUND_10_NAME = "single water drop";
    public static final String SOUND_9_NAME = "pleasant done";
    public static final String SOUND_8_NAME = "picked coin echo";
    public static final String SOUND_7_NAME = "piano";
    public static final String SOUND_6_NAME = "little girl";
    public static final String SOUND_5_NAME = "jingle";
    public static final String SOUND_4_NAME = "general";
    public static final String SOUND_3_NAME = "do re mi fa so";
    public static final String SOUND_2_NAME = "correct";
    public static final String SOUND_1_NAME = "chime";
    public static final String DEFAULT_SOUND_NAME = "default ring";
    private static final String TAG = "NotifyUtils";
    private static final int DEFAULT_NOTIFY_ICON = R.mipmap.notification_logo;
    private static final int DEFAULT_NOTIFY = 500;
    /**
     * Overwritten on every updateSound call, so it only reflects the most recent lookup.
     */
    private static int mNotifyAudio = R.raw.default_ring;
    private static GroupNotifyUtils mNotifyUtils;

    public static final int NOTIFY_INVATE_GROUP_CAHT = 503;

    /**
     * 群聊管理员审核消息通知
     */
    public static final int NOTIFY_REQUEST_JOIN_GROUP_CAHT = 504;

    /**
     * 安卓8.0以后 系统通道
     */
    public static final String id = "bat_channel_2";

    /**
     * 安卓8.0以后 系统通道名称
     */
    public static final String name = "group_msg_notify";

    public static int MIUI_BADGECOUNT_ID = 444000;

    /**
     * MIUI角标的值
     */
    private int badgeCountForMIUI;

    /**
     * sendNotification will not repost this id while an entry for it is still in notificationMap;
     * it must be cleared first.
     */
    private static final int DOWN_LOAD_APK_ID = 443999;

    /**
     * One-shot: when true, the next createNotification call shows nothing and resets it to false.
     */
    private boolean mMuteNotify = false;
    /**
     * One-shot: when true, the next foreground alert skips its sound and resets this to false;
     * vibration is unaffected.
     */
    private boolean mIsVideoOrVoice = false;
    /**
     * 通知管理器
     */
    private NotificationManager manager;

    /**
     * Notify集合
     */
    private Map<Integer, Notification> notificationMap;

    /**
     * 安卓8.0之后的Builder集合
     */
    private Map<Integer, Notification.Builder> notifIntegerBuilderMap;


    /**
     * 安卓8.0之前的Builder集合
     */
    private Map<Integer, NotificationCompat.Builder> notifIntegerBuilderMap_25;

    /**
     * 进度条
     */
    private boolean mIsProcess;

    /**
     * Fetched once in the constructor; wakeUpAndUnlock also uses it as a lock.
     */
    private PowerManager pm;

    /**
     * Replaced by a new Ringtone on each startSoundPool call.
     */
    private static Ringtone rt;

    /**
     * Raw resource ids whose number matches the SOUND_n_NAME of the same number; DEFAULT_AUDIO is
     * the fallback for unknown names.
     */
    public static final int SOUND_1 = R.raw.chime;
    public static final int SOUND_2 = R.raw.correct;
    public static final int SOUND_3 = R.raw.do_re_mi_fa_so;
    public static final int SOUND_4 = R.raw.general;
    public static final int SOUND_5 = R.raw.jingle;
    public static final int SOUND_6 = R.raw.little_girl;
    public static final int SOUND_7 = R.raw.piano;
    public static final int SOUND_8 = R.raw.picked_coin_echo;
    public static final int SOUND_9 = R.raw.pleasant_done;
    public static final int SOUND_10 = R.raw.single_water_drop;
    public static final int SOUND_11 = R.raw.wooden;
    public static final int SOUND_12 = R.raw.you_just_got_money;
    public static final int DEFAULT_AUDIO = R.raw.default_ring;
    public static final int EMTY_AUDIO = R.raw.emty_audio_noitfy;


    /**
     * 根据用户设置更新通知声音
     */
    private static Uri updateSound(Context mContext) {
        // Any name not listed, including an unset preference, falls to DEFAULT_AUDIO, the same as
        // DEFAULT_SOUND_NAME; for example, a stored "piano" selects SOUND_7.
        switch (SPCommonUtils.getInstance().getGroupNotifySound()) {
            case SOUND_1_NAME:
                mNotifyAudio = SOUND_1;
                break;
            case SOUND_2_NAME:
                mNotifyAudio = SOUND_2;
                break;
            case SOUND_3_NAME:
                mNotifyAudio = SOUND_3;
                break;
            case SOUND_4_NAME:
                mNotifyAudio = SOUND_4;
                break;
            case SOUND_5_NAME:
                mNotifyAudio = SOUND_5;
                break;
            case SOUND_6_NAME:
                mNotifyAudio = SOUND_6;
                break;
            case SOUND_7_NAME:
                mNotifyAudio = SOUND_7;
                break;
            case SOUND_8_NAME:
                mNotifyAudio = SOUND_8;
                break;
            case SOUND_9_NAME:
                mNotifyAudio = SOUND_9;
                break;
            case SOUND_10_NAME:
                mNotifyAudio = SOUND_10;
                break;
            case SOUND_11_NAME:
                mNotifyAudio = SOUND_11;
                break;
            case SOUND_12_NAME:
                mNotifyAudio = SOUND_12;
                break;
            case DEFAULT_SOUND_NAME:
                mNotifyAudio = DEFAULT_AUDIO;
                break;
            default:
                mNotifyAudio = DEFAULT_AUDIO;
                break;
        }
        return Uri.parse("android.resource://" + mContext.getPackageName() + "/" + mNotifyAudio);
    }


    /**
     * Only getInstance calls this; it needs Iapplication to exist already, because it reads the
     * PowerManager from the application context.
     */
    private GroupNotifyUtils() {
        if (null == notificationMap) {
            notificationMap = new HashMap<>();
        }

        if (null == notifIntegerBuilderMap) {
            notifIntegerBuilderMap = new HashMap<>();
        }

        if (null == notifIntegerBuilderMap_25) {
            notifIntegerBuilderMap_25 = new HashMap<>();
        }

        notificationMap.clear();
        notifIntegerBuilderMap.clear();
        notifIntegerBuilderMap_25.clear();

        pm = (PowerManager) Iapplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Creates the shared instance lazily under the class lock; after destroyNotify clears it, the
     * next call builds a fresh instance with empty maps and zeroed flags.
     */
    public static GroupNotifyUtils getInstance() {
        synchronized (GroupNotifyUtils.class) {
            synchronized (GroupNotifyUtils.class) {
                if (null == mNotifyUtils) {
                    mNotifyUtils = new GroupNotifyUtils();
                }
            }
            return mNotifyUtils;
        }
    }

    /**
     * 创建通知栏提醒
     *
     * @param context     上下文
     * @param title       标题
     * @param text        内容
     * @param notifyId    ID
     * @param targetClass 调转界面
     */
    public void createNotification(Context context, String title, String text, int notifyId, Class targetClass, Bundle bundle) throws Exception {
        LogUtil.d(TAG, "create notification!!!!");
        if (mMuteNotify) {
            mMuteNotify = false;
            return;
        }
        // A posted notification is shown only in the background or in progress mode; otherwise the
        // else branch just plays a sound and/or vibrates.
        if (Iapplication.getInstance().isRunInBackground || mIsProcess) {
            LogUtil.d(TAG, "show notify normally");
            // The badge count rises by one per background call, before the null-context check, so
            // a call with a null context still increments it.
            badgeCountForMIUI++;
            //点亮屏幕
            wakeUpAndUnlock();
            if (null == context) {
                LogUtil.d("NotifyUtils crteate notify", "create notify error by context is null!!!");
                return;
            }
            // Null or empty title and text become "", and ids of 0 or below fall back to
            // DEFAULT_NOTIFY (500), so calls with id 0 and id -3 both post as 500 and replace each
            // other.
            if (TextUtils.isEmpty(title))
                title = "";

            if (TextUtils.isEmpty(text))
                text = "";

            if (notifyId <= 0)
                notifyId = DEFAULT_NOTIFY;

            Intent intent = new Intent();
            // The bundle's "key" selects which extras are copied into the tap intent; a missing
            // key (-1) or any value other than 8, 9 or 10 copies none.
            if (null != bundle) {
                int key = bundle.getInt("key", -1);
                int chatType = bundle.getInt("chat_type", 0);
                LogUtil.d(TAG, "createNotification::chat_type is: " + chatType);
                if (key == 8) {
                    int fid = bundle.getInt("fid", -1);
                    String nick = bundle.getString("state");
                    boolean isIntitor = bundle.getBoolean("IsInitor", false);
                    intent.putExtra("fid", fid);
                    intent.putExtra("state", nick);
                    intent.putExtra("IsInitor", isIntitor);
                } else if (key == 8) {
                    int fid = bundle.getInt("fid", -1);
                    intent.putExtra("fid", fid);
                } else if (key == 9) {//发送消息成功
                    int fid = bundle.getInt("fid", -1);
                    int unreadOfflineMsgNum = bundle.getInt("unread_offline_msg_num", 0);
                    intent.putExtra("reshow_unread_num", true);
                    intent.putExtra("unread_offline_msg_num", unreadOfflineMsgNum);
                    intent.putExtra("chat_type", chatType);
                    intent.putExtra("fid", fid);
                    //群聊的话,暂时不做屏蔽
                    if (chatType == 1) {
                        UserFriendsInfoBean userBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                        if (null != userBean) {
                            if (!TextUtils.isEmpty(userBean.getSecret())) {
                                text = "**********";
                            }
                        }
                    }
                } else if (key == 10) {// 点击推送 进去 群聊未读消息界面
                    int ChatType = bundle.getInt("ChatType", 0);
                    int QueryId = bundle.getInt("QueryId", -1);
                    intent.putExtra("ChatType", ChatType);
                    intent.putExtra("QueryId", "" + QueryId);
                    AppManager.getAppManager().finishActivity(GroupChatActivity.class);
                }
            }
            // With the passcode setting on, a tap opens EnterPasscodeActivity instead of
            // targetClass; the extras copied above go with it, but the int state 1 replaces any
            // state string set for key 8.
            if (SPUserUtils.getInstance().getSetting_WhetherPassword()) { //跳转密码界面
                intent.setClass(context, EnterPasscodeActivity.class);
                intent.putExtra("code_state", 100);
                intent.putExtra("state", 1);
                intent.putExtra("from_type", 1);
            } else {
                if (null != targetClass) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context, targetClass);
                }
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, an intent that matches an earlier one
            // (same target, ignoring extras) reuses that PendingIntent and has its extras replaced
            // by these.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            sendNotification(context, notifyId, title, text, pendingIntent);
        } else {
            // A foreground message resets the badge count, so the next background notification
            // starts again from 1.
            badgeCountForMIUI = 0;
            boolean soundNotify = SPUserUtils.getInstance().getSetting_SoundNotify();
            boolean vibrateNotify = SPUserUtils.getInstance().getSetting_VibrateNotifyNotify();
            LogUtil.d(TAG, "show notify for only sound and sound_notify is： " + soundNotify + " and vibrate_notify is: " + vibrateNotify);
            if (soundNotify) {
                // The video/voice flag suppresses only this one sound and is then cleared.
                if (!mIsVideoOrVoice) {
                    startSoundPool(context);
                } else {
                    mIsVideoOrVoice = false;
                }
            }


            if (vibrateNotify) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates once for 500 ms.
                vibrator.vibrate(500);
            }
        }
    }


    /**
     * Called before every post and clear. Once a channel exists, Android keeps its original sound
     * and importance, so each chosen group sound gets its own channel (channelId).
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // These attributes mark the sound as a notification ringtone on the ring stream; on 8.0+
        // they take effect only through the channel.
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
        attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN);
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
        AudioAttributes build = attrBuilder.build();
        //创建自己的notify 通道 id name 通知重要性
        NotificationChannel channel = new NotificationChannel(channelId(), name, NotificationManager.IMPORTANCE_MAX);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // updateSound also refreshes mNotifyAudio as a side effect.
        channel.setSound(updateSound(Iapplication.getInstance()), build);
        getManager().createNotificationChannel(channel);
    }

    /** The channel of the chosen group sound: id followed by the sound's name (id alone when none is chosen). */
    private static String channelId() {
        // For example, with "piano" chosen, the id is "bat_channel_2piano"; getChannelNotification
        // reads the same value, so the builder targets the channel just registered.
        return id + SPCommonUtils.getInstance().getGroupNotifySound();
    }

    private NotificationManager getManager() {
        // Fetched lazily from the application context; destroyNotify resets it to null, so the
        // next call fetches it again.
        if (null == manager) {
            manager = (NotificationManager) Iapplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Builds the 8.0+ notification on the current sound channel, which supplies the sound. If
     * mIsProcess is set, it consumes the flag and builds a persistent, alert-once, indeterminate
     * progress notification with no text. Otherwise it builds a dismissable, max-priority, public
     * notification with text.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification.Builder getChannelNotification(Context context, String title, String content, PendingIntent pendingIntent) {
        Notification.Builder builder = new Notification.Builder(context, channelId());
        builder.setSmallIcon(DEFAULT_NOTIFY_ICON);
        builder.setContentTitle(title);
        builder.setContentIntent(pendingIntent);
        if (mIsProcess) {
            LogUtil.d(TAG, "into process step");
            mIsProcess = false;
            builder.setAutoCancel(false);//不可消除
            builder.setOnlyAlertOnce(true);//静默更新
            builder.setProgress(100, 0, true);//不确定进度的进度条
        } else {
            LogUtil.d(TAG, "into normoal step");
            builder.setAutoCancel(true);//可消除
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setContentText(content);
            builder.setFullScreenIntent(null, true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    /**
     * Same split as the 8.0+ builder, but with no channels the sound is set directly on the
     * builder from updateSound.
     */
    private NotificationCompat.Builder getNotification_25(Context context, String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(DEFAULT_NOTIFY_ICON);
        builder.setContentTitle(title);
        builder.setContentIntent(pendingIntent);
        if (mIsProcess) {
            LogUtil.d(TAG, "into process step_25");
            mIsProcess = false;
            builder.setAutoCancel(false);//不可消除
            builder.setOnlyAlertOnce(true);//静默更新
            builder.setProgress(100, 0, true);//不确定进度的进度条
        } else {
            LogUtil.d(TAG, "into normoal step_25");
            builder.setAutoCancel(true);//可以消除
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSound(updateSound(context));
            builder.setContentText(content);
            builder.setFullScreenIntent(null, true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder;
    }


    private void sendNotification(Context context, int notifyId, String title, String content, PendingIntent pendingIntent) {
        // The channel is registered before building, so a sound changed in settings takes effect
        // through its new channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification.Builder builder = getChannelNotification(context, title, content, pendingIntent);
            Notification notification = builder.build();
            // Only DOWN_LOAD_APK_ID is guarded; any other repeated id overwrites its map entries,
            // and NotificationManager replaces the shown notification with that id.
            if (notificationMap.containsKey(notifyId)) {
                if (notifyId == DOWN_LOAD_APK_ID) {
                    return;
                }
            }
            notificationMap.put(notifyId, notification);
            notifIntegerBuilderMap.put(notifyId, builder);
            //MIUI角标处理
            if (SPCommonUtils.getInstance().getIsMIUI()) {
                ShortcutBadger.applyNotification(context, notification, badgeCountForMIUI);
            }
            getManager().notify(notifyId, notification);
        } else {
            // Mirrors the 8.0+ path but stores the compat builder in notifIntegerBuilderMap_25.
            NotificationCompat.Builder builder = getNotification_25(context, title, content, pendingIntent);
            Notification notification = builder.build();
            if (notificationMap.containsKey(notifyId)) {
                if (notifyId == DOWN_LOAD_APK_ID) {
                    return;
                }
            }
            notificationMap.put(notifyId, notification);
            notifIntegerBuilderMap_25.put(notifyId, builder);
            //MIUI角标处理
            if (SPCommonUtils.getInstance().getIsMIUI()) {
                ShortcutBadger.applyNotification(context, notification, badgeCountForMIUI);
            }
            getManager().notify(notifyId, notification);
        }
    }


    /**
     * 清除对应NotifyID
     *
     * @param notifyId
     */
    public void clearNotification(int notifyId) {
        // Cancels the shown notification and drops its builder and notification entries;
        // afterwards DOWN_LOAD_APK_ID can be posted again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            getManager().cancel(notifyId);
            notifIntegerBuilderMap.remove(notifyId);
        } else {
            getManager().cancel(notifyId);
            notifIntegerBuilderMap_25.remove(notifyId);
        }
        notificationMap.remove(notifyId);
    }

    /**
     * cancelAll removes every notification this app has posted through NotificationManager,
     * including ones from other classes such as the connection-state notification. Exceptions are
     * printed and swallowed, so the maps stay filled if a cancel throws.
     */
    public void clearAllNotify() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
                getManager().cancelAll();
                notifIntegerBuilderMap.clear();
            } else {
                getManager().cancelAll();
                notifIntegerBuilderMap_25.clear();
            }
            notificationMap.clear();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached manager and the shared instance; a reference already held by a caller still
     * works, and getManager re-fetches the manager on its next use.
     */
    public void destroyNotify() {
        manager = null;
        mNotifyUtils = null;
    }

    private void startSoundPool(Context context) {
        // Plays the chosen sound through RingtoneManager on foreground messages, resolving it from
        // the application context rather than the caller's context.
        rt = RingtoneManager.getRingtone(context, updateSound(Iapplication.getInstance()));
        if (!rt.isPlaying()) {
            rt.play();
        }
    }


    /**
     * 是否需要 屏蔽通知栏提醒信息
     *
     * @param mMuteNotify
     */
    public void muteNotify(boolean mMuteNotify) {
        this.mMuteNotify = mMuteNotify;
    }

    //点亮屏幕
    public synchronized void wakeUpAndUnlock() {
        synchronized (pm) {
            // Acts only when the screen is off; ACQUIRE_CAUSES_WAKEUP turns the screen on as the
            // lock is acquired.
            if (!pm.isScreenOn()) {
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                //点亮屏幕
                wakeLock.acquire(10000);

                //释放
                wakeLock.release();
            }
            return;
        }
    }

}
