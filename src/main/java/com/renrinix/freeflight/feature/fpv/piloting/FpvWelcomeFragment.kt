/*
 * Shows the FPV welcome screen. Each time the fragment resumes, it reads the preferred goggles
 * from FPVPrefs and applies their name, their HMD model and the vertical lens correction. When a
 * new drone arrives, it turns on streaming on the drone's StreamServer and plays the live camera
 * feed inside the HMD view. Button clicks notify the FpvWelcomeListener, go back, or open the
 * goggles preview or goggles list activities.
 */
package com.renrinix.freeflight.feature.fpv.piloting

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.drone.groundsdk.hmd.GsdkHmdView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.fpv.goggles.GogglesDropdownView
import com.renrinix.freeflight.feature.fpv.goggles.GogglesListActivity
import com.renrinix.freeflight.feature.fpv.goggles.GogglesPreviewActivity
import com.renrinix.freeflight.prefs.settings.FPVPrefs

/**
 * Fragment class used for the fpv "welcome" screen.
 */
class FpvWelcomeFragment : AbsAutoConnectionFragment() {

    private val fpvPrefs = FPVPrefs(appContext)

    //region bindings
    @BindView(R.id.preferences_goggles_dropdown)
    lateinit var goggleDropdown: GogglesDropdownView

    @BindView(R.id.fpv_welcome_hmd_view)
    lateinit var hmdView: GsdkHmdView
    //endregion

    var listener: FpvWelcomeListener? = null

    /**
     * Keeps the current live stream so it can be closed before a replacement is opened on the next
     * StreamServer update.
     */
    private var cameraLiveRef: Ref<CameraLive>? = null

    interface FpvWelcomeListener {

        fun onWelcomeGotten()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fpv_welcome
    }

    override fun initData() {
        super.initData()
        // The parent fragment takes precedence over the activity. If neither implements the
        // interface, listener stays null and onGotIt does nothing.
        listener = (parentFragment ?: activity) as? FpvWelcomeListener
    }

    override fun onResume() {
        super.onResume()
        // These values are re-read on every resume, so a goggles choice made in
        // GogglesListActivity shows up when the user returns.
        goggleDropdown.setGogglesName(fpvPrefs.preferredFpvGoggles.fullName)
        hmdView.setHmdModel(R.raw.hmd_goggles_models, fpvPrefs.preferredFpvGoggles.id)
        hmdView.setLensesVerticalOffset(fpvPrefs.gogglesVerticalCorrection)
    }

    override fun setDrone(drone: Drone?) {
        // The subscription is made only for a new drone. A null server is ignored by
        // updateStreamServer.
        if (isNewDrone) drone.getPeripheral(StreamServer::class.java, this) { streamServer -> updateStreamServer(streamServer) }
    }

    private fun updateStreamServer(streamServer: StreamServer?) {
        streamServer?.let {
            streamServer.enableStreaming(true)
            // Closing the previous reference first prevents two live observers from running at
            // once after the server changes.
            cameraLiveRef?.close()
            val live = streamServer.live(
                object : Ref.Observer<CameraLive?> {
                    override fun onChanged(live: CameraLive?) {
                        if (live == null) {
                            // Losing the live stream ends the hosting activity, not just this
                            // fragment.
                            activity?.finish()
                        }
                    }
                }
            )
                .also { cameraLiveRef = it }
                .get()
            // get() returns the current value, which may be null. In that case the view receives
            // null and play is skipped.
            hmdView.setStream(live)
            live?.play()
        }
    }

    @OnClick(R.id.fpv_second_time_read)
    fun onGotIt() {
        listener?.onWelcomeGotten()
    }

    @OnClick(R.id.fpv_first_time_cancel_btn)
    fun onCancelPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.fpv_second_time_test)
    fun onTestButtonClickedListener() {
        activity?.let {
            startActivity(GogglesPreviewActivity.newIntent(it))
        }
    }

    @OnClick(R.id.preferences_goggles_dropdown_btn)
    fun onDropDownClickedListener() {
        activity?.let {
            startActivity(GogglesListActivity.newIntent(it))
        }
    }
}
