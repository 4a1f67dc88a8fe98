/*
 * Describes one media file on phone storage as a gallery resource, keyed by its localPath. The
 * generated, screenshot and deleted flags come from the path text or from whether the file is on
 * disk. The owning MediaItem is attached later through setMediaItem, which
 * LocalMediaItem.addResource calls. Until then photoMode and panoramaType are looked up from the
 * path through PhoneMediaManager. Parcelling writes every constructor field but not the owning
 * item, which LocalMediaItem's parcel constructor attaches again.
 */
package com.renrinix.freeflight.feature.gallery.local.model

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.viewer.model.GalleryMediaResource
import java.io.File
import java.util.Date
import java.util.EnumSet

class LocalMediaResource(val id: Long,
                         override val uid: String,
                         override val format: MediaItem.Resource.Format,
                         override val size: Long,
                         override val duration: Long,
                         override val creationDate: Date,
                         val droneModel: Drone.Model,
                         override val availableMetadata: EnumSet<MediaItem.MetadataType>,
                         override val availableTracks: EnumSet<MediaItem.Track>,
                         path: String) : GalleryMediaResource {

    override var localPath: String? = path
    /**
     * Reading media before setMediaItem throws UninitializedPropertyAccessException; the photoMode
     * and panoramaType getters check isInitialized to avoid that.
     */
    private lateinit var mediaItem: MediaItem

    override val media: MediaItem
        get() = mediaItem

    fun setMediaItem(media: MediaItem) {
        this.mediaItem = media
    }

    override fun isGenerated(): Boolean {
        // Substring match anywhere in the path, so a path with a folder named generated returns
        // true; a null path returns false because null == true is false.
        return localPath?.contains("generated") == true
    }

    override fun isScreenshot(): Boolean {
        return localPath?.contains("screenshot_") == true
    }

    override val location: Location?
        get() = null

    val isDeleted: Boolean
        get() {
            // Copied to a local because localPath is a var and cannot be smart-cast; a null path
            // counts as deleted, and every read checks the file system again.
            val path = localPath
            return path == null || !File(path).exists()
        }

    val photoMode: MediaItem.PhotoMode?
        get() = if (::mediaItem.isInitialized) {
            mediaItem.photoMode
        } else {
            PhoneMediaManager.getPhotoMode(localPath ?: "")
        }

    val panoramaType: MediaItem.PanoramaType?
        get() = if (::mediaItem.isInitialized) {
            mediaItem.panoramaType
        } else {
            PhoneMediaManager.getPanoramaType(localPath ?: "")
        }

    /* empty int arrays stand for empty metadata and track sets */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString() ?: "",
            MediaItem.Resource.Format.values()[parcel.readInt()],
            parcel.readLong(),
            parcel.readLong(),
            parcel.readSerializable() as Date,
            Drone.Model.values()[parcel.readInt()],
            parcel.createIntArray()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { ordinals -> EnumSet.copyOf(ordinals.map { MediaItem.MetadataType.values()[it] }) }
                    ?: EnumSet.noneOf(MediaItem.MetadataType::class.java),
            parcel.createIntArray()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { ordinals -> EnumSet.copyOf(ordinals.map { MediaItem.Track.values()[it] }) }
                    ?: EnumSet.noneOf(MediaItem.Track::class.java),
            parcel.readString() ?: "")

    /**
     * Field order must mirror the parcel constructor exactly; the owning mediaItem is not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(uid)
        // Enums travel as ordinals that the reader indexes back into values(), so writer and
        // reader must share the same enum order.
        parcel.writeInt(format.ordinal)
        parcel.writeLong(size)
        parcel.writeLong(duration)
        // Written as a Serializable and cast back to Date by the parcel constructor.
        parcel.writeSerializable(creationDate)
        parcel.writeInt(droneModel.ordinal)
        parcel.writeIntArray(availableMetadata.map { it.ordinal }.toIntArray())
        parcel.writeIntArray(availableTracks.map { it.ordinal }.toIntArray())
        // A null path is written as null but comes back as an empty string, because the parcel
        // constructor substitutes one for a missing uid or path.
        parcel.writeString(localPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalMediaResource> {
        override fun createFromParcel(parcel: Parcel): LocalMediaResource {
            return LocalMediaResource(parcel)
        }

        override fun newArray(size: Int): Array<LocalMediaResource?> {
            return arrayOfNulls(size)
        }
    }
}
