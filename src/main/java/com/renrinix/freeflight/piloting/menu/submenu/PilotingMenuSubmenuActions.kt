/*
 * Shows the drone animation choices available in the current piloting mode, tracks the progress of
 * the drone's running animation on the matching item, and lets the user pick an animation and then
 * one of its variants to start. onFinishInflate binds the views and gives each item its
 * DroneAnimation data and this view as listener, so it must run before setDrone or any update
 * touches allItems. setDrone obtains the AnimationItf, whose observer and
 * updateCurrentPilotingMode both funnel into updateAnimationItf, which recomputes every item from
 * currentPilotingMode, currentDrone and the interface state. Tapping an item swaps the type layout
 * for the variant layout; starting a variant relabels the selected item and swaps back, and
 * stopping aborts and restores its default label.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getCurrentAnimationsAndMatches
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.piloting.animation.DroneAnimationVariant
import com.renrinix.freeflight.util.DEFAULT_PILOTING_MODE
import com.renrinix.freeflight.util.DroneAnimationType
import com.renrinix.freeflight.util.PilotingMode

/**
 * Piloting menu action sub-menu.
 */
class PilotingMenuSubmenuActions @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsPilotingMenuSubmenuLinear(context, attrs, defStyleAttr), PilotingMenuSubmenuActionItem.ActionItemListener, PilotingMenuSubmenuActionVariantItem.AnimationVariantItemListener, DroneSupport {

    // region Data Members

    @BindView(R.id.piloting_menu_submenu_action_anim_360)
    lateinit var animation360: PilotingMenuSubmenuActionItem

    @BindView(R.id.piloting_menu_submenu_action_anim_reveal)
    lateinit var animationReveal: PilotingMenuSubmenuActionItem

    @BindView(R.id.piloting_menu_submenu_action_anim_rise)
    lateinit var animationRise: PilotingMenuSubmenuActionItem

    @BindView(R.id.piloting_menu_submenu_action_anim_epic)
    lateinit var animationEpic: PilotingMenuSubmenuActionItem

    /**
     * Piloting action sub-menu listener object
     */
    var listener: PilotingMenuSubmenuActionsListener? = null

    @BindView(R.id.piloting_menu_submenu_action_dronies_orbit)
    lateinit var droniesOrbit: PilotingMenuSubmenuActionItem

    @BindView(R.id.piloting_menu_submenu_action_dronies_parabola)
    lateinit var droniesParabola: PilotingMenuSubmenuActionItem

    @BindView(R.id.piloting_menu_submenu_action_dronies_vertigo)
    lateinit var droniesVertigo: PilotingMenuSubmenuActionItem

    @BindView(R.id.piloting_menu_submenu_action_dronies_tornade)
    lateinit var droniesTornade: PilotingMenuSubmenuActionItem

    @BindView(R.id.piloting_menu_submenu_action_dronies_boomerang)
    lateinit var droniesBoomerang: PilotingMenuSubmenuActionItem

    /**
     * The variant layout and the type layout are toggled together so exactly one of them is
     * visible after showVariantsOfAnimation, closeVariants or onStartAnimation.
     */
    @BindView(R.id.piloting_menu_submenu_action_variant_layout)
    lateinit var animationVariantLayout: ViewGroup

    @BindView(R.id.piloting_menu_submenu_action_variant_one)
    lateinit var variantOne: PilotingMenuSubmenuActionVariantItem

    @BindView(R.id.piloting_menu_submenu_action_variant_two)
    lateinit var variantTwo: PilotingMenuSubmenuActionVariantItem

    @BindView(R.id.piloting_menu_submenu_action_variant_three)
    lateinit var variantThree: PilotingMenuSubmenuActionVariantItem

    @BindView(R.id.piloting_menu_submenu_action_type_layout)
    lateinit var animationTypeLayout: ViewGroup

    /**
     * Action sub-menu items
     */
    lateinit var allItems : Set<PilotingMenuSubmenuActionItem>

    /** Drone animation itf to listen to animation changes and start animations */
    private var animationItf: AnimationItf? = null

    /**
     * Set when an item is tapped, relabelled when one of its variants starts, and cleared by
     * onStopAnimation; it is the item those handlers act on.
     */
    private var selectedAnimationItem: PilotingMenuSubmenuActionItem? = null

    /**
     * Decides which items are shown; stays at the default until updateCurrentPilotingMode is
     * called.
     */
    private var currentPilotingMode = DEFAULT_PILOTING_MODE

    // endregion

    // region View Lifecycle

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come first: every lateinit view below and the @OnClick handler are only
        // assigned by this call, and reading them earlier throws.
        ButterKnife.bind(this)

        // icon and title name

