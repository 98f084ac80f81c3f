/*
 * Builds a plain AppPackage=<package>&AppKey=<key>&... string and returns its EasyAES encryption
 * with every newline removed, so it fits in one data query value.
 */
package com.draravel.sdk.android.security

import com.draravel.sdk.android.view.banner.AdSize

class EasyAESWrapper {
    companion object {
        fun encryptInterstitialParam(appKey: String, packageName: String): String =
                EasyAES.encryptString("AppPackage=" + packageName
                        + "&" + "AppKey=" + appKey
                        + "&" + "AdSize=INTERSTITIAL"
                        ).replace("\n", "")

        /**
         * For BANNER_320x50 the text ends &AdSize=320x50, while the interstitial form always sends
         * the fixed word INTERSTITIAL.
         */
        fun encryptBannerParam(appKey: String, packageName: String, size: AdSize): String =
                EasyAES.encryptString("AppPackage=" + packageName
                        + "&" + "AppKey=" + appKey
                        + "&" + "AdSize=" + size.sizeName
                        ).replace("\n", "")

        /**
         * Used for show and click reports, with AdId in place of the size.
         */
        fun encryptReportData(appKey: String, packageName: String, adId: String): String =
                EasyAES.encryptString("AppPackage=" + packageName
                        + "&" + "AppKey=" + appKey
                        + "&" + "AdId=" + adId
                        ).replace("\n", "")
    }
}
