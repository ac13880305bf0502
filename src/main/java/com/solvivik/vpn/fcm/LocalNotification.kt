/*
 * Builds the app's notifications but does not post them, so callers must pass the result to
 * NotificationManager.notify. Each one uses CHANNEL_ID, cancels itself on tap, and shows the full
 * message as big text with the default sound. A tap opens ConnectionActivity through a
 * PendingIntent with request code 1.
 */
package com.solvivik.vpn.fcm

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.solvivik.vpn.R
import com.solvivik.vpn.ui.activities.ConnectionActivity

object LocalNotification {
    fun sendNotification(
        context: Context,
        title: String?,
        message: String?,
        addAction: Boolean = false,
        futureInMillis: Long = 0
    ): Notification {
        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(message)
            .setTicker(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        // The default 0 keeps the builder's own timestamp; any positive value is shown as the
        // notification time.
        if (futureInMillis > 0) {
            notificationBuilder.setWhen(futureInMillis)
        }

        val intent = ConnectionActivity.newIntent(context)

        // FLAG_UPDATE_CURRENT reuses the one pending intent for request code 1 and refreshes its
        // intent; FLAG_IMMUTABLE exists only from API 23 on.
        val pendingIntent: PendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE.or(PendingIntent.FLAG_UPDATE_CURRENT))
            } else {
                PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

        // The connect button reuses the tap intent, so both the button and a tap open
        // ConnectionActivity.
        if (addAction) {
            notificationBuilder.addAction(
                0, context.getString(R.string.connect_to_vpn), pendingIntent
            )

            notificationBuilder.setLargeIcon(
                BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round)
            )
        }

        notificationBuilder.setContentIntent(pendingIntent)
        return notificationBuilder.build()

    }
}

const val CHANNEL_ID = "App_channel-01"
const val CHANNEL_NAME = "App_channel_name"

const val CHANNEL_ID2 = "App_channel-02"

const val CHANNEL_ID3 = "App_channel-03"
