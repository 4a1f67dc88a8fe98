/*
 * Lists the drone's animations for the current piloting mode, enables only those the drone reports
 * as available, and lets the pilot pick a variant before one is started. After inflation, each
 * item gets its icon, title and DroneAnimation data, and this view becomes its listener. setDrone
 * subscribes to the animation and follow-me interfaces. Every animation interface update, and
 * every piloting mode change, re-runs updateAnimationItf, which shows, hides, enables and disables
 * the items. Tapping an item swaps the type list for a variant list; choosing a variant returns to
 * the type list and passes that variant to animStateListener, which is also told when a running
 * animation ends.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.view.isVisible
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFollowMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.getCurrentAnimationsAndMatches
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.piloting.animation.DroneAnimationVariant
import com.renrinix.freeflight.piloting.animation.VariantType
import com.renrinix.freeflight.util.DEFAULT_PILOTING_MODE
import com.renrinix.freeflight.util.PilotingMode

/**
 * Acts as the listener for both the animation items and the variant items, so every selection in
 * the submenu comes back through this class.
 */
class PilotingMenuSubmenuAnimations @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsPilotingMenuSubmenuLinear(context, attrs, defStyleAttr),
        PilotingMenuSubmenuAnimationItem.ActionItemListener,
        PilotingMenuSubmenuAnimationVariantItem.AnimationVariantItemListener,
        DroneSupport {

    /**
     * Bound by ButterKnife in onFinishInflate; reading any of these views before then throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.piloting_menu_submenu_action_anim_360)
    lateinit var animation360: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_anim_reveal)
    lateinit var animationReveal: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_anim_twistup)
    lateinit var animationTwistUp: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_anim_rise)
    lateinit var animationRise: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_anim_epic)
    lateinit var animationEpic: PilotingMenuSubmenuAnimationItem

    @BindView(R.id.piloting_menu_submenu_action_dronies_orbit)
    lateinit var droniesOrbit: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_dronies_parabola)
    lateinit var droniesParabola: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_dronies_vertigo)
    lateinit var droniesVertigo: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_dronies_tornade)
    lateinit var droniesTornade: PilotingMenuSubmenuAnimationItem
    @BindView(R.id.piloting_menu_submenu_action_dronies_boomerang)
    lateinit var droniesBoomerang: PilotingMenuSubmenuAnimationItem
    /**
     * Uses the same icon as droniesBoomerang but carries its own DroneAnimation, so availability
     * is checked separately for each.
     */
    @BindView(R.id.piloting_menu_submenu_action_dronies_boomerang_limited)
    lateinit var droniesBoomerangLimited: PilotingMenuSubmenuAnimationItem

    /**
     * These two layouts are toggled as a pair: resetAnimations shows the type list, and
     * showVariantsOfAnimation shows the variant list.
     */
    @BindView(R.id.piloting_menu_submenu_action_type_layout)
    lateinit var animationTypeLayout: ViewGroup
    @BindView(R.id.piloting_menu_submenu_action_variant_layout)
    lateinit var animationVariantLayout: ViewGroup
    /**
     * Only three variant slots exist; variants past index 2 are never displayed.
     */
    @BindView(R.id.piloting_menu_submenu_action_variant_one)
    lateinit var variantOne: PilotingMenuSubmenuAnimationVariantItem
    @BindView(R.id.piloting_menu_submenu_action_variant_two)
    lateinit var variantTwo: PilotingMenuSubmenuAnimationVariantItem
    @BindView(R.id.piloting_menu_submenu_action_variant_three)
    lateinit var variantThree: PilotingMenuSubmenuAnimationVariantItem

    /**
     * Formats DISTANCE variant values into titles.
     */
    private val metricsServant = MetricsServant(context)
    /**
     * Decides which animations are shown; stays at DEFAULT_PILOTING_MODE until
     * updateCurrentPilotingMode is called.
     */
    private var currentPilotingMode: PilotingMode = DEFAULT_PILOTING_MODE

    /**
     * Optional; when it is null, start and stop events are simply dropped.
     */
    var animStateListener: PilotingMenuSubmenuAnimationsStateListener? = null

    /**
     * Assigned in onFinishInflate, so an interface callback from setDrone must not arrive before
     * inflation, because updateAnimationItf iterates this set.
     */
    lateinit var allItems: Set<PilotingMenuSubmenuAnimationItem>

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Must run before the blocks below; it also wires the variant header click to
        // closeVariants.
        ButterKnife.bind(this)

        // The title comes from the default title resource of the same DroneAnimation that is
        // attached as data further down.
        with (animation360) {
            setIcon(R.drawable.piloting_action_360_right)
            titleName = resources.getString(DroneAnimation.panorama360Animation.defaultTitle)
        }

        with (animationReveal) {
            setIcon(R.drawable.piloting_action_reveal)
            titleName = resources.getString(DroneAnimation.revealAnimation.defaultTitle)
        }

        with (animationTwistUp) {
            setIcon(R.drawable.piloting_action_twistup_right)
            titleName = resources.getString(DroneAnimation.twistupAnimation.defaultTitle)
        }

        with (animationRise) {
            setIcon(R.drawable.piloting_action_rise_long)
            titleName = resources.getString(DroneAnimation.riseAnimation.defaultTitle)
        }

        with (animationEpic) {
            setIcon(R.drawable.piloting_action_epic)
            titleName = resources.getString(DroneAnimation.epicAnimation.defaultTitle)
        }

        with (droniesOrbit) {
            setIcon(R.drawable.piloting_action_orbit_right)
            titleName = resources.getString(DroneAnimation.orbitAnimation.defaultTitle)
        }

        with (droniesParabola) {
            setIcon(R.drawable.piloting_action_parabola)
            titleName = resources.getString(DroneAnimation.parabolaAnimation.defaultTitle)
        }

        with (droniesVertigo) {
            setIcon(R.drawable.piloting_action_vertigo)
            titleName = resources.getString(DroneAnimation.vertigoAnimation.defaultTitle)
        }

        with (droniesTornade) {
            setIcon(R.drawable.piloting_action_tornade)
            titleName = resources.getString(DroneAnimation.tornadeAnimation.defaultTitle)
        }

        with (droniesBoomerang) {
            setIcon(R.drawable.piloting_action_boomerang)
            titleName = resources.getString(DroneAnimation.boomerangAnimation.defaultTitle)
        }

        with (droniesBoomerangLimited) {
            setIcon(R.drawable.piloting_action_boomerang)
            titleName = resources.getString(DroneAnimation.boomerangLimitedAnimation.defaultTitle)
        }

        // A hash set, so iteration order is not the layout order. The data assigned here is cast
        // back to DroneAnimation in updateAnimationItf and onAnimationSelected.
        allItems = hashSetOf<PilotingMenuSubmenuAnimationItem>().apply {
            add(animation360.apply { data = DroneAnimation.panorama360Animation })
            add(animationReveal.apply { data = DroneAnimation.revealAnimation })
            add(animationTwistUp.apply { data = DroneAnimation.twistupAnimation })
            add(animationRise.apply { data = DroneAnimation.riseAnimation })
            add(animationEpic.apply { data = DroneAnimation.epicAnimation })
            add(droniesOrbit.apply { data = DroneAnimation.orbitAnimation })
            add(droniesParabola.apply { data = DroneAnimation.parabolaAnimation })
            add(droniesVertigo.apply { data = DroneAnimation.vertigoAnimation })
            add(droniesTornade.apply { data = DroneAnimation.tornadeAnimation })
            add(droniesBoomerang.apply { data = DroneAnimation.boomerangAnimation })
            add(droniesBoomerangLimited.apply { data = DroneAnimation.boomerangLimitedAnimation })
        }

        allItems.forEach { it.listener = this }
    }

    private var currentDrone: Drone? = null
    private var animationItf: AnimationItf? = null
    private var followMeItf: FollowMePilotingItf? = null
    /**
     * True only if the most recent update saw an animation with status ANIMATING; used to detect
     * when that animation ends.
     */
    private var isRunning = false

    /**
     * Each change to the animation interface re-runs updateAnimationItf. Follow-me changes are
     * only stored, so they affect enabling at the next animation update or mode change. With a
     * null drone, only currentDrone is cleared and the stored interfaces keep their last values.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        this.currentDrone = drone
        drone?.getAnimationItf(referenceCapabilities) { updateAnimationItf(it) }
        drone?.getFollowMeItf(referenceCapabilities) { followMeItf = it }
    }

    /**
     * Switches back to the type list, then re-evaluates items for the new mode. The current
     * interface is read and applied here; later changes arrive through the observer from setDrone.
     */
    fun updateCurrentPilotingMode(pilotingMode: PilotingMode) {
        currentPilotingMode = pilotingMode
        resetAnimations()
        currentDrone?.let {
            // When the drone has no animation interface, null is passed and every shown item ends
            // up disabled.
            updateAnimationItf(it.getPilotingItf(AnimationItf::class.java))
        }
    }

    /**
     * Recomputes item visibility and enabled state and tracks the end of a running animation. Both
     * the observer and mode changes call it.
     */
    private fun updateAnimationItf(itf: AnimationItf?) {
        animationItf = itf

        val allAnimationsForCurrentMode = DroneAnimation.getCurrentModeAnimations(currentPilotingMode)
        // Null when there is no interface, which the enabled check below treats as "nothing
        // available".
        val availableAnimations = animationItf?.getCurrentAnimationsAndMatches(allAnimationsForCurrentMode)

        val currentAnimation = animationItf?.currentAnimation

        // Running state before this update, used to notify the end of an animation
        val wasRunning = isRunning
        // Example: an animation in another status gives false, and a missing animation also gives
        // false.
        isRunning = !(currentAnimation == null || currentAnimation?.status != Animation.Status.ANIMATING)

        allItems.forEach { item ->
            with (item.data as DroneAnimation){
                // Items whose type is not part of the current mode are hidden rather than
                // disabled.
                if (allAnimationsForCurrentMode.contains(droneAnimationType)) {
                    item.show()
                    // In FOLLOW_ME with STATIONARY behavior, every shown item is disabled whatever
                    // the drone reports. Otherwise an item is enabled only if the available list
                    // contains its type; a null list gives null == true, which is false.
                    item.isEnabled = if (currentPilotingMode == PilotingMode.FOLLOW_ME && followMeItf?.currentBehavior == FollowMePilotingItf.Behavior.STATIONARY) {
                        false
                    } else {
                        availableAnimations?.any {
                            it.droneAnimationType == (item.data as DroneAnimation).droneAnimationType
                        } == true
                    }
                } else {
                    item.hide()
                }
            }
        }

        // No current animation also closes any open variant list. Example: ANIMATING, then null,
        // fires onStopAnimation once; a following null update does not fire it again, because
        // wasRunning is then false.
        if (currentAnimation == null) {
            if (wasRunning) {
                animStateListener?.onStopAnimation()
            }
            resetAnimations()
        }
    }

    /**
     * Returns to the type list. The variant slots keep their last contents until the next
     * showVariantsOfAnimation call.
     */
    fun resetAnimations() {
        animationTypeLayout.visibility = VISIBLE
        animationVariantLayout.visibility = GONE
    }

    /**
     * Hides all three slots, then fills them by index from the animation's variants. A null
     * animation leaves the slots untouched, but the layout still switches to the variant view.
     */
    private fun showVariantsOfAnimation(droneAnimation: DroneAnimation?) {
        droneAnimation?.run {
            variantOne.visibility = GONE
            variantTwo.visibility = GONE
            variantThree.visibility = GONE

            variants.forEachIndexed { index, animationVariant ->
                val currentVariant = when (index) {
                    0 -> variantOne
                    1 -> variantTwo
                    2 -> variantThree
                    else -> null
                }
                currentVariant?.data = animationVariant
                currentVariant?.setIcon(animationVariant.imageRes)
                currentVariant?.isVisible = true
                // The listener is set again on every fill; only visible slots receive it.
                currentVariant?.listener = this@PilotingMenuSubmenuAnimations
                // DIRECTION titles use a string resource, and DISTANCE titles format the numeric
                // value as a float distance; OTHER variants get an empty title.
                currentVariant?.titleName = when (animationVariant.type) {
                    VariantType.DIRECTION -> {
                        resources.getString(animationVariant.valueRes)
                    }
                    VariantType.DISTANCE -> {
                        metricsServant.formatDistanceString(animationVariant.value.toFloat())
                    }
                    VariantType.OTHER -> ""
                }
            }
        }

        animationTypeLayout.visibility = GONE
        animationVariantLayout.visibility = VISIBLE
    }

    /**
     * The item data must be a DroneAnimation; this holds for every item set up in onFinishInflate.
     */
    override fun onAnimationSelected(item: PilotingMenuSubmenuAnimationItem) {
        (item.data as DroneAnimation).let { showVariantsOfAnimation(it) }
    }

    override fun onAnimationVariantSelected(item: PilotingMenuSubmenuAnimationVariantItem) {
        // Returns to the type list before notifying, so the listener sees the menu already reset.
        closeVariants()
        animStateListener?.onStartAnimation(item.data as DroneAnimationVariant)
    }

    /**
     * Bound to the variant header, so tapping it goes back to the type list without starting
     * anything.
     */
    @OnClick(R.id.piloting_menu_submenu_action_variant_header)
    fun closeVariants() {
        resetAnimations()
    }

    /**
     * Implemented by the owner of this submenu, which receives the chosen variant and the end of a
     * running animation.
     */
    interface PilotingMenuSubmenuAnimationsStateListener {

        fun onStartAnimation(animation: DroneAnimationVariant)

        fun onStopAnimation()
    }
}
