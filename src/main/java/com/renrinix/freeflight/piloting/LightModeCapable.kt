/*
 * Contract for components that hold and switch a light mode flag.
 */
package com.renrinix.freeflight.piloting

interface LightModeCapable {

    var isLightModeEnabled : Boolean

    fun enableLightMode(enabled : Boolean)
}
