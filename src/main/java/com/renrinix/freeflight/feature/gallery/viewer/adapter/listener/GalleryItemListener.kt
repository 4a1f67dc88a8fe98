package com.renrinix.freeflight.feature.gallery.viewer.adapter.listener

/**
 * Gallery-wide state shared by MediaItemListener and MediaResourceListener, which both extend it
 * with item callbacks.
 */
interface GalleryItemListener {

    /**
     * Checks if the current gallery is in selection mode.
     *
     * @return `true` if selection mode is enabled, otherwise `false`.
     */
    fun isInSelectionMode(): Boolean

    /**
     * Checks if touch interactions are enabled on the gallery.
     *
     * @return `true` if touch is enabled, otherwise `false`.
     */
    fun isTouchEnabled(): Boolean

}
