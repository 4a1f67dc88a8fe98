/* Stand-in for the drone SDK: a media on the drone (a Kotlin interface: the app implements it with vals). */
package com.renrinix.drone.groundsdk.device.peripheral.media

import android.location.Location
import android.os.Parcelable
import java.util.Date
import java.util.EnumSet

interface MediaItem : Parcelable {
    enum class Type { PHOTO, VIDEO }

    enum class PhotoMode { SINGLE, BURST, BRACKETING, TIME_LAPSE, GPS_LAPSE, PANORAMA }

    enum class PanoramaType { HORIZONTAL_180, VERTICAL_180, SPHERICAL }

    enum class MetadataType { THERMAL }

    enum class Track { DEFAULT_VIDEO, THERMAL_UNBLENDED }

    interface Resource : Parcelable {
        enum class Format { JPG, DNG, MP4 }

        val uid: String
        val media: MediaItem
        val format: Format
        val size: Long
        val duration: Long
        val creationDate: Date
        val location: Location?
        val availableMetadata: EnumSet<MetadataType>
        val availableTracks: EnumSet<Track>
    }

    val uid: String
    val name: String
    val type: Type
    val runUid: String?
    val creationDate: Date
    val expectedResourceCount: Int
    val photoMode: PhotoMode?
    val panoramaType: PanoramaType?
    val availableMetadata: EnumSet<MetadataType>
    val resources: List<Resource>
}
