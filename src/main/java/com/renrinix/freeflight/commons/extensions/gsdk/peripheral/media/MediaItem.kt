/*
 * Extension helpers that classify media items and their resources: local or remote, video or
 * photo, thermal, grouped, and corrupted panoramas. They also give totals, an icon, a creation day
 * and a folder path for saving on the phone. An item or resource counts as local only when it is a
 * LocalMediaItem or LocalMediaResource instance. getRawResources drops locally generated
 * resources, so isCorrupted compares only the remaining files. Each function reads only its
 * receiver and keeps no state.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media

import android.content.Context
import android.graphics.drawable.Drawable

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.extensions.getCreationDay
import com.renrinix.freeflight.commons.extensions.getDrawable
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.panorama.util.PanoramaUtils

fun MediaItem.isLocalMedia(): Boolean = this is LocalMediaItem
fun MediaItem.isRemoteMedia(): Boolean = !isLocalMedia()

fun MediaItem.isVideo(): Boolean = type == MediaItem.Type.VIDEO
fun MediaItem.isPhoto(): Boolean = type == MediaItem.Type.PHOTO

// A panorama is corrupted when its raw resource count differs from the expected one.
fun MediaItem.isCorrupted(): Boolean = getRawResources().let {
    // A zero or negative expected count skips the check; with 6 expected and 5 raw resources the
    // panorama is corrupted.
    photoMode.isPanoramaPhoto() && expectedResourceCount > 0 && it.size != expectedResourceCount
}

/**
 * Any item with two or more resources counts as a group, whatever its photo mode.
 */
fun MediaItem.isMediaGroup(): Boolean = this.resources.size > 1

fun MediaItem.hasDngResource(): Boolean = this.resources.any { it.isDng() }
fun MediaItem.hasScreenShotResource(): Boolean =
    this is LocalMediaItem && this.resources.any { it.isScreenshot() }

/**
 * A local item with no resources returns true here, because all() on an empty list is true.
 */
fun MediaItem.hasOnlyScreenShotResource(): Boolean =
    this is LocalMediaItem && this.resources.all { it.isScreenshot() }

/**
 * Adds up the resource sizes; an item with no resources gives 0.
 */
fun MediaItem.totalSize(): Long = this.resources.sumOf { it.size }
fun MediaItem.getDuration(): Long = this.resources.sumOf { it.duration }

// Resources that were not generated locally.
fun MediaItem.getRawResources(): List<MediaItem.Resource> = resources.filter {
    // Keeps every remote resource and every local one that is not generated.
    !(it is LocalMediaResource && it.isGenerated())
}

fun MediaItem.getDrawableIcon(context: Context): Drawable? =
    getDrawable(context, photoMode, panoramaType)

fun MediaItem.getCreationDay(): String = getCreationDay(creationDate)

fun MediaItem.PhotoMode?.isPanoramaPhoto(): Boolean = this == MediaItem.PhotoMode.PANORAMA
/**
 * Panorama is a group mode here as well as for isPanoramaPhoto.
 */
fun MediaItem.PhotoMode?.isPhotoGroup(): Boolean = when (this) {
    MediaItem.PhotoMode.BRACKETING,
    MediaItem.PhotoMode.BURST,
    MediaItem.PhotoMode.PANORAMA,
    MediaItem.PhotoMode.TIME_LAPSE,
    MediaItem.PhotoMode.GPS_LAPSE -> true
    else -> false
}

/**
 * A null item gives false.
 */
fun MediaItem?.isPanoramaSphere(): Boolean = this?.panoramaType == MediaItem.PanoramaType.SPHERICAL

fun MediaItem.getPhoneGallerySubDirectory(): String {
    val thermal = if (isThermal()) "thermal-" else ""
    // Branch order matters: video wins over photo modes, and a DNG check comes before SINGLE, so a
    // single photo with a DNG resource goes to the "dng" folder.
    return when {
        type == MediaItem.Type.VIDEO -> FileUtils.buildPath(thermal + "video", uid)
        // A thermal burst with uid "A" gives buildPath("thermal-burst", "A").
        photoMode == MediaItem.PhotoMode.BURST -> FileUtils.buildPath(thermal + "burst", uid)
        photoMode == MediaItem.PhotoMode.BRACKETING -> FileUtils.buildPath(thermal + "bracketing", uid)
        photoMode == MediaItem.PhotoMode.GPS_LAPSE -> FileUtils.buildPath(thermal + "gpslapse", uid)
        photoMode == MediaItem.PhotoMode.TIME_LAPSE -> FileUtils.buildPath(thermal + "timelapse", uid)
        photoMode == MediaItem.PhotoMode.PANORAMA ->
            PanoramaUtils.getPanoramaFolderPath(thermal, panoramaType, uid)
        hasDngResource() -> FileUtils.buildPath(thermal + "dng", uid)
        photoMode == MediaItem.PhotoMode.SINGLE && isThermal() ->
            FileUtils.buildPath(thermal + "single-photo", uid)
        // Non-thermal single photos share one folder without a uid, and the thermal prefix is
        // empty on this branch.
        photoMode == MediaItem.PhotoMode.SINGLE && !isThermal() ->
            FileUtils.buildPath(thermal + "single-photo")
        else -> ""
    }
}

fun MediaItem.Resource.isLocalResource(): Boolean = this is LocalMediaResource
fun MediaItem.Resource.isRemoteResource(): Boolean = !isLocalResource()

fun MediaItem.Resource.isDng(): Boolean = format == MediaItem.Resource.Format.DNG
fun MediaItem.Resource.isVideo(): Boolean = format.isVideo()
fun MediaItem.Resource.isPhoto(): Boolean = format.isPhoto()

fun MediaItem.Resource.Format.isVideo() = this == MediaItem.Resource.Format.MP4
fun MediaItem.Resource.Format.isPhoto() = this == MediaItem.Resource.Format.JPG ||
        this == MediaItem.Resource.Format.DNG

fun MediaItem.isThermal(): Boolean = this.availableMetadata.contains(MediaItem.MetadataType.THERMAL)

fun MediaItem.Resource.isThermal(): Boolean = this.availableMetadata.contains(
    MediaItem.MetadataType.THERMAL
)

/**
 * Local resources carry their own photo mode; other resources take it from their parent media.
 */
fun MediaItem.Resource.getPhotoMode(): MediaItem.PhotoMode? =
    if (this is LocalMediaResource) photoMode else media.photoMode

fun MediaItem.Resource.getPanoramaType(): MediaItem.PanoramaType? =
    if (this is LocalMediaResource) panoramaType else media.panoramaType
