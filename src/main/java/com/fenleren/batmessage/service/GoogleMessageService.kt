/*
 * Handles Firebase Cloud Messaging events for the app. Messages that carry a notification payload
 * are logged and shown as a local notification; tapping it opens ChatMainActivity. A new push
 * token is saved to user preferences, and then the listener held in the companion is told. The
 * user's stored sound name picks both the raw sound resource and the notification channel id. The
 * listener is static, so it is shared by every service instance and stays set until
 * removeGtokenLisenter is called.
 */
package com.fenleren.batmessage.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserKeyUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ChatMainActivity

class GoogleMessageService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "GoogleMessageService"
        private const val CHANNEL_ID = "bat_google_push"
        /**
         * Only one listener is held, so a later setGtokenLisenter replaces the earlier one.
         */
        var mGtokenLisenter :IGtokenComplete?=null
        @JvmStatic // 使该方法在Java中成为static方法
        fun setGtokenLisenter(listener :IGtokenComplete) {
            mGtokenLisenter = listener
        }
        @JvmStatic
        fun removeGtokenLisenter() {
            mGtokenLisenter = null
        }

    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Data-only messages have no notification part and are ignored here. A notification with a
        // null body is shown with empty text.
        remoteMessage?.notification?.let { notification ->
            val messageBody = notification.body
            LogUtil.d(TAG, "Google push message:${messageBody}")
            sendNotification(messageBody ?: "")
        }

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtil.d(TAG, "onNewToken::token==>$token")
        // The token is stored before the listener runs, so the listener can read it from
        // preferences.
        SPUserKeyUtils.getInstance().putPushToken(token)
        mGtokenLisenter?.tokenComplete()

    }


    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, ChatMainActivity::class.java)
        intent.putExtra("from", 1)
        // If ChatMainActivity is already on the back stack, CLEAR_TOP closes the activities above
        // it instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the intent fire only once. Android 12 and later require a mutability
        // flag such as FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        // A channel's sound is fixed once it exists, so each chosen sound gets its own channel; with
        // none chosen the id stays CHANNEL_ID.
        val channelId = CHANNEL_ID + SPCommonUtils.getInstance().notifySound
        // PRIORITY_MAX and the builder's sound only take effect before Oreo. From Oreo on, the
        // channel's importance and sound apply.
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.notification_logo)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setContentTitle(getString(R.string.app_name))
            .setContentTitle(getString(R.string.app_name))
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(updateSound())
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it unchanged, so running this on every
            // push is harmless.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.setSound(updateSound(), Notification.AUDIO_ATTRIBUTES_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The id is always 0, so each new push replaces the notification already shown rather than
        // adding another.
        notificationManager.notify(0, notificationBuilder.build())
    }

    private fun updateSound(): Uri {
        // Any stored name not listed here falls back to default_ring.
        val resID = when (SPCommonUtils.getInstance().notifySound) {
            "do re mi fa so" -> R.raw.do_re_mi_fa_so
            "jingle" -> R.raw.jingle
            "single water drop" -> R.raw.single_water_drop
            "piano" -> R.raw.piano
            "correct" -> R.raw.correct
            "pleasant done" -> R.raw.pleasant_done
            "general" -> R.raw.general
            "wooden" -> R.raw.wooden
            "little girl" -> R.raw.little_girl
            "picked coin echo" -> R.raw.picked_coin_echo
            "you just got money" -> R.raw.you_just_got_money
            "chime" -> R.raw.chime
            else -> R.raw.default_ring
        }
        val uri: Uri =
            Uri.parse("android.resource://" + applicationContext.packageName + "/" + resID)
        return uri
    }

    /**
     * Implemented by code that must wait until onNewToken has saved a fresh push token.
     */
    interface IGtokenComplete {
        fun tokenComplete()
    }
}
