/*
 * Lists three banner sizes as width and height in dp plus the name sent to the server.
 */
package com.draravel.sdk.android.view.banner

enum class AdSize(private val dimens: Pair<Float, Float>, val sizeName: String) {
    BANNER_300x250(Pair(300f, 250f), "300x250"),
    BANNER_320x100(Pair(320f, 100f), "320x100"),
    BANNER_320x50(Pair(320f, 50f), "320x50");

    fun width(): Float {
        return dimens.first
    }

    fun height(): Float {
        return dimens.second
    }
}
