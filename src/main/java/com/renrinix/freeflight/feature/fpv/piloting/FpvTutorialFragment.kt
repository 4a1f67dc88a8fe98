/*
 * Shows an FPV goggles tutorial inside a head-mounted display view, with the drone's live video
 * behind it and text chosen by how many buttons the preferred goggles have. When data is
 * initialized it looks up a listener on the parent fragment or the activity. While resumed it
 * registers for the listed SkyController stick, slider and button events. A button press, a stick
 * or slider move of magnitude 75 or more, or a tap on the HMD view reports the tutorial as done to
 * that listener, and goggles with no buttons report it at once. Drone and remote control updates
 * from the auto-connection base start the stream and keep the current gamepad peripherals.
 */
package com.renrinix.freeflight.feature.fpv.piloting

import android.text.Html
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.hmd.GsdkHmdView
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.InputEventListener

import kotlin.math.abs

class FpvTutorialFragment : AbsAutoConnectionFragment(), InputEventListener {

    @BindView(R.id.fpv_tutorial_hmd_view)
    lateinit var hmdView: GsdkHmdView

    private var listener: FpvWelcomeTutorialListener? = null
    private var currentSkyController3Gamepad: SkyController3Gamepad? = null
    private var currentSkyControllerUaGamepad: SkyControllerUaGamepad? = null

