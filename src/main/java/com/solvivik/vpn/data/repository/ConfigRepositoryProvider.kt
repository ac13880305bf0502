/*
 * Hands out a new ConfigRepository on every call and keeps no instance.
 */
package com.solvivik.vpn.data.repository

object ConfigRepositoryProvider {
    fun provideRepository(): ConfigRepository {
        return ConfigRepository()
    }
}
