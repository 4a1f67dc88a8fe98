/*
 * Distinguishes photo from video recording with two enum constants.
 */
package com.renrinix.freeflight.util

enum class RecordingMode {
    PHOTO, VIDEO
}
