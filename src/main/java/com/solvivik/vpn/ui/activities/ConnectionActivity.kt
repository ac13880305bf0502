/*
 * Runs the main VPN screen: it picks a country and its config, then prepares, starts and stops an
 * OpenVPN, WireGuard or V2Ray tunnel, and shows the connection state, traffic counters,
 * subscription status and ads. A tap on connect goes through connectBtn, which leads to connect
 * and then startVPN, and startVPN dispatches on DataManager.config.protocol. Tunnel status comes
 * back through updateState from the OpenVPN status listeners, the WireGuard listener and the V2Ray
 * view model. Those listeners are registered in onStart and setupViewModel, and updateState
 * filters each update by protocol before changeStateButton redraws the UI. State is shared through
 * the global App.isStart flag and the DataManager singleton, which holds the country, config and
 * subscription. The requestCode field records which view-model request is pending so it can be
 * sent again once a reserve tunnel is up.
 */
package com.solvivik.vpn.ui.activities

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.PopupMenu
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.tbruyelle.rxpermissions.RxPermissions
import com.tencent.mmkv.MMKV
import com.v2ray.ang.service.V2RayServiceManager
import com.v2ray.ang.util.AngConfigManager
import com.v2ray.ang.util.MmkvManager
import com.v2ray.ang.util.Utils
import com.solvivik.vpn.ProfileAsync
import com.solvivik.vpn.ProfileAsyncWG
import com.solvivik.vpn.R
import com.solvivik.vpn.ReminderNotification
import com.solvivik.vpn.WGConnectionProperties
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.database.RateData
import com.solvivik.vpn.data.database.showRateDialog
import com.solvivik.vpn.data.model.Config
import com.solvivik.vpn.data.model.Country
import com.solvivik.vpn.data.model.ProtocolType
import com.solvivik.vpn.databinding.ActivityConnectionBinding
import com.solvivik.vpn.ui.viewmodel.ConnectionViewModel
import com.solvivik.vpn.ui.viewmodel.V2RayViewModel
import com.solvivik.vpn.EVENT_SWITCH_THEME
import com.solvivik.vpn.eventConnection
import com.solvivik.vpn.loadImageCorners
import com.solvivik.vpn.openBrowser
import com.solvivik.vpn.sendEvent
import com.solvivik.vpn.showErrorAlert
import com.solvivik.vpn.showToast
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.App
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope

/**
 * Status from all three tunnel types and results from the view model's network requests all arrive
 * through methods overridden here.
 */
