/*
 * Shows the subscription tariffs and buys them through Play Billing, in one of two layouts chosen
 * by a boolean intent extra: a start-up layout with a snapping pager and dots, or a main layout
 * with a plain list. onCreate wires the buttons, builds the billing client with a purchase
 * listener and connects it. Once setup succeeds, querySkuDetails loads three subscription
 * products, sorts them by price and hands them to the adapter for the active layout. Picking a
 * tariff comes back through onTariffSelected, which records selectedTariff and launches the
 * billing flow. The purchase listener then matches the result against selectedTariff, stores it in
 * DataManager and finishes with RESULT_OK.
 */
package com.solvivik.vpn.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.BillingClient
import com.solvivik.vpn.EVENT_OPEN_SUBSCRIPTIONS
import com.solvivik.vpn.OnSnapPositionChangeListener
import com.solvivik.vpn.R
import com.solvivik.vpn.SnapOnScrollListener
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.databinding.ActivitySubscriptionsBinding
import com.solvivik.vpn.openBrowser
import com.solvivik.vpn.sendEvent
import com.solvivik.vpn.showToast
import com.solvivik.vpn.ui.adapters.DotAdapter
import com.solvivik.vpn.ui.adapters.TariffAdapter
import com.solvivik.vpn.ui.adapters.TariffSelected
import com.solvivik.vpn.ui.adapters.TariffStartAdapter

class SubscriptionsActivity : BaseActivity(), TariffSelected, OnSnapPositionChangeListener {
    /**
     * True when opened through newIntent with isStart = true; it picks the layout, the adapter and
     * the analytics event names.
     */
    private var isStart = false
    /**
     * Holds the product id of the last launched billing flow; while it is empty the purchase
     * listener ignores every purchase.
     */
    private var selectedTariff = ""
    /**
     * Created only in start mode, so onSnapPositionChange does nothing in the main layout.
     */
    private var dotAdapter: DotAdapter? = null

    private lateinit var binding: ActivitySubscriptionsBinding

