/*
 * Invoking this action does nothing; it is a placeholder () -> Unit.
 */
package com.renrinix.freeflight.piloting

internal object PilotingModeTouchAndFlyNoOp : () -> Unit {

	override fun invoke() {
		// NOP
	}

}
