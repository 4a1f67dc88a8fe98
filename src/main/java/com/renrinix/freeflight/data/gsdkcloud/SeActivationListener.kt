/*
 * Callback interface through which a listener is told that an SE certificate was detected.
 */
package com.renrinix.freeflight.data.gsdkcloud

interface SeActivationListener {
    fun onSeCertificateDetected()
}
