/*
 * Runs the connect flow for a VPN screen: it gets an OAuth token, then either asks for a country
 * or loads the country list, and fetches a VPN config for a chosen country. Results go into
 * DataManager, and the UI is told through ConnectionInteractionListener. Each request starts a
 * 10-second main-thread timer, and both the success and error paths cancel it. If the timer fires
 * first, the request is disposed and the listener is asked for the reserve VPN. Set the context
 * and listener before making requests, and call destroy when done.
 */
package com.solvivik.vpn.ui.viewmodel

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import com.solvivik.vpn.R
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.ApiError
import com.solvivik.vpn.data.model.Country
import com.solvivik.vpn.data.repository.BannerRepositoryProvider
import com.solvivik.vpn.data.repository.ConfigRepositoryProvider
import com.solvivik.vpn.data.repository.CountriesRepositoryProvider
import com.solvivik.vpn.data.repository.OauthRepositoryProvider
import com.solvivik.vpn.eventCountrySelect
import com.solvivik.vpn.openBrowser
import com.solvivik.vpn.showAdvertAlert
import com.solvivik.vpn.showErrorAlert
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConnectionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the most recent token, countries or config request, since each one overwrites it. The
     * reserve timer and destroy dispose only this request.
     */
    private var observable: Disposable? = null
    private var observableBanner: Disposable? = null
    /**
     * Used for alerts, the country-select event and opening the browser. While it is null these UI
     * steps are skipped without error.
     */
    private var ctx: Context? = null

    /**
     * The reserve timer has its own handler, so stopTimer cannot cancel a pending advert alert and
     * removeCallbackAlert cannot cancel the timer.
     */
    private val handlerReserve = Handler(Looper.getMainLooper())
    private val handler = Handler(Looper.getMainLooper())

    private var listener: ConnectionInteractionListener? = null

    fun setConnectionInteractionListener(listener: ConnectionInteractionListener?) {
        this.listener = listener
    }

    fun setContext(context: Context) {
        this.ctx = context
    }

    /**
     * Cancels the reserve timer, both subscriptions and any queued advert alert, so no callback
     * reaches the listener afterwards.
     */
    fun destroy() {
        stopTimer()
        observable?.dispose()
        observableBanner?.dispose()
        removeCallbackAlert()
    }

    private fun removeCallbackAlert() {
        handler.removeCallbacks(callback)
    }

    /**
     * Does nothing without a context. Removing itself also drops any other queued posts of this
     * runnable, for example from repeated getBanner calls.
     */
    private val callback = Runnable {
        ctx?.let {
            showAdvertAlert(it)
            removeCallbackAlert()
        }
    }

    // Fires when a request takes too long: drops it and falls back to the reserve VPN
    private val callbackReserve = Runnable {
        observable?.dispose()
        listener?.connectReserveVpn()
        stopTimer()
    }

    /**
     * Every request method calls this before subscribing, so a reply that takes longer than 10 000
     * ms triggers the reserve fallback.
     */
    private fun startTimer() {
        handlerReserve.postDelayed(callbackReserve, 10_000)
    }

    private fun stopTimer() {
        handlerReserve.removeCallbacks(callbackReserve)
    }

    fun getToken() {
        startTimer()
        listener?.showLoading()
        observable = OauthRepositoryProvider.provideRepository().createToken()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                stopTimer()
                DataManager.oauth = response
                // With no saved country the user picks one first. Otherwise the list is loaded
                // straight away, under the spinner shown above.
                if (DataManager.country == null) {
                    listener?.openCountries()
                } else {
                    getCountries()
                }
                // Runs whichever branch was taken above, so the advert check always follows a
                // successful token.
                getBanner()
            }, { throwable ->
                try {
                    stopTimer()
                    val error = ApiError(throwable)
                    listener?.hideLoading()
                    ctx?.let {
                        // Only no-internet errors get a retry action, which calls getToken again
                        // and restarts the timer. Other errors show an alert without retry.
                        showErrorAlert(it, error.getMessage(it), error.getTitle(), if (error.isNoInternet) DialogInterface.OnClickListener { _, _ -> getToken() } else null)
                    }
                    // Re-enables the button so the user can start over after any failure.
                    listener?.enableBtn(true)
                } catch (_: Exception) {
                }
            })
    }

    fun getBanner() {
        // Subscribers skip both the banner and the advert. Banner errors are ignored, so
        // DataManager.banner keeps its previous value.
        if (DataManager.subscription == null) {
            observableBanner = BannerRepositoryProvider.provideRepository().getBanner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    DataManager.banner = response.message
                }, {
                })
            // Show the advert alert after a delay for users without a subscription
            handler.postDelayed(callback, 15_000)
        }
    }

    /**
     * When getToken calls this, its spinner is already showing, so the default false does not show
     * it again.
     */
    fun getCountries(showLoading: Boolean = false) {
        if (showLoading) listener?.showLoading()
        startTimer()
        observable = CountriesRepositoryProvider.provideRepository().getCountries()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                stopTimer()
                DataManager.countries = response
                listener?.countriesLoaded()
                listener?.hideLoading()
            }, { throwable ->
                try {
                    stopTimer()
                    val error = ApiError(throwable)
                    listener?.hideLoading()
                    ctx?.apply {
                        // Whatever the error, this shows fixed help text. The positive button
                        // opens the support page in a browser.
                        showErrorAlert(this, this.getString(R.string.help_text), error.getTitle(), { _, _ ->
                            openBrowser(this, "https://support.example/android")
                        }, R.string.write_tg, R.string.no)
                    }
                    listener?.enableBtn(true)
                } catch (_: Exception) {
                }
            })
    }

    fun getConfig(country: Country, connect: Boolean) {
        startTimer()
        observable = ConfigRepositoryProvider.provideRepository().getConfig(country.idCountry)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                stopTimer()
                // The country and config are stored only on success, so a failed request leaves
                // the previous selection in place. They are stored before updateCountry and
                // prepareVPN so the listener reads the new values.
                DataManager.country = country
                ctx?.let { eventCountrySelect(it, country) }
                DataManager.config = response
                listener?.updateCountry()
                listener?.prepareVPN(connect)
                listener?.hideLoading()
            }, { throwable ->
                try {
                    stopTimer()
                    val error = ApiError(throwable)
                    listener?.hideLoading()
                    ctx?.let { showErrorAlert(it, error.getMessage(it), error.getTitle()) }
                    listener?.enableBtn(true)
                } catch (_: Exception) {
                }
            })
    }

    /**
     * All these callbacks run on the main thread, because responses are observed on
     * AndroidSchedulers.mainThread() and the timer uses the main looper.
     */
    interface ConnectionInteractionListener {
        fun openCountries()
        fun countriesLoaded()
        fun prepareVPN(connect: Boolean)
        fun enableBtn(enable: Boolean)
        fun showLoading()
        fun hideLoading()
        fun updateCountry()
        fun connectReserveVpn()
    }
}
