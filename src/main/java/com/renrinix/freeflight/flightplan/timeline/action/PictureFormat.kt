/*
 * Describes each picture format with a display-name resource, a minimum interval and a resolution,
 * and resolves a format back from either its displayed name or a resolution value. Both lookups
 * scan the enum in declaration order and fall back to FORMAT_UNKNOWN when nothing matches, so
 * callers never get null.
 */
package com.renrinix.freeflight.flightplan.timeline.action

import android.content.Context

import com.renrinix.freeflight.R

import java.util.Locale

import kotlin.math.abs

enum class PictureFormat private constructor(
    val nameRes: Int,
    val minInterval: Float,
    val resolution: Float
) {
    FORMAT_UNKNOWN(android.R.string.unknownName, 0F, 0F),
    FORMAT_RAW(R.string.flight_plan_raw, 6F, 14F),
    FORMAT_JPEG(R.string.flight_plan_jpeg, 1F, 12.582912F),
    FORMAT_JPEG_FULL_FRAME(R.string.flight_plan_jpeg_full_frame, 2F, 13.6F);

    fun getFormatName(context: Context): String {
        return context.getString(nameRes).uppercase(Locale.getDefault())
    }

    companion object {
        private const val SIMILAR_RESOLUTION_DELTA = 0.001f
        /**
         * Compares against the locale-uppercased resource string, so value must already be in that
         * form; a lowercase name returns FORMAT_UNKNOWN.
         */
        fun getFormat(context: Context, value: String): PictureFormat {
            for (format in values()) {
                if (format.getFormatName(context) == value) {
                    return format
                }
            }
            return FORMAT_UNKNOWN
        }

        /**
         * Matches within 0.001 rather than exactly: 12.5825 differs from FORMAT_JPEG's resolution
         * by 0.000412 and returns FORMAT_JPEG.
         */
        fun getFormat(resolution: Float): PictureFormat {
            for (format in values()) {
                if (format != FORMAT_UNKNOWN) {
                    if (abs(resolution - format.resolution) < SIMILAR_RESOLUTION_DELTA) {
                        return format
                    }
                }
            }
            return FORMAT_UNKNOWN
        }

        /**
         * Lists only the three known formats in declaration order, leaving out FORMAT_UNKNOWN.
         */
        fun getFormatArray(context: Context): Array<String> {
            return arrayOf<String>(
                    FORMAT_RAW.getFormatName(context),
                    FORMAT_JPEG.getFormatName(context),
                    FORMAT_JPEG_FULL_FRAME.getFormatName(context)
            )
        }
    }
}
