/*
 * Hands out a new OauthRepository on every call and keeps no instance.
 */
package com.solvivik.vpn.data.repository

object OauthRepositoryProvider {
    fun provideRepository(): OauthRepository {
        return OauthRepository()
    }
}
