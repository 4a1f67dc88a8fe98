/*
 * Immutable description of one goggles model; data-class equality compares all four fields.
 */
package com.renrinix.freeflight.feature.fpv.goggles

data class FpvGoggles(
    val id: String,
    val shortName: String,
    val fullName: String,
    val buttonCount: Int = 0
)
