/*
 * Renders a recenter button whose image offers the map target that is not currently centered, and
 * exposes that choice in mCenterOnTarget for the click handler. Callers report the map's centering
 * through setCurrentCenterOn and location availability through the two setters, and each change
 * goes through refreshUi, which picks drone (drawable level 0), user (level 1) or hides the
 * button. Passing Nothing marks the map as moved by hand, so the button offers a return to the
 * last target. While flight plan navigation is enabled, the button stays on the user choice and
 * centering updates are ignored.
 */
package com.renrinix.freeflight.piloting.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.renrinix.freeflight.util.CenterOn

class CenterOnImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    /**
     * What a press should center on; only the display methods below assign it.
     */
    var mCenterOnTarget = CenterOn.Nothing
        private set
    private var mCenterOnCurrent = CenterOn.Nothing
    private var mMapHasMoved = false
    private var mIsUserLocationKnown = false
    private var mIsDroneLocationKnown = false
    private var mIsFlightPlanNavigation = false

    fun setCurrentCenterOn(centerOn: CenterOn) {
        // This branch returns before touching the moved flag and current target, so when
        // navigation is disabled they are still what they were before it started.
        if (mIsFlightPlanNavigation) {
            displayCenterOnUser()
            return
        } else {
            if (centerOn != CenterOn.Nothing) {
                mMapHasMoved = false
                mCenterOnCurrent = centerOn
            } else {
                mMapHasMoved = true
            }
        }

        refreshUi()
    }

    fun setUserLocationKnown(userLocationKnown: Boolean) {
        if (mIsUserLocationKnown != userLocationKnown) {
            mIsUserLocationKnown = userLocationKnown
            refreshUi()
        }
    }

    fun setDroneLocationKnown(droneLocationKnown: Boolean) {
        if (mIsDroneLocationKnown != droneLocationKnown) {
            mIsDroneLocationKnown = droneLocationKnown
            refreshUi()
        }
    }

    private fun refreshUi() {
        if (mMapHasMoved) {
            when (mCenterOnCurrent) {
                CenterOn.Drone -> displayCenterOnDrone()
                CenterOn.Nothing -> displayCenterOnNothing()
                CenterOn.User -> displayCenterOnUser()
            }
        } else {
            // Without a manual move, the button offers the other target: centered on Drone with
            // the user location known shows User, while with it unknown no branch runs and the
            // button keeps its previous state.
            when (mCenterOnCurrent) {
                CenterOn.Nothing -> when {
                    mIsDroneLocationKnown -> displayCenterOnDrone()
                    mIsUserLocationKnown -> displayCenterOnUser()
                    else -> displayCenterOnNothing()
                }
                CenterOn.Drone -> if (mIsUserLocationKnown) {
                    displayCenterOnUser()
                }
                CenterOn.User -> if (mIsDroneLocationKnown) {
                    displayCenterOnDrone()
                }
            }
        }
    }

    private fun displayCenterOnNothing() {
        mCenterOnTarget = CenterOn.Nothing
        visibility = GONE
    }

    private fun displayCenterOnDrone() {
        mCenterOnTarget = CenterOn.Drone
        visibility = VISIBLE
        drawable.level = 0
        invalidate()
    }

    private fun displayCenterOnUser() {
        mCenterOnTarget = CenterOn.User
        visibility = VISIBLE
        drawable.level = 1
        invalidate()
    }

    fun enableFlightPlanNavigation() {
        mIsFlightPlanNavigation = true
    }

    fun disableFlightPlanNavigation() {
        mIsFlightPlanNavigation = false
    }
}
