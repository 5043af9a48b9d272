package com.beltavex.mobile.apps.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The payment server's encryption of the UPI payment link: AES-CBC (PKCS5 padding) with the
 * SHA-256 of the shared key; the text is Base64 of the 16-byte IV followed by the cipher text.
 * The shared key is the setting securepay.upi.key; the app holds none of its own, so without the
 * setting nothing is decrypted.
 */
object Security {
    private fun key(): ByteArray =
        MessageDigest.getInstance("SHA-256")
            .digest(System.getProperty("securepay.upi.key")!!.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun cbcDecrypt(text: String): String {
        return try {
            val bytes = Base64.decode(text, Base64.DEFAULT)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key(), "AES"), IvParameterSpec(bytes, 0, 16))
            String(cipher.doFinal(bytes, 16, bytes.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }
}
