/*
 * Turns each incoming push message into a system notification. On Android O and later it first
 * creates the high-importance channel that LocalNotification builds on, and re-creating an
 * existing channel is harmless. Only messages with a notification payload yield a notification. It
 * is posted under the fixed id 1, so a newer one replaces any that is still shown.
 */
package com.solvivik.vpn.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FcmListenerService : FirebaseMessagingService() {

    private lateinit var mBroadcaster: LocalBroadcastManager

    override fun onCreate() {
        mBroadcaster = LocalBroadcastManager.getInstance(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val notification = remoteMessage.notification?.let {
            LocalNotification.sendNotification(
                applicationContext, it.title, it.body
            )
        }

        // Data-only messages carry nothing to show
        if (notification != null) {
            notificationManager.notify(1, notification)
        }
    }
}
