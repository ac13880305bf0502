/*
 * Shows a swipeable onboarding pager with a dot indicator. At the last page, or on skip, it signs
 * the user in with a Google ID token through Credential Manager, then opens the connection screen.
 * The snap listener reports each snapped page to onSnapPositionChange, which keeps position, the
 * selected dot and the button label in step; the Next button reads that same position. login first
 * checks the token stored in DataManager and only requests a credential when none is saved.
 * handleSignIn stores a returned token and moves on, while a GetCredentialException, an unparsable
 * token or any other credential type closes the app's task stack with finishAffinity.
 */
package com.solvivik.vpn.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.solvivik.vpn.OnSnapPositionChangeListener
import com.solvivik.vpn.SnapOnScrollListener
import com.solvivik.vpn.R
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.databinding.ActivityOnboardingBinding
import com.solvivik.vpn.ui.adapters.DotAdapter
import com.solvivik.vpn.ui.adapters.OnBoardingAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnBoardingActivity : BaseActivity(), OnSnapPositionChangeListener {
    /**
     * Index of the page last reported by the snap listener; it starts at 0, so pressing Next
     * before any swipe scrolls to page 1.
     */
    private var position = 0

    private lateinit var binding: ActivityOnboardingBinding
    private lateinit var dotAdapter: DotAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.skip.setOnClickListener {
            login()
        }

        binding.next.setOnClickListener {
            // Next acts as the finish button only on the last dot: with 5 dots, position 4 calls
            // login and positions 0 to 3 scroll one page forward.
            if (position == dotAdapter.itemCount - 1) {
                login()
            } else {
                binding.pager.smoothScrollToPosition(position + 1)
            }
        }
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.pager)
        // The listener reports each snapped page back to this activity through
        // onSnapPositionChange.
        val onScrollListener =
            SnapOnScrollListener(
                snapHelper,
                SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
                this
            )
        binding.pager.addOnScrollListener(onScrollListener)
        val adapter = OnBoardingAdapter()
        binding.pager.adapter = adapter
        // The Next check and the label switch both compare against dotAdapter.itemCount, so the
        // last page is judged by this count of 5, not by the pager's adapter.
        dotAdapter = DotAdapter(5)
        binding.dots.adapter = dotAdapter
    }

    override fun onSnapPositionChange(position: Int) {
        this.position = position
        dotAdapter.updateSelected(position)
        // The label becomes R.string.go on the last page and R.string.next on every other page.
        binding.next.setText(when (position) {
            dotAdapter.itemCount - 1 -> R.string.go
            else -> R.string.next
        })
    }

    private fun login() {
        val auth = DataManager.ggAuth
        if (auth.isNullOrBlank()) {
            val request = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build()


            val credentialRequest = GetCredentialRequest.Builder()
                .addCredentialOption(request)
                .build()

            // The request runs in lifecycleScope, tying it to this activity's lifecycle, and the
            // call itself is moved to Dispatchers.IO.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    getCredential(credentialRequest)
                }
            }
        } else {
            // A stored token means sign-in already happened, so the main screen opens at once.
            openMain()
        }
    }

    private fun openMain() {
        startActivity(ConnectionActivity.newIntent(this))
        // Finishing removes onboarding from the back stack, so pressing back on the connection
        // screen does not return here.
        finish()
    }

    private suspend fun getCredential(request: GetCredentialRequest) {
        val credentialManager = CredentialManager.create(this)
        coroutineScope {
            try {
                val result = credentialManager.getCredential(
                    request = request,
                    context = this@OnBoardingActivity,
                )
                handleSignIn(result)
            } catch (_: GetCredentialException) {
                finishAffinity()
            }
        }
    }

    private fun handleSignIn(result: GetCredentialResponse) {
        // Handle the successfully returned credential.
        val credential = result.credential

        when (credential) {

            // GoogleIdToken credential
            is CustomCredential -> {
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // Store the ID token and continue to the main screen.
                        val googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(credential.data)
                        // Saving the token makes any later login call skip the credential request
                        // and go straight to openMain.
                        DataManager.ggAuth = googleIdTokenCredential.idToken
                        openMain()
                    } catch (e: Exception) {
                        finishAffinity()
                    }
                } else {
                    finishAffinity()
                }
            }

            else -> finishAffinity()
        }
    }

    companion object {
        /**
         * Returns an explicit intent for this screen; the caller is responsible for starting it.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, OnBoardingActivity::class.java)
        }
    }
}
