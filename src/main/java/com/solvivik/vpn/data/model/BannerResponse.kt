/*
 * Gson envelope with an integer result and a Banner under "message" that may be null.
 */
package com.solvivik.vpn.data.model

import com.google.gson.annotations.SerializedName

data class BannerResponse(
    @SerializedName("result")
    val result: Int,

    @SerializedName("message")
    val message: Banner?
)
