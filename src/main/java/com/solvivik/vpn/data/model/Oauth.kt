/*
 * Gson model pairing a user id with its token string.
 */
package com.solvivik.vpn.data.model

import com.google.gson.annotations.SerializedName

data class Oauth (

	@SerializedName("id_user") val idUser : Long,
	@SerializedName("token") val token : String
)
