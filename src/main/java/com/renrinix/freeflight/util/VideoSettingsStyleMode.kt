package com.renrinix.freeflight.util

import android.content.Context
import com.renrinix.freeflight.R

/**
 * Describes the video settings style mode
 * - [NATURAL]
 * - [P_LOG]
 * - [INTENSE]
 * - [PASTEL]
 */
enum class VideoSettingsStyleMode(val nameId: Int) {
    /**
     * getName returns the enum constant name when nameId is zero or negative, skipping the
     * resource lookup.
     */
    NATURAL(R.string.piloting_video_style_mode_natural),
    P_LOG(R.string.piloting_video_style_mode_plog),
    INTENSE(R.string.piloting_video_style_mode_intense),
    PASTEL(R.string.piloting_video_style_mode_pastel);


    /**
     * To get the style mode name
     */
    fun getName(context: Context) = if (nameId <= 0) toString() else context.getString(nameId)
}
