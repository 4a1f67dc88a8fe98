/*
 * Gson model wrapping one offset string, read from the JSON key offset.
 */
package com.renrinix.freeflight.academy.model

import com.google.gson.annotations.SerializedName

data class ARAcademyOffset(@SerializedName(OFFSET_KEY) var offset: String) {
    companion object {
        private const val OFFSET_KEY = "offset"
    }
}
