package com.renrinix.freeflight.piloting

/**
 * Contract for components that expose and toggle a light mode state.
 */
interface LightModeCapable {

    val isLightModeEnabled : Boolean

    fun setLightModeEnabled(enabled : Boolean)

    fun enableLightMode(enabled : Boolean)
}
