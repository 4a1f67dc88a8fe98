/*
 * A callback with no arguments, for being told that media were deleted.
 */
package com.renrinix.freeflight.feature.gallery

interface MediaDeletionListener {
    fun onMediaDeleted()
}
