package com.draravel.sdk.android.exception

/**
 * Thrown when an ad is loaded with an empty app key.
 */
class AppKeyException : RuntimeException("BBAds app key is empty")
