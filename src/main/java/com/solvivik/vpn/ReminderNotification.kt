/*
 * Schedules one reminder notification when constructed. It picks a random title and body pair,
 * builds the notification, and sets a wake-up alarm that delivers it to NotificationPublisher 3 or
 * 4 days later. A PendingIntent with request code 0 and the same target matches the earlier one,
 * so each new instance replaces the pending reminder.
 */
package com.solvivik.vpn

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.solvivik.vpn.fcm.LocalNotification
import kotlin.random.Random

class ReminderNotification(context: Context) {

    init {
        val alarmIntent = Intent(context, NotificationPublisher::class.java)

        val array = context.resources.getStringArray(R.array.notification_title)
        val arrayBody = context.resources.getStringArray(R.array.notification_text)

        // The same index reads both arrays, so notification_text needs at least as many entries as
        // notification_title. An empty title array makes nextInt throw.
        val pos = Random.nextInt(0, array.size)


        // The upper bound is exclusive, so the delay is 3 or 4 days; for example, 3 days is
        // 259,200,000 ms.
        val millis = System.currentTimeMillis() + (Random.nextInt(3, 5)) * (24 * 60 * 60 * 1000L)
        alarmIntent.putExtra(NOTIFICATION_ID, 2)
        alarmIntent.putExtra(NOTIFICATION, LocalNotification.sendNotification(context, array[pos], arrayBody[pos], true, millis))

        val pendingIntent: PendingIntent?
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        try {
            // Cancels any alarm already set with a matching PendingIntent; failures are ignored.
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
        }
        // On API 19 and later, set() is inexact, so delivery may come later than millis.
        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent)
    }
}
