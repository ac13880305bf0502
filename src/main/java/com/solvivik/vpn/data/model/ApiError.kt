/*
 * Turns a Throwable into what an error screen needs: a title resource, a message, and flags for no
 * internet or for trying another server. Branch order matters because ConnectException and
 * UnknownHostException are IOExceptions. A null error keeps the defaults: R.string.error and "An
 * error occurred".
 */
package com.solvivik.vpn.data.model

import android.content.Context
import com.solvivik.vpn.R
import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class ApiError(error: Throwable?) {
    /**
     * The value -1 means no resource was chosen, and the getters then use the defaults.
     */
    private var titleResource = -1
    private var messageResource = -1
    private var message = "An error occurred"
    var isNoInternet = false
    var isChangeServer = false

    init {
        error?.run {
            when (this) {
                is TimeoutException -> {
                    isChangeServer = true
                }
                is ConnectException -> {
                    isChangeServer = true
                }
                is UnknownHostException -> {
                    isNoInternet = true
                    titleResource = R.string.no_internet_title
                    messageResource = R.string.no_internet_message
                }
                is IOException -> {
                    isChangeServer = true
                    messageResource = R.string.connection_error
                }
                else -> {
                    // A null localizedMessage keeps the default text.
                    this@ApiError.message = localizedMessage ?: this@ApiError.message
                }
            }
        }
    }

    /**
     * Timeout and connect errors set no resource, so they return the default text.
     */
    fun getMessage(context: Context): String {
        return if (messageResource == -1) {
            message
        } else {
            context.getString(messageResource)
        }
    }

    fun getTitle(): Int {
        return if (titleResource == -1) R.string.error else titleResource
    }
}
