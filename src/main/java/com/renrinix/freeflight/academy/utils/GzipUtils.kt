package com.renrinix.freeflight.academy.utils

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPOutputStream

/**
 * Gzip compression of flight logs before their upload.
 */
object GzipUtils {

    /** Returns the gzip-compressed content of the file at path. */
    @JvmStatic
    fun compress(path: String): ByteArray {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { gzip ->
            File(path).inputStream().use { it.copyTo(gzip) }
        }
        return out.toByteArray()
    }
}
