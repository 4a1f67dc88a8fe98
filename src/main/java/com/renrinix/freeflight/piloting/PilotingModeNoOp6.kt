package com.renrinix.freeflight.piloting

/**
 * Empty () -> Unit; invoking it changes nothing and returns Unit.
 */
internal object PilotingModeNoOp6 : () -> Unit {

	override fun invoke() {
		// NOP
	}

}
