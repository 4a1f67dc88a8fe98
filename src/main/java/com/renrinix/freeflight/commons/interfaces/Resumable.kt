/*
 * Declares resume and pause callbacks that an implementing type must provide.
 */
package com.renrinix.freeflight.commons.interfaces

interface Resumable {
    fun onResume()
    fun onPause()
}
