/*
 * Left half of the piloting menu bar: a horizontal row of choice widgets (behaviour preset,
 * spectrum, flight mode, mode type, animations), a flight-plan group and an expand arrow.
 * onFinishInflate binds the views and gives them default titles, icons and contents. The public
 * setters store one piece of state and most then call updateMenuVisibility. That method rebuilds
 * from all stored state which widgets show and which get left, center or right backgrounds, so the
 * row looks joined at its ends. Click handling comes from listeners passed in by the caller. The
 * setters need inflation to have finished first, because the bound fields are assigned there.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Implements LightModeCapable, but enableLightMode only stores the flag; it takes effect when a
 * later setter triggers a refresh.
 */
class PilotingMenuLeftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LightModeCapable {
    @BindView(R.id.piloting_menu_mode_type)
    lateinit var mModeTypeView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_flight_mode)
    lateinit var mFlightModeView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_behaviour_control)
    lateinit var mBehaviourControlView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_spectrum)
    lateinit var mSpectrumView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_animations)
    lateinit var mAnimationsView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_flightplan_group)
    lateinit var mFlightPlanMenuGroup: ViewGroup

    @BindView(R.id.piloting_menu_flightplan_name)
    lateinit var mFlightPlanName: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_flightplan_edit)
    lateinit var mFlightPlanAdd: PilotingMenuWidgetImageView

    @BindView(R.id.piloting_menu_flightplan_options)
    lateinit var mFlightPlanEdit: PilotingMenuWidgetImageView

    @BindView(R.id.piloting_menu_flightplan_play_pause)
    lateinit var mFlightPlanPlayPause: PilotingMenuWidgetImageView

    @BindView(R.id.piloting_menu_left_expand)
    lateinit var mExpand: PilotingMenuWidgetImageView

    /**
     * Reset to the mode's default by setPilotingMode; only the TOUCH_AND_FLY branch of
     * updateMenuVisibility reads it.
     */
    private var currentPilotingModeType: PilotingModeType? = null

    private var currentPilotingMode = PilotingMode.FREE_FLIGHT

    private var currentSpectrum: Spectrum = Spectrum.VISIBLE

    /**
     * Starts BOTH_OPENED; RIGHT_OPENED strips the bar down to the flight-mode widget (or a compact
     * flight-plan bar) and shows the expand arrow.
     */
    private var currentBarMode: PilotingMenuController.BarLevel0Mode =
        PilotingMenuController.BarLevel0Mode.BOTH_OPENED

    private var isTargetSelected = false

    override var isLightModeEnabled = false
    /**
     * Gates the spectrum widget in every mode except DRONIE and FOLLOW_ME, which always hide it.
     */
    private var isSpectrumAvailable = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Must run before any bound field is touched; the lateinit fields are unassigned until
        // then and would throw on access.
        ButterKnife.bind(this)

        var content: String

        mBehaviourControlView.titleName = resources.getString(R.string.preferences_behaviour_title)
        mBehaviourControlView.showIcon()
        mBehaviourControlView.setMinContentSize(R.dimen.min_width_behaviour_control_mode)

        mSpectrumView.titleName = resources.getString(R.string.piloting_label_spectrum)
        mSpectrumView.hideIcon()
        mSpectrumView.setMinContentSize(R.dimen.min_width_spectrum_mode)
        mSpectrumView.setCenterBackground()

        mFlightModeView.titleName = resources.getString(R.string.piloting_label_piloting_mode)
        // The initial content matches currentPilotingMode's starting value FREE_FLIGHT until
        // setPilotingMode replaces it with the mode's own title and icon.
        content = resources.getString(R.string.piloting_mode_free_flight)
        mFlightModeView.setContent(content)
        mFlightModeView.setCenterBackground()

        mModeTypeView.titleName = resources.getString(R.string.piloting_label_piloting_mode_type)
        mModeTypeView.setCenterBackground()
        mModeTypeView.hideIcon()

        mAnimationsView.titleName = resources.getString(R.string.piloting_label_autoshot)
        mAnimationsView.setContent(R.string.piloting_animation_choose)
        mAnimationsView.setRightBackground()
        mAnimationsView.hideIcon()

        mFlightPlanName.titleName = resources.getString(R.string.flight_plan_word)
        mFlightPlanName.hideIcon()
        content = resources.getString(R.string.new_plan_button_text)
        mFlightPlanName.setContent(content)
        mFlightPlanName.setCenterBackground()
        // Only icons and backgrounds are set for the flight-plan widgets; this class gives them no
        // click listeners.
        mFlightPlanAdd.setIcon(R.drawable.ic_flightplan_new)
        mFlightPlanEdit.setIcon(R.drawable.ic_flightplan_settings)
        mFlightPlanPlayPause.setIcon(R.drawable.drawable_flightplan_play_selector)
        mFlightPlanPlayPause.setRightBackgroundGreen()

        mExpand.setIcon(R.drawable.right_arrow)
        mExpand.setRightBackground()
    }

    fun setBehaviourControlClickListener(behaviourControlClickListener: OnClickListener?) {
        mBehaviourControlView.setOnClickListener(behaviourControlClickListener)
    }

    fun setSpectrumClickListener(spectrumModesClickListener: OnClickListener?) {
        mSpectrumView.setOnClickListener(spectrumModesClickListener)
    }

    fun setPilotingModesClickListener(pilotingModesClickListener: OnClickListener?) {
        mFlightModeView.setOnClickListener(pilotingModesClickListener)
    }

    fun setModeTypeClickListener(modeTypeClickListener: OnClickListener?) {
        mModeTypeView.setOnClickListener(modeTypeClickListener)
    }

    fun setPilotingAnimationsClickListener(pilotingAnimationsClickListener: OnClickListener?) {
        mAnimationsView.setOnClickListener(pilotingAnimationsClickListener)
    }

    fun setExpandArrowListener(onClickListener: OnClickListener) {
        mExpand.setOnClickListener(onClickListener)
    }

    fun setPilotingMode(mode: PilotingMode) {
        currentPilotingMode = mode
        currentPilotingModeType = mode.getDefaultPilotingModeType()
        mFlightModeView.setContent(mode.titleRes)
        mFlightModeView.setIcon(mode.iconRes)

        // Only these four modes have an animation set name from DroneAnimation; any other mode
        // gets R.string.common_empty as the animations title.
        val itfAnimationsNameRes: Int = when (mode) {
            PilotingMode.FREE_FLIGHT, PilotingMode.DRONIE, PilotingMode.TOUCH_AND_FLY, PilotingMode.FOLLOW_ME -> DroneAnimation.getCurrentItfAnimationsName(
                mode
            )
            else -> R.string.common_empty
        }
        mAnimationsView.titleName =
            mAnimationsView.context.resources.getString(itfAnimationsNameRes)
        // Resets the widget to the "choose" prompt on every mode change, so a previously shown
        // animation label is cleared.
        mAnimationsView.setContent(R.string.piloting_animation_choose)
        updateMenuVisibility()
    }

    private fun updateMenuVisibility() {
        var isAnimationsWidgetShouldBeVisible: Boolean
        // Each named branch sets visibility for every widget first, then backgrounds, so whichever
        // widget ends up leftmost or rightmost gets the matching edge background. The else branch
        // changes nothing, leaving views as they were except for the expand arrow below.
        when (currentPilotingMode) {
            PilotingMode.FLIGHT_PLAN -> {
                isAnimationsWidgetShouldBeVisible = false
                mBehaviourControlView.visibility = GONE
                mSpectrumView.visibility = if (isSpectrumAvailable) VISIBLE else GONE
                mFlightModeView.visibility = VISIBLE
                mAnimationsView.visibility = GONE
                mModeTypeView.visibility = GONE
                mFlightPlanMenuGroup.visibility = VISIBLE
                mFlightPlanName.setVisibility(VISIBLE)
                mFlightPlanAdd.setVisibility(VISIBLE)
                mFlightPlanEdit.setVisibility(VISIBLE)
                mFlightPlanPlayPause.setVisibility(VISIBLE)
                // Spectrum, when shown, sits left of the flight-mode widget, so flight mode only
                // takes the left edge when spectrum is absent.
                if (isSpectrumAvailable) {
                    mSpectrumView.setLeftBackground()
                    mFlightModeView.setCenterBackground()
                } else {
                    mFlightModeView.setLeftBackground()
                }
                // Compact flight plan bar while the right menu is opened
                if (currentBarMode == PilotingMenuController.BarLevel0Mode.RIGHT_OPENED) {
                    mSpectrumView.visibility = GONE
                    mFlightModeView.setLeftBackground()
                    // Caps the plan name width in the compact bar; the else branch removes the cap
                    // so switching back to other bar modes restores full width.
                    mFlightPlanName.setMaxContentSize(R.dimen.max_width_flight_plan_mode)
                    mFlightPlanAdd.visibility = GONE
                    mFlightPlanEdit.visibility = GONE
                    // With add and edit hidden, play/pause stays the rightmost widget.
                    mFlightPlanPlayPause.setCenterBackgroundGreen()
                } else {
                    mFlightPlanName.removeMaxContentSize()
                    mFlightPlanPlayPause.setRightBackgroundGreen()
                }
            }

            PilotingMode.FREE_FLIGHT -> {
                // && binds tighter than ||. Spectrum available and THERMAL with light mode off
                // gives !(true || false) = false, so animations hide. Spectrum unavailable with
                // light mode off gives !(false || false) = true, so they show. Light mode on
                // always hides them.
                isAnimationsWidgetShouldBeVisible =
                    !(isSpectrumAvailable && (currentSpectrum != Spectrum.VISIBLE) || isLightModeEnabled)
                mBehaviourControlView.visibility = VISIBLE
                mSpectrumView.visibility = if (isSpectrumAvailable) VISIBLE else GONE
                mFlightModeView.visibility = VISIBLE
                mAnimationsView.visibility = if (isAnimationsWidgetShouldBeVisible) VISIBLE else GONE
                mModeTypeView.visibility = GONE
                mFlightPlanMenuGroup.visibility = GONE
                // Behaviour control is always leftmost here; spectrum, if shown, sits in the
                // middle.
                mBehaviourControlView.setLeftBackground()
                mSpectrumView.setCenterBackground()
                if (isAnimationsWidgetShouldBeVisible) {
                    mFlightModeView.setCenterBackground()
                    mAnimationsView.setRightBackground()
                } else {
                    mFlightModeView.setRightBackground()
                }
                // Runs after the normal layout, so its GONE settings and left background override
                // those set just above.
                if (currentBarMode == PilotingMenuController.BarLevel0Mode.RIGHT_OPENED) {
                    hideLeftBarView()
                }
            }

            // Animations are always hidden in this mode, so flight mode always takes the right
            // edge.
            PilotingMode.CAMERAMAN -> {
                mBehaviourControlView.visibility = VISIBLE
                mSpectrumView.visibility = if (isSpectrumAvailable) VISIBLE else GONE
                mFlightModeView.visibility = VISIBLE
                mAnimationsView.visibility = GONE
                mModeTypeView.visibility = GONE
                mFlightPlanMenuGroup.visibility = GONE
                mBehaviourControlView.setLeftBackground()
                mSpectrumView.setCenterBackground()
                mFlightModeView.setRightBackground()
                if (currentBarMode == PilotingMenuController.BarLevel0Mode.RIGHT_OPENED) {
                    hideLeftBarView()
                }
            }

            PilotingMode.DRONIE -> {
                // Same rule as FOLLOW_ME: animations appear only once a target is selected and
                // light mode is off.
                isAnimationsWidgetShouldBeVisible = isTargetSelected && !isLightModeEnabled
                mBehaviourControlView.visibility = VISIBLE
                mSpectrumView.visibility = GONE
                mFlightModeView.visibility = VISIBLE
                mAnimationsView.visibility = if (isAnimationsWidgetShouldBeVisible) VISIBLE else GONE
                mModeTypeView.visibility = GONE
                mFlightPlanMenuGroup.visibility = GONE
                mBehaviourControlView.setLeftBackground()
                if (!isAnimationsWidgetShouldBeVisible) {
                    mFlightModeView.setRightBackground()
                } else {
                    mFlightModeView.setCenterBackground()
                    mAnimationsView.setRightBackground()
                }
                if (currentBarMode == PilotingMenuController.BarLevel0Mode.RIGHT_OPENED) {
                    hideLeftBarView()
                }
            }

            PilotingMode.TOUCH_AND_FLY -> {
                // All three must hold. Type TOUCH_AND_FLY_POI, spectrum unavailable and light mode
                // off shows animations. The same type with spectrum available and THERMAL hides
                // them, as does any other or null type.
                isAnimationsWidgetShouldBeVisible =
                    (currentPilotingModeType == PilotingModeType.TOUCH_AND_FLY_POI) && (!isSpectrumAvailable || (currentSpectrum == Spectrum.VISIBLE)) && !isLightModeEnabled
                mBehaviourControlView.visibility = VISIBLE
                mSpectrumView.visibility = if (isSpectrumAvailable) VISIBLE else GONE
                mFlightModeView.visibility = VISIBLE
                mAnimationsView.visibility = if (isAnimationsWidgetShouldBeVisible) VISIBLE else GONE
                // A null or empty types list hides the mode-type widget.
                mModeTypeView.visibility =
                    if (currentPilotingMode.types?.isNotEmpty() == true) VISIBLE else GONE
                mFlightPlanMenuGroup.visibility = GONE
                mBehaviourControlView.setLeftBackground()
                mSpectrumView.setCenterBackground()
                mFlightModeView.setCenterBackground()
                // The right background is set even when animations end up GONE; in that case the
                // mode-type widget takes the right edge below.
                mAnimationsView.setRightBackground()
                if (isAnimationsWidgetShouldBeVisible) {
                    mModeTypeView.setCenterBackground()
                } else {
                    mModeTypeView.setRightBackground()
                }
                if (currentBarMode == PilotingMenuController.BarLevel0Mode.RIGHT_OPENED) {
                    hideLeftBarView()
                }
            }

            PilotingMode.FOLLOW_ME -> {
                isAnimationsWidgetShouldBeVisible = isTargetSelected && !isLightModeEnabled
                mBehaviourControlView.visibility = VISIBLE
                mSpectrumView.visibility = GONE
                mFlightModeView.visibility = VISIBLE
                mAnimationsView.visibility = if (isAnimationsWidgetShouldBeVisible) VISIBLE else GONE
                mModeTypeView.visibility =
                    if (currentPilotingMode.types?.isNotEmpty() == true) VISIBLE else GONE
                mFlightPlanMenuGroup.visibility = GONE
                mBehaviourControlView.setLeftBackground()
                if (!isAnimationsWidgetShouldBeVisible) {
                    // A non-null types list puts the mode-type widget at the right edge with
                    // flight mode in the middle. Otherwise flight mode is the rightmost widget.
                    if (currentPilotingMode.types != null) {
                        mModeTypeView.setRightBackground()
                        mFlightModeView.setCenterBackground()
                    } else {
                        mFlightModeView.setRightBackground()
                    }
                } else {
                    mFlightModeView.setCenterBackground()
                    mModeTypeView.setCenterBackground()
                    mAnimationsView.setRightBackground()
                }
                if (currentBarMode == PilotingMenuController.BarLevel0Mode.RIGHT_OPENED) {
                    hideLeftBarView()
                }
            }

            else -> {
            }
        }
        // Runs for every mode, including the else branch; the arrow shows only when the right menu
        // alone is open.
        when (currentBarMode) {
            PilotingMenuController.BarLevel0Mode.LEFT_OPENED -> mExpand.visibility = GONE
            PilotingMenuController.BarLevel0Mode.RIGHT_OPENED -> mExpand.visibility = VISIBLE
            PilotingMenuController.BarLevel0Mode.BOTH_OPENED -> mExpand.visibility = GONE
        }
    }

    /**
     * Leaves the flight-mode widget as the only visible widget here and makes it the left edge. It
     * does not touch the flight-plan group, which every caller has already set to GONE.
     */
    private fun hideLeftBarView() {
        mBehaviourControlView.visibility = GONE
        mSpectrumView.visibility = GONE
        mFlightModeView.setLeftBackground()
        mModeTypeView.visibility = GONE
        mAnimationsView.visibility = GONE
    }

    /**
     * A later setPilotingMode or setSpectrumAvailable call overwrites this with the mode's default
     * type.
     */
    fun setPilotingModeType(pilotingModeType: PilotingModeType?) {
        currentPilotingModeType = pilotingModeType
        updateMenuVisibility()
    }

    /**
     * Target selection only affects animation visibility in DRONIE and FOLLOW_ME.
     */
    fun setTargetSelected(isSelected: Boolean) {
        this.isTargetSelected = isSelected
        updateMenuVisibility()
    }

    /**
     * Light mode is read at call time: FILM shows "slow" and SPORT "fast" instead of video and
     * sport. If light mode changes afterwards, the label stays until setPreset runs again.
     * CINEMATIC and RACING ignore light mode.
     */
    fun setPreset(mode: Preset.Mode) {
        val presetTitle: Int = when (mode) {
            Preset.Mode.FILM -> if (isLightModeEnabled) R.string.preferences_behaviour_slow else R.string.preferences_behaviour_video
            Preset.Mode.SPORT -> if (isLightModeEnabled) R.string.preferences_behaviour_fast else R.string.preferences_behaviour_sport
            Preset.Mode.CINEMATIC -> R.string.preferences_behaviour_cinematic
            Preset.Mode.RACING -> R.string.preferences_behaviour_racing
        }
        mBehaviourControlView.setContent(presetTitle)
        updateMenuVisibility()
    }

    /**
     * Only CLASSIC gets the classic icon; every other style falls to the arcade icon.
     */
    fun setControlStylesView(style: PilotingControlsManager.PilotingStyle) {
        val behaviourControlIcon: Int = when (style) {
            PilotingControlsManager.PilotingStyle.CLASSIC -> R.drawable.ic_control_classic
            else -> R.drawable.ic_control_arcade
        }
        mBehaviourControlView.setIcon(behaviourControlIcon)
        updateMenuVisibility()
    }

    fun setSpectrum(spectrum: Spectrum) {
        currentSpectrum = spectrum
        // The when is exhaustive over VISIBLE and THERMAL, so a new Spectrum value would fail to
        // compile here rather than fall through.
        val spectrumTitle: Int = when (spectrum) {
            Spectrum.VISIBLE -> R.string.piloting_spectrum_mode_visible
            Spectrum.THERMAL -> R.string.piloting_spectrum_mode_thermal
        }
        mSpectrumView.setContent(spectrumTitle)
        // The refresh matters because a non-VISIBLE spectrum hides animations in FREE_FLIGHT and
        // TOUCH_AND_FLY.
        updateMenuVisibility()
    }

    /**
     * Clears only the five choice widgets; flight-plan widgets and the expand arrow are left as
     * they are.
     */
    fun unCheckAll() {
        mBehaviourControlView.setChecked(false)
        mSpectrumView.setChecked(false)
        mFlightModeView.setChecked(false)
        mModeTypeView.setChecked(false)
        mAnimationsView.setChecked(false)
    }

    /**
     * The only way to leave BOTH_OPENED; it drives both the per-mode compacting and the
     * expand-arrow visibility.
     */
    fun changeBarLevelMode(barLevelMode: PilotingMenuController.BarLevel0Mode) {
        currentBarMode = barLevelMode
        updateMenuVisibility()
    }

    /**
     * No refresh here; the caller must trigger a setter such as setPreset or setPilotingMode for
     * the new flag to change labels or visibility.
     */
    override fun enableLightMode(enable: Boolean) {
        isLightModeEnabled = enable
    }

    fun isSpectrumAvailable(): Boolean {
        return isSpectrumAvailable
    }

    fun setSpectrumAvailable(value: Boolean) {
        isSpectrumAvailable = value
        // This immediate visibility is recomputed by the refresh that follows; in DRONIE and
        // FOLLOW_ME the spectrum widget ends up GONE regardless.
        mSpectrumView.visibility = if (value) VISIBLE else GONE
        // Re-applying the current mode refreshes the layout but also resets
        // currentPilotingModeType to the mode's default and resets the animations title and
        // content.
        setPilotingMode(currentPilotingMode)
    }
}
