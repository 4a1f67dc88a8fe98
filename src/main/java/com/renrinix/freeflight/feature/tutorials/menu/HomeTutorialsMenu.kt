/*
 * Fourteen tutorial menu identifiers, with the same names in the same order as
 * HomeTutorialCategory's constants.
 */
package com.renrinix.freeflight.feature.tutorials.menu

enum class HomeTutorialsMenu {
    CHECKLIST,
    HAND_LAUNCH,
    RTH,
    FPV,
    ARCADE,
    SMARTDRONIES,
    FOLLOW_ME,
    CINESHOTS,
    CAMERAMAN,
    TOUCH_AND_FLY_WP,
    TOUCH_AND_FLY_POI,
    PANORAMA,
    PRECISE_LANDING,
    LEARN_MORE
}
