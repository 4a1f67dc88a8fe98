/*
 * Reports zoom as disabled when the zoom is null or not available.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraZoom

fun CameraZoom?.isZoomDisabled() = this == null || !this.isAvailable
