/*
 * Drives a sliding options panel for a flight plan, with two yes/no toggles. ButterKnife binds the
 * views in init. showPanel slides the panel in from the right edge and reloads both toggles from
 * FlightPlanDataCenter. Tapping the close view slides it back out and reports both toggle values
 * to the listener. The animators are lazy, so they read rootView.width the first time each one is
 * used.
 */
package com.renrinix.freeflight.flightplan

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter

class FlightPlanOptionsController(rootView: ViewGroup, optionsListener: FlightPlanOptionsListener) {

    @BindView(R.id.piloting_flight_plan_options_panel)
    lateinit var flightOptionsView: View

    @BindView(R.id.piloting_flight_plan_close_panel)
    lateinit var flightCloseOptionsView: View

    @BindView(R.id.flight_plan_landing_last)
    lateinit var optionsLandingOnLastView: DoubleChoiceRadioGroup

    @BindView(R.id.flight_plan_progressive_course)
    lateinit var optionsProgressiveCourseView: DoubleChoiceRadioGroup

    /**
     * Slides the panel from translationX 0 to rootView.width, which moves it off the right edge.
     * The width is read once, when this lazy value is first used, so later size changes are not
     * picked up.
     */
    private val translateInAnim by lazy {
        val anim = ObjectAnimator.ofFloat(flightOptionsView, "translationX", 0f, rootView.width.toFloat())
        anim.duration = TRANSLATION_ANIM_DURATION
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // The views are hidden only once the slide ends, so the panel stays visible while
                // it moves out.
                flightCloseOptionsView.visibility = View.GONE
                flightOptionsView.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        anim
    }

    private val translateOutAnim by lazy {
        // This is the reverse of translateInAnim: it slides from rootView.width back to 0.
        val anim = ObjectAnimator.ofFloat(flightOptionsView, "translationX", rootView.width.toFloat(), 0f)
        anim.duration = TRANSLATION_ANIM_DURATION
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
                // The views must be made visible at the start, because a previous close left them
                // GONE; otherwise the slide would not be seen.
                flightCloseOptionsView.visibility = View.VISIBLE
                flightOptionsView.visibility = View.VISIBLE
            }
        })
        anim
    }

    private var onOptionsChangedListener: FlightPlanOptionsListener = optionsListener

    init {
        // Binding must run before any of the lateinit views is touched, or accessing them throws
        // UninitializedPropertyAccessException.
        ButterKnife.bind(this, rootView)
        // This starting state is replaced by updateView each time the panel opens.
        optionsLandingOnLastView.setChecked(false)
        optionsLandingOnLastView.setLeftButtonText(R.string.common_no)
        optionsLandingOnLastView.setRightButtonText(R.string.common_yes)
        optionsProgressiveCourseView.setLeftButtonText(R.string.common_no)
        optionsProgressiveCourseView.setRightButtonText(R.string.common_yes)
    }

    fun showPanel() {
        // While the panel is already sliding in, extra calls do nothing, so the animation does not
        // restart from the edge.
        if (!translateOutAnim.isRunning) {
            translateOutAnim.start()
            // The toggles are refreshed from FlightPlanDataCenter on every open, so they always
            // show the stored values rather than the last ones on screen.
            updateView()
        }
    }

    private fun updateView() {
        optionsLandingOnLastView.setChecked(FlightPlanDataCenter.isAutoLandingEnabled)
        optionsProgressiveCourseView.setChecked(FlightPlanDataCenter.isProgressiveCourseActivated)
    }

    @OnClick(R.id.piloting_flight_plan_close_panel)
    internal fun onCloseOptionsPanel() {
        // Both values go to the listener once per close, even if the user changed neither one.
        if (!translateInAnim.isRunning) {
            translateInAnim.start()
            onOptionsChangedListener.onLandingOnLastEdited(optionsLandingOnLastView.isChecked())
            onOptionsChangedListener.onProgressiveCourseEdited(optionsProgressiveCourseView.isChecked())
        }
    }

    interface FlightPlanOptionsListener {
        fun onLandingOnLastEdited(value: Boolean)
        fun onProgressiveCourseEdited(value: Boolean)
    }

    companion object {
        /**
         * The duration is in milliseconds.
         */
        private const val TRANSLATION_ANIM_DURATION = 300L
    }
}
