/*
 * A submenu with two items, visible and thermal spectrum, whose icons and titles are filled in
 * once ButterKnife binds them after inflation. A click passes the matching Spectrum to the
 * listener without changing any check mark. The checked item changes only when the caller reports
 * the active mode back through checkCurrentMode.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.Spectrum

class PilotingMenuSubmenuSpectrum : AbsPilotingMenuSubmenuConstraint {

    var listener: PilotingMenuSubmenuSpectrumListener? = null

    @BindView(R.id.piloting_menu_submenu_spectrum_thermal)
    lateinit var mItemThermal: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_submenu_spectrum_visible)
    lateinit var mItemVisible: PilotingMenuSubmenuItem

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Binding must happen before the items are configured below.
        ButterKnife.bind(this)

        mItemVisible.setIcon(R.drawable.piloting_menu_spectrum_visible)
        mItemVisible.titleName = resources.getString(R.string.piloting_spectrum_mode_visible)
        mItemThermal.setIcon(R.drawable.piloting_menu_spectrum_thermal)
        mItemThermal.titleName = resources.getString(R.string.piloting_spectrum_mode_thermal)
    }

    @OnClick(R.id.piloting_menu_submenu_spectrum_visible)
    fun onVisibleModeClick() {
        // The checked state is left alone here, and only checkCurrentMode updates it.
        listener?.switchSpectrum(Spectrum.VISIBLE)
    }

    @OnClick(R.id.piloting_menu_submenu_spectrum_thermal)
    fun onThermalModeClick() {
        listener?.switchSpectrum(Spectrum.THERMAL)
    }

    fun checkCurrentMode(mode: Spectrum) {
        // At most one item is checked, and a Spectrum other than VISIBLE or THERMAL leaves both
        // unchecked.
        mItemVisible.isChecked = mode == Spectrum.VISIBLE
        mItemThermal.isChecked = mode == Spectrum.THERMAL
    }

    interface PilotingMenuSubmenuSpectrumListener {
        fun switchSpectrum(spectrum: Spectrum)
    }
}
