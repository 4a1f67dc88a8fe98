/*
 * Shows the FPV equipment settings screen, where the user picks goggles. On data initialization
 * the bound goggles choice view is set to the goggles stored in FPVPrefs, and then a listener is
 * attached that writes each new selection back to those prefs. The base class receives this one
 * view as its row list.
 */
package com.renrinix.freeflight.feature.fpv.settings

import android.view.ViewGroup
import butterknife.BindView
import butterknife.BindViews
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.fpv.goggles.FpvGoggles
import com.renrinix.freeflight.feature.fpv.settings.view.AbsFpvSettingsRowView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvGogglesGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvGogglesListView
import com.renrinix.freeflight.prefs.settings.FPVPrefs

class FpvSettingsEquipmentFragment : AbsFpvSettingsFragment() {

    /**
     * Built from appContext when the fragment is constructed. It is read once when the views are
     * set up and written on every selection.
     */
    private val fpvPrefs: FPVPrefs = FPVPrefs(appContext)

    @BindView(R.id.fpv_settings_goggles_choice)
    lateinit var gogglesChoiceView: FpvGogglesGroupView

    /**
     * Binds the same id as gogglesChoiceView, so the row list holds exactly that one view.
     */
    @BindViews(R.id.fpv_settings_goggles_choice)
    override lateinit var rowViews: List<@JvmSuppressWildcards AbsFpvSettingsRowView>

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fpv_settings_equipment_choice
    }

    override fun initData() {
        super.initData()
        initViews()
        initViewEvents()
    }

    private fun initViews() {
        gogglesChoiceView.gogglesView.setFpvGoggles(fpvPrefs.preferredFpvGoggles)
    }

    private fun initViewEvents() {
        gogglesChoiceView.setOnGogglesChangedListener(object : FpvGogglesListView.FpvGogglesListener {
            override fun onGogglesSelected(fpvGoggles: FpvGoggles) {
                fpvPrefs.preferredFpvGoggles = fpvGoggles
            }
        })
    }

    override fun updatePadding(row: AbsFpvSettingsRowView) {
        // Keep horizontal padding, drop top and bottom padding
        val containerView: ViewGroup = containerView
        // The row argument is not used, so the container gets the same padding whichever row is
        // passed.
        containerView.setPadding(containerView.paddingLeft, 0,
                containerView.paddingRight, 0)
    }

    companion object {

        fun newInstance(): FpvSettingsEquipmentFragment {
            return FpvSettingsEquipmentFragment()
        }
    }
}
