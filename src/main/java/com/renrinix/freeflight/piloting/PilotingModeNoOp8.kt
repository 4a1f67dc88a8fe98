package com.renrinix.freeflight.piloting

/**
 * Stateless singleton; its invoke body is intentionally left empty here.
 */
internal object PilotingModeNoOp8 : () -> Unit {

	override fun invoke() {
		// NOP
	}

}
