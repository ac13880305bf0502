/*
 * Shows a selectable list of countries. The list comes from DataManager's cached copy, or from
 * ConnectionViewModel when there is none, and is fetched again on swipe-to-refresh. The view model
 * reports back through the listener methods: countriesLoaded rebuilds the adapter, and showLoading
 * and hideLoading switch the progress view. Picking a country stores it in DataManager, fires
 * eventCountrySelect, returns RESULT_OK and closes the screen. A pro country picked without a
 * subscription is held in vipCountry while an alert shows, and updateSubscriptions later completes
 * that choice.
 */
package com.solvivik.vpn.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.solvivik.vpn.R
import com.solvivik.vpn.eventCountrySelect
import com.solvivik.vpn.shareApp
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Country
import com.solvivik.vpn.databinding.ActivityCountriesBinding
import com.solvivik.vpn.ui.adapters.CountriesAdapter
import com.solvivik.vpn.ui.viewmodel.ConnectionViewModel

class CountriesActivity : BaseActivity(), CountriesAdapter.CountrySelected, SwipeRefreshLayout.OnRefreshListener, ConnectionViewModel.ConnectionInteractionListener {
    private lateinit var binding: ActivityCountriesBinding
    private val connectionViewModel: ConnectionViewModel by viewModels()
    private var vipCountry: Country? = null

    companion object {
        fun newIntent(context: Context, showBack: Boolean): Intent {
            // onCreate reads this extra with a default of true, so an intent without it still
            // shows the back button.
            return Intent(context, CountriesActivity::class.java).putExtra("vpn.db", showBack)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCountriesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // These are set before getCountries is called below, since fetch results arrive through
        // this activity's listener methods.
        connectionViewModel.setContext(this)
        connectionViewModel.setConnectionInteractionListener(this)
        binding.back.visibility =
            if (intent.getBooleanExtra("vpn.db", true)) View.VISIBLE else View.INVISIBLE
        binding.back.setOnClickListener { onBackPressed() }

        if (DataManager.countries != null) {
            setAdapter(DataManager.countries!!)
        } else
            connectionViewModel.getCountries(true)
        binding.swipeContainer.setColorSchemeResources(
            R.color.colorBlack, R.color.colorBlue, R.color.colorWhite, R.color.colorGrey
        )
        binding.share.setOnClickListener { shareApp(this) }
        binding.swipeContainer.setOnRefreshListener(this@CountriesActivity)
    }

    override fun enableBtn(enable: Boolean) {}
    override fun onDestroy() {
        connectionViewModel.destroy()
        super.onDestroy()
    }

    private fun setAdapter(result: ArrayList<Country>) {
        // Storing the list back into DataManager lets a later opening of this screen skip the
        // fetch.
        DataManager.countries = result
        binding.countries.layoutManager = LinearLayoutManager(this@CountriesActivity)
        binding.countries.setHasFixedSize(true)
        binding.countries.adapter = CountriesAdapter(result, this@CountriesActivity)
    }

    override fun onRefresh() {
        connectionViewModel.getCountries(true)
    }

    private fun setCountry(country: Country) {
        DataManager.country = country
        eventCountrySelect(this, country)
        // The result Intent is empty, so the chosen country is passed on only through
        // DataManager.country.
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun updateSubscriptions() {
        // This acts only when onCountrySelected has held back a pro country. Otherwise the call
        // does nothing.
        vipCountry?.let { setCountry(it) }
    }

    override fun onCountrySelected(country: Country) {
        hideLoading()
        // A pro country with a null subscription is held and an alert is shown. With any
        // subscription, or for a non-pro country, the country is applied at once.
        if (country.isPro && DataManager.subscription == null) {
            vipCountry = country
            showAlert(country.name)
        } else
            setCountry(country)
    }

    override fun showLoading() {
        // The swipe spinner is stopped so that only the progress view signals loading.
        binding.swipeContainer.isRefreshing = false
        binding.progressLayout.progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.swipeContainer.isRefreshing = false
        binding.progressLayout.progress.visibility = View.GONE
    }

    override fun updateCountry() {}
    override fun countriesLoaded() {
        if (DataManager.countries != null)
            setAdapter(DataManager.countries!!)
    }

    override fun connectReserveVpn() {
        // With no country chosen, a placeholder is built from -1, two empty strings and false.
        val country = if (DataManager.country != null) DataManager.country!! else Country(
            -1,
            "",
            "",
            false
        )
        DataManager.country = country
        DataManager.config = DataManager.reserve
        // onCountrySelected changes views and finishes the activity, so it is posted to the UI
        // thread.
        runOnUiThread { onCountrySelected(country) }
    }

    override fun prepareVPN(connect: Boolean) {}
    override fun openCountries() {}
}
