package com.renrinix.freeflight.util

import java.io.InputStream

/**
 * Stream helpers.
 */
object ByteStreams {

    /**
     * Reads the stream to its end and returns all its bytes. The stream is left open.
     */
    fun toByteArray(input: InputStream): ByteArray = input.readBytes()
}
