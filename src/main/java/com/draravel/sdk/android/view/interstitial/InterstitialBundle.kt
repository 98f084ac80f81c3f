package com.draravel.sdk.android.view.interstitial

import android.os.Bundle
import com.draravel.sdk.android.api.dto.AdResponse
import java.io.Serializable

/**
 * Builder object to help put the values into the bundle
 */
class InterstitialBundle(ad: AdResponse, appKey: String, appPackage: String) : Serializable {

    /**
     * The key names here are read back by BBAdsInterstitialActivity.
     */
    private val bundle: Bundle = Bundle()

    init {
        bundle.putString("appKey", appKey)
        bundle.putString("package", appPackage)
        // AdResponse must be Serializable to be stored this way.
        bundle.putSerializable("ad", ad)
    }

    /**
     * Every call returns the same Bundle instance.
     */
    fun build(): Bundle = bundle
}
