package com.renrinix.freeflight.commons.util

import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.freeflight.util.PhotoFormat

/** The photo format offered for this file format and format, null when there is none. */
fun getPhotoFormat(fileFormat: CameraPhoto.FileFormat, format: CameraPhoto.Format): PhotoFormat? =
    PhotoFormat.values().firstOrNull { it.fileFormat == fileFormat && it.format == format }
