/*
 * Pairs a region code with its display name, which toString returns.
 */
package com.renrinix.freeflight.feature.settings.model

import java.util.Locale

data class Country(val code: String) {
    val name: String = Locale("", code).displayName
    override fun toString() = name
}
