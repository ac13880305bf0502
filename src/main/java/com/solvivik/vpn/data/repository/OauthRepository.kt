/*
 * Requests a new oauth token, signing DataManager.key plus the seconds timestamp with getEncrypt;
 * it reads no stored oauth data, so it can run before any token exists.
 */
package com.solvivik.vpn.data.repository

import com.solvivik.vpn.data.api.Factory
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Oauth
import com.solvivik.vpn.getEncrypt

import io.reactivex.Observable

class OauthRepository {
    fun createToken(): Observable<Oauth> {
        val currentTime = System.currentTimeMillis() / 1000

        return Factory.createConfigFactory().createToken(
            DataManager.locale, currentTime, getEncrypt(DataManager.key + currentTime), DataManager.ggAuth
        )
    }
}
