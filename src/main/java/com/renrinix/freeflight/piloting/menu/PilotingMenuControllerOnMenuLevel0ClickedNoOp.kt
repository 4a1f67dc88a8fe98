/*
 * Function object whose invoke does nothing and simply returns Unit.
 */
package com.renrinix.freeflight.piloting.menu

internal object PilotingMenuControllerOnMenuLevel0ClickedNoOp : () -> Unit {
    override fun invoke() = Unit
}
