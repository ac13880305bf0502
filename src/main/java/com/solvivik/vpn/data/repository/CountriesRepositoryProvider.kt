/*
 * Hands out a new CountriesRepository on every call and keeps no instance.
 */
package com.solvivik.vpn.data.repository

object CountriesRepositoryProvider {
    fun provideRepository(): CountriesRepository {
        return CountriesRepository()
    }
}
