/*
 * Groups LocalMediaResource files into one MediaItem whose type and creation date come from the
 * resources added to it. addResource links each resource back to this item, switches the type to
 * VIDEO once a video resource joins and keeps the earliest creation date. writeToParcel writes the
 * constructor fields and then the resource array. The parcel constructor reads them in that order
 * and replays addResource, so type, date and back-links are recomputed rather than stored.
 */
package com.renrinix.freeflight.feature.gallery.local.model

import android.os.Parcel
import android.os.Parcelable
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isVideo
import com.renrinix.freeflight.feature.gallery.viewer.model.GalleryMediaResource
import java.util.Date
import java.util.EnumSet

class LocalMediaItem(override val uid: String,
                     override val runUid: String?,
                     override val photoMode: MediaItem.PhotoMode?,
                     override val panoramaType: MediaItem.PanoramaType?,
                     override val availableMetadata: EnumSet<MediaItem.MetadataType>,
                     override val expectedResourceCount: Int) : MediaItem, Parcelable {

    override val name = ""

    override var type: MediaItem.Type = MediaItem.Type.PHOTO
        private set

    /**
     * Starts at construction time and only moves earlier, so an item built at 12:00 that gets
     * resources dated 10:00 and 09:00 ends at 09:00.
     */
    override var creationDate: Date = Date()
        private set

    private val mResources = mutableListOf<LocalMediaResource>()

    override val resources: MutableList<LocalMediaResource>
        get() = mResources

    /**
     * Reads index 0, so at least one resource must have been added before this is used.
     */
    val targetResource: GalleryMediaResource
        get() = resources[0]

    /**
     * Returns true when at least one resource whose file is gone was removed.
     */
    fun removeDeletedResources(): Boolean {
        return resources.removeIf { it.isDeleted }
    }

    fun addResource(resource: LocalMediaResource) {
        resource.setMediaItem(this)
        mResources.add(resource)

        /* update type */
        if (resource.isVideo() && !isVideo()) {
            type = MediaItem.Type.VIDEO
        }

        /* update creation date */
        if (creationDate > resource.creationDate) {
            creationDate = resource.creationDate
        }
    }

    /* negative ordinals stand for null values, an empty int array for an empty metadata set */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readInt().takeIf { it >= 0 }?.let { MediaItem.PhotoMode.values()[it] },
            parcel.readInt().takeIf { it >= 0 }?.let { MediaItem.PanoramaType.values()[it] },
            parcel.createIntArray()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { ordinals -> EnumSet.copyOf(ordinals.map { MediaItem.MetadataType.values()[it] }) }
                    ?: EnumSet.noneOf(MediaItem.MetadataType::class.java),
            parcel.readInt()) {
        // Runs after the fields above are read, matching the write order; entries that are not
        // LocalMediaResource are skipped.
        val array = parcel.readParcelableArray(LocalMediaResource::class.java.classLoader)
        array?.forEach {
            if(it is LocalMediaResource)
                addResource(it)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(runUid)
        parcel.writeInt(photoMode?.ordinal ?: -1)
        parcel.writeInt(panoramaType?.ordinal ?: -1)
        // An empty set becomes an empty array, which the parcel constructor maps to noneOf because
        // EnumSet.copyOf throws on an empty collection.
        parcel.writeIntArray(availableMetadata.map {it.ordinal }.toIntArray())
        parcel.writeInt(expectedResourceCount)
        val array = resources.toTypedArray<Parcelable>()
        parcel.writeParcelableArray(array, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalMediaItem> {
        override fun createFromParcel(parcel: Parcel): LocalMediaItem {
            return LocalMediaItem(parcel)
        }

        override fun newArray(size: Int): Array<LocalMediaItem?> {
            return arrayOfNulls(size)
        }
    }

}
