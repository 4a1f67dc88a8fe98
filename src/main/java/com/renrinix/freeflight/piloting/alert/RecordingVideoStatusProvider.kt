/*
 * Each call returns a new RecordingVideoStatus rather than reusing one.
 */
package com.renrinix.freeflight.piloting.alert

internal object RecordingVideoStatusProvider : () -> RecordingVideoStatus {
    override fun invoke() = RecordingVideoStatus()
}
