package com.renrinix.freeflight.feature.gallery.viewer.model

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem

/**
 * A media resource that the gallery holds as a file on the phone.
 */
interface GalleryMediaResource : MediaItem.Resource {

    /** Path of the resource's file on the phone, null once it is gone. */
    var localPath: String?

    /** True for a panorama the app generated from the raw pictures. */
    fun isGenerated(): Boolean

    /** True for a screenshot the app took. */
    fun isScreenshot(): Boolean
}
