/*
 * Each call builds a new Handler tied to the calling thread's Looper.
 */
package com.renrinix.freeflight.piloting.alert

import android.os.Handler

internal object HandlerProvider : () -> Handler {
    override fun invoke() = Handler()
}
