/*
 * Declares Retrofit GET calls to fetch an ad and report its show and click.
 */
package com.draravel.sdk.android.api

import com.draravel.sdk.android.api.dto.AdResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AdService {
    @GET("ad001.php")
    fun getAd(@Query("data", encoded = true) data: String): Call<AdResponse>

    @GET("ad002.php")
    fun reportShow(@Query("data", encoded = true) data: String): Call<AdResponse>

    @GET("ad003.php")
    fun reportClick(@Query("data", encoded = true) data: String): Call<AdResponse>
}
