/*
 * Handles a frame captured from the stream view by passing it to the screenshot controller
 * together with EXIF data built from the current drone.
 */
package com.renrinix.freeflight.piloting

import android.graphics.Bitmap
import android.view.View
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.freeflight.feature.screenshot.ScreenshotController

/**
 * The given views are drawn into the screenshot.
 */
internal class ScreenshotCaptureCallback(private val fragment: PilotingFragment, private val viewsToDraw: List<View>)
	: GsdkStreamView.CaptureCallback {

	override fun onCapture(bitmap: Bitmap) {
		// The second and fifth parameters keep their default values
		fragment.screenshotController.createScreenshot(
				ScreenshotController.createExif(fragment.currentDrone),
				baseBitmap = bitmap,
				viewsToDraw = viewsToDraw
		) {
			// Runs after screenshot creation completes: it drops the SCREENSHOT visibility state,
			// re-enables the temperature picker zone and re-adjusts the right buttons.
			fragment.interfaceVisibilityController.removeState(PilotingInterfaceVisibilityController.State.SCREENSHOT)
			fragment.temperaturePickerController.pickerZoneView.isEnabled = true

			fragment.adjustRightButtonsPosition()
		}
	}

}
