/*
 * Shows a numbered countdown image for as long as it is registered with CountDownHandler, which is
 * from onResume until onPause. Each update whose request code is not 4 picks the image for the
 * remaining duration and makes the view visible. Cancel, end and pause all hide the view.
 */
package com.renrinix.freeflight.piloting.controllers

import android.view.View
import android.widget.ImageView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.util.CountDownHandler

class CountDownController
(private val countDownView: ImageView) : CountDownHandler.CountDownListener, LifeCycleObserver {

    override fun onCountDownUpdated(requestCode: Int, duration: Long, progress: Int) {
        // Updates with request code 4 are ignored, so the view stays as it was.
        if (requestCode != 4)
            // The duration is narrowed to Int, so for example a duration of 7 selects countdown_7.
            showCounterImage(duration.toInt())
    }

    override fun onCountDownCanceled(requestCode: Int) {
        countDownView.visibility = View.GONE
    }

    override fun onCountDownEnd(requestCode: Int) {
        countDownView.visibility = View.GONE
    }

    override fun onCountDownReady(requestCode: Int, duration: Long) {
        //EMPTY
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The listener is added here and removed in onPause, so only a resumed controller receives
        // countdown callbacks.
        CountDownHandler.addListener(this)
    }

    override fun onPause() {
        CountDownHandler.removeListener(this)
        // Hiding on pause keeps a stale number from staying on screen while no updates arrive.
        countDownView.visibility = View.GONE
        super.onPause()
    }

    private fun showCounterImage(counter: Int) {
        // A value outside 1 to 10 matches no branch, so the previous image stays, but the view is
        // still made visible.
        when (counter) {
            1 -> countDownView.setImageResource(R.drawable.countdown_1)
            2 -> countDownView.setImageResource(R.drawable.countdown_2)
            3 -> countDownView.setImageResource(R.drawable.countdown_3)
            4 -> countDownView.setImageResource(R.drawable.countdown_4)
            5 -> countDownView.setImageResource(R.drawable.countdown_5)
            6 -> countDownView.setImageResource(R.drawable.countdown_6)
            7 -> countDownView.setImageResource(R.drawable.countdown_7)
            8 -> countDownView.setImageResource(R.drawable.countdown_8)
            9 -> countDownView.setImageResource(R.drawable.countdown_9)
            10 -> countDownView.setImageResource(R.drawable.countdown_10)
        }
        if (countDownView.getVisibility() == View.GONE)
            countDownView.visibility = View.VISIBLE
    }

}
