/*
 * Wraps a Kotlin lambda as a Runnable that calls it on each run.
 */
package com.renrinix.freeflight.piloting.menu

internal class PilotingMenuControllerAutoCloseMenuRunnable(
    private val action: () -> Unit
) : Runnable {

    override fun run() = action()
}
