/*
 * Runs the five map-to-fullscreen steps of the piloting fragment strictly in order, each starting
 * inside the previous step's completion callback and all getting the same animate flag.
 */
package com.renrinix.freeflight.piloting

internal class MapToFullscreenSequence(
        private val fragment: PilotingFragment,
        private val animate: Boolean,
        private val doWhenDone: () -> Unit)
    : () -> Unit {

    override fun invoke() {
        fragment.mapToFullScreenStep1(animate) {
            fragment.mapToFullScreenStep2(animate) {
                fragment.mapToFullScreenStep3(animate) {
                    fragment.mapToFullScreenStep4(animate) {
                        fragment.mapToFullScreenStep5(animate) {
                            // After the last step, the map is refreshed, then the caller's
                            // callback runs, and only then is canSwitchFullscreen set true.
                            fragment.hudMapUiController.forceRefreshMap()
                            doWhenDone.invoke()

                            fragment.canSwitchFullscreen = true
                        }
                    }
                }
            }
        }
    }

}
