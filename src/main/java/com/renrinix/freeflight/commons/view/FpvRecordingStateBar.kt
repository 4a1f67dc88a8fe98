/*
 * Recording state bar that reuses RecordingStateBar and only swaps in the FPV layout resource
 * returned by getLayoutResId.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import com.renrinix.freeflight.R

class FpvRecordingStateBar @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : RecordingStateBar(context, attrs, defStyleAttr) {

	override fun getLayoutResId(): Int {
		return R.layout.view_fpv_recording_state_bar
	}
}
