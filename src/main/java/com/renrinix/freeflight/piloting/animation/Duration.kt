package com.renrinix.freeflight.piloting.animation

/**
 * Utility class to specify waiting durations.
 */
internal class Duration {
    /**
     * Used only through the companion. The class holds no instance state.
     */
    companion object {
        const val _7s = 7.0
    }
}
