package com.renrinix.freeflight.piloting.alert

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Vibrates the phone for the piloting alerts: a series of short pulses, one per count (a warning
 * gives one, a critical alert two), or a single pulse of a given length. stop() cancels whatever
 * is still playing.
 */
class VibratorHelper(context: Context) {

    private val vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    /**
     * Plays count pulses of PULSE_DURATION ms, PULSE_GAP ms apart, once. A count of 0 or less
     * plays nothing.
     */
    fun start(count: Int) {
        if (count <= 0) return
        val pattern = LongArray(count * 2) { if (it % 2 == 0) PULSE_GAP else PULSE_DURATION }
        vibrate(pattern)
    }

    fun stop() {
        vibrator?.cancel()
    }

    fun vibrateOneShot(durationMs: Long) {
        vibrate(longArrayOf(0, durationMs))
    }

    private fun vibrate(pattern: LongArray) {
        val vibrator = vibrator?.takeIf { it.hasVibrator() } ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, NO_REPEAT))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern, NO_REPEAT)
        }
    }

    companion object {
        private const val PULSE_DURATION = 200L
        private const val PULSE_GAP = 150L
        private const val NO_REPEAT = -1
    }
}
