/*
 * Hands out a new BannerRepository on every call and keeps no instance.
 */
package com.solvivik.vpn.data.repository

internal object BannerRepositoryProvider {
    internal fun provideRepository(): BannerRepository {
        return BannerRepository()
    }
}
