/*
 * A submenu view offering two speed modes, film and sport. After inflation it binds its two items
 * and gives each an icon and a title. A click on either item is passed to the listener as the
 * matching Preset.Mode. checkCurrentMode then shows which mode is active. The items are lateinit,
 * so nothing may touch them before onFinishInflate has run the binding.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.settings.model.Preset

class PilotingMenuSubmenuSpeedModes @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsPilotingMenuSubmenuConstraint(context, attrs, defStyleAttr) {
    interface PilotingMenuSubmenuSpeedModesListener {
        fun switchSpeedMode(speedMode: Preset.Mode)
    }

    /**
     * While this is null, clicks are silently dropped, because both handlers call it through a
     * safe call.
     */
    var listener: PilotingMenuSubmenuSpeedModesListener? = null

    @BindView(R.id.piloting_menu_submenu_speed_mode_item1)
    lateinit var mItemFilm: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_speed_mode_item2)
    lateinit var mItemSport: PilotingMenuSubmenuItem

    @OnClick(R.id.piloting_menu_submenu_speed_mode_item1)
    fun onFilmModeClick() {
        listener?.switchSpeedMode(Preset.Mode.FILM)
    }

    @OnClick(R.id.piloting_menu_submenu_speed_mode_item2)
    fun onSportModeClick() {
        listener?.switchSpeedMode(Preset.Mode.SPORT)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This has to run before the apply blocks below, since the lateinit items stay unset until
        // binding. It also wires the two @OnClick handlers.
        ButterKnife.bind(this)
        mItemFilm.apply {
            setIcon(R.drawable.piloting_menu_speed_mode_film)
            titleName = resources.getString(R.string.piloting_speed_mode_film)
        }
        mItemSport.apply {
            setIcon(R.drawable.piloting_menu_speed_mode_sport)
            titleName = resources.getString(R.string.piloting_speed_mode_sport)
        }
    }

    /**
     * At most one item ends up checked. Any mode other than FILM or SPORT leaves both items
     * unchecked.
     */
    fun checkCurrentMode(mode:Preset.Mode) {
        mItemFilm.isChecked = mode == Preset.Mode.FILM
        mItemSport.isChecked = mode == Preset.Mode.SPORT
    }
}
