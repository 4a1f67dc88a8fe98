package com.renrinix.freeflight.feature.settings.model

/**
 * Enum that represent all possible *Preferences categories* in the *settings* menu.
 */
enum class PrefCategory {

    /**
     * Declaration order fixes each ordinal, so reordering entries changes ordinal() and values()
     * order.
     */
    CONTROLS,
    BEHAVIOUR,
    THERMAL,
    SE,
    INTERFACE,
    SAFETY,
    CAMERA,
    NETWORK
}
