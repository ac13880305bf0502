/*
 * Lists Play Billing subscription products, showing each one's trimmed title, description, first
 * price and per-day price. It also sets a background that marks the product matching
 * DataManager.subscription. Taps go to the TariffSelected listener through a weakly held adapter.
 */
package com.solvivik.vpn.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.ProductDetails
import com.solvivik.vpn.R
import com.solvivik.vpn.data.database.DataManager

import java.lang.ref.WeakReference

class TariffAdapter(private val items: List<ProductDetails>, private val listener: TariffSelected) : RecyclerView.Adapter<ViewHolderTariff>() {
    /**
     * Read once when the adapter is built; a later change in DataManager is not shown until a new
     * adapter is made.
     */
    private val sku = DataManager.subscription

    class TariffSelectListener internal constructor(
        private val weakRef: WeakReference<TariffAdapter>,
        private val item: ProductDetails
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            weakRef.get()?.run {
                listener.onTariffSelected(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTariff {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_subscriptions, parent, false)
        return ViewHolderTariff(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolderTariff, position: Int) {
        val item = items[position]
        viewHolder.itemView.setOnClickListener(TariffSelectListener(WeakReference(this), item))
        // Keeps the trimmed text before the first '(', so "Monthly (App)" becomes "Monthly"; a
        // title without '(' stays whole.
        viewHolder.name.text = item.title.substringBefore('(').trim()
        viewHolder.description.text = item.description
        // The first pricing phase of the first offer, or null if the product has no subscription
        // offers.
        val price = item.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
        viewHolder.price.text =
            price?.formattedPrice
        // Micros divided by 1,000,000, then by days. For example, 4,990,000 micros with P1M gives
        // 4.99 / 30 = 0.1663, shown as 0.17 followed by the currency code and the per-day string.
        // The decimal separator follows the default locale.
        viewHolder.perDay?.text = "${String.format("%.2f", (price?.priceAmountMicros ?: 1000) / 1000000F / getDays(price?.billingPeriod ?: "1"))}${price?.priceCurrencyCode}${viewHolder.price.context.getString(R.string.per_day)}"
        viewHolder.bkg?.setBackgroundResource(if (sku == item.productId) R.drawable.background_subscription else R.drawable.background_subscription_base)
    }

    // Approximate day count of a billing period such as "P1W" or "P3M"; 1 if it can't be read
    private fun getDays(value: String): Int {
        val charArray = value.toCharArray();
        try {
            // Reads a single digit at index 1, so "P1W" gives 7 and "P3M" gives 90; the fallback
            // "1" has no index 2 and ends in the catch.
            return when (charArray[2]) {
                'W' -> charArray[1].toString().toInt()*7
                'M' -> charArray[1].toString().toInt()*30
                else -> 365
            }
        }catch (e: Exception){}
        return 1
    }

    override fun getItemCount() = items.size
}
