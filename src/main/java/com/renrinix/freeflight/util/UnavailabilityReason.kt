package com.renrinix.freeflight.util

/**
 * The different unavailability reason for the [UnavailabilityMessage] ui
 */
enum class UnavailabilityReason {
    /**
     * Declaration order fixes ordinals: DEVICE_IS_TABLET is 0, REMOTE_NOT_CONNECTED 1,
     * DRONE_LANDED 2.
     */
    DEVICE_IS_TABLET, REMOTE_NOT_CONNECTED, DRONE_LANDED
}
