/*
 * Computes hex digests of strings and files with a named MessageDigest algorithm, and checks a
 * file against an expected digest. String hashes go through hashString, which writes each digest
 * byte as two lowercase hex characters. File hashes go through hashFile, which reads the file in 8
 * KB chunks and returns null when the algorithm or the file is unavailable. checkHash builds on
 * hashFile and compares the result to the expected value, ignoring case.
 */
package com.renrinix.freeflight.academy.utils

import android.text.TextUtils
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging.TAG
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Naive utils that wraps the [java.security.MessageDigest] api.
 */
object HashUtils {

    fun sha512(input: String): String = hashString("SHA-512", input)
    fun sha256(input: String): String = hashString("SHA-256", input)
    fun sha1(input: String): String = hashString("SHA-1", input)
    fun md5(input: String): String = hashString("MD5", input)

    fun sha512(input: File): String? = hashFile("SHA-512", input)
    fun sha256(input: File): String? = hashFile("SHA-256", input)
    fun sha1(input: File): String? = hashFile("SHA-1", input)
    @JvmStatic
    fun md5(input: File): String? = hashFile("MD5", input)

    /**
     * Returns false for an empty expected digest, a null file or a null computed digest. The md5
     * parameter holds the expected hex for whichever algorithm type names. A read failure still
     * escapes as the RuntimeException thrown by hashFile.
     */
    fun checkHash(type: String, md5: String, updateFile: File?): Boolean {
        if(TextUtils.isEmpty(md5) || updateFile == null) {
            ULog.e(TAG, "MD5 string empty or updateFile null")
            return false
        }

        val calculatedDigest = hashFile(type, updateFile) ?: run {
            ULog.e(TAG, "calculatedDigest null")
            return false
        }

        ULog.d(TAG, "Calculated digest: $calculatedDigest")
        ULog.d(TAG, "Provided digest: $md5")

        // The comparison ignores case, so "AB12" matches "ab12".
        return calculatedDigest.equals(md5, true)
    }

    private fun hashString(type: String, input: String): String {
        val HEX_CHARS = "0123456789abcdef"
        // Unlike hashFile, an unknown algorithm name throws NoSuchAlgorithmException here instead
        // of returning null.
        val bytes = MessageDigest.getInstance(type).digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            // Masking with 0x0f undoes sign extension. For byte 0xAB (i = -85), i shr 4 is -6, and
            // -6 and 0x0f is 10, giving 'a'; i and 0x0f is 11, giving 'b'.
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }

        return result.toString()
    }

    private fun hashFile(type: String, inputFile: File?) : String? {
        val digest = try {
            MessageDigest.getInstance(type)
        } catch (e: NoSuchAlgorithmException) {
            ULog.e(TAG, "Exception while getting digest", e)
            return null
        }

        val fis: InputStream = try {
            FileInputStream(inputFile)
        } catch (e: FileNotFoundException) {
            ULog.e(TAG, "Exception while getting FileInputStream", e)
            return null
        }

        val buffer = ByteArray(8192)
        var length: Int
        try {
            length = fis.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (length > 0) {
                digest.update(buffer, 0, length)
                length = fis.read(buffer)
            }

            val md5sum = digest.digest()
            // Signum 1 keeps the digest positive, but toString(16) drops leading zeros. An MD5
            // whose first byte is 0x0f yields 31 characters, and the padding below restores 32.
            val bigInt = BigInteger(1, md5sum)
            val output = bigInt.toString(16)
            // Left-pad with zeros to the full hex length of the digest
            return String.format("%${md5sum.size * 2}s", output).replace(' ', '0')
        } catch (e: IOException) {
            // Read errors surface as an unchecked exception instead of a null result.
            throw RuntimeException("Unable to process file for MD5", e)
        } finally {
            // Runs after both success and failure; a failure to close is only logged.
            try {
                fis.close()
            } catch (e: IOException) {
                ULog.e(TAG, "Exception on closing MD5 input stream", e)
            }

        }
    }
}
