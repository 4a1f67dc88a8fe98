/*
 * Reports whether a camera mode is RECORDING; a null mode gives false.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera

fun Camera.Mode?.isVideo() = this == Camera.Mode.RECORDING
