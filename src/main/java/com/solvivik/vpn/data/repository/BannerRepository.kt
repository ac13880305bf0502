/*
 * Fetches the banner as an Observable from the API client that Factory.createConfigFactory
 * returns.
 */
package com.solvivik.vpn.data.repository

import com.solvivik.vpn.data.api.Factory
import com.solvivik.vpn.data.model.BannerResponse

import io.reactivex.Observable

class BannerRepository {
    fun getBanner(): Observable<BannerResponse> {
        return Factory.createConfigFactory().getBanner()
    }
}
