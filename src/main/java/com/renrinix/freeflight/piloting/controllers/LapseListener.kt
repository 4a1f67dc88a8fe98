/*
 * Callbacks that mark the start and stop of lapse progress.
 */
package com.renrinix.freeflight.piloting.controllers

interface LapseListener {
    fun onStartLapseProgress()
    fun onStopLapseProgress()
}
