/*
 * Shows one image banner ad whose size comes from XML attributes or constructors. loadAd encrypts
 * package name, app key and size and asks RetrofitClient for an ad, with this view as the request
 * listener. On success Glide loads the image, the next global layout reports a show, and each tap
 * reports a click and opens the link. BBAdsBannerListener hears of load, click and failure.
 */
package com.draravel.sdk.android.view.banner

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.draravel.sdk.android.R
import com.draravel.sdk.android.api.RetrofitClient
import com.draravel.sdk.android.api.dto.AdResponse
import com.draravel.sdk.android.exception.AdSizeException
import com.draravel.sdk.android.exception.AppKeyException
import com.draravel.sdk.android.security.EasyAESWrapper
import com.draravel.sdk.android.util.dpToPx
import com.bumptech.glide.Glide

class BBAdsBanner : BBAdsAd, RetrofitClient.AdRequestListener, ViewTreeObserver.OnGlobalLayoutListener {
    interface BBAdsBannerListener {
        fun onBannerLoaded(banner: BBAdsBanner)
        fun onBannerClicked(ad: BBAdsBanner)
        fun onBannerLoadFailed(ad: BBAdsBanner, message: String)
    }

    /**
     * Optional; every callback is skipped while it is null, and destroy clears it.
     */
    private var listener: BBAdsBannerListener? = null

    private var loaded = false
    private var size = AdSize.BANNER_320x50
    private lateinit var mAdImage: ImageView
    /**
     * Raw size index; 1 to 3 pick a size, and anything else, such as the default 0, keeps
     * BANNER_320x50.
     */
    private var attr_adSize: Int = 0

    /**
     * Code-built banners also go through the attrs constructor, so the layout is inflated and
     * mAdImage is found before setAppKey or setAdSize run.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, appKey: String) : this(context) {
        setAppKey(appKey)
    }

    /**
     * For example size 2 gives getOrNull(1), BANNER_320x100, while 0 or 4 gives null and keeps the
     * current size.
     */
    constructor(context: Context, appKey: String, size: Int) : this(context, appKey) {
        attr_adSize = size
        // 1 to 3 are the sizes in AdSize's order, as with the adSize attribute.
        AdSize.values().getOrNull(size - 1)?.let { setAdSize(it) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.bbads_banner, this)
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.BBAdsBanner, 0, 0)
        try {
            attr_appKey = array.getString(R.styleable.BBAdsBanner_bbAds_AppKey) ?: ""
            attr_adSize = array.getInteger(R.styleable.BBAdsBanner_bbAds_adSize, 0)
        } finally {
            array.recycle()
        }
        mAdImage = findViewById(R.id.ad_image)
        // Same mapping as the Int constructor, but applied directly without setAdSize.
        when (attr_adSize) {
            1 -> size = AdSize.BANNER_300x250
            2 -> size = AdSize.BANNER_320x100
            3 -> size = AdSize.BANNER_320x50
            else -> {}
        }
        val layoutParams = mAdImage.layoutParams
        layoutParams.width = dpToPx(size.width())
        layoutParams.height = dpToPx(size.height())
        mAdImage.layoutParams = layoutParams
    }

    @Throws(PackageManager.NameNotFoundException::class)
    public override fun loadAd() {
        if (attr_appKey.isEmpty())
            throw AppKeyException()
        // Set before the request, so the size stays locked even if the request fails.
        loaded = true
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            0
        )

        val packageName = packageInfo.packageName
        val data = EasyAESWrapper.encryptBannerParam(attr_appKey, packageName, size)
        RetrofitClient.getAd(data, this)
    }

    /**
     * The listener is notified after adId and the image fields are assigned and the image is set up;
     * if setting it up fails, the listener hears of the failure instead.
     */
    override fun onAdLoadSuccess(adResponse: AdResponse) {
        this.adId = adResponse.adId
        this.imageUrl = adResponse.ad.image
        this.imageLink = adResponse.ad.link
        try {
            // Glide loads asynchronously, so a failed download never reaches this catch; only
            // errors thrown while starting the load do.
            Glide.with(context)
                .load(this.imageUrl)
                .into(findViewById<ImageView>(R.id.ad_image))

            // Each tap reports a click for this response's adId, tells the listener, then opens
            // imageLink with ACTION_VIEW.
            findViewById<ImageView>(R.id.ad_image).setOnClickListener {
                reportClick(adResponse.adId)
                listener?.onBannerClicked(this)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(imageLink)
                context.startActivity(intent)
            }
            // Registered so the next layout pass reports a show; onGlobalLayout removes it after
            // one call.
            this.viewTreeObserver.addOnGlobalLayoutListener(this)
        } catch (e: Exception) {
            // Hide the banner when the ad could not be displayed
            findViewById<ImageView>(R.id.ad_image).visibility = View.GONE
            listener?.onBannerLoadFailed(this, e.toString())
            return
        }
        listener?.onBannerLoaded(this)
    }

    override fun onGlobalLayout() {
        reportShow(this.adId)
        this.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Encrypts package, key and the given adId and hands it to RetrofitClient with no listener
     * argument.
     */
    private fun reportShow(adId: String) {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            0
        )
        val packageName = packageInfo.packageName
        val data = EasyAESWrapper.encryptReportData(attr_appKey, packageName, adId)
        RetrofitClient.reportShow(data)
    }

    private fun reportClick(adId: String) {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            0
        )
        val packageName = packageInfo.packageName
        val data = EasyAESWrapper.encryptReportData(attr_appKey, packageName, adId)
        RetrofitClient.reportClick(data)
    }

    /**
     * Forwards a failed request to the listener; unlike the catch in onAdLoadSuccess, the image is
     * not hidden.
     */
    override fun onError(message: String) {
        listener?.onBannerLoadFailed(this, message)
    }

    private fun setAppKey(appKey: String) {
        this.attr_appKey = appKey
    }

    fun setAdSize(adSize: AdSize) {
        if (loaded) throw AdSizeException()
        this.size = adSize
        val layoutParams = mAdImage.layoutParams
        layoutParams.width = dpToPx(adSize.width())
        layoutParams.height = dpToPx(adSize.height())
        mAdImage.layoutParams = layoutParams
        this.invalidate()
        this.requestLayout()
    }

    fun setListener(listener: BBAdsBannerListener) {
        this.listener = listener
    }

    /**
     * Clears the shown image and drops the listener, so later callbacks reach no one.
     */
    fun destroy() {
        mAdImage.setImageDrawable(null)
        this.listener = null
    }
}