        animation360.setIcon(R.drawable.piloting_action_360_left)
        // Each title comes from the matching DroneAnimation's default title resource, the same one
        // restoreDefaultAnimationTitle puts back later.
        animation360.titleName = resources.getString(DroneAnimation.panorama360Animation.defaultTitle)

        animationReveal.setIcon(R.drawable.piloting_action_reveal)
        animationReveal.titleName = resources.getString(DroneAnimation.revealAnimation.defaultTitle)

        animationRise.setIcon(R.drawable.piloting_action_rise)
        animationRise.titleName = resources.getString(DroneAnimation.riseAnimation.defaultTitle)

        animationEpic.setIcon(R.drawable.piloting_action_epic)
        animationEpic.titleName = resources.getString(DroneAnimation.epicAnimation.defaultTitle)

        droniesOrbit.setIcon(R.drawable.piloting_action_orbit_left)
        droniesOrbit.titleName = resources.getString(DroneAnimation.orbitAnimation.defaultTitle)

        droniesParabola.setIcon(R.drawable.piloting_action_parabola)
        droniesParabola.titleName = resources.getString(DroneAnimation.parabolaAnimation.defaultTitle)

        droniesVertigo.setIcon(R.drawable.piloting_action_vertigo)
        droniesVertigo.titleName = resources.getString(DroneAnimation.vertigoAnimation.defaultTitle)

        droniesTornade.setIcon(R.drawable.piloting_action_tornade)
        droniesTornade.titleName = resources.getString(DroneAnimation.tornadeAnimation.defaultTitle)

        droniesBoomerang.setIcon(R.drawable.piloting_action_boomerang)
        droniesBoomerang.titleName = resources.getString(DroneAnimation.boomerangAnimation.defaultTitle)

        // setup items

