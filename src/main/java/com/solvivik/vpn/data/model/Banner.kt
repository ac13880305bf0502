/*
 * Banner content as Gson maps it from JSON: title, text, two button labels, an image that may be
 * null, and a url.
 */
package com.solvivik.vpn.data.model

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("title")
    val title: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("btn_yes")
    val btnYes: String,

    @SerializedName("btn_no")
    val btnNo: String,

    @SerializedName("img")
    val img: String?,

    @SerializedName("url")
    val url: String
)
