/*
 * Describes one photo or video from the phone gallery that can be passed between Android
 * components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, so any field added or reordered has to change both in step. Identity
 * depends on path alone, not on id, size or other fields.
 */
package com.renrinix.freeflight.feature.phonegallery.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore

import java.util.Objects

data class PhoneMediaGalleryItem(val id: Long, val name: String, val path: String, val size: Long, val duration: Long, val isVideo: Boolean) : Parcelable {

    /**
     * Rebuilt on each access by appending the id to the external MediaStore files URI; id 42 gives
     * that URI followed by "/42".
     */
    val mediaUri: Uri
        get() {
            val uriPrefix = MediaStore.Files.getContentUri("external").toString()
            return Uri.parse("$uriPrefix/$id")
        }

    /**
     * Order is id, name, path, size, duration, then an int flag where 1 means video and any other
     * value means photo.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readLong(),
            1 == source.readInt())

    // Must stay consistent with equals(), which only compares the path
    override fun hashCode(): Int {
        return Objects.hash(path)
    }

    /**
     * Two items with the same path but a different id or size count as equal, so a HashSet of
     * items keeps one entry per path.
     */
    override fun equals(other: Any?): Boolean {
        return (other != null
                && other is PhoneMediaGalleryItem
                && path == other.path)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(path)
        dest.writeLong(size)
        dest.writeLong(duration)
        dest.writeInt(if (isVideo) 1 else 0)
    }

    companion object {

        const val THUMBNAIL_MICRO_WIDTH = 340
        const val THUMBNAIL_MICRO_HEIGHT = 256
        const val THUMBNAIL_MINI_HEIGHT = 384
        const val THUMBNAIL_MINI_WIDTH = 512

        @JvmField
        val CREATOR: Parcelable.Creator<PhoneMediaGalleryItem> = object : Parcelable.Creator<PhoneMediaGalleryItem> {
            override fun createFromParcel(source: Parcel): PhoneMediaGalleryItem {
                return PhoneMediaGalleryItem(source)
            }

            override fun newArray(size: Int): Array<PhoneMediaGalleryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
