/*
 * Extension helpers on the media store. Two of them browse the store and pass the callback the
 * items whose uid matches. One clears cached preview files before forwarding a deletion to the
 * store.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDeleter
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.feature.gallery.drone.download.CacheForPreview

fun MediaStore.fetchMediaByUid(mediaUid: String, callback: (MediaItem?) -> Unit) {
    browse(object : Ref.Observer<List<MediaItem>> {
        override fun onChanged(value: List<MediaItem>?) {
            // find keeps the first match only; a null list or no match gives the callback null.
            val mediaFilteredByUid = value?.find {
                it.uid == mediaUid
            }

            callback(mediaFilteredByUid)
        }
    })
}

fun MediaStore.fetchMediaByUids(mediaUids: List<String>, callback: (List<MediaItem>?) -> Unit) {
    var ref: Ref<List<MediaItem>>? = null
    var delivered = false
    ref = browse(object : Ref.Observer<List<MediaItem>> {
        override fun onChanged(value: List<MediaItem>?) {
            val mediaFilteredByUid = value?.filter {
                mediaUids.contains(it.uid)
            }

            callback(mediaFilteredByUid)
            delivered = true
            ref?.close()
        }
    })
    // If the store notified the observer synchronously inside browse, ref was still null there, so
    // the close inside did nothing; the delivered flag closes it once browse has returned it.
    if (delivered) ref.close()
}

fun MediaStore.delete(drone: Drone?, resources: Collection<MediaItem.Resource>, observer: Ref.Observer<MediaDeleter>): Ref<MediaDeleter> {
    CacheForPreview.deleteFilesFromCache(resources, drone)
    return delete(resources, observer)
}
