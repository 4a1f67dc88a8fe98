/*
 * Shorthand extensions that set a Checkable's checked state on or off.
 */
package com.renrinix.freeflight.commons.extensions.android

import android.widget.Checkable

fun Checkable.check() = setChecked(true)

fun Checkable.uncheck() = setChecked(false)
