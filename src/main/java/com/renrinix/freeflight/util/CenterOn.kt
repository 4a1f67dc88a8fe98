/*
 * Enumerates three mutually exclusive choices, where Nothing stands for having no target.
 */
package com.renrinix.freeflight.util

enum class CenterOn {
    Nothing,
    Drone,
    User
}
