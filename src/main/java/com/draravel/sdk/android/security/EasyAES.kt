package com.draravel.sdk.android.security

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES with the exchange's fixed key. The Base64 output breaks its lines every 76 characters.
 */
object EasyAES {
    private const val KEY = "Dr4r4v3l-Ads-K3y"

    fun encryptString(content: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
    }
}
