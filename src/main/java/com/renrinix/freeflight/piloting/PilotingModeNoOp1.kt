package com.renrinix.freeflight.piloting

/**
 * Calling invoke has no effect; the object holds no state.
 */
internal object PilotingModeNoOp1 : () -> Unit {

	override fun invoke() {
		// NOP
	}

}
