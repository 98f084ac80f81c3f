package com.draravel.sdk.android.api.dto

import com.draravel.sdk.android.model.Ad
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields map to the JSON keys AdId and Ad.
 */
data class AdResponse(
    @SerializedName("AdId")
    @Expose
    val adId: String,
    @SerializedName("Ad")
    @Expose
    val ad: Ad
): Serializable
