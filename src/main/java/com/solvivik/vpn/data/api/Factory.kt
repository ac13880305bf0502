/*
 * Declares the API server's endpoints as a Retrofit interface and builds its client. Each method
 * returns an RxJava2 Observable, Gson turns the JSON answer into the model types, and the relative
 * paths resolve against the base URL read from DataManager.
 */
package com.solvivik.vpn.data.api

import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.BannerResponse
import com.solvivik.vpn.data.model.Config
import com.solvivik.vpn.data.model.Country
import com.solvivik.vpn.data.model.Oauth
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's API server. Each signed call carries the Unix time in seconds and its signature.
 */
interface ConfigApi {
    /**
     * The one form POST: the fields go in the request body, and Retrofit leaves out a field whose
     * value is null, so a missing sign or ggAuth is simply absent.
     */
    @FormUrlEncoded
    @POST("token")
    fun createToken(
        @Field("locale") locale: String,
        @Field("time") time: Long,
        @Field("sign") sign: String?,
        @Field("gg_auth") ggAuth: String?
    ): Observable<Oauth>

    /**
     * A null id_user or token is left out of the query, not sent empty.
     */
    @GET("countries")
    fun getCountries(
        @Query("id_user") userId: Long?,
        @Query("token") token: String?,
        @Query("sign") sign: String?,
        @Query("time") time: Long,
        @Query("locale") locale: String
    ): Observable<ArrayList<Country>>

    /**
     * Takes the user's token and the chosen server's id_vpn; ads goes out as an Int.
     */
    @GET("config")
    fun getConfig(
        @Query("id_user") userId: Long?,
        @Query("token") token: String?,
        @Query("id_vpn") idVpn: Long,
        @Query("locale") locale: String,
        @Query("time") time: Long,
        @Query("sign") sign: String?,
        @Query("ads") intAds: Int
    ): Observable<Config>

    /**
     * The only call that sends no time or sign.
     */
    @GET("banner")
    fun getBanner(): Observable<BannerResponse>
}

/**
 * DataManager.baseUrl must be set before any request, or the !! throws; Retrofit also rejects a
 * base URL that does not end in a slash.
 */
object Factory {
    /** Built for each request, so a changed DataManager.baseUrl takes effect at once. */
    fun createConfigFactory(): ConfigApi = Retrofit.Builder()
        .baseUrl(DataManager.baseUrl!!)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ConfigApi::class.java)
}