    /**
     * Axes grabbed while resumed; each entry pairs a SkyController UA axis with its SkyController
     * 3 counterpart, so one handler serves both controller models.
     */
    private val grabbedAxes = setOf(
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_STICK_HORIZONTAL, SkyController3Gamepad.Axis.LEFT_STICK_HORIZONTAL),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_STICK_VERTICAL, SkyController3Gamepad.Axis.LEFT_STICK_VERTICAL),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_HORIZONTAL, SkyController3Gamepad.Axis.RIGHT_STICK_HORIZONTAL),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_VERTICAL, SkyController3Gamepad.Axis.RIGHT_STICK_VERTICAL),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_SLIDER, SkyController3Gamepad.Axis.LEFT_SLIDER),
            SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_SLIDER, SkyController3Gamepad.Axis.RIGHT_SLIDER))

    /**
     * Buttons grabbed while resumed; the five front-bottom entries have only a UA button, so their
     * SkyController 3 side is null.
     */
    private val grabbedButtons = setOf(
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_TOP_LEFT, SkyController3Gamepad.Button.FRONT_TOP_BUTTON),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_TOP_RIGHT, SkyController3Gamepad.Button.FRONT_BOTTOM_BUTTON),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.REAR_LEFT, SkyController3Gamepad.Button.REAR_LEFT_BUTTON),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.REAR_RIGHT, SkyController3Gamepad.Button.REAR_RIGHT_BUTTON),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_1, null),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_LEFT_2, null),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_1, null),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_2, null),
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_3, null))

    private val fpvPrefs: FPVPrefs = FPVPrefs(FF6Application.getAppContext())

    override fun initData() {
        super.initData()
        // The parent fragment is tried first, then the activity; if neither implements the
        // interface, listener stays null and every completion call below does nothing.
        this.listener = (parentFragment ?: activity) as? FpvWelcomeTutorialListener
        this.initViews()
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and removing in onPause means input is grabbed only while this
        // screen is in the foreground.
        SkyControllerEventListener.addInputListener(this, this.grabbedAxes, this.grabbedButtons)
    }

    override fun onPause() {
        super.onPause()
        SkyControllerEventListener.removeInputListener(this)
    }

    private fun initViews() {
        val fpvGoggles = this.fpvPrefs.preferredFpvGoggles
        this.hmdView.setOverlay(R.layout.fragment_fpv_tutorial_overlay)
        this.hmdView.setHmdModel(R.raw.hmd_goggles_models, fpvGoggles.id)
        this.hmdView.setLensesVerticalOffset(this.fpvPrefs.gogglesVerticalCorrection)
        // Button count picks the flow: 0 skips the tutorial at once, 1 shows a single centered
        // message, and any other count fills the top and bottom texts.
        when (fpvGoggles.buttonCount) {

            0 -> {
                this.listener?.onTutorialGotten()
            }

            1 -> {
                this.showSingleButtonTutorial()
            }

            else -> {
                this.showDefaultTutorial()
            }
        }
    }

    private fun showSingleButtonTutorial() {
        // Retrieve string resource formatted
        val bottomSettingsText = this.formatStringToBold(R.string.fpv_buttons_tutorial_settings)
        // Set global text
        val globalText = this.hmdView.findViewById<TextView>(R.id.fpv_tutorial_middle_white_text)
        // The resource string is a format pattern whose placeholder receives the bolded settings
        // label; the result is parsed as HTML so the <b> tags render as bold.
        globalText.text = Html.fromHtml(String.format(this.getString(R.string.fpv_buttons_tutorial_single_button_settings), bottomSettingsText), Html.FROM_HTML_MODE_LEGACY)
        // Set visibilities correctly
        this.hmdView.findViewById<View>(R.id.fpv_tutorial_two_buttons_group).visibility = View.GONE
        // The two-button group is hidden and the single middle text shown, so only this message
        // remains in the overlay.
        this.hmdView.findViewById<View>(R.id.fpv_tutorial_middle_white_text).visibility = View.VISIBLE
    }

    private fun showDefaultTutorial() {
        // Retrieve string resource formatted
        val bottomSettingsText = this.formatStringToBold(R.string.fpv_buttons_tutorial_settings)
        val bottomButtonText = this.formatStringToBold(R.string.fpv_buttons_tutorial_top_button)
        // Set bottom text
        val textView = this.hmdView.findViewById<TextView>(R.id.fpv_tutorial_top_text)
        // This pattern takes two arguments in order: the bolded settings label, then the bolded
        // top-button label.
        textView.text = Html.fromHtml(String.format(this.getString(R.string.fpv_buttons_tutorial_bottom), bottomSettingsText, bottomButtonText), Html.FROM_HTML_MODE_LEGACY)
        // Retrieve string resource formatted
        val topSettingsText = this.formatStringToBold(R.string.fpv_buttons_tutorial_switch_to_cam)
        val topButtonText = this.formatStringToBold(R.string.fpv_buttons_tutorial_bottom_button)
        // Set top text
        val topTextView = this.hmdView.findViewById<TextView>(R.id.fpv_tutorial_bottom_text)
        // This pattern takes the bolded switch-to-camera label, then the bolded bottom-button
        // label.
        topTextView.text = Html.fromHtml(String.format(this.getString(R.string.fpv_buttons_tutorial_top), topSettingsText, topButtonText), Html.FROM_HTML_MODE_LEGACY)
    }

    override fun setDrone(drone: Drone) {
        // The observer is registered only for a newly set drone, so repeated calls with the same
        // drone do not add another; the block runs on every StreamServer update, including null.
        if (isNewDrone) drone.getPeripheral(StreamServer::class.java, this) {
            this.updateStreamServer(it)
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl) {
        // Both gamepad observers are registered because either controller model may be in use; the
        // block for the absent one receives null.
        if (!isNewRemoteControl) return
        remoteControl.getPeripheral(SkyController3Gamepad::class.java, this) {
            this.updateSkyController3(it)
        }
        remoteControl.getPeripheral(SkyControllerUaGamepad::class.java, this) {
            this.updateSkyControllerUa(it)
        }
    }

    private fun updateStreamServer(streamServer: StreamServer?) {
        streamServer?.enableStreaming(true)
        // Takes the current value of the live stream reference; with no stream server, live is
        // null, null is passed to the HMD view and nothing is played.
        val live = streamServer?.live {}?.get()
        this.hmdView.setStream(live)
        live?.play()
    }

    private fun updateSkyController3(skyController3Gamepad: SkyController3Gamepad?) {
        this.currentSkyController3Gamepad = skyController3Gamepad
    }

    private fun updateSkyControllerUa(skyControllerUaGamepad: SkyControllerUaGamepad?) {
        this.currentSkyControllerUaGamepad = skyControllerUaGamepad
    }

    private fun formatStringToBold(res: Int): String {
        // Wraps the resolved string in bold tags, e.g. "Settings" becomes "<b>Settings</b>".
        return String.format(BOLD_CHAIN, this.getString(res))
    }

    @OnClick(R.id.fpv_tutorial_back_button)
    fun onBackButtonPressed() {
        // Finishes the whole hosting activity rather than popping this fragment.
        this.activity?.finish()
    }

    @OnClick(R.id.fpv_tutorial_hmd_view)
    fun onHmdViewClicked() {
        this.listener?.onTutorialGotten()
    }

    override fun onAxisEvent(sC3Event: AxisEvent?, uaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent?, value: Int) {
        // The absolute value lets either direction count: -80 and 80 complete the tutorial, 60
        // does not.
        if (abs(value) >= MIN_AXIS_VALUE) {
            this.listener?.onTutorialGotten()
        }
    }

    override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {
        // Every press of a grabbed button completes the tutorial, whichever button it is.
        this.listener?.onTutorialGotten()
    }

    override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {
        // Ignore
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fpv_tutorial
    }

    interface FpvWelcomeTutorialListener {
        fun onTutorialGotten()
    }

    companion object {
        private const val MIN_AXIS_VALUE = 75
        private const val BOLD_CHAIN = "<b>%s</b>"
    }
}
