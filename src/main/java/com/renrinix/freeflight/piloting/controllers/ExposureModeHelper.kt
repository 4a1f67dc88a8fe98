/*
 * Maps each Preset video mode to a camera exposure mode, and adds a test for whether a set of
 * exposure modes contains any of the given modes.
 */
package com.renrinix.freeflight.piloting.controllers

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.freeflight.feature.settings.model.Preset

import java.util.EnumSet

/**
 * FILM and CINEMATIC prefer shutter speed, while SPORT and RACING prefer ISO sensitivity.
 */
fun getExposureModeFromVideoMode(mode: Preset.Mode): CameraExposure.Mode = when (mode) {
    Preset.Mode.FILM -> CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED
    Preset.Mode.SPORT -> CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY
    Preset.Mode.CINEMATIC -> CameraExposure.Mode.AUTOMATIC_PREFER_SHUTTER_SPEED
    Preset.Mode.RACING -> CameraExposure.Mode.AUTOMATIC_PREFER_ISO_SENSITIVITY
}
/**
 * True if at least one item is in the set; with no items passed it returns false.
 */
fun EnumSet<CameraExposure.Mode>.containsAny(vararg items: CameraExposure.Mode) = items.any { contains(it) }
