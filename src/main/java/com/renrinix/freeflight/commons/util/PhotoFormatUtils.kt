package com.renrinix.freeflight.commons.util

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.freeflight.util.PhotoFormat

/**
 * The [PhotoFormat] made of this file format and this format, or null for a combination the app
 * does not list.
 */
fun getPhotoFormat(fileFormat: CameraPhoto.FileFormat?, format: CameraPhoto.Format?): PhotoFormat? =
        PhotoFormat.values().firstOrNull { it.fileFormat == fileFormat && it.format == format }
