/*
 * Copies each entry of one SharedPreferences into another, using a single editor on the
 * destination.
 */
package com.renrinix.freeflight.commons.extensions.android

import android.content.SharedPreferences

/**
 * Copies all values from one SharedPreferences to the other.
 */
fun SharedPreferences.copyTo(destination: SharedPreferences) {
    val editor = destination.edit()
    for ((key, value) in all) {
        // Each value goes through the putter that matches its runtime type, and null values are
        // skipped.
        when (value) {
            null -> {
            }
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> error("Unknown value type: $value")
        }
    }
    // Nothing is written if an unknown type throws before this call.
    editor.apply()
}
