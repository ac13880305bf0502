/*
 * Callback that receives the ProductDetails of a tapped tariff row.
 */
package com.solvivik.vpn.ui.adapters

import com.android.billingclient.api.ProductDetails

interface TariffSelected {
    fun onTariffSelected(item: ProductDetails)
}
