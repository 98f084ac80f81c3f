/*
 * Holds one ad's image URL and link, read by Gson from the Image and Link keys.
 */
package com.draravel.sdk.android.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Ad(
    @SerializedName("Image")
    @Expose
    val image: String,
    @SerializedName("Link")
    @Expose
    val link: String
): Serializable
