/*
 * Forces lowercase input on an EditText and tests whether its text is blank.
 */
package com.renrinix.freeflight.commons.extensions.android

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import java.util.Locale

fun EditText.applyLowerCaseFilter() {
    // Assigning a new array replaces any filters the field already had.
    filters = arrayOf(object : InputFilter.AllCaps() {
        override fun filter(sourceChar: CharSequence, sourceStart: Int, sourceEnd: Int,
                            destination: Spanned, destinationStart: Int, destinationEnd: Int): String {
            // The typed text is lowercased using the device's default locale.
            return sourceChar.toString().lowercase(Locale.getDefault())
        }
    })
}

fun EditText.isBlank() = text.toString().isBlank()
