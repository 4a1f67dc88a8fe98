package com.renrinix.freeflight.util

/**
 * To identify the current state to display in the [UnlockPopUpFragment]
 */
enum class UnlockPopUpState {
    /**
     * Declaration order fixes ordinals: BASIC is 0, UID_LUKS 1, PI_DRONE 2.
     */
    BASIC, UID_LUKS, PI_DRONE
}
