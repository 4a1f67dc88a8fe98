package com.renrinix.freeflight.util

import java.io.InputStream

object ByteStreams {

    /** Reads the stream to its end. */
    fun toByteArray(inputStream: InputStream): ByteArray = inputStream.readBytes()
}
