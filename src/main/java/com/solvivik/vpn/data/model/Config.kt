/*
 * Gson model linking a country id to a config string, a connect value, an ip and a protocol. The
 * protocol may be null.
 */
package com.solvivik.vpn.data.model

import com.google.gson.annotations.SerializedName

data class Config (

	@SerializedName("id_country") val idCountry : Long,
	@SerializedName("config") val config : String,
	@SerializedName("connect") val connect : Long,
	@SerializedName("ip") val ip : String,
	@SerializedName("protocol") val protocol : ProtocolType?
)
