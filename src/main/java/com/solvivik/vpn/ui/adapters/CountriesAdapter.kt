/*
 * Binds a list of Country items to item_country rows and passes the tapped row's item to the
 * CountrySelected listener given at construction. Each bind sets the name, the status drawables
 * and the logo. It also attaches a fresh click listener that reaches the adapter only through a
 * weak reference.
 */
package com.solvivik.vpn.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivik.vpn.R
import com.solvivik.vpn.loadImage
import com.solvivik.vpn.data.model.Country

import java.lang.ref.WeakReference

class CountriesAdapter(
    private val items: ArrayList<Country>,
    val listener: CountrySelected
) : RecyclerView.Adapter<ViewHolderCountry>() {

    interface CountrySelected {
        fun onCountrySelected(item: Country)
    }

    /**
     * Holds the adapter weakly, so a click that comes after the adapter is collected does nothing
     * and does not keep the adapter alive.
     */
    class OnCountrySelectListener internal constructor(
        private val weakRef: WeakReference<CountriesAdapter>,
        private val item: Country
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            weakRef.get()?.run {
                listener.onCountrySelected(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderCountry {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        return ViewHolderCountry(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolderCountry, position: Int) {
        val item = items[position]
        // A new listener replaces the old one on every bind, so a recycled row always reports the
        // item it now shows.
        viewHolder.itemView.setOnClickListener(
            OnCountrySelectListener(
                WeakReference(
                    this
                ), item
            )
        )
        viewHolder.name.text = item.name

        // The start slot gets the VIP icon only for pro countries, and the end slot always gets
        // the arrow; 0 leaves a slot empty.
        viewHolder.status.setCompoundDrawablesWithIntrinsicBounds(
            if (item.isPro) R.drawable.ic_vip else 0,
            0,
            R.drawable.ic_arrow,
            0
        )
        loadImage(item.logo, viewHolder.icon, R.mipmap.ic_launcher_round)
    }

    override fun getItemCount() = items.size
}
