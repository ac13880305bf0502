/*
 * Holds the views of a tariff row for both tariff adapters. perDay and bkg are nullable so a
 * layout may leave them out, and TariffAdapter writes them with safe calls.
 */
package com.solvivik.vpn.ui.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivik.vpn.R

class ViewHolderTariff internal constructor(view: View) : RecyclerView.ViewHolder(view) {
    internal val name: TextView = view.findViewById(R.id.name)
    internal val description: TextView = view.findViewById(R.id.description)
    internal val price: TextView = view.findViewById(R.id.price)
    internal val perDay: TextView? = view.findViewById(R.id.perDay)
    internal val bkg: View? = view.findViewById(R.id.bkg)
}
