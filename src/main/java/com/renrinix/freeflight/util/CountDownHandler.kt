package com.renrinix.freeflight.util

import android.os.CountDownTimer

/**
 * CountDownHandler can start a counter, and notify listeners of its update
 */
object CountDownHandler {

    /**
     * Listener interface used to get counter update, end event, and cancel event.
     */
    interface CountDownListener {
        fun onCountDownReady(requestCode: Int, duration: Long)
        fun onCountDownUpdated(requestCode: Int, duration: Long, progress: Int)
        fun onCountDownEnd(requestCode: Int)
        fun onCountDownCanceled(requestCode: Int)
    }

    private const val COUNTDOWN_INTERVAL = 100L
    private const val SECOND_IN_MS = 1000L

    /**
     * State is shared by all request codes; a listener added twice is kept once, since this is a
     * set.
     */
    private val listeners = mutableSetOf<CountDownListener>()
    private val requestTimers = mutableMapOf<Int, CountDownTimer>()
    private val requestActions = mutableMapOf<Int, () -> Unit>()


    /**
     * Start a timer and update its progress. If the timer needs to be less restrictive,
     * the timer can be restarted by filling the boolean canRestart.
     *
     * @param requestCode countDown request code
     * @param duration of timer in second
     * @param canRestart boolean to indicate if loop timer can restart
     * @param doWhenDone action when countdown is finish
     */
    fun startCountDown(requestCode: Int, duration: Long, canRestart: Boolean = true, doWhenDone: () -> Unit = {}) {
        // If a countdown is running, canRestart false makes this call only cancel it. If none is
        // running, the call always starts one.
        var shouldStart = canRestart

        if (hasCountDown(requestCode)) {
            // Listeners get onCountDownCanceled for the old timer before onCountDownReady for the
            // new one.
            cancelCountDown(requestCode)
        } else {
            shouldStart = true
        }

        if (shouldStart) {
            notifyCountDownReady(requestCode, duration)
            requestActions[requestCode] = doWhenDone

            // Duration is in seconds and ticks come every 100 ms, so 3 gives a 3000 ms timer.
            requestTimers[requestCode] = object : CountDownTimer(duration * SECOND_IN_MS, COUNTDOWN_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    // Remaining time is rounded up to whole seconds: 2500 ms left shows 3, and 400
                    // ms shows 1.
                    val currentCount = (millisUntilFinished / SECOND_IN_MS) + 1L

                    // elapsed part of the current second, as a percentage
                    val progressValue = 100 - ((millisUntilFinished / 10) % 100).toInt()

                    // For example, 2750 ms left gives count 3 and progress 25.
                    notifyCountDownUpdated(requestCode, currentCount, progressValue)
                }

                override fun onFinish() {
                    stopCountDown(requestCode)
                }
            }.start()
        }
    }

    /**
     * Cancel the loop timer.
     */
    fun cancelCountDown(requestCode: Int) {
        if (hasCountDown(requestCode)) {
            clearTimer(requestCode)
            // An unknown code sends no cancel event.
            notifyCountDownCanceled(requestCode)
        }
    }

    /**
     * End the loop timer and run its end action.
     */
    fun stopCountDown(requestCode: Int) {
        // This runs even when the code has no countdown, and end listeners are still notified.
        // Listeners and the action run before clearing, so hasCountDown is still true inside them.
        notifyCountDownEnd(requestCode)
        requestActions[requestCode]?.invoke()
        clearTimer(requestCode)
    }

    /**
     * Check if there is a running countdown with the associated requestCode, returns true if a
     * countdown is currently running, false otherwise
     */
    fun hasCountDown(requestCode: Int): Boolean {
        return requestTimers.keys.contains(requestCode)
    }

    private fun clearTimer(requestCode: Int) {
        // Cancelling the timer stops further ticks; a code with no timer is ignored.
        requestTimers.remove(requestCode)?.cancel()
        requestActions.remove(requestCode)
    }

    fun addListener(listener: CountDownListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CountDownListener) {
        listeners.remove(listener)
    }

    private fun notifyCountDownReady(requestCode: Int, duration: Long) {
        listeners.forEach { it.onCountDownReady(requestCode, duration) }
    }

    private fun notifyCountDownUpdated(requestCode: Int, duration: Long, progress: Int) {
        listeners.forEach { it.onCountDownUpdated(requestCode, duration, progress) }
    }

    private fun notifyCountDownEnd(requestCode: Int) {
        listeners.forEach { it.onCountDownEnd(requestCode) }
    }

    private fun notifyCountDownCanceled(requestCode: Int) {
        listeners.forEach { it.onCountDownCanceled(requestCode) }
    }
}
