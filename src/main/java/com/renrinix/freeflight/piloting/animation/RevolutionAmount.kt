/*
 * Signed revolution counts, -1.0, 1.0 and 2.0, for spiral configurations.
 */
package com.renrinix.freeflight.piloting.animation

class RevolutionAmount {

    companion object {
        const val minus1 = -1.0;
        const val plus1 = 1.0;
        const val plus2 = 2.0;
    }
}
