package com.draravel.sdk.android.exception

/**
 * Thrown when the banner size is changed after loading began.
 */
class AdSizeException : RuntimeException("BBAds ad size can not change after loadAd")
