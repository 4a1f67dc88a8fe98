/*
 * Gallery helpers for drone and local media items. The flag helpers forward to the wrapped
 * GroundSdk media item. Other helpers derive the file name, parent folder and file Uri from a
 * resource's local path, or format a creation day. getDrawableIcon passes an item's photo mode and
 * panorama type to the shared getDrawable lookup to pick a large icon. Every path-based helper
 * returns null when no local path is set.
 */
package com.renrinix.freeflight.commons.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.core.content.ContextCompat

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PanoramaType
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PhotoMode
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getDuration
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.hasDngResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isCorrupted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isMediaGroup
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isThermal
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isVideo
import com.renrinix.freeflight.feature.gallery.drone.model.DroneMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.viewer.model.GalleryMediaResource

import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale

fun DroneMediaItem.getDrawableIcon(context: Context) =
        getDrawable(context, photoMode, panoramaType)

fun DroneMediaItem.getCreationDay(): String {
    return getCreationDay(creationDate)
}

/**
 * This flag and the ones below forward to the same-named helper on the underlying mediaItem, so
 * the results match the raw media item.
 */
fun DroneMediaItem.isVideo() = mediaItem.isVideo()

fun DroneMediaItem.hasDngResource() = mediaItem.hasDngResource()

fun DroneMediaItem.isMediaGroup() = mediaItem.isMediaGroup()

fun DroneMediaItem.isCorrupted() = mediaItem.isCorrupted()

fun DroneMediaItem.getDuration() = mediaItem.getDuration()

fun DroneMediaItem.isThermal() = mediaItem.isThermal()

/**
 * Uses the local path of the item's target resource.
 */
fun LocalMediaItem.parentPath() =
    targetResource.localPath?.let { File(it).parent }

fun GalleryMediaResource.fileName() =
    localPath?.let { File(it).name }

fun GalleryMediaResource.parentPath() =
    localPath?.let { File(it).parent }

/**
 * An empty path is mapped to null before the Uri is built, so only a non-empty path produces a
 * file Uri.
 */
fun GalleryMediaResource.localMediaUri() =
    localPath?.let { if (it.isEmpty()) null else it }?.let { Uri.fromFile(File(it)) }

/**
 * A null date gives an empty string. Otherwise the long date style of the default locale is used,
 * so the text follows the device language.
 */
fun getCreationDay(date: Date?) =
    date?.let { DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(it) }
        ?: ""

/**
 * The value 0 marks modes with no dedicated icon and is filtered out. Single photos and unknown or
 * null modes therefore return null without loading a resource.
 */
fun getDrawable(context: Context, photoMode: PhotoMode?, panoramaType: PanoramaType?): Drawable? =
    when (photoMode) {
        PhotoMode.BRACKETING -> R.drawable.ic_bracketing_big
        PhotoMode.BURST -> R.drawable.ic_burst_big
        PhotoMode.TIME_LAPSE -> R.drawable.ic_timelapse_big
        PhotoMode.GPS_LAPSE -> R.drawable.ic_gpslapse_big
        // Any panorama type other than the two 180-degree ones, including null, falls back to the
        // sphere icon.
        PhotoMode.PANORAMA -> when (panoramaType) {
            PanoramaType.HORIZONTAL_180 -> R.drawable.ic_panorama_horizontal_big
            PanoramaType.VERTICAL_180 -> R.drawable.ic_panorama_vertical_big
            else -> R.drawable.ic_panorama_sphere_big
        }
        else -> 0
    }.takeIf { it != 0 }?.let {
        ContextCompat.getDrawable(context, it)
    }
