/*
 * Loads an interstitial ad and then starts the activity that shows it. The app key and package
 * name are encrypted and sent through RetrofitClient, which calls back onAdLoadSuccess or onError
 * on this object. Both callbacks, and show, forward to the listener held in
 * BBAdsInterstitialInjector. That listener is lateinit, so setListener must be called before
 * loadAd or show. show opens BBAdsInterstitialActivity with the loaded response in its extras.
 */
package com.draravel.sdk.android.view.interstitial

import android.content.Context
import android.content.Intent
import com.draravel.sdk.android.api.RetrofitClient
import com.draravel.sdk.android.api.dto.AdResponse
import com.draravel.sdk.android.exception.AppKeyException
import com.draravel.sdk.android.security.EasyAESWrapper
import java.io.Serializable

/**
 * Wrapper for interstitial ad
 */
class BBAdsInterstitial(private val appKey: String) : RetrofitClient.AdRequestListener, Serializable {

    private var mAdResponse: AdResponse? = null
    private var adLoaded = false
    private var showAd = false

    init {
        // Each new instance replaces the shared launcher, so the activity's click and dismiss
        // callbacks reach the most recently constructed one.
        BBAdsInterstitialInjector.launcher = this
    }

    /**
     * Load ad try
     */
    fun loadAd(context: Context) {
        if (appKey.isEmpty()) {
            // An empty key is rejected before any package lookup or network request is made.
            throw AppKeyException()
        }

        val packageName = context.packageManager.getPackageInfo(context.packageName, 0).packageName


        // The request carries only this encrypted value, not the raw key or package name.
        val encryptInterstitialParam = EasyAESWrapper.encryptInterstitialParam(appKey, packageName)
        RetrofitClient.getAd(encryptInterstitialParam, this)
    }

    override fun onAdLoadSuccess(ad: AdResponse) {
        adLoaded = true
        mAdResponse = ad
        // Reading the listener throws if setListener was never called, since the injector slot is
        // lateinit.
        BBAdsInterstitialInjector.listener.onInterstitialLoaded(this)
    }

    /**
     * Once a load succeeds this stays true, because nothing here clears the response.
     */
    fun isLoaded() : Boolean = mAdResponse != null

    override fun onError(message: String) {
        BBAdsInterstitialInjector.listener.onInterstitialLoadFailed(this, message)
    }

    fun show(context: Context) {
        // The shown callback fires even when no ad has loaded, and in that case no activity is
        // started.
        BBAdsInterstitialInjector.listener.onInterstitialShown(this)
        if (mAdResponse != null) {
                startInterstitial(context)
        }
    }

    private fun startInterstitial(context: Context)  {
        val i = Intent(context, BBAdsInterstitialActivity::class.java)
        // NEW_TASK is required because the activity is started from the application context, which
        // is not an activity.
        i.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The ad, key and package are passed as extras so the activity can report shows and clicks
        // without the injector.
        i.putExtras(
            InterstitialBundle(
                mAdResponse!!,
                appKey,
                context.packageName
            ).build()
        )
        showAd = false
        context.applicationContext.startActivity(i)
    }

    fun setListener(listener: BBAdsInterstitialListener) {
        BBAdsInterstitialInjector.listener = listener
    }

    /**
     * Interstitial listener, for displaying ad events
     */
    interface BBAdsInterstitialListener : Serializable {

        /**
         * Called when an interstitial has been loaded.
         */
        fun onInterstitialLoaded(bbAdsInterstitial: BBAdsInterstitial)

        /**
         * Called when an interstitial has failed to load, with the error message.
         */
        fun onInterstitialLoadFailed(bbAdsInterstitial: BBAdsInterstitial, message: String)

        /**
         * Called when an interstitial is asked to be shown.
         */
        fun onInterstitialShown(bbAdsInterstitial: BBAdsInterstitial)

        /**
         * Called before the interstitial has been dismissed.
         */
        fun onInterstitialDismissed(bbAdsInterstitial: BBAdsInterstitial)

        fun onInterstitialClicked(bbAdsInterstitial: BBAdsInterstitial)
    }
}
