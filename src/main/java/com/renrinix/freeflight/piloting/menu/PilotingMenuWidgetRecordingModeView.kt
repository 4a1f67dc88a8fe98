/*
 * A photo/video toggle for the piloting menu, in which the switch's checked state is the single
 * source of truth: checked means video and unchecked means photo. After binding, the widget starts
 * in photo mode and attaches a switch listener. That listener reports each change to
 * recordingModeListener and then updates the labels, the image levels and the locked-mode icon.
 * The mode changes through setCameraMode or through taps on the widget. lockMode hides the toggle,
 * shows one icon for the current mode and makes taps do nothing.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Switch

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R

open class PilotingMenuWidgetRecordingModeView @JvmOverloads constructor(context: Context,
                                                                         attrs: AttributeSet? = null,
                                                                         defStyleAttr: Int = 0)
    : AbsPilotingMenuWidget(context, attrs, defStyleAttr) {

    /*
     * Members
     */
    @BindView(R.id.piloting_menu_recording_mode_switch)
    lateinit var switchView: Switch

    @BindView(R.id.piloting_menu_recording_mode_photo)
    lateinit var photoView: ImageView

    @BindView(R.id.piloting_menu_recording_mode_video)
    lateinit var videoView: ImageView

    @BindView(R.id.piloting_menu_recording_mode_photo_label)
    lateinit var photoLabel: CheckBox

    @BindView(R.id.piloting_menu_recording_mode_video_label)
    lateinit var videoLabel: CheckBox

    @BindView(R.id.piloting_menu_recording_current_mode_lock)
    lateinit var lockedModeView: ImageView

    /**
     * Receives true for video and false for photo; CompoundButton only notifies when the checked
     * state actually changes, so setting the same mode again does not call it.
     */
    var recordingModeListener: RecordingModeListener? = null

    /**
     * While true, taps do nothing, but setCameraMode still changes the switch and the displayed
     * mode.
     */
    private var isToggleLocked: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)

        // set default mode to photo
        setModePhoto()

        switchView.setOnCheckedChangeListener { _, isChecked ->
            recordingModeListener?.onRecordingModeChanged(isChecked)
            if (isChecked) {
                setModeVideo()
            } else {
                setModePhoto()
            }
        }
    }

    fun setCameraMode(mode: Camera.Mode) {
        when (mode) {
            // When the state differs, setting isChecked fires the switch listener, so a mode set
            // from code also reaches recordingModeListener.
            Camera.Mode.RECORDING -> switchView.isChecked = true
            Camera.Mode.PHOTO -> switchView.isChecked = false
        }
    }

    val isPhotoMode: Boolean
        get() = !switchView.isChecked

    /**
     * With no id given, ButterKnife attaches this to the widget itself, so a tap anywhere on it
     * toggles the switch.
     */
    @OnClick
    fun onClick() {
        if (!isToggleLocked) {
            switchView.toggle()
        }
    }

    fun lockMode() {
        isToggleLocked = true

        switchView.visibility = View.GONE
        videoView.visibility = View.GONE
        photoView.visibility = View.GONE

        // The labels stay visible, and lockedModeView shows the icon that the last mode change
        // set.
        lockedModeView.visibility = View.VISIBLE
    }

    fun unlockMode() {
        isToggleLocked = false

        lockedModeView.visibility = View.GONE

        switchView.visibility = View.VISIBLE
        videoView.visibility = View.VISIBLE
        photoView.visibility = View.VISIBLE
    }

    private fun setModePhoto() {
        // set labels checked state
        photoLabel.isChecked = true
        videoLabel.isChecked = false

        // set images levels
        photoView.setImageLevel(MODE_SELECTED_LEVEL)
        videoView.setImageLevel(MODE_UNSELECTED_LEVEL)

        // Updated even while unlocked, so lockMode shows the right icon at once.
        lockedModeView.setImageResource(R.drawable.piloting_menu_widget_recording_mode_photo_selector)
    }

    private fun setModeVideo() {
        // set labels checked state
        photoLabel.isChecked = false
        videoLabel.isChecked = true

        // set images levels
        photoView.setImageLevel(MODE_UNSELECTED_LEVEL)
        videoView.setImageLevel(MODE_SELECTED_LEVEL)

        lockedModeView.setImageResource(R.drawable.piloting_menu_widget_recording_mode_video_selector)
    }

    /*
     * Interfaces
     */
    interface RecordingModeListener {
        fun onRecordingModeChanged(isVideo: Boolean)
    }

    companion object {
        private const val MODE_SELECTED_LEVEL = 1
        private const val MODE_UNSELECTED_LEVEL = 0
    }
}
