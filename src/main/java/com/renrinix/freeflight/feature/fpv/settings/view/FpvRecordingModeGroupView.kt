/*
 * Builds an FPV settings row holding the photo/video recording-mode switch and drives its
 * selection through focus. Every selection path first arms the switch with setFocusRequest and
 * then requests focus on a label, so the label's focus handler applies the matching camera mode.
 * Requesting focus without arming it first would only move focus.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetRecordingModeView

class FpvRecordingModeGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsFpvSettingsRowView(context, attrs, defStyleAttr) {

    lateinit var recordingModeView: FpvRecordingModeView

    override fun getFocusableView() = recordingModeView

    override fun getViewStubLayoutResId() = R.layout.view_fpv_recording_mode

    override fun initView(context: Context, attrs: AttributeSet?) {
        // The stub layout's root must be an FpvRecordingModeView, otherwise this cast throws
        // ClassCastException.
        recordingModeView = inflatedView as FpvRecordingModeView
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.FpvRecordingModeGroupView)
            try {
                // When attrs is present but the attribute is absent, both labels become GONE; with
                // null attrs their visibility stays as inflated.
                val areLabelsVisible = typedArray.getBoolean(0, false)
                recordingModeView.photoLabel.visibility = if (areLabelsVisible) View.VISIBLE else View.GONE
                recordingModeView.videoLabel.visibility = if (areLabelsVisible) View.VISIBLE else View.GONE
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun focusCurrentItem() {
        recordingModeView.setFocusRequest()
        // Focuses the label that matches the current mode, which applies that same mode again.
        if (recordingModeView.isPhotoMode) {
            recordingModeView.photoLabel.requestFocus()
        } else {
            recordingModeView.videoLabel.requestFocus()
        }
    }

    override fun onLeftValueSelected() {
        recordingModeView.setFocusRequest()
        recordingModeView.photoLabel.requestFocus()
    }

    override fun onRightValueSelected() {
        recordingModeView.setFocusRequest()
        recordingModeView.videoLabel.requestFocus()
    }

    fun setRecordingModeListener(listener: PilotingMenuWidgetRecordingModeView.RecordingModeListener) {
        recordingModeView.recordingModeListener = listener
    }
}
