/*
 * Invoking this action does nothing; it is a placeholder () -> Unit.
 */
package com.renrinix.freeflight.piloting

internal object SmallVideoClickNoOp : () -> Unit {

    override fun invoke() {
        // NOP
    }

}
