/*
 * Shows a piloting submenu where the user picks one of four behaviour presets and one of two
 * control styles, and forwards each tap to a listener. After inflation, ButterKnife binds the
 * child items and each item gets its icon and title. The click handlers only notify the listener.
 * The checked marks change only through checkCurrentBehaviourMode and checkCurrentControlMode,
 * which the owner calls with the current state. Light mode, through enableLightMode, reduces the
 * menu to the film and sport entries, renamed, and hides the control-style section together with
 * both section titles and the separator.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Implements LightModeCapable so the owner can switch the compact layout through
 * isLightModeEnabled and enableLightMode.
 */
class PilotingMenuSubmenuBehaviourControl : AbsPilotingMenuSubmenuConstraint,
    LightModeCapable {

    @BindView(R.id.piloting_menu_submenu_behaviour_mode_film)
    lateinit var itemFilm: PilotingMenuSubmenuBehaviourControlItem

    @BindView(R.id.piloting_menu_submenu_behaviour_mode_sport)
    lateinit var itemSport: PilotingMenuSubmenuBehaviourControlItem

    @BindView(R.id.piloting_menu_submenu_behaviour_mode_cinematic)
    lateinit var itemCinematic: PilotingMenuSubmenuBehaviourControlItem

    @BindView(R.id.piloting_menu_submenu_behaviour_mode_racing)
    lateinit var itemRacing: PilotingMenuSubmenuBehaviourControlItem

    @BindView(R.id.piloting_menu_submenu_control_mode_classic)
    lateinit var itemClassic: PilotingMenuSubmenuBehaviourControlItem

    @BindView(R.id.piloting_menu_submenu_control_mode_arcade)
    lateinit var itemArcade: PilotingMenuSubmenuBehaviourControlItem

    @BindView(R.id.piloting_menu_submenu_control_mode_title)
    lateinit var controlText: TextView

    @BindView(R.id.piloting_menu_submenu_preset_mode_title)
    lateinit var presetText: TextView

    @BindView(R.id.piloting_menu_submenu_separator)
    lateinit var separatorView: View

    /**
     * While this is null, every tap on an item is silently ignored.
     */
    var listener: PilotingMenuSubmenuBehaviourControlListener? = null

    override var isLightModeEnabled = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Binding has to come first, because every item setup below reads a lateinit field, and
        // reading one unbound throws UninitializedPropertyAccessException.
        ButterKnife.bind(this)

        itemFilm.setIcon(R.drawable.ic_behaviour_film)
        // The titleName setter writes into the item's own titleView, which works here because
        // Android finishes inflating the child items, running their onFinishInflate, before this
        // parent's onFinishInflate.
        itemFilm.titleName = resources.getString(R.string.preferences_behaviour_video)

        itemSport.setIcon(R.drawable.ic_behaviour_sport)
        itemSport.titleName = resources.getString(R.string.preferences_behaviour_sport)

        itemCinematic.setIcon(R.drawable.ic_behaviour_cinematic)
        itemCinematic.titleName = resources.getString(R.string.preferences_behaviour_cinematic)

        itemRacing.setIcon(R.drawable.ic_behaviour_racing)
        itemRacing.titleName = resources.getString(R.string.preferences_behaviour_racing)

        itemClassic.setIcon(R.drawable.ic_control_classic)
        itemClassic.titleName = itemClassic.resources.getString(R.string.piloting_control_mode_classical)
        // Classic starts checked until the owner calls checkCurrentControlMode with the real
        // state.
        itemClassic.isChecked = true

        itemArcade.setIcon(R.drawable.ic_control_arcade)
        itemArcade.titleName = itemArcade.resources.getString(R.string.piloting_control_mode_arcade)
    }

    @OnClick(R.id.piloting_menu_submenu_behaviour_mode_film)
    fun onFilmModeClick() {
        // Tapping does not mark the item checked; the mark appears only when
        // checkCurrentBehaviourMode is called back with this mode.
        listener?.switchBehaviourMode(Preset.Mode.FILM)
    }

    @OnClick(R.id.piloting_menu_submenu_behaviour_mode_sport)
    fun onSportModeClick() {
        listener?.switchBehaviourMode(Preset.Mode.SPORT)
    }

    @OnClick(R.id.piloting_menu_submenu_behaviour_mode_cinematic)
    fun onCinematicModeClick() {
        listener?.switchBehaviourMode(Preset.Mode.CINEMATIC)
    }

    @OnClick(R.id.piloting_menu_submenu_behaviour_mode_racing)
    fun onRacingModeClick() {
        listener?.switchBehaviourMode(Preset.Mode.RACING)
    }

    @OnClick(R.id.piloting_menu_submenu_control_mode_classic)
    fun onClassicModeClick() {
        listener?.switchControlMode(PilotingControlsManager.PilotingStyle.CLASSIC)
    }

    @OnClick(R.id.piloting_menu_submenu_control_mode_arcade)
    fun onArcadeModeClick() {
        listener?.switchControlMode(PilotingControlsManager.PilotingStyle.ARCADE)
    }

    /**
     * Sets all four items each time, so at most one preset stays checked; a mode equal to none of
     * the four leaves all of them unchecked.
     */
    fun checkCurrentBehaviourMode(mode: Preset.Mode) {
        itemFilm.isChecked = mode == Preset.Mode.FILM
        itemSport.isChecked = mode == Preset.Mode.SPORT
        itemCinematic.isChecked = mode == Preset.Mode.CINEMATIC
        itemRacing.isChecked = mode == Preset.Mode.RACING
    }

    /**
     * The two styles are kept exclusive: for example, true unchecks classic and checks arcade,
     * while false does the reverse.
     */
    fun checkCurrentControlMode(isArcadeChecked: Boolean) {
        itemClassic.isChecked = !isArcadeChecked
        itemArcade.isChecked = isArcadeChecked
    }

    /**
     * The title and icon are set separately because View.setEnabled does not propagate to child
     * views, so they would otherwise keep their enabled look; the checked state and visibility are
     * left untouched.
     */
    fun setClassicalModeEnabled(enabled: Boolean) {
        itemClassic.isEnabled = enabled
        itemClassic.titleView.isEnabled = enabled
        itemClassic.iconView.isEnabled = enabled
    }

    interface PilotingMenuSubmenuBehaviourControlListener {
        fun switchBehaviourMode(mode: Preset.Mode)
        fun switchControlMode(style: PilotingControlsManager.PilotingStyle)
    }

    /**
     * The flag must be stored before the visibility updates, because they read the stored
     * flag. Turning light mode off restores the same titles onFinishInflate sets.
     */
    override fun enableLightMode(enabled: Boolean) {
        isLightModeEnabled = enabled

        // Light mode hides cinematic/racing presets and control modes, and renames film/sport
        itemCinematic.visibility = if(!isLightModeEnabled) View.VISIBLE else View.GONE
        itemRacing.visibility = if (!isLightModeEnabled) View.VISIBLE else View.GONE
        itemClassic.visibility = if (!isLightModeEnabled) View.VISIBLE else View.GONE
        itemArcade.visibility = if (!isLightModeEnabled) View.VISIBLE else View.GONE

        controlText.visibility = if (!isLightModeEnabled) View.VISIBLE else View.GONE
        presetText.visibility = if (!isLightModeEnabled) View.VISIBLE else View.GONE

        separatorView.visibility = if (isLightModeEnabled) View.GONE else View.VISIBLE

        // For example, with light mode on the film item reads the slow string and the sport item
        // reads the fast string.
        itemFilm.titleName = resources.getString(
            if (isLightModeEnabled) R.string.preferences_behaviour_slow
            else R.string.preferences_behaviour_video
        )
        itemSport.titleName = resources.getString(
            if (isLightModeEnabled) R.string.preferences_behaviour_fast
            else R.string.preferences_behaviour_sport
        )
    }
}