class ConnectionActivity : BaseActivity(), VpnStatus.ByteCountListener, VpnStatus.StateListener,
    ConnectionViewModel.ConnectionInteractionListener {
    /**
     * Created in reloadFullScreenAd only when Google ads are off, and destroyed in onDestroy.
     */
    private var interstitialAdYandex: com.yandex.mobile.ads.interstitial.InterstitialAd? = null
    /**
     * Set when a Yandex interstitial load fails. showAd then retries the load once and clears the
     * flag, instead of reloading on every call.
     */
    private var isFailed = false
    /**
     * Null until a Google interstitial has loaded. It is reset on a load failure and after each
     * dismissal, because a loaded interstitial is shown only once.
     */
    var interstitialAd: InterstitialAd? = null
    val v2RayViewModel: V2RayViewModel by viewModels()
    /**
     * Receives the result of the system VPN consent dialog opened for V2Ray. If the user refuses,
     * the global start flag is cleared so the next tap is treated as a connect.
     */
    private val requestVpnPermission = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == RESULT_OK) {
            startV2Ray()
        } else {
            App.isStart = false
            binding.status.setText(R.string.stopped)
        }
    }
    /**
     * Handles the return from the country list. The OK result means a country was chosen, so
     * skipCheck lets the pro check be bypassed once and reconnect fetches that country's config.
     */
    private val countriesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        initRewards()
        if (it.resultCode == RESULT_OK) {
            skipCheck = true
            reconnect()
        } else if (DataManager.country == null) {
            // No country chosen: fall back to a random free one
            DataManager.countries?.let {
                // REQUEST_CONFIG marks a pending config request. changeStateButton retries it when
                // a reserve tunnel comes up.
                requestCode = REQUEST_CONFIG
                // Only non-pro countries are drawn from. For example, with 5 countries of which 2
                // are pro, the random index falls in 0..2 of the 3 free ones.
                val list = it.filter { country -> !country.isPro}
                connectionViewModel.getConfig(list.get(Random().nextInt(list.size)), false)
            }
        }
    }
    /**
     * Receives the WireGuard consent result. On approval the preparation runs again and this time
     * finds consent granted. On refusal, the button that prepareVPNProfile disabled is enabled
     * again.
     */
    private val wgRequestLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == RESULT_OK) {
            prepareVPN(true)
        } else {
            enableBtn(true)
        }
    }
    /**
     * Binder to the OpenVPN service. It is set between onStart and onStop by mConnection, and is
     * used only to stop an OpenVPN tunnel.
     */
    private var mService: IOpenVPNServiceInternal? = null
    private var profileAsyncWG: ProfileAsyncWG? = null
    private var profileAsync: ProfileAsync? = null
    /**
     * One-shot pass around the pro-subscription prompt in connectBtn. It is cleared as soon as a
     * connect goes ahead.
     */
    private var skipCheck = false
    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null
    private val connectionViewModel: ConnectionViewModel by viewModels()
    /**
     * Marks a connect or reconnect started by the user. The next CONNECTED state then shows an
     * interstitial once to users without a subscription.
     */
    private var btnClicked: Boolean = false
    /**
     * Tells updateSubscriptions what to do next: START redraws the subscription views, REFRESH
     * reconnects, and SERVER connects after a delay. It is reset to START after every call.
     */
    private var state = START
    /**
     * Holds LOGIN_REQUEST, COUNTRIES_REQUEST or REQUEST_CONFIG, so changeStateButton knows which
     * view-model request to send again.
     */
    private var requestCode = LOGIN_REQUEST
    /**
     * Set by connectReserveVpn and consumed by the next CONNECTED state in changeStateButton.
     */
    private var useReserve = false
    private lateinit var binding: ActivityConnectionBinding

    /**
     * Creates the WireGuard task on first use and caches it in profileAsyncWG, so starting and
     * stopping both go through the same instance.
     */
    private val wgAsync: ProfileAsyncWG
    get() {
        return profileAsyncWG ?:
        ProfileAsyncWG(
            WeakReference(this),
            this
        ).also { profileAsyncWG = it }
    }


    /**
     * Releases the Yandex ad and drops the Google ad before the view model's helper is destroyed.
     */
    override fun onDestroy() {
        interstitialAdYandex?.let {
            it.destroy()
        }
        interstitialAdYandex = null
        interstitialAd = null
        connectionViewModel.destroy()
        super.onDestroy()
    }

    override fun countriesLoaded() {
    }

    /**
     * The binding must exist before any listener or callback touches it. The view model gets its
     * context and this listener before getToken or getCountries is called, so their results reach
     * this activity.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConnectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        connectionViewModel.setContext(this);
        connectionViewModel.setConnectionInteractionListener(this)

        // The ads SDK is initialised before the first interstitial load is requested.
        MobileAds.initialize(this)
        reloadFullScreenAd()
        // The account icon, and with it the logout menu, appears only when a Google auth value is
        // stored.
        if (DataManager.ggAuth.isNullOrBlank().not()) {
            binding.userIcon.visibility = View.VISIBLE
        } else {
            binding.userIcon.visibility = View.GONE
        }
        val activity = this
        // With Google ads, a medium-rectangle banner is created and loaded at once. Otherwise a
        // 300x300 Yandex banner is created here and loaded in onResume.
        val adView: View = if (DataManager.isGoogleAds) AdView(this).apply {
            setAdSize(AdSize.MEDIUM_RECTANGLE)
            adUnitId = activity.getString(R.string.app_banner_id)
            loadAd(AdRequest.Builder().build())
        } else
            BannerAdView(this).apply {
            setAdUnitId(DataManager.bannerAd)
            setAdSize(
                com.yandex.mobile.ads.banner.AdSize.flexibleSize(300, 300)
            )
        }
        // The container is cleared so it holds a single banner, because onResume looks only at the
        // first child.
        binding.adsContainer.removeAllViews()
        binding.adsContainer.addView(adView)
        if (Random().nextBoolean())
            binding.animationView.setAnimation("beaver_connected.json")
        else
            binding.animationView.setAnimation("beaver_connected2.json")
        updateSubscriptions()
        binding.userIcon.setOnClickListener {
            val popup = PopupMenu(this, it)
            popup.menuInflater.inflate(R.menu.poupup_menu, popup.menu)
            // Both menu items end in logout(); the delete item only asks for confirmation first.
            // Returning true marks every click as handled.
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.delete -> {
                        showErrorAlert(this, getString(R.string.delete_account_text), R.string.delete_account, { dialog, type ->
                            logout()
                        }, R.string.delete, R.string.cancel)
                    }
                    R.id.logout -> {
                        logout()
                    }
                }
                true
            }
            popup.show()
        }
        binding.refresh.setOnClickListener {
            openCountriesActivity(true)
        }
        binding.help.setOnClickListener {
            openBrowser(this,"https://t.me/sampleHelpChannel")
        }
        binding.icon.setOnClickListener {
            openCountriesActivity(true)
        }

        // The state is reset so that a later updateSubscriptions call only redraws the
        // subscription views.
        binding.subscriptions.setOnClickListener {
            state = START
            subscriptionsLauncher.launch(SubscriptionsActivity.newIntent(this))
        }
        binding.servers.setOnClickListener {
            openCountriesActivity(true)
        }
        binding.connect.setOnClickListener {
            // Set before connectBtn so that the resulting connection shows an ad.
            btnClicked = true
            connectBtn()
        }
        binding.themeSwitch.isChecked = DataManager.isDarkTheme
        // The checked value is ignored: the stored flag is flipped, this task's activities are
        // closed, and a fresh instance starts with the new theme.
        binding.themeSwitch.setOnCheckedChangeListener { _, _ ->
            sendEvent(this, EVENT_SWITCH_THEME)
            DataManager.isDarkTheme = !DataManager.isDarkTheme
            finishAffinity()
            startActivity(newIntent(this))
        }
        // Listeners, assets and the legacy migration are set up before any tunnel state is
        // restored below.
        setupViewModel()
        copyAssets()
        migrateLegacy()
        // Without an OAuth token, one is requested first. LOGIN_REQUEST lets changeStateButton
        // repeat the request after a reserve tunnel connects.
        if (DataManager.oauth == null) {
            requestCode = LOGIN_REQUEST
            connectionViewModel.getToken()
        } else {
            updateCountryView();
            // The UI is synced with an existing tunnel. V2Ray reports through its broadcast
            // listener, WireGuard is asked directly, and any other protocol has its profile
            // prepared without connecting.
            when (DataManager.config?.protocol) {
                ProtocolType.v2ray -> {
                }
                ProtocolType.wg -> {
                    WGConnectionProperties.getInstance().getTunnel()?.let {
                        val ret = WGConnectionProperties.getInstance().getBackend(this)?.getState(it)
                        // The WG_CONNECTION level is required because updateState drops WireGuard
                        // updates of any other level.
                        updateState(
                            if (ret == Tunnel.State.UP) "CONNECTED" else "NOPROCESS",
                            "",
                            0,
                            ConnectionStatus.WG_CONNECTION,
                            null
                        )
                    }
                }
                else -> {
                    prepareVPN(false)
                }
            }
            // After the token check, countries and the banner are fetched, with requestCode
            // marking the countries request as pending.
            requestCode = COUNTRIES_REQUEST
            connectionViewModel.getCountries()
            connectionViewModel.getBanner()
        }

        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
            })

        // Notification posting needs a runtime permission from API 33 onward.
        if (Build.VERSION.SDK_INT >= 33) {
            RxPermissions(this)
                .request(Manifest.permission.POST_NOTIFICATIONS)
                .subscribe { granted ->
                }
        }
    }

    /**
     * The tunnel is stopped before stored data is cleared, and the splash screen replaces this
     * activity.
     */
    private fun logout() {
        disConnect()
        // The process-wide scope keeps the credential clearing running after this activity
        // finishes.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                logoutGoogle()
            }
        }
        DataManager.logout()
        val intent = Intent(this, SplashActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * clearCredentialState is a suspend call that clears the sign-in state held by credential
     * providers.
     */
    suspend fun logoutGoogle() {
        val credentialManager = CredentialManager.create(this)
        coroutineScope {
            credentialManager.clearCredentialState(ClearCredentialStateRequest())
        }
    }

    override fun updateSubscriptions() {
        when (state) {
            START -> {
                // A stored subscription gives the VIP look and hides the banner; without one, the
                // upgrade offer and the banner are shown.
                DataManager.subscription?.let {
                    binding.subscriptionTitle.setText(R.string.vip)
                    binding.subscriptionText.setText(R.string.all_access)
                    binding.subscriptions.setBackgroundResource(R.drawable.background_btn_purple)
                    binding.adsContainer.visibility = View.GONE
                } ?: kotlin.run {
                    binding.subscriptionTitle.setText(R.string.get_vip)
                    binding.subscriptionText.setText(R.string.fast_vpn)
                    binding.subscriptions.setBackgroundResource(R.drawable.background_btn_green)
                    binding.adsContainer.visibility = View.VISIBLE
                }
            }
            REFRESH -> {
                reconnect()
                showToast(this, getString(R.string.change_server))
            }
            SERVER -> {
                // For SERVER, set when the pro prompt was shown, the connection starts 3 seconds
                // after this call.
                Handler(Looper.getMainLooper()).postDelayed({
                    connect()
                }, 3000)
            }
        }
        // Every call resets the state, so REFRESH and SERVER each take effect only once.
        state = START
    }

    /**
     * The global flag is cleared right away, before any NOPROCESS status arrives, so the next tap
     * in connectBtn is treated as a connect.
     */
    private fun disConnect() {
        eventConnection(this)
        stopVPN()
        App.isStart = false
    }

    /**
     * Decision order: with no country the country list opens; a running tunnel is disconnected; a
     * pro country without a subscription and without skipCheck shows the prompt; anything else
     * connects. For example, a pro country chosen from the list returns OK, sets skipCheck and so
     * connects without the prompt.
     */
    private fun connectBtn() {
        if (DataManager.country == null) {
            openCountries()
        } else if (App.isStart) {
            disConnect()
        } else if (!skipCheck &&
            (DataManager.country?.isPro ?: false) &&
            DataManager.subscription == null
        ) {
            state = SERVER
            // SERVER makes the next updateSubscriptions call connect after its delay.
            showAlert(DataManager.country?.name)
        } else {
            skipCheck = false
            connect()
        }
    }

    private fun connect() {
        eventConnection(this, true)
        // The flag is set only when startVPN returns true. On an exception, startVPN has already
        // cleared it.
        if (startVPN()) App.isStart = true
    }

    /**
     * Without a config nothing happens. The button stays disabled while a profile is being
     * prepared.
     */
    private fun prepareVPNProfile(connect: Boolean) {
        // A running tunnel is stopped first. The new profile is then prepared 2 seconds later, so
        // the stop can take hold without blocking the main thread.
        if (App.isStart) {
            disConnect()
            // Retries after the disconnect; by then App.isStart is false, so the retry goes on to
            // prepare.
            Handler(Looper.getMainLooper()).postDelayed({ prepareVPNProfile(connect) }, 2000)
            return
        }
        if (!App.isStart && DataManager.config != null) {
            enableBtn(false)
            DataManager.config?.let {
                when (it.protocol) {
                    ProtocolType.wg -> {
                        ProfileManager.getInstance(this).clearProfile()
                        // A null intent means VPN consent was already given. Otherwise the consent
                        // screen opens and wgRequestLauncher repeats this preparation.
                        val intent: Intent? = GoBackend.VpnService.prepare(this)
                        if (intent != null) {
                            wgRequestLauncher.launch(intent)
                        } else {
                            WGConnectionProperties.getInstance().getTunnel()?.let {
                                val ret = WGConnectionProperties.getInstance().getBackend(this)?.getState(it)
                                updateState(
                                    if (ret == Tunnel.State.UP) "CONNECTED" else "NOPROCESS",
                                    "",
                                    0,
                                    ConnectionStatus.WG_CONNECTION,
                                    null
                                )
                            }
                            enableBtn(true)
                            if (connect)
                                // App.isStart is false here, so connectBtn goes on to its pro
                                // check and connect rather than disconnecting.
                                connectBtn()
                        }
                    }
                    // V2Ray needs no preparation at this point; its config is imported later, in
                    // startVPN.
                    ProtocolType.v2ray -> {
                        enableBtn(true)
                        if (connect)
                            connectBtn()
                    }
                    ProtocolType.openvpn -> {
                        // OpenVPN profile loading is asynchronous. The button is re-enabled when
                        // it ends; only a success goes on to connect.
                        profileAsync = ProfileAsync(this, object : ProfileAsync.OnProfileLoadListener {
                                // Only a successful load continues to connectBtn. A failure
                                // re-enables the button and shows the error text.
                                override fun onProfileLoadSuccess() {
                                    enableBtn(true)
                                    if (connect)
                                        connectBtn()
                                }

                                override fun onProfileLoadFailed(error: String) {
                                    enableBtn(true)
                                    showToast(this@ConnectionActivity, error)
                                }
                            })
                        profileAsync?.execute()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun enableBtn(enable: Boolean) {
        binding.connect.isEnabled = enable
    }

    /**
     * If a tunnel is running, connectBtn disconnects it. Three seconds later a fresh config for
     * the current country is requested, marked REQUEST_CONFIG, and the spinner stays up until
     * hideLoading.
     */
    private fun reconnect() {
        btnClicked = true
        if (App.isStart) {
            connectBtn()
        }
        binding.progressLayout.progress.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            DataManager.country?.let {
                requestCode = REQUEST_CONFIG
                connectionViewModel.getConfig(it, true)
            }
        }, 3000)
    }

    /**
     * With Google ads, a ready interstitial is shown; otherwise a load starts for the next time.
     * With Yandex, a loaded ad is shown, a load is retried only after a recorded failure, and in
     * any other case the call does nothing.
     */
    private fun showAd() {
        if (DataManager.isGoogleAds) {
            interstitialAd?.let {
                it.show(this)
            } ?: kotlin.run {
                reloadFullScreenAd()
            }
        } else {
            if (interstitialAdYandex?.isLoaded == true) {
                interstitialAdYandex?.show()
            } else if (isFailed) {
                isFailed = false
                interstitialAdYandex?.loadAd(com.yandex.mobile.ads.common.AdRequest.Builder().build())
            }
        }
    }

    /**
     * Google interstitials load asynchronously into interstitialAd, and each dismissal starts the
     * next load. The Yandex branch creates a new ad object on every call.
     */
    fun reloadFullScreenAd() {
        if (DataManager.isGoogleAds) {
            InterstitialAd.load(this,getString(R.string.app_fullscreen_id),AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            interstitialAd = null
                            reloadFullScreenAd()
                        }
                    }
                }
            })
        } else {
            interstitialAdYandex = com.yandex.mobile.ads.interstitial.InterstitialAd(this).apply {
                setAdUnitId(DataManager.fullscreenAd)
            }

            interstitialAdYandex?.setInterstitialAdEventListener(object : InterstitialAdEventListener {
                override fun onAdLoaded() {

                }

                // The failure is only recorded here; showAd decides when to retry.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    isFailed = true
                }

                override fun onAdShown() {

                }

                // A new load starts after each dismissal, so the next showAd usually finds a ready
                // ad.
                override fun onAdDismissed() {
                    interstitialAdYandex?.loadAd(com.yandex.mobile.ads.common.AdRequest.Builder().build())
                }

                override fun onImpression(impressionData: ImpressionData?) {
                }

                override fun onAdClicked() {
                }

                override fun onLeftApplication() {
                }

                override fun onReturnedToApplication() {
                }

            })
            interstitialAdYandex?.loadAd(com.yandex.mobile.ads.common.AdRequest.Builder().build())
        }
    }


    /**
     * A failing logo load is ignored, which leaves the previous icon in place.
     */
    private fun updateCountryView() {
        DataManager.country?.let {
            try {
                val flag = it.logo
                loadImageCorners(flag, binding.icon)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The server list is reloaded so V2Ray sees configs that were imported or migrated.
        v2RayViewModel.reloadServerList()
        // Only the Yandex banner is reloaded on each resume; the Google banner loaded once when it
        // was created.
        if (!DataManager.isGoogleAds) {
            if (binding.adsContainer.children.firstOrNull() is BannerAdView)
                (binding.adsContainer.children.firstOrNull() as BannerAdView).loadAd(com.yandex.mobile.ads.common.AdRequest.Builder().build())
        }
    }

    /**
     * Binding to the OpenVPN service and registering the three status listeners here means status
     * arrives only while the activity is started. onStop undoes each step.
     */
    public override fun onStart() {
        super.onStart()
        ReminderNotification(this)
        val serviceIntent = Intent(this, OpenVPNService::class.java)
        serviceIntent.action = OpenVPNService.START_SERVICE
        bindService(serviceIntent, mConnection, BIND_AUTO_CREATE)
        WGConnectionProperties.setStateListener(this)
        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)
    }

    /**
     * Listeners are removed before the service is unbound, so no status callback arrives during
     * teardown.
     */
    public override fun onStop() {
        WGConnectionProperties.setStateListener(null)
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        super.onStop()
        unbindService(mConnection)
    }

    /**
     * Any profile-loading task still running is cancelled when the activity finishes.
     */
    override fun finish() {
        super.finish()
        if (profileAsyncWG != null && !profileAsyncWG!!.isCancelled)
            profileAsyncWG!!.cancel()
        if (profileAsync != null && !profileAsync!!.isCancelled)
            profileAsync!!.cancel()
    }

    /**
     * Returns true unless starting throws. Failures that occur later, asynchronously, arrive as
     * states through updateState instead.
     */
    private fun startVPN(): Boolean {
        try {
            val showRate = RateData.showRate()
            // The in-app review flow is tried first and resets the run count once the flow
            // completes. If the review request fails, the app's own rate dialog is shown.
            if (showRate) {
                reviewManager = ReviewManagerFactory.create(this)
                val reviewInfoTask: Task<ReviewInfo?> = reviewManager!!.requestReviewFlow()
                reviewInfoTask.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We can get the ReviewInfo object
                        reviewInfo = task.result
                        reviewInfo?.let { reviewManager!!.launchReviewFlow(this, it) }?.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                RateData.clearRunCount()
                            }
                        }
                    } else {
                        // Fall back to the in-app rate dialog
                        showRateDialog(this@ConnectionActivity)
                    }
                }
            }
            // Counts each start attempt, which RateData.showRate uses for later prompts.
            RateData.addRunCount()
            binding.status.setText(R.string.connecting)
            val config = DataManager.config
            when (config?.protocol) {
                ProtocolType.openvpn -> {
                    // The OpenVPN profile is looked up by the device model name.
                    val vp = ProfileManager.getInstance(this).getProfileByName(Build.MODEL)
                    startVPNConnection(vp)
                }
                ProtocolType.wg -> {
                    // execute(true) starts the WireGuard tunnel; stopVPNConnection calls
                    // execute(false) on the same cached task.
                    wgAsync.execute(true)
                }
                ProtocolType.v2ray -> {
                    // The config is added to the V2Ray server list before connecting.
                    importCustomizeConfig(config!!)
                    btnConnectV2Ray()
                }
                else -> {}
            }
            return true
        } catch (e: Exception) {
            App.isStart = false
            binding.status.setText(R.string.stopped)
            return false
        }

    }

    /**
     * The mode defaults to "VPN", which needs system VPN consent. Any other stored mode starts
     * V2Ray without it.
     */
    private fun btnConnectV2Ray() {
        val mode = settingsStorage?.decodeString("pref_mode") ?: "VPN"
        if (mode.equals("VPN")) {
            val intent = VpnService.prepare(this)
            if (intent == null) {
                startV2Ray()
            } else {
                requestVpnPermission.launch(intent)
            }
        } else {
            startV2Ray()
        }
    }

    /**
     * Multi-process mode lets the VPN service process read the same stores.
     */
    private val mainStorage by lazy { MMKV.mmkvWithID(MmkvManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE) }
    private val settingsStorage by lazy { MMKV.mmkvWithID("SETTING_SPRF", MMKV.MULTI_PROCESS_MODE) }

    private fun setupViewModel() {
        v2RayViewModel.setStateListener(this, this)
        v2RayViewModel.startListenBroadcast()
    }

    /**
     * Copies only geosite.dat and geoip.dat from the asset root into the user asset folder, off
     * the main thread. Files already present are skipped, so the copy happens once, and errors are
     * only logged.
     */
    private fun copyAssets() {
        val extFolder = Utils.userAssetPath(this)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val assetManager = this@ConnectionActivity.assets
                val files = assetManager.list("") ?: return@launch
                for (file in files) {
                    if (file != "geosite.dat" && file != "geoip.dat") continue
                    val target = File(extFolder, file)
                    if (target.exists()) continue
                    assetManager.open(file).use { input -> target.outputStream().use { output -> input.copyTo(output) } }
                }
            } catch (e: Exception) {
                Log.e("com.solvivik.vpn", "asset copy failed", e)
            }
        }
    }

    /**
     * A true result reloads the server list on the main thread; null or false leaves it unchanged.
     */
    private fun migrateLegacy() {
        lifecycleScope.launch(Dispatchers.IO) {
            val result = AngConfigManager.migrateLegacyConfig(this@ConnectionActivity)
            if (result != null) {
                launch(Dispatchers.Main) {
                    if (result) {
                        v2RayViewModel.reloadServerList()
                    }
                }
            }
        }
    }

    /**
     * Returns without doing anything if no server is selected. A running service is stopped and
     * restarted 500 ms later on the main thread.
     */
    private fun startV2Ray() {
        if (mainStorage?.decodeString("SELECTED_SERVER").isNullOrEmpty()) {
            return
        }
        if (App.isStart) {
            Utils.stopVService(this)
            Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    V2RayServiceManager.startV2Ray(this)
                }
        } else {
            V2RayServiceManager.startV2Ray(this)
        }
    }

    /**
     * An empty config shows a toast and imports nothing. A parse error shows its cause message.
     */
    private fun importCustomizeConfig(config: Config) {
        try {
            if (TextUtils.isEmpty(config.config)) {
                showToast(this, getString(R.string.toast_none_data))
                return
            }

            v2RayViewModel.appendCustomConfigServer(config)

            v2RayViewModel.reloadServerList()

        } catch (e: Exception) {
            showToast(this, getString(R.string.toast_malformed_josn) + " ${e.cause?.message}")
            e.printStackTrace()
            return
        }
    }

    private fun stopVPN() {
        binding.status.setText(R.string.stopping)
        stopVPNConnection()
    }

    /**
     * Keeps mService in step with the bound OpenVPN service.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            mService = null
        }
    }

    /**
     * LaunchVPN receives the profile's UUID and starts the OpenVPN connection itself.
     */
    private fun startVPNConnection(vp: VpnProfile) {
        val startVPN = Intent(applicationContext, LaunchVPN::class.java)
        startVPN.putExtra(LaunchVPN.EXTRA_KEY, vp.uuid.toString())
        startVPN.action = Intent.ACTION_MAIN
        startActivity(startVPN)

    }

    private fun stopVPNConnection() {
        when(DataManager.config?.protocol) {
            ProtocolType.wg -> {
                // After stopping, the WireGuard listener is cleared, so no WireGuard state reaches
                // this activity until the next onStart.
                wgAsync.execute(false)
                WGConnectionProperties.setStateListener(null)
            }
            ProtocolType.v2ray -> {
                Utils.stopVService(this)
            }
            ProtocolType.openvpn -> {
                // The profile is marked disconnected before the service is asked to stop. If the
                // service isn't bound, only the marking happens.
                ProfileManager.setConntectedVpnProfileDisconnected(this)
                mService?.stopVPN(false)
            }
            else -> {}
        }
    }

    /**
     * Called only from updateStateOnUi. It redraws the button, status and IP, and on connect it
     * handles reserve retries and ads.
     */
    private fun changeStateButton(connect: Boolean) {
        if (binding.connect.isEnabled.not()) {
            enableBtn(true)
        }
        binding.status.setText(if (connect) R.string.connected else R.string.stopped)
        binding.connect.setBackgroundResource(if (connect) R.drawable.background_circle_green else R.drawable.background_circle_grey)
        // When connected, the config's IP is shown, or a placeholder if it has none. When
        // disconnected, the stored device IP is shown.
        binding.ip.text = if (connect) DataManager.config?.ip ?: "#hidden#" else DataManager.ip
        if (connect) {
            // After a reserve tunnel comes up, the request it stood in for is sent again, once.
            if (useReserve) {
                useReserve = false
                when (requestCode) {
                    LOGIN_REQUEST -> connectionViewModel.getToken()
                    COUNTRIES_REQUEST -> connectionViewModel.getCountries()
                    REQUEST_CONFIG -> {
                        DataManager.country?.let {
                            connectionViewModel.getConfig(it, true)
                        }
                    }
                }
            }
            // On connect an ad appears only after a user action; every disconnect shows one to
            // users without a subscription.
            if (btnClicked) {
                btnClicked = false
                DataManager.subscription?: kotlin.run {
                    showAd()
                }
            }
            binding.animationView.playAnimation()
        } else {
            DataManager.subscription ?: kotlin.run {
                showAd()
            }
            binding.animationView.cancelAnimation()
        }
    }

    /**
     * Callers may use any thread, so work moves to the UI thread. WireGuard and V2Ray updates
     * count only at their own level; OpenVPN and an unknown protocol accept every update.
     */
    override fun updateState(
        state: String?,
        logmessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?
    ) {
        runOnUiThread {
            when(DataManager.config?.protocol) {
                ProtocolType.wg -> {
                    if (level == ConnectionStatus.WG_CONNECTION) {
                        updateStateOnUi(state)
                    }
                }
                ProtocolType.v2ray -> {
                    if (level == ConnectionStatus.V2RAY_CONNECTION) {
                        updateStateOnUi(state)
                    }
                }
                ProtocolType.openvpn -> {
                    updateStateOnUi(state)
                }
                else -> updateStateOnUi(state)
            }

        }
    }

    override fun setConnectedVPN(uuid: String) {
    }

    /**
     * Only CONNECTED, AUTH_FAILED and NOPROCESS change the UI. AUTH_FAILED shows the stopped view
     * but leaves App.isStart set.
     */
    private fun updateStateOnUi(
        state: String?
    ) {
        if (state == "CONNECTED") {
            App.isStart = true
            changeStateButton(true)
        }
        if (state == "AUTH_FAILED" || state == "NOPROCESS") {
            if (state == "NOPROCESS") {
                App.isStart = false
            }
            changeStateButton(false)
        }
    }

    override fun updateByteCount(down: Long, up: Long, diffIn: Long, diffOut: Long) {
        runOnUiThread {
            binding.download.text = getFinalByteCount(down)
            binding.upload.text = getFinalByteCount(up)
        }
    }


    /**
     * Values above 1000 move up a unit, dividing by 1024 each time. For example, 5,000,000 bytes
     * is 4882.8 KB, which becomes 4.8 MB, while 1,000,000 bytes stays 976.6 KB. Locale.US keeps
     * the decimal point.
     */
    private fun getFinalByteCount(byteCount: Long): Spanned {
        val num: Float = byteCount / 1024f
        var prefix = "KB"
        var value = num
        if (num > 1000) {
            value /= 1024f
            prefix = "MB"
        }
        if (value > 1000) {
            value /= 1024f
            prefix = "GB"
        }
        return HtmlCompat.fromHtml("${String.format(Locale.US, "%.1f", value)} <small><small><small><font color =\"#ABA8B1\">$prefix</font></small></small></small>", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    /**
     * Resets the state, so returning from the country list only redraws the subscription views
     * when updateSubscriptions is called.
     */
    private fun openCountriesActivity(back: Boolean) {
        state = START
        countriesLauncher.launch(CountriesActivity.newIntent(this, back))
    }

    override fun showLoading() {
        binding.progressLayout.progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.progressLayout.progress.visibility = View.GONE
    }

    /**
     * Opens the list with back set to false, unlike the header buttons, which pass true.
     */
    override fun openCountries() {
        openCountriesActivity(false)
    }

    override fun prepareVPN(connect: Boolean) {
        prepareVPNProfile(connect)
    }

    override fun updateCountry() {
        updateCountryView()
    }

    /**
     * A placeholder country with id -1 is set if none exists, so connectBtn doesn't open the
     * country list. The reserve config replaces the current one, and useReserve makes the next
     * CONNECTED state send the pending request again.
     */
    override fun connectReserveVpn() {
        if (DataManager.country == null) {
            DataManager.country = Country(-1,"","",false)
        }
        DataManager.config = DataManager.reserve
        runOnUiThread {
            updateCountry()
            prepareVPN(true)
            useReserve = true
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ConnectionActivity::class.java)
        }

        /**
         * Values of the state field read by updateSubscriptions.
         */
        private const val START: Int = 1
        private const val SERVER: Int = 3
        private const val REFRESH: Int = 2

        /**
         * requestCode values; a pending config request is REQUEST_CONFIG. These overlap
         * numerically with the state constants but are a separate field.
         */
        private const val LOGIN_REQUEST: Int = 1
        private const val COUNTRIES_REQUEST: Int = 2
    }
}

/**
 * Together with LOGIN_REQUEST and COUNTRIES_REQUEST in the companion, this is one of the three
 * requestCode cases tested in changeStateButton.
 */
private const val REQUEST_CONFIG = 3
private const val REQUEST_COUNTRIES = 2
private const val REQUEST_TOKEN = 1
private const val STATE_CONNECT = 3
private const val STATE_REFRESH = 2
private const val STATE_UPDATE_UI = 1
