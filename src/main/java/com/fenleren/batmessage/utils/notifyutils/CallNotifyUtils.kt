/*
 * Posts a full-screen call notification on Android O and above, with its ringtone played through
 * SoundUtils instead of the notification channel. The flow wakes the screen first, then cancels
 * every notification from this manager and stops any earlier ring, then starts the new sound. It
 * then creates a silent high-importance channel, builds the notification and posts it. The
 * NotificationManager is looked up once and kept in a field, so later calls reuse it whatever
 * Context they pass.
 */
package com.fenleren.batmessage.utils.notifyutils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.utils.SoundUtils

//特殊标注处理
@SuppressLint("StaticFieldLeak")
object CallNotifyUtils {

    private const val TAG = "CallNotifyUtils"

    private const val ID = "channel_call"

    private const val NAME = "notification_call"

    /**
     * Filled lazily; if the cast fails it stays null, the lookup is retried on the next call, and
     * callers skip posting through the safe call.
     */
    private var manager: NotificationManager? = null

    /**
     * Keeps the last notification built; here it is only written and then passed straight to
     * notify.
     */
    private var notification: Notification? = null

    private fun getNotificationManagerManager(context: Context): NotificationManager? {
        if (null == manager) {
            manager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as? NotificationManager
        }
        return manager
    }

    fun sendNotificationFullScreen(
        context: Context,
        title: String?,
        content: String?,
        intent: Intent
    ) {
        // Below O nothing happens: no wake-up, no sound, no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //发送全屏通知
            LogUtil.d(TAG, "sendNotificationFullScreen is start")
            wakeUpAndUnlock()
            // This must run before startSound, because clearAllNotification stops the sound and
            // would silence the new ring if called after it.
            clearAllNotification(context)
            SoundUtils.getInstance().startSound()
            val channel =
                NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH)
            // The channel is silent so that the only audio is the one SoundUtils started above.
            channel.setSound(null, null)
            getNotificationManagerManager(context)?.createNotificationChannel(channel)
            notification = getChannelNotificationQ(context, title, content, intent)
            // The fixed id 1 makes each new call replace the previous call notification instead of
            // stacking.
            getNotificationManagerManager(context)?.notify(1, notification)

        }
    }

    //点亮屏幕
    @Synchronized
    fun wakeUpAndUnlock() {
        val pm =
            Iapplication.getInstance().applicationContext
                .getSystemService(Context.POWER_SERVICE) as PowerManager
        synchronized(pm) {
            // ACQUIRE_CAUSES_WAKEUP makes the acquire itself turn the screen on. The lock is
            // released right after, and 10000 ms is the most it could be held.
            if (!pm.isScreenOn) {
                @SuppressLint("InvalidWakeLockTag") val wl = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "bright"
                )
                wl.acquire(10000)
                wl.release()
            }
        }
    }

    fun clearAllNotification(context: Context) {
        SoundUtils.getInstance().stopSound()
        getNotificationManagerManager(context)?.cancelAll()
    }

    private fun getChannelNotificationQ(
        context: Context,
        title: String?,
        content: String?,
        intent: Intent
    ): Notification {

        // With request code 0 and FLAG_UPDATE_CURRENT, an Intent that matches an earlier one
        // reuses the existing PendingIntent and replaces its extras with this call's.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

        // The builder uses the same channel ID created above. The same PendingIntent serves both
        // as the tap action and as the full-screen launch.
        val builder = NotificationCompat.Builder(context, ID)
            .setSmallIcon(R.mipmap.notification_logo)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setTicker("new call")
            .setFullScreenIntent(pendingIntent, true)
        return builder.build()
    }

}
