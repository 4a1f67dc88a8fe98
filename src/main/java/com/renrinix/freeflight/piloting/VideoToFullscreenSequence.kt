/*
 * Runs the four video-to-fullscreen steps of the piloting fragment in sequence, each started from
 * the previous step's completion callback and given the same animate flag.
 */
package com.renrinix.freeflight.piloting

internal class VideoToFullscreenSequence(
        private val fragment: PilotingFragment,
        private val animate: Boolean,
        private val doWhenDone: () -> Unit)
    : () -> Unit {

    override fun invoke() {
        fragment.videoToFullScreenStep1(animate) {
            fragment.videoToFullScreenStep2(animate) {
                fragment.videoToFullScreenStep3(animate) {
                    fragment.videoToFullScreenStep4(animate) {
                        // When the final step completes, the map is refreshed, the caller's
                        // callback runs, and canSwitchFullscreen is set true last.
                        fragment.hudMapUiController.forceRefreshMap()
                        doWhenDone.invoke()

                        fragment.canSwitchFullscreen = true
                    }
                }
            }
        }
    }

}
