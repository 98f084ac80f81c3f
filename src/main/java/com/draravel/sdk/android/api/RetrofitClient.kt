/*
 * A single shared client for the ad exchange. The service is built on first use, and its callback
 * executor posts every response to the main looper, so listener methods run on the main thread.
 * getAd turns each outcome into exactly one listener call. Show and click reports are sent and
 * their results ignored.
 */
package com.draravel.sdk.android.api

import android.os.Handler
import android.os.Looper
import com.draravel.sdk.android.api.dto.AdResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The ad exchange's client. Callbacks are posted to the main thread.
 */
object RetrofitClient {
    private const val BASE_URL = "http://www.adexchange.example/"

    interface AdRequestListener {
        fun onAdLoadSuccess(ad: AdResponse)
        fun onError(message: String)
    }

    /**
     * lazy delays building Retrofit and the Handler until the first request.
     */
    private val service: AdService by lazy {
        val main = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .callbackExecutor { main.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AdService::class.java)
    }

    fun getAd(data: String, listener: AdRequestListener) {
        service.getAd(data).enqueue(object : Callback<AdResponse> {
            override fun onResponse(call: Call<AdResponse>, response: Response<AdResponse>) {
                val body = response.body()
                // A success code with no body counts as an error; the error text is the error body
                // if present, otherwise the HTTP status message.
                if (response.isSuccessful && body != null) listener.onAdLoadSuccess(body)
                else listener.onError(response.errorBody()?.string() ?: response.message())
            }

            override fun onFailure(call: Call<AdResponse>, t: Throwable) {
                // Falls back to toString when the throwable carries no message.
                listener.onError(t.message ?: t.toString())
            }
        })
    }

    fun reportShow(data: String) = report(service.reportShow(data))

    fun reportClick(data: String) = report(service.reportClick(data))

    private fun report(call: Call<AdResponse>) {
        call.enqueue(object : Callback<AdResponse> {
            override fun onResponse(call: Call<AdResponse>, response: Response<AdResponse>) {}
            override fun onFailure(call: Call<AdResponse>, t: Throwable) {}
        })
    }
}
