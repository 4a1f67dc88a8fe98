/*
 * Play state checks on a live camera stream; a stream in any other state makes both false.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.stream

import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive

fun CameraLive.isPlaying() = this.playState() == CameraLive.PlayState.PLAYING

fun CameraLive.isPaused() = this.playState() == CameraLive.PlayState.PAUSED
