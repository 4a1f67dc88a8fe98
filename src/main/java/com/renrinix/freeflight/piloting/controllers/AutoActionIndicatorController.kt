/*
 * Shows which automatic action the drone is performing, using one shared blinking indicator image
 * and one description image. The drone's animation interface, return-home interface and Alarms
 * instrument each report into their own update method, which stores the latest object and redraws
 * the views. Three in-progress flags record which action currently holds the indicator. They make
 * the blink start only when an action begins, and they stop one action's end from hiding the
 * indicator while another action still uses it. Delays of 1 to 3 before return-home or automatic
 * landing show a matching countdown description, and larger delays hide both views.
 */
package com.renrinix.freeflight.piloting.controllers

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.autoDelay
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.animation.DroneAnimation

class AutoActionIndicatorController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver {

    @BindView(R.id.piloting_current_action_indicator)
    lateinit var currentActionIndicatorView: ImageView

    @BindView(R.id.piloting_current_action_description)
    lateinit var currentActionDescriptionView: ImageView

    private var animationItf: AnimationItf? = null

    private var returnHomeItf: ReturnHomePilotingItf? = null

    private var alarmInstrument: Alarms? = null

    private var autolandingInProgress = false

    private var rthInProgress = false

    private var animationInProgress = false

    /**
     * Gives -1 until an Alarms instrument has been received, so the positive-delay branch in
     * updateAlertInstrument is skipped until then.
     */
    private val autoLandingDelay: Int
        get() = alarmInstrument?.automaticLandingDelay() ?: -1

    init {
        // Binding must happen before any update callback runs, because reading an unset lateinit
        // view throws UninitializedPropertyAccessException.
        ButterKnife.bind(this, rootView)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onResume() {
        //EMPTY
    }

    override fun onPause() {
        //EMPTY
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // A null interface or instrument is ignored, which leaves the stored field and the views
        // as they were.
        drone?.getAnimationItf(referenceCapabilities) { it?.let(::updateAnimation) }
        drone?.getReturnHomeItf(referenceCapabilities) { it?.let(::updateReturnHome) }
        drone?.getInstrument(Alarms::class.java, referenceCapabilities) { it?.let(::updateAlertInstrument) }
    }

    override fun onDestroy() {
        stopAnimation()
    }

    private fun updateAnimation(anim: AnimationItf) {
        animationItf = anim
        // A non-null variant means an animation is running, and its own large image replaces
        // whatever the indicator showed before.
        val runningAnimationVariant = DroneAnimation.getRunningAnimationVariant(animationItf)
        if (runningAnimationVariant != null) {
            currentActionIndicatorView.setImageResource(runningAnimationVariant.bigImageRes)
            currentActionIndicatorView.visibility = View.VISIBLE
            // Blinking restarts only when an animation begins, not on every repeated update while
            // it runs.
            if (!animationInProgress)
                animate()
            animationInProgress = true
        } else {
            animationInProgress = false
            // The return-home icon shares this indicator, so the indicator is hidden only when
            // return-home is not also running.
            if (rthInProgress == false) {
                stopAnimation()
            }
        }
    }

    private fun updateAlertInstrument(alarms: Alarms) {
        alarmInstrument = alarms

        // For example, a delay of 2 shows autolanding_in_2, while a delay of 5 matches no branch
        // and hides both views.
        if (autoLandingDelay > 0) {
            when (autoLandingDelay) {
                1 -> {
                    currentActionDescriptionView.setImageResource(R.drawable.autolanding_in_1)
                    currentActionDescriptionView.visibility = View.VISIBLE
                }
                2 -> {
                    currentActionDescriptionView.setImageResource(R.drawable.autolanding_in_2)
                    currentActionDescriptionView.visibility = View.VISIBLE
                }
                3 -> {
                    currentActionDescriptionView.setImageResource(R.drawable.autolanding_in_3)
                    currentActionDescriptionView.visibility = View.VISIBLE
                }
                else -> {
                    currentActionDescriptionView.visibility = View.GONE
                    currentActionIndicatorView.visibility = View.GONE
                }
            }
        } else if (returnHomeItf.isActive()) {
            currentActionDescriptionView.visibility = View.GONE
            if (!autolandingInProgress && !rthInProgress)
                animate()
            autolandingInProgress = true
        } else {
            // False when no return-home interface has been stored yet, so a null interface counts
            // as no countdown.
            val rthCountdown = returnHomeItf?.let { it.autoDelay > 0 } == true
            if (!rthCountdown)
                currentActionDescriptionView.visibility = View.GONE
            autolandingInProgress = false
            // A running drone animation or a return-home countdown still owns the shared indicator,
            // so it is not hidden here.
            if (!animationInProgress && !rthCountdown)
                stopAnimation()
        }
    }

    private fun updateReturnHome(rthItf: ReturnHomePilotingItf) {
        returnHomeItf = rthItf

        // For example, autoDelay 3 shows the return-home icon with rth_in_3, while 4 or more hides
        // both views.
        if (rthItf.autoDelay > 0) {
            when (rthItf.autoDelay) {
                1 -> {
                    displayRthIndicator()
                    currentActionDescriptionView.setImageResource(R.drawable.rth_in_1)
                    currentActionDescriptionView.visibility = View.VISIBLE
                }
                2 -> {
                    displayRthIndicator()
                    currentActionDescriptionView.setImageResource(R.drawable.rth_in_2)
                    currentActionDescriptionView.visibility = View.VISIBLE
                }
                3 -> {
                    displayRthIndicator()
                    currentActionDescriptionView.setImageResource(R.drawable.rth_in_3)
                    currentActionDescriptionView.visibility = View.VISIBLE
                }
                else -> {
                    currentActionDescriptionView.visibility = View.GONE
                    currentActionIndicatorView.visibility = View.GONE
                }
            }
        } else if (rthItf.isActive()) {
            currentActionDescriptionView.visibility = View.GONE
            displayRthIndicator()
            // Starts the blink only on the first active update, so later updates during the same
            // return-home do not restart it.
            if (!rthInProgress)
                animate()
            rthInProgress = true
        } else {
            currentActionDescriptionView.visibility = View.GONE
            rthInProgress = false
            // When return-home ends, a drone animation that is still running keeps the indicator
            // visible.
            if (!animationInProgress)
                stopAnimation()
        }
    }

    private fun displayRthIndicator() {
        currentActionIndicatorView.setImageResource(R.drawable.ic_huge_rth)
        currentActionIndicatorView.visibility = View.VISIBLE
    }

    private fun animate() {
        // The blink animation is loaded again on each call, and startAnimation replaces any
        // animation the view is already running.
        val anim = AnimationUtils.loadAnimation(rootView.context, R.anim.blink)
        currentActionIndicatorView.startAnimation(anim)
    }

    private fun stopAnimation() {
        // Clearing the animation first stops the blink from continuing on a view that is hidden.
        currentActionIndicatorView.clearAnimation()
        currentActionIndicatorView.visibility = View.GONE
    }

}
