/*
 * Shows the drone's live camera stream in a GsdkStreamView, with a placeholder while no stream is
 * present. Arguments from newInstance choose the placeholder (no-signal view or plain background)
 * and whether the filter image shows, and initData applies them. Once a drone is set, StreamServer
 * updates enable streaming and open a live reference. Its observer attaches each stream to the
 * view, plays it and hides the placeholder, or shows the placeholder when the stream is null.
 * onResume and onPause reattach and detach the stream, and onDestroy closes the reference.
 */
package com.renrinix.freeflight.commons.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.view.NoSignalView

class VideoFragment : AbsAutoConnectionFragment() {

    private var noSignalAvailable = false
    /**
     * Held open across lifecycle changes so onResume can reattach its current value; it is
     * replaced on each server update and closed in onDestroy.
     */
    private var liveRef: Ref<CameraLive>? = null
    private var filterActivated = false
    @BindView(R.id.fragment_video_surface)
    lateinit var mVideo: GsdkStreamView
    @BindView(R.id.fragment_video_filter)
    internal lateinit var filterView: ImageView
    @BindView(R.id.fragment_video_background)
    internal lateinit var backgroundView: ImageView
    @BindView(R.id.fragment_video_snow_view)
    internal lateinit var noSignalView: NoSignalView

    override fun getLayoutResId(): Int = R.layout.fragment_video

    override fun initData() {
        super.initData()
        val args = arguments
        if (args != null) {
            noSignalAvailable = args.getBoolean(EXTRA_SNOW_VIEW_AVAILABLE, false)
            // With a bundle lacking the key the filter shows, but with no bundle at all both flags
            // keep their false field values.
            filterActivated = args.getBoolean(EXTRA_FILTER_VIEW_ACTIVATED, true)
        }

        with(noSignalView) {
            visibility = if (noSignalAvailable) View.VISIBLE else View.GONE
        }
        with(backgroundView){
            visibility = if (noSignalAvailable) View.GONE else View.VISIBLE
        }
        with(filterView) {
           visibility = if (filterActivated) View.VISIBLE else View.GONE
        }

    }

    override fun setDrone(drone: Drone) {
        // Subscribes only when isNewDrone is set; each peripheral update, possibly null, goes to
        // updateStreamServer.
        if (isNewDrone) drone.getPeripheral(StreamServer::class.java, this) {
            updateStreamServer(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reattaches whatever live stream the reference currently holds, since onPause detached it
        // from the view.
        mVideo.setStream(liveRef?.get())
    }

    override fun onPause() {
        mVideo.setStream(null)
        super.onPause()
    }

    override fun onDestroy() {
        liveRef?.close()
        super.onDestroy()
    }



    private fun updateStreamServer(streamServer: StreamServer?) {
        if (streamServer != null) {
            streamServer.enableStreaming(true)
            // Closes the previous reference first so a stale observer no longer drives the view
            // after a new server update.
            liveRef?.close()
            liveRef = streamServer.live(object : Ref.Observer<CameraLive> {
                override fun onChanged(value: CameraLive?) {
                    // A null value detaches the view, so it stops rendering once the live stream
                    // disappears.
                    mVideo.setStream(value)

                    if (value != null) {
                        this@VideoFragment.hideBackground()
                        value.play()
                    } else {
                        this@VideoFragment.showBackground()
                    }
                }
            })
        } else {
            showBackground()
        }
    }

    private fun hideBackground() {
        // Only the placeholder picked in initData is toggled; the other stays GONE from there.
        if (noSignalAvailable) noSignalView.visibility = View.GONE
        else backgroundView.visibility = View.GONE
    }

    private fun showBackground() {
        if (noSignalAvailable) noSignalView.visibility = View.VISIBLE
        else backgroundView.visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_SNOW_VIEW_AVAILABLE = "extra_snow_view_available"
        private const val EXTRA_FILTER_VIEW_ACTIVATED = "extra_filter_view_activated"
        
        /**
         * filterActivated defaults to true, the same default initData uses for a bundle missing
         * that key.
         */
        fun newInstance(noSignalAvailable: Boolean, filterActivated: Boolean = true): VideoFragment {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_SNOW_VIEW_AVAILABLE, noSignalAvailable)
            bundle.putBoolean(EXTRA_FILTER_VIEW_ACTIVATED, filterActivated)

            val fragment = VideoFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
