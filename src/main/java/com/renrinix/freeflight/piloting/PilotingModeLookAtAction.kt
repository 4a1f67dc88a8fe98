/*
 * Starts look-at through the fragment's look-at controller, switching video to fullscreen first
 * whenever the map is currently fullscreen.
 */
package com.renrinix.freeflight.piloting

internal class PilotingModeLookAtAction(private val fragment: PilotingFragment, fromUser: Boolean) : () -> Unit {

	private val fromUser : Boolean = fromUser

	override fun invoke() {
		if (fragment.hudMapUiController.isFullscreen) {
			// Look-at starts only in the switch's completion callback.
			fragment.videoToFullscreen(fromUser) {
				fragment.lookAtMeViewController.startLookAt()
			}
		} else {
			fragment.lookAtMeViewController.startLookAt()
		}
	}

}
