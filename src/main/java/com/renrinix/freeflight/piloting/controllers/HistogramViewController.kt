/*
 * Shows and hides the exposure histogram panel over the live video. show and hide set
 * isHistogramEnabled, which is passed to the stream view so it turns histogram computation on or
 * off. The computed values come back through onHistogramChanged to the histogram view. A live
 * stream observer passes the flag again whenever the stream reports STARTED. Zoom expand and
 * collapse hide and reshow the panel through shouldBeHidden without changing the enabled flag. The
 * views are bound in init, so they are ready before any of these methods run.
 */
package com.renrinix.freeflight.piloting.controllers

import android.view.View
import android.widget.FrameLayout
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.drone.groundsdk.stream.Stream
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.streamServer
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.HistogramView
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.piloting.zoom.PilotingZoomController

/**
 * Handles histogram display
 */
class HistogramViewController(rootView: ViewGroup) : AbsViewController(rootView),
        PilotingZoomController.ExpandCollapseListener,
        StreamView.HistogramListener {

    @BindView(R.id.hud_video_surface)
    lateinit var streamView: GsdkStreamView

    @BindView(R.id.piloting_histogram)
    lateinit var histogramLayout: FrameLayout

    @BindView(R.id.histogram_view)
    lateinit var histogramView: HistogramView

    private var isHistogramEnabled: Boolean = false
    private var shouldBeHidden: Boolean = false

    private var liveStreamRef: Ref<*>? = null

    init {
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // Drops the previous drone's live stream observer before a new one is registered, so only
        // one observer stays active.
        liveStreamRef?.close()
        liveStreamRef = null

        drone?.let {

            val streamServer = drone.streamServer

            liveStreamRef = streamServer?.live(Ref.Observer { cameraLive ->
                updateStreamView(cameraLive)
            })
        }
    }

    private fun updateStreamView(stream: Stream?) {
        // Each time the stream starts, the current flag is applied again, so a stream that starts
        // after show or hide still gets the right setting.
        if (stream?.state() == Stream.State.STARTED) {
            updateHistogram()
        }
    }

    fun show() {
        isHistogramEnabled = true
        updateHistogram()

        // While the zoom is expanded, the histogram is enabled but the panel stays hidden until
        // onZoomCollapse reshows it.
        if (!shouldBeHidden) {
            animateShow()
        }
    }

    fun hide() {
        isHistogramEnabled = false
        updateHistogram()

        // Hiding always runs the fade, even if the zoom has already hidden the panel.
        animateHide()
    }

    private fun updateHistogram() {
        streamView.enableHistogram(isHistogramEnabled)
    }

    private fun animateShow() {
        histogramLayout.animate()
                .setDuration(100)
                .withStartAction {
                    // Made visible before the fade so the alpha change is seen.
                    histogramLayout.visibility = View.VISIBLE
                }
                .alpha(1.0f)
                .start()
    }

    private fun animateHide() {
        histogramLayout.animate()
                .setDuration(100)
                .alpha(0.0f)
                .withEndAction {
                    // Set to GONE only after the fade ends, so the panel vanishes smoothly and
                    // then takes no layout space.
                    histogramLayout.visibility = View.GONE
                }
                .start()
    }

    override fun onZoomExpand() {
        shouldBeHidden = true

        // Only an enabled histogram needs hiding; a disabled one is already gone.
        if (isHistogramEnabled) {
            animateHide()
        }
    }

    override fun onZoomCollapse() {
        shouldBeHidden = false

        if (isHistogramEnabled) {
            animateShow()
        }
    }

    override fun onHistogramChanged(histogram: FloatArray) {
        histogramView.setHistogram(histogram)
    }
}
