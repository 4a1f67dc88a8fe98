/*
 * Each call returns a new TakingPhotoStatus rather than reusing one.
 */
package com.renrinix.freeflight.piloting.alert

internal object TakingPhotoStatusProvider : () -> TakingPhotoStatus {
    override fun invoke() = TakingPhotoStatus()
}
