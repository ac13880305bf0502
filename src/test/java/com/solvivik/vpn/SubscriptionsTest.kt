/*
 * Opens SubscriptionsActivity through Host and reads its lists row by row. It covers the tariff
 * list with per-day prices, the start variant's pager with dots and Skip, and restore before and
 * after BillingClient.recordPurchase. It also checks a purchase started from the main screen.
 * Buying goes through only once a purchase for that product is recorded; then the screen finishes
 * and Host returns to the main screen, with its VIP header and the ads hidden.
 */
package com.solvivik.vpn

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.ui.activities.SubscriptionsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Host

/** A tall screen, so that the three tariffs fit under the animation. */
@Config(qualifiers = "h800dp")
class SubscriptionsTest : AppTest() {
    /**
     * Reads one TextView's text from every row. findViewHolderForAdapterPosition gives null for a
     * row that is not laid out, so all rows must fit on screen, hence h800dp.
     */
    private fun RecyclerView.rows(id: Int) = (0 until adapter!!.itemCount).map {
        findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(id).text.toString()
    }

    /**
     * Moves the device clock 100 ms on, running what falls due, before the screen is read.
     */
    private fun subscriptions(isStart: Boolean = false): SubscriptionsActivity =
        open<SubscriptionsActivity>(SubscriptionsActivity.newIntent(app, isStart)).also { Host.advance(Duration.ofMillis(100)) }

    @Test
    fun `the tariffs are listed by price, with their price per day`() {
        val list = subscriptions().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Week", "Month", "Year"), list.rows(R.id.name))
        assertEquals(listOf("0.43USD/day", "0.23USD/day", "0.11USD/day"), list.rows(R.id.perDay))
    }

    @Test
    fun `the start pager shows the tariffs with dots and a skip`() {
        val screen = subscriptions(isStart = true)
        assertEquals(listOf(" / Week", " / Month", " / Year"), screen.findViewById<RecyclerView>(R.id.pager).rows(R.id.name))
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.dots).adapter!!.itemCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.skip).visibility)
    }

    @Test
    fun `restore finds no subscription, then the one a purchase recorded`() {
        val screen = subscriptions()
        screen.click(R.id.restore)
        assertEquals("No subscriptions found", ShadowToast.getTextOfLatestToast())
        BillingClient.recordPurchase("sub1month")
        screen.click(R.id.restore)
        assertEquals("Subscription restored", ShadowToast.getTextOfLatestToast())
        assertEquals("sub1month", DataManager.subscription)
    }

    @Test
    fun `a completed purchase gives the main screen the VIP header without ads`() {
        val main = main()
        main.click(R.id.subscriptions)
        Host.advance(Duration.ofMillis(100))
        val list = (Host.top as SubscriptionsActivity).findViewById<RecyclerView>(R.id.recyclerView)
        // No purchase is recorded yet, so this click leaves the subscriptions screen on top.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Host.settle()
        assertEquals(SubscriptionsActivity::class.java, Host.top!!.javaClass)

        BillingClient.recordPurchase("sub7days")
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Host.settle()
        // Host drops the finished subscriptions screen and resumes the one below it, so the main
        // screen is on top again.
        assertEquals(main, Host.top)
        assertEquals("VIP", main.text(R.id.subscriptionTitle))
        assertEquals(View.GONE, main.findViewById<View>(R.id.adsContainer).visibility)
    }
}
