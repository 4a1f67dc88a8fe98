/*
 * Lists four alert levels, declared from CRITICAL to VERBOSE, so their ordinals rise in that
 * order.
 */
package com.renrinix.freeflight.piloting.alert

    enum class AlertLevel {
        CRITICAL,
        WARNING,
        INFO,
        VERBOSE
    }
