/*
 * Holds the arc half-span in degrees and the float-array lengths ArtificialHorizonView draws from.
 */
@file:JvmName("ArtificialHorizonViewKt")

package com.renrinix.freeflight.commons.view

internal const val ROLL_ARC_ANGLE = 30

internal const val ROLL_INDICATOR_COORDINATE_COUNT = 8
internal const val PITCH_INDICATOR_COORDINATE_COUNT = 4
