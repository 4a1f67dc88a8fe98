/*
 * Shows a recording format name in a text view taken from its own inflated layout.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R

class FpvRecordingFormatBar @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	init {
		LinearLayout.inflate(context, R.layout.view_fpv_recording_format_bar, this)
	}

	@BindView(R.id.recording_format)
	lateinit var recordingFormat: TextView

	override fun onFinishInflate() {
		super.onFinishInflate()
		// Binding waits for onFinishInflate, so setRecordingFormat works only once this bar has
		// finished inflating from a layout.
		ButterKnife.bind(this)
	}

	fun setRecordingFormat(formatName: String) {
		recordingFormat.setText(formatName)
	}
}
