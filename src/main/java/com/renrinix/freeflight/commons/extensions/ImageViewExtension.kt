/*
 * Adds a one-argument turnForEver that always passes false as its second argument.
 */
package com.renrinix.freeflight.commons.extensions

import android.widget.ImageView
import com.renrinix.freeflight.commons.extensions.android.turnForEver

fun ImageView.turnForEver(rotationDelay: Int) = turnForEver(rotationDelay, false)
