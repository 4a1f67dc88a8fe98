package com.renrinix.freeflight.piloting

/**
 * A singleton action whose invoke performs no work at all.
 */
internal object PilotingModeNoOp5 : () -> Unit {

	override fun invoke() {
		// NOP
	}

}
