/*
 * Shows a loaded ad full screen, using the ad, app key and package that InterstitialBundle put in
 * the intent extras. Each report sends an encrypted triple of key, package and ad id through
 * RetrofitClient: a show when the activity is first created, and a click when the image is tapped.
 * Tapping the image opens the ad link. The close button and back both notify dismissal and finish.
 * Listener callbacks run only when the injector's slots are set.
 */
package com.draravel.sdk.android.view.interstitial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.draravel.sdk.android.R
import com.draravel.sdk.android.api.RetrofitClient
import com.draravel.sdk.android.api.dto.AdResponse
import com.draravel.sdk.android.security.EasyAESWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

class BBAdsInterstitialActivity : AppCompatActivity() {

    private lateinit var mAdResponse: AdResponse
    private lateinit var mAppKey: String
    private lateinit var mAppPackage: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //hide top bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_interstitial_ad)

        //instantiate properties
        val extras = intent.extras!!
        // These keys match the ones InterstitialBundle writes. getSerializable also returns values
        // stored with putString, because String is Serializable and both share the bundle's map.
        mAdResponse = extras.getSerializable("ad") as AdResponse
        mAppKey = extras.getSerializable("appKey") as String
        mAppPackage = extras.getSerializable("package") as String

        //set image
        val glide : RequestManager = Glide.with(this)
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        glide.load(mAdResponse.ad.image).into(findViewById<ImageView>(R.id.ad_image))

        findViewById<ImageView>(R.id.ad_image).setOnClickListener {
            // The click is reported before the link opens, whether or not a listener is available.
            reportClick()
            if (BBAdsInterstitialInjector.isSet()) BBAdsInterstitialInjector.listener.onInterstitialClicked(BBAdsInterstitialInjector.launcher)
            val intent = Intent(Intent.ACTION_VIEW)
            // The link opens in whichever app handles ACTION_VIEW for it, and this activity stays
            // underneath.
            intent.data = Uri.parse(mAdResponse.ad.link)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.close_button).setOnClickListener {
            if (BBAdsInterstitialInjector.isSet()) BBAdsInterstitialInjector.listener.onInterstitialDismissed(BBAdsInterstitialInjector.launcher)
            finish()
        }

        // The show is reported once: a recreated activity (a rotation, a restore) has a saved state.
        if (savedInstanceState == null) reportShow()
    }

    private fun reportShow() {
        // Show and click reports build the same encrypted data and differ only in the
        // RetrofitClient call.
        val encryptedData =
            EasyAESWrapper.encryptReportData(mAppKey, mAppPackage, mAdResponse.adId)
        RetrofitClient.reportShow(encryptedData)
    }

    private fun reportClick() {
        val encryptedData =
            EasyAESWrapper.encryptReportData(mAppKey, mAppPackage, mAdResponse.adId)
        RetrofitClient.reportClick(encryptedData)
    }

    override fun onBackPressed() {
        // Back behaves like the close button, replacing the default handling with the dismissal
        // callback followed by finish.
        if (BBAdsInterstitialInjector.isSet()) BBAdsInterstitialInjector.listener.onInterstitialDismissed(BBAdsInterstitialInjector.launcher)
        finish()
    }
}
