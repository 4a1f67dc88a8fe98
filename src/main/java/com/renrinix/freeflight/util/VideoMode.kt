package com.renrinix.freeflight.util

/**
 * Reordering these constants changes their ordinal values.
 */
enum class VideoMode {
    HQ, CINEMA, HYPERLAPSE, SLOMO, HI_FRAME
}
