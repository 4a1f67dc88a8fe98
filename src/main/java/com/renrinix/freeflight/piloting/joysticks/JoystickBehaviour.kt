/*
 * Names the pair of flight axes a piloting joystick controls.
 */
package com.renrinix.freeflight.piloting.joysticks

enum class JoystickBehaviour {
    ROLL_AND_PITCH,
    YAW_AND_THROTTLE,
    ROLL_AND_THROTTLE,
    YAW_AND_PITCH,
}