        allItems = hashSetOf(
            animation360.apply { data = DroneAnimation.panorama360Animation },
            animationReveal.apply { data = DroneAnimation.revealAnimation },
            animationRise.apply { data = DroneAnimation.riseAnimation },
            animationEpic.apply { data = DroneAnimation.epicAnimation },
            droniesOrbit.apply { data = DroneAnimation.orbitAnimation },
            droniesParabola.apply { data = DroneAnimation.parabolaAnimation },
            droniesVertigo.apply { data = DroneAnimation.vertigoAnimation },
            droniesTornade.apply { data = DroneAnimation.tornadeAnimation },
            droniesBoomerang.apply { data = DroneAnimation.boomerangAnimation }
        )
        // Each item reports taps and stop requests back to this view through the listener
        // interfaces it implements.
        allItems.forEach { item ->
            item.listener = this }
    }

    // endregion

    // region Drone Delegate

    private var currentDrone: Drone? = null

    /**
     * With a null drone the safe-call chain does nothing past storing currentDrone, so
     * animationItf and the items keep their previous state.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        // The lambda runs on later changes of the interface; the returned ref is registered with
        // referenceCapabilities and its current value, possibly null, is applied right away since
        // the observer is not relied on for the initial state.
        drone?.getPilotingItf(AnimationItf::class.java) {
            updateAnimationItf(it)
        }?.let { ref ->
            referenceCapabilities.addRef(ref)
            this.updateAnimationItf(ref.get())
        }
    }

    fun updateCurrentPilotingMode(pilotingMode: PilotingMode) {
        currentPilotingMode = pilotingMode

        // Re-evaluates the items against the new mode using the interface that setDrone's
        // observer keeps current. It does nothing when no drone has been set.
        if (currentDrone != null) {
            updateAnimationItf(animationItf)
        }
    }

    /**
     * For every item, the progress state comes from the drone's current animation, visibility from
     * the piloting mode, and enabled from progress or drone availability; for example, if the mode
     * lists orbit and parabola and orbit is ANIMATING at 40, orbit shows 40 and is enabled,
     * parabola is shown and enabled only if the drone reports it, and the others are hidden.
     */
    private fun updateAnimationItf(itf: AnimationItf?) {
        animationItf = itf

        val currentAnimationTypes = DroneAnimation.getCurrentModeAnimations(currentPilotingMode)
        // With no interface this is null, and the ?: false below leaves every shown item disabled,
        // since isInProgress is also false without a current animation.
        val currentDroneAnimations = animationItf?.getCurrentAnimationsAndMatches(currentDrone, currentAnimationTypes)
        val currentAnim = animationItf?.currentAnimation

        allItems.forEach { item ->
            if (currentAnim != null && currentAnim.type == (item.data as DroneAnimation).animationType && (item.data as DroneAnimation).hasMatchingVariant(currentAnim)) {
                if (currentAnim.status == Animation.Status.ANIMATING) {
                    item.isInProgress =  true
                    item.setProgress(currentAnim.progress)
                } else {
                    item.isInProgress =  false
                    item.setProgress(0)
                    // Undoes the title and icon that onStartAnimation set for a variant once that
                    // animation is no longer running.
                    restoreDefaultAnimationTitle(item)
                }
            } else {
                item.isInProgress =  false
                item.setProgress(0)
                restoreDefaultAnimationTitle(item)
            }

            if (currentAnimationTypes.contains((item.data as DroneAnimation).droneAnimationType)) {
                item.show()
                // An item in progress stays enabled even if the drone no longer lists its type, so
                // the user can still stop it.
                val itemEnabled = item.isInProgress ||
                        currentDroneAnimations?.any { it.droneAnimationType == (item.data as DroneAnimation).droneAnimationType } ?: false
                item.setEnabled(itemEnabled)
            } else {
                item.hide()
            }
        }
    }

    // endregion

    // region Show/hide variants

    /**
     * Shows the variants of the given animation.
     *
     * @param droneAnimation the animation whose variants are shown
     */
    fun showVariantsOfAnimation(droneAnimation: DroneAnimation?) {
        // A null animation skips the variant setup but still swaps to the variant layout below,
        // showing whatever variants were set before.
        droneAnimation?.apply {
            // All three slots are hidden first so an animation with fewer variants does not keep
            // variants left over from the previous one.
            variantOne.visibility = View.GONE
            variantTwo.visibility = View.GONE
            variantThree.visibility = View.GONE

            // Only the first three variants get a slot; any index of 3 or more maps to null and is
            // skipped.
            variants.forEachIndexed { index, variant ->
                val item = when (index) {
                    0 -> variantOne
                    1 -> variantTwo
                    2 -> variantThree
                    else -> null
                }
                item?.data = variant
                item?.setIcon(variant.imageRes)
                item?.titleName = resources.getString(variant.defaultTitleRes)
                item?.isVisible = true
                item?.listener = this@PilotingMenuSubmenuActions
            }
        }
        animationTypeLayout.visibility = View.GONE
        animationVariantLayout.visibility = View.VISIBLE
    }

    /**
     * Closes the variants layout.
     */
    @OnClick(R.id.piloting_menu_submenu_close_variants)
    fun closeVariants() {
        // Returns to the type layout without starting anything; selectedAnimationItem keeps its
        // value.
        animationTypeLayout.visibility = View.VISIBLE
        animationVariantLayout.visibility = View.GONE
    }

    // endregion

    // region Animation Item Listener

    override fun onAnimationSelected(item: PilotingMenuSubmenuActionItem) {
        selectedAnimationItem = item
        // The cast holds because every item's data was set to a DroneAnimation in onFinishInflate.
        showVariantsOfAnimation(item.data as DroneAnimation)
    }

    /**
     * The variant's config is sent to the interface, and the selected item then takes the
     * variant's icon and a title; when the interface is null nothing starts but the relabel still
     * happens.
     */
    override fun onStartAnimation(item: PilotingMenuSubmenuActionVariantItem) {
        (item.data as DroneAnimationVariant).let { variant ->
            animationItf?.startAnimation(variant.animationConfig)
            // The vertigo variant keeps the base vertigo title instead of the variant's own title;
            // only its icon changes.
            if (variant.animationType == DroneAnimationType.DRONIE_VERTIGO) {
                selectedAnimationItem?.let {
                    it.titleName = resources.getString(DroneAnimation.vertigoAnimation.defaultTitle)
                }
            } else {
                selectedAnimationItem?.titleName = resources.getString(variant.defaultTitleRes)
            }
            selectedAnimationItem?.setIcon(variant.imageRes)
        }

        // Starting a variant closes the variant layout, back to the type list.
        animationTypeLayout.visibility = View.VISIBLE
        animationVariantLayout.visibility = View.GONE
    }

    override fun onStopAnimation(item: PilotingMenuSubmenuActionItem) {
        // The label restored is that of selectedAnimationItem, not of the item passed in, and the
        // selection is cleared afterwards.
        animationItf?.abortCurrentAnimation()
        restoreDefaultAnimationTitle(selectedAnimationItem)
        selectedAnimationItem = null
    }

    // endregion

    // region Listener

    /**
     * Restores the default title and icon of the given item.
     */
    private fun restoreDefaultAnimationTitle(item: PilotingMenuSubmenuActionItem?) {
        item?.let {
            val animation = it.data as DroneAnimation
            it.titleName = resources.getString(animation.defaultTitle)
            // The image at index 0 of the animation is used as its default icon.
            it.setIcon(animation.getImage(0))
        }
    }

    interface PilotingMenuSubmenuActionsListener {

        /**
         * Start one of the [com.renrinix.freeflight.piloting.animation.DroneAnimation]s.
         *
         * @param animationType *DroneAnimationType*
         */
        fun startAnimation(animationType: DroneAnimationType)
    }
}
// endregion
