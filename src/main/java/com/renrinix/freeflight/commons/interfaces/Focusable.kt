/*
 * Single-method contract asking an implementer to request focus.
 */
package com.renrinix.freeflight.commons.interfaces

interface Focusable {
    fun setFocusRequest()
}
