/*
 * Lists four photo capture modes as plain enum constants.
 */
package com.renrinix.freeflight.util

enum class PhotoMode {
    SINGLE, BURST, BRACKETING, TIMER
}