    companion object {
        /**
         * The flag travels under the key "vpn.db", which onCreate reads back; the default false
         * opens the main layout.
         */
        fun newIntent(context: Context, isStart: Boolean = false) =
            Intent(context, SubscriptionsActivity::class.java).putExtra("vpn.db", isStart)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySubscriptionsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // A null intent or a missing extra both fall back to false, the main layout.
        isStart = intent?.getBooleanExtra("vpn.db", false) ?: false
        binding.mainSubscriptions.visibility = if(isStart) View.GONE else View.VISIBLE
        binding.startSubscriptions.visibility = if(isStart) View.VISIBLE else View.GONE

        if (!isStart)
            sendEvent(this, EVENT_OPEN_SUBSCRIPTIONS)

        // The skip button appears only in the start layout and leaves the screen the same way back
        // does.
        binding.skip.visibility = if(isStart) View.VISIBLE else View.GONE
        binding.skip.setOnClickListener {
            onBackPressed()
        }

        binding.animationView.setAnimation(if(DataManager.isDarkTheme) "subscribe_beaver_night.json" else "subscribe_beaver_day.json")

        binding.animationView.playAnimation()

        binding.back.setOnClickListener {
            onBackPressed()
        }

        binding.cancelSubscription.setOnClickListener {
            openBrowser(this, "https://support.google.com/googleplay/answer/7018481")
        }

        // The click can only fire after onCreate has assigned billingClient below, so the query
        // always has a client.
        binding.restore.setOnClickListener {
            try {
                val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build()

                billingClient.queryPurchasesAsync(queryPurchasesParams) { _, purchases ->
                    val list = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

                    // The first purchased entry replaces the stored subscription, and an empty
                    // result stores null.
                    DataManager.setSubscription(if(list.isEmpty()) null else list[0])

                    if (list.isNotEmpty()) {
                        if (!list[0].isAcknowledged) {
                            acknowledgePurchase(list[0].purchaseToken)
                        }
                    }

                    // Posts the toast to the main thread, whichever thread delivers the query
                    // callback.
                    runOnUiThread {
                        showToast(this, getString(if(list.isNotEmpty()) R.string.subscriptions_restored else R.string.no_subscriptions))
                    }
                }
            } catch (e: Exception) {}
        }

        // The spinner stays visible until billing setup either finishes or disconnects.
        binding.progressLayout.progress.visibility = View.VISIBLE

        billingClient =
            BillingClient.newBuilder(this).setListener { billingResult, list ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        // Only react to a completed purchase of the tariff the user selected
                        val purchase = list.firstOrNull { element ->
                            element.products.firstOrNull() == selectedTariff &&
                                element.purchaseState == Purchase.PurchaseState.PURCHASED
                        } ?: return@setListener

                        // The event name tells a purchase made from the start layout apart from
                        // one made from the main layout.
                        sendEvent(this, if (isStart) "buy_subscription_start" else "buy_subscription")

                        acknowledgePurchase(purchase.purchaseToken)

                        DataManager.setSubscription(purchase)

                        // Returns RESULT_OK to the caller before closing, so a launcher waiting
                        // for a result sees the purchase.
                        setResult(RESULT_OK, Intent())

                        finish()
                    }
                }
            }.enablePendingPurchases().build()

        // The connection is asynchronous, and products are queried only after an OK setup result.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                try {
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        querySkuDetails()
                    }
                } catch (e: Exception) {}

                // The spinner is hidden whether or not setup succeeded.
                binding.progressLayout?.progress?.visibility = View.GONE
            }

            override fun onBillingServiceDisconnected() {
                binding.progressLayout?.progress?.visibility = View.GONE
            }
        })
    }

    /**
     * Requests three fixed subscription ids; the order of the returned list is not relied on
     * because the callback sorts it.
     */
    private fun querySkuDetails() {
        val skuList = ArrayList<QueryProductDetailsParams.Product>()

        skuList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("sub7days")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
        )
        skuList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("sub1month")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
        )
        skuList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("sub1year")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
        )

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skuList)

        billingClient.queryProductDetailsAsync(queryProductDetailsParams.build()) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                try {
                    // Order tariffs by the price of their first pricing phase
                    productDetailsList.apply { if (size > 1) sortBy { it.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros } }
                    // In start mode, the pager snaps one card per page and the snap listener
                    // reports each page to onSnapPositionChange; DotAdapter is sized to the
                    // product count so each dot matches a page.
                    if (isStart) {
                        val snapHelper: SnapHelper = PagerSnapHelper()
                        snapHelper.attachToRecyclerView(binding.pager)
                        val snapOnScrollListener = SnapOnScrollListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL, this)
                        binding.pager.addOnScrollListener(snapOnScrollListener)
                        binding.pager.adapter = TariffStartAdapter(productDetailsList, this)
                        dotAdapter = DotAdapter(productDetailsList.size)
                        binding.dots.adapter = dotAdapter
                    } else {
                        binding.recyclerView.adapter = TariffAdapter(productDetailsList, this)
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
    }

    /**
     * The position is the index of the snapped pager page, which the dot adapter highlights.
     */
    override fun onSnapPositionChange(position: Int) {
        dotAdapter?.updateSelected(position)
    }

    /**
     * Called by either tariff adapter when the user picks a card.
     */
    override fun onTariffSelected(item: ProductDetails) {
        launchBilling(item)
    }

    private fun launchBilling(skuDetails: ProductDetails) {
        // Stored before launching so the purchase listener can match the incoming purchase to this
        // product.
        selectedTariff = skuDetails.productId

        // Uses the first offer's token; a product with no offers gets an empty token.
        val offerToken = skuDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails)
                .setOfferToken(offerToken).build()
        )

        // The outcome is not returned here; it arrives through the purchase listener set in
        // onCreate.
        billingClient.launchBillingFlow(
            this,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()
        )
    }
}
