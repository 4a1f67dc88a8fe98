/*
 * Hosts the settings screen: a vertical category list plus a content container that is swapped for
 * the page of the selected category. initData wires the adapter, reads the starting category from
 * the arguments and selects it. The adapter also calls back onCategorySelected when a category is
 * picked. Category visibility comes from two sources: setDrone toggles THERMAL and SE from the
 * drone, and the interface light-mode preference toggles CAMERA, once at init and then through a
 * listener registered only between onResume and onPause. currentCategory blocks reloading the page
 * already shown, and it keeps THERMAL or SE listed while that page is open.
 */
package com.renrinix.freeflight.feature.settings

import android.content.SharedPreferences
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.hasThermalSupport
import com.renrinix.freeflight.commons.extensions.gsdk.device.isUAModel
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.feature.settings.category.AbsPreferencesFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesBehaviourFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesCameraFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesControlsFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesInterfaceFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesNetworkFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesSEFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesSafetyFragment
import com.renrinix.freeflight.feature.settings.category.PreferencesThermalFragment
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.prefs.settings.InterfacePrefs

class PreferencesFragment : AbsAutoConnectionFragment(), PreferencesCategoryAdapter.CategoryListener {

    companion object {

        private const val EXTRA_CATEGORY = "extra_preferences_category"

        /**
         * The category travels as its enum ordinal, so the argument is decoded by index in
         * initData and depends on PrefCategory's declaration order.
         */
        fun newInstance(category: PrefCategory): PreferencesFragment {
            val bundle = Bundle()
            bundle.putInt(EXTRA_CATEGORY, category.ordinal)
            return PreferencesFragment().apply { arguments = bundle }
        }
    }

    private val interfacePrefs = InterfacePrefs(appContext)
    /**
     * Null until the first selection, so the first onCategorySelected call from initData always
     * loads a page.
     */
    private var currentCategory: PrefCategory? = null
    private lateinit var categoryAdapter: PreferencesCategoryAdapter

    //region Bindings
    @BindView(R.id.preferences_category_list_view)
    lateinit var categoryListView: RecyclerView
    //endregion

    //region Strong Listener Reference for prefs
    private var strongReferenceSharePrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "interface_light_mode_activated" -> { updateCameraCategoryVisibility() }
        }
    }
    //endregion

    //region Lifecycle Methods
    override fun getLayoutResId() = R.layout.fragment_preferences

    override fun initData() {
        super.initData()

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        categoryAdapter = PreferencesCategoryAdapter(requireContext())
        categoryAdapter.setOnCategorySelectedListener(this)

        categoryListView.layoutManager = layoutManager
        categoryListView.adapter = categoryAdapter

        // If the arguments lack the key, the default category's ordinal is used; an ordinal
        // outside values() throws when indexed.
        val category: PrefCategory = if (arguments != null) {
            PrefCategory.values()[arguments!!.getInt(EXTRA_CATEGORY, PreferencesCategoryAdapter.DEFAULT_CATEGORY.ordinal)]
        } else PreferencesCategoryAdapter.DEFAULT_CATEGORY

        // Goes through the same path as a user tap, so the list highlight, currentCategory and the
        // content container are set together.
        onCategorySelected(category)
        // Applies the current light-mode state here because the preference listener only reports
        // changes made after it is registered.
        updateCameraCategoryVisibility()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so this listener does not report light-mode
        // changes made while the fragment is paused.
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
    }

    override fun onPause() {
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)
        super.onPause()
    }

    override fun setDrone(drone: Drone?) {
        // THERMAL stays listed if the drone supports it or if it is the open page. For example, a
        // non-thermal drone hides it while CONTROLS is shown, but not while THERMAL is shown.
        if(!drone.hasThermalSupport() && currentCategory != PrefCategory.THERMAL) {
            categoryAdapter.hideCategory(PrefCategory.THERMAL)
        } else {
            categoryAdapter.showCategory(PrefCategory.THERMAL)
        }

        // SE is hidden only when the special-board check, the UA-model check and the
        // current-selection check all fail; any one of them keeps it listed.
        if (!drone.isSpecialBoard() && !drone.isUAModel && currentCategory != PrefCategory.SE) {
            categoryAdapter.hideCategory(PrefCategory.SE)
        } else {
            categoryAdapter.showCategory(PrefCategory.SE)
        }

    }
    //endregion

    //region Category Listener Methods
    override fun onCategorySelected(category: PrefCategory) {
        // Picking the page already shown does nothing, so its fragment is not recreated.
        if (currentCategory != category) {
            // The when covers every PrefCategory value, so any new value needs its own branch here
            // before this compiles.
            val fragment: AbsPreferencesFragment = when (category) {
                PrefCategory.CONTROLS ->  PreferencesControlsFragment()
                PrefCategory.BEHAVIOUR -> PreferencesBehaviourFragment()
                PrefCategory.THERMAL -> PreferencesThermalFragment()
                PrefCategory.SE -> PreferencesSEFragment()
                PrefCategory.INTERFACE -> PreferencesInterfaceFragment()
                PrefCategory.SAFETY -> PreferencesSafetyFragment()
                PrefCategory.CAMERA -> PreferencesCameraFragment()
                PrefCategory.NETWORK -> PreferencesNetworkFragment()
            }

            categoryAdapter.setSelected(category)
            currentCategory = category

            replaceFragment(R.id.preferences_fragment_layout, fragment)
        }
    }
    //endregion

    //region Others
    @OnClick(R.id.preferences_close_button)
    fun closeSettings() {
        activity?.let { activity ->
            activity.onBackPressed()
            // Called right after onBackPressed so the fade animations apply to the transition it
            // starts.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
    //endregion

    //region Private Methods
    private fun updateCameraCategoryVisibility() {
        // Unlike THERMAL and SE, CAMERA is hidden even when it is the open page, so its page can
        // stay open while its list entry is gone.
        if (interfacePrefs.lightModeActivated) {
            categoryAdapter.hideCategory(PrefCategory.CAMERA)
        } else {
            categoryAdapter.showCategory(PrefCategory.CAMERA)
        }
    }
    //endregion
}
