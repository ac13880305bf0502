/*
 * Checks both notification paths. ReminderNotification schedules an alarm whose intent
 * NotificationPublisher turns into notification id 2. FcmListenerService turns a push message into
 * notification id 1, which opens ConnectionActivity.
 */
package com.solvivik.vpn

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.solvivik.vpn.fcm.FcmListenerService
import com.solvivik.vpn.ui.activities.ConnectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NotificationsTest : AppTest() {
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun `the reminder is set 3 to 4 days ahead and posted on a channel that exists`() {
        // Taken before scheduling, so the offset is measured from a time no later than the
        // reminder's own clock reading.
        val now = System.currentTimeMillis()
        ReminderNotification(app)
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        // 86,400,000 ms is one day, so the trigger must fall 3 to 4 days ahead, with 60 s of slack
        // past 4 days.
        assertTrue(alarm.triggerAtMs - now in 3 * 86_400_000L..4 * 86_400_000L + 60_000)

        // Delivers the alarm's saved intent straight to the receiver instead of waiting for the
        // alarm to fire.
        NotificationPublisher().onReceive(app, shadowOf(alarm.operation).savedIntent)
        val reminder = shadowOf(notifications).getNotification(2)
        // The channel must exist, since from Android 8.0 a notification posted to a missing
        // channel is not shown.
        assertNotNull(notifications.getNotificationChannel(reminder.channelId))
        assertTrue(app.resources.getStringArray(R.array.notification_title).contains(shadowOf(reminder).contentTitle))
    }

    @Test
    fun `a push message is shown and opens the main screen`() {
        // RemoteMessage reads the notification's title and body from the gcm.n.title and
        // gcm.n.body keys.
        val data = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Hello")
            putString("gcm.n.body", "New servers")
        }
        Robolectric.buildService(FcmListenerService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        val push = shadowOf(notifications).getNotification(1)
        assertEquals("Hello", shadowOf(push).contentTitle)
        assertEquals("New servers", shadowOf(push).contentText)
        assertEquals(ConnectionActivity::class.java.name, shadowOf(push.contentIntent).savedIntent.component!!.className)
    }
}
