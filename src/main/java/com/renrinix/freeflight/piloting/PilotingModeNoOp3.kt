package com.renrinix.freeflight.piloting

/**
 * Implements () -> Unit with an empty body, so invoking does nothing.
 */
internal object PilotingModeNoOp3 : () -> Unit {

	override fun invoke() {
		// NOP
	}

}
