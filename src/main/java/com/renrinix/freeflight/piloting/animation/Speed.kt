/*
 * Speed constants, 1.25 and 2.0, given to the twist-up configurations.
 */
package com.renrinix.freeflight.piloting.animation

class Speed {
    companion object {
        const val _1_25m_s = 1.25;
        const val _2m_s = 2.0;
    }
}
