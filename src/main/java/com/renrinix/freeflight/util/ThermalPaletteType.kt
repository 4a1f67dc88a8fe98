/*
 * Names the kinds of palette the thermal camera can use.
 */
package com.renrinix.freeflight.util

enum class ThermalPaletteType {
    ABSOLUTE,
    RELATIVE,
    SPOT
}
