package com.draravel.sdk.android.view.interstitial

/**
 * Inject dependency for designated interstitial ad and its listener
 */
object BBAdsInterstitialInjector {

    /**
     * There is a single slot for both properties. Reading either before it is assigned throws.
     */
    lateinit var launcher: BBAdsInterstitial

    lateinit var listener: BBAdsInterstitial.BBAdsInterstitialListener

    /**
     * False in a process that Android restarted to restore the ad's activity: nothing has set the slots there.
     */
    fun isSet() = ::launcher.isInitialized && ::listener.isInitialized
}
