/*
 * Declares the two interface modes, IMAGING and MINIMAL, as a plain enum.
 */
package com.renrinix.freeflight.util

enum class InterfaceMode { IMAGING, MINIMAL }
