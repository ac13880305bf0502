/*
 * A compact tariff list for the item_subscriptions_start layout. Each row shows " / " plus the
 * trimmed title, and the first offer's formatted price. Only the description view takes taps,
 * which reach the TariffSelected listener through a weakly held adapter.
 */
package com.solvivik.vpn.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.ProductDetails
import com.solvivik.vpn.R

import java.lang.ref.WeakReference

class TariffStartAdapter(private val items: List<ProductDetails>, private val listener: TariffSelected) : RecyclerView.Adapter<ViewHolderTariff>() {

    class TariffSelectListener internal constructor(
        private val weakRef: WeakReference<TariffStartAdapter>,
        private val item: ProductDetails
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            weakRef.get()?.run {
                listener.onTariffSelected(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTariff {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_subscriptions_start, parent, false)
        return ViewHolderTariff(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolderTariff, position: Int) {
        val item = items[position]
        // The click goes on the description view, not on itemView, so only that view reports the
        // tariff here.
        viewHolder.description.setOnClickListener(TariffSelectListener(WeakReference(this), item))
        viewHolder.name.text = " / ${item.title.substringBefore('(').trim()}"
        // Shows "-" when the product has no offer or phase to read a price from.
        viewHolder.price.text = item.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: "-"
    }

    override fun getItemCount() = items.size
}
