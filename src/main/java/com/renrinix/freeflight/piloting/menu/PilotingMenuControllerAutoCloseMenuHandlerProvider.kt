/*
 * Creates a new Handler bound to the calling thread's Looper.
 */
package com.renrinix.freeflight.piloting.menu

import android.os.Handler

internal object PilotingMenuControllerAutoCloseMenuHandlerProvider : () -> Handler {

    override fun invoke() = Handler()
}
