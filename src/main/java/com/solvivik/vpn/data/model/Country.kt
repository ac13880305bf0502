/*
 * Gson model of one country entry: its id, name, logo string and is_pro flag.
 */
package com.solvivik.vpn.data.model

import com.google.gson.annotations.SerializedName

data class Country (

	@SerializedName("id_country") val idCountry : Long,
	@SerializedName("name") val name : String,
	@SerializedName("logo") val logo : String,
	@SerializedName("is_pro") val isPro : Boolean
)
