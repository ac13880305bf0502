/*
 * Fetches the country list with the stored user id, token and locale; the getEncrypt signature
 * covers only DataManager.key, the seconds timestamp and the token, not the user id.
 */
package com.solvivik.vpn.data.repository

import com.solvivik.vpn.data.api.Factory
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Country
import com.solvivik.vpn.getEncrypt

import io.reactivex.Observable

import java.util.ArrayList

class CountriesRepository {
    fun getCountries(): Observable<ArrayList<Country>> {
        val userId = DataManager.oauth?.idUser
        val current = System.currentTimeMillis() / 1000
        val token = DataManager.oauth?.token

        return Factory.createConfigFactory().getCountries(
            userId, token, getEncrypt(DataManager.key + current + token), current, locale = DataManager.locale
        )
    }
}
