/*
 * Base ConstraintLayout for ads that holds the app key and, after a response, the ad's id, image
 * URL and link.
 */
package com.draravel.sdk.android.view.banner

import android.content.Context
import android.content.pm.PackageManager
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

abstract class BBAdsAd : ConstraintLayout {
    /**
     * Reading these lateinit fields before an ad arrives throws.
     */
    lateinit var adId: String
    lateinit var imageUrl: String
    lateinit var imageLink: String
    var attr_appKey: String = ""

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun loadAd()
}
