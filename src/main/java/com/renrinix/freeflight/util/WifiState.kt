package com.renrinix.freeflight.util

enum class WifiState {
    /**
     * The ordinal of each constant equals its level number.
     */
    LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4
}
