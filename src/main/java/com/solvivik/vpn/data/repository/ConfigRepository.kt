/*
 * Requests the config for one VPN id with the stored user id, token, locale and a seconds
 * timestamp, signed by getEncrypt over those values plus DataManager.key.
 */
package com.solvivik.vpn.data.repository

import com.solvivik.vpn.data.api.Factory
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Config
import com.solvivik.vpn.getEncrypt

import io.reactivex.Observable

class ConfigRepository {
    fun getConfig(idVpn: Long): Observable<Config> {
        val userId = DataManager.oauth?.idUser
        val current = System.currentTimeMillis() / 1000
        val token = DataManager.oauth?.token
        // 1 when a subscription is stored, else 0; the same value is signed and sent.
        val intAds = if (DataManager.subscription != null) 1 else 0

        return Factory.createConfigFactory().getConfig(
            userId, token, idVpn, DataManager.locale, current, getEncrypt(DataManager.key + idVpn + userId + current + token + intAds), intAds
        )
    }
}
