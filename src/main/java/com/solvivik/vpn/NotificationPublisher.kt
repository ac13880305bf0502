/*
 * Posts the Notification carried in an incoming broadcast's extras, using the id from its extras.
 * On Android O and later it first creates the high-importance channel named by CHANNEL_ID.
 */
package com.solvivik.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.solvivik.vpn.fcm.CHANNEL_ID
import com.solvivik.vpn.fcm.CHANNEL_NAME

/**
 * Extra keys used by ReminderNotification to build the broadcast read below.
 */
const val NOTIFICATION_ID = "NOTIFICATION_ID"
const val NOTIFICATION = "NOTIFICATION"

class NotificationPublisher : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // If context is null or the cast fails, manager is null and every manager call below is
        // skipped.
        val manager: NotificationManager? = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val notification = intent?.getParcelableExtra<Notification>(NOTIFICATION)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
            manager?.createNotificationChannel(mChannel)
        }
        // A missing intent or missing extra gives id 0; ReminderNotification sends 2.
        val id: Int = intent?.getIntExtra(NOTIFICATION_ID, 0) ?: 0
        manager?.notify(id, notification)
    }
}
