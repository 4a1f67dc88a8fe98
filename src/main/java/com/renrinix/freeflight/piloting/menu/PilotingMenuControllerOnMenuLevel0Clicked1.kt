package com.renrinix.freeflight.piloting.menu

/**
 * A no-op function value; invoking it has no effect.
 */
internal object PilotingMenuControllerOnMenuLevel0Clicked1 : () -> Unit {
    override fun invoke() = Unit
}
