/*
 * Verifies a store purchase: the base64 X.509 public key is decoded into an RSA key, the base64
 * signature is decoded, and the signature is checked over the UTF-8 bytes of the signed data with
 * SHA1withRSA. A bad or malformed signature gives false; an unreadable key throws IOException.
 */
package com.renrinix.freeflight.feature.inapp.billing

import android.util.Base64
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase was signed by the store with the app's key (RSA, SHA1withRSA, the key
 * given as base64 X.509).
 */
object Security {

    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    /**
     * True when signature is the store's signature of signedData. Throws IOException when the key
     * cannot be read.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Any empty argument gives false before the key is parsed, so an empty key never throws.
        if (signedData.isEmpty() || base64PublicKey.isEmpty() || signature.isEmpty()) {
            return false
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature)
    }

    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            // Bad base64 shows up as IllegalArgumentException and a bad key structure as
            // InvalidKeySpecException; both become IOException, while a missing RSA algorithm
            // becomes a RuntimeException.
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            throw IOException("Invalid key specification: $e")
        } catch (e: IllegalArgumentException) {
            throw IOException("Key is not base64: $e")
        }
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
        // An undecodable signature counts as a failed check, not an error.
        val signatureBytes = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            return false
        }
        return try {
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(publicKey)
            // toByteArray encodes with UTF-8, so the check passes only if those same bytes were
            // signed.
            verifier.update(signedData.toByteArray())
            verifier.verify(signatureBytes)
        } catch (e: InvalidKeyException) {
            false
        } catch (e: SignatureException) {
            false
        }
    }
}
