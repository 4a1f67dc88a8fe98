/*
 * Shows a vertical list of tutorial menus next to a ViewPager of pages for the selected menu, with
 * a page indicator. initData first builds the menu list, then reads the starting menu from the
 * arguments set by newInstance and calls updateMenu, which swaps in a new
 * HomeTutorialsPagerAdapter for that menu's category. Picking a list entry calls onMenuSelected,
 * which runs updateMenu again, and the ViewPager's scroll callbacks are forwarded to the
 * indicator. While the fragment is resumed, a preference listener rebuilds the list when light
 * mode changes, because light mode removes five menus from it.
 */
package com.renrinix.freeflight.feature.tutorials

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.view.ViewPagerIndicator
import com.renrinix.freeflight.feature.tutorials.menu.HomeTutorialsMenu
import com.renrinix.freeflight.feature.tutorials.menu.HomeTutorialsMenuItem
import com.renrinix.freeflight.feature.tutorials.menu.HomeTutorialsMenuItemAdapter
import com.renrinix.freeflight.feature.tutorials.model.HomeTutorialCategory
import com.renrinix.freeflight.feature.tutorials.pager.HomeTutorialsPagerAdapter
import com.renrinix.freeflight.prefs.settings.InterfacePrefs

class HomeTutorialsFragment : AbsFragment(), HomeTutorialsMenuItemAdapter.MenuListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.tutorials_menu_list_view)
    lateinit var menuListView: RecyclerView

    @BindView(R.id.tutorials_viewPager)
    lateinit var viewPager: ViewPager

    @BindView(R.id.tutorials_viewPagerIndicator)
    lateinit var viewPagerIndicator: ViewPagerIndicator

    /**
     * A fresh adapter replaces this one on every configureTutorialItems call. It must be assigned
     * before updateMenu runs, because updateMenu reads it.
     */
    private lateinit var menuItemAdapter: HomeTutorialsMenuItemAdapter

    private val interfacePrefs = InterfacePrefs(appContext)

    private lateinit var pagerAdapter: HomeTutorialsPagerAdapter

    override fun getLayoutResId(): Int = R.layout.fragment_tutorials

    override fun initData() {
        // Must run before updateMenu below, which reads the lateinit menuItemAdapter and would
        // throw if it were still unset.
        configureTutorialItems()

        // Null arguments and a missing key both give CHECKLIST. Otherwise the stored int is an
        // ordinal written by newInstance and indexed back into values().
        val selectedMenu: HomeTutorialsMenu = if (arguments != null) {
            // Select target menu
            val selectedMenuIndex = arguments?.getInt(
                    EXTRA_TUTORIALS_MENU,
                    HomeTutorialsMenu.CHECKLIST.ordinal
            ) ?: HomeTutorialsMenu.CHECKLIST.ordinal

            HomeTutorialsMenu.values()[selectedMenuIndex] ?: HomeTutorialsMenu.CHECKLIST
        } else {
            HomeTutorialsMenu.CHECKLIST
        }
        updateMenu(selectedMenu)
    }

    override fun onResume() {
        super.onResume()
        // The listener is attached only while the fragment is resumed and is detached in onPause
        // with the same instance, so light mode changes made while paused do not rebuild the list.
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
    }

    override fun onPause() {
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)
        super.onPause()
    }

    /**
     * Runs from initData and again on each menu pick. Each call hides the indicator, marks the
     * menu as selected in the list and builds a new pager adapter for the menu's category.
     */
    private fun updateMenu(menu: HomeTutorialsMenu) {
        viewPagerIndicator?.visibility = View.GONE
        menuItemAdapter?.setOnMenuSelectedListener(this@HomeTutorialsFragment)
        menuItemAdapter?.setSelected(menu)

        // Configure pager adapter
        pagerAdapter = when(menu) {
             // The when is used as a value with no else branch, so each HomeTutorialsMenu constant
             // needs its own branch here. Each branch maps to the HomeTutorialCategory with the
             // same name.
             HomeTutorialsMenu.CHECKLIST -> HomeTutorialsPagerAdapter(HomeTutorialCategory.CHECKLIST, parentFragmentManager)
             HomeTutorialsMenu.HAND_LAUNCH -> HomeTutorialsPagerAdapter(HomeTutorialCategory.HAND_LAUNCH, parentFragmentManager)
             HomeTutorialsMenu.RTH -> HomeTutorialsPagerAdapter(HomeTutorialCategory.RTH, parentFragmentManager)
             HomeTutorialsMenu.FPV -> HomeTutorialsPagerAdapter(HomeTutorialCategory.FPV, parentFragmentManager)
             HomeTutorialsMenu.ARCADE -> HomeTutorialsPagerAdapter(HomeTutorialCategory.ARCADE, parentFragmentManager)
            HomeTutorialsMenu.SMARTDRONIES -> HomeTutorialsPagerAdapter(HomeTutorialCategory.SMARTDRONIES, parentFragmentManager)
            HomeTutorialsMenu.FOLLOW_ME -> HomeTutorialsPagerAdapter(HomeTutorialCategory.FOLLOW_ME, parentFragmentManager)
            HomeTutorialsMenu.CINESHOTS -> HomeTutorialsPagerAdapter(HomeTutorialCategory.CINESHOTS, parentFragmentManager)
            HomeTutorialsMenu.CAMERAMAN -> HomeTutorialsPagerAdapter(HomeTutorialCategory.CAMERAMAN, parentFragmentManager)
            HomeTutorialsMenu.TOUCH_AND_FLY_WP -> HomeTutorialsPagerAdapter(HomeTutorialCategory.TOUCH_AND_FLY_WP, parentFragmentManager)
            HomeTutorialsMenu.TOUCH_AND_FLY_POI -> HomeTutorialsPagerAdapter(HomeTutorialCategory.TOUCH_AND_FLY_POI, parentFragmentManager)
            HomeTutorialsMenu.PANORAMA -> HomeTutorialsPagerAdapter(HomeTutorialCategory.PANORAMA, parentFragmentManager)
            HomeTutorialsMenu.PRECISE_LANDING -> HomeTutorialsPagerAdapter(HomeTutorialCategory.PRECISE_LANDING, parentFragmentManager)
            HomeTutorialsMenu.LEARN_MORE -> HomeTutorialsPagerAdapter(HomeTutorialCategory.LEARN_MORE, parentFragmentManager)
        }

        viewPager.currentItem = 0
        viewPager.adapter = pagerAdapter
        // Removing the listener before adding it keeps a single registration of this fragment,
        // even though updateMenu runs once for every menu pick.
        viewPager.removeOnPageChangeListener(this@HomeTutorialsFragment)
        viewPager.addOnPageChangeListener(this@HomeTutorialsFragment)

        // Configure pager indicator display
        viewPagerIndicator?.visibility = when(menu) {
            // CHECKLIST and LEARN_MORE keep the indicator hidden and every other menu shows it.
            // For example, picking RTH makes the indicator visible and hands it the new adapter.
            HomeTutorialsMenu.CHECKLIST,
            HomeTutorialsMenu.LEARN_MORE -> View.GONE
            else -> View.VISIBLE
        }
        viewPagerIndicator?.setPagerAdapter(pagerAdapter)
    }

    @OnClick(R.id.tutorials_closeButton)
    fun closeTutorials() {
        // Ends the hosting activity. The safe call makes this do nothing when the fragment has no
        // activity.
        activity?.finish()
    }

    override fun onMenuSelected(menu: HomeTutorialsMenu) {
        // Show target tutorials
        updateMenu(menu)
    }

    /**
     * These three callbacks only forward the ViewPager's scroll events, so the indicator follows
     * the current page.
     */
    override fun onPageScrollStateChanged(state: Int) {
        viewPagerIndicator?.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        viewPagerIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        viewPagerIndicator?.onPageSelected(position)
    }

    /**
     * Kept in a field so that the same listener instance is passed to registerListener and to
     * unregisterListener.
     */
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            // Only the light mode key rebuilds the menu list. Any other key, or a null key, is
            // ignored.
            when(key) {
                "interface_light_mode_activated" -> configureTutorialItems()
            }
        }
    }

    private fun configureTutorialItems() {
        val lightModeActivated = interfacePrefs.lightModeActivated

        // Setup tutorials adapter
        val menus = mutableListOf(
            HomeTutorialsMenuItem(HomeTutorialsMenu.CHECKLIST, R.string.tutorial_checklist_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.HAND_LAUNCH, R.string.tutorial_hand_launch_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.RTH, R.string.tutorial_rth_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.CAMERAMAN, R.string.tutorial_cameraman_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.TOUCH_AND_FLY_WP, R.string.tutorial_touch_fly_wp_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.TOUCH_AND_FLY_POI, R.string.tutorial_touch_fly_poi_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.PANORAMA, R.string.tutorial_panorama_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.PRECISE_LANDING, R.string.tutorial_precise_landing_title),
            HomeTutorialsMenuItem(HomeTutorialsMenu.LEARN_MORE, R.string.tutorial_learn_more_title)
        )

        // When light mode is off, five menus are inserted at indices 3 to 7, between RTH and
        // CAMERAMAN. The nine base entries become fourteen, with FPV at 3, CINESHOTS at 7, and
        // CAMERAMAN moved from 3 to 8.
        if (!lightModeActivated) {
            menus.add(ADDITIONAL_TUTORIALS_ENTRY_INDEX, HomeTutorialsMenuItem(HomeTutorialsMenu.FPV, R.string.tutorial_fpv_title))
            menus.add(ADDITIONAL_TUTORIALS_ENTRY_INDEX + 1, HomeTutorialsMenuItem(HomeTutorialsMenu.ARCADE, R.string.tutorial_arcade_title))
            menus.add(ADDITIONAL_TUTORIALS_ENTRY_INDEX + 2, HomeTutorialsMenuItem(HomeTutorialsMenu.SMARTDRONIES, R.string.tutorial_smartdronies_title))
            menus.add(ADDITIONAL_TUTORIALS_ENTRY_INDEX + 3, HomeTutorialsMenuItem(HomeTutorialsMenu.FOLLOW_ME, R.string.tutorial_follow_me_title))
            menus.add(ADDITIONAL_TUTORIALS_ENTRY_INDEX + 4, HomeTutorialsMenuItem(HomeTutorialsMenu.CINESHOTS, R.string.tutorial_cineshots_title))
        }

        // The selection listener is set inside apply before populate. Each call builds a new
        // adapter, which replaces the old one on the RecyclerView.
        menuItemAdapter = HomeTutorialsMenuItemAdapter(requireContext()).apply {
            setOnMenuSelectedListener(this@HomeTutorialsFragment)
            populate(menus)
        }

        menuListView.layoutManager = LinearLayoutManager(menuListView.context,  RecyclerView.VERTICAL, false)
        menuListView.adapter = menuItemAdapter
    }

    companion object {
        private const val EXTRA_TUTORIALS_MENU = "extra_tutorials_menu"
        /**
         * Insertion point for the menus hidden in light mode. It must not exceed the base list
         * size of nine, or the first add throws.
         */
        private const val ADDITIONAL_TUTORIALS_ENTRY_INDEX = 3

        /**
         * Stores the menu as its ordinal in the fragment arguments, which initData reads back.
         * This key is separate from the activity's intent extra, though both hold the same string.
         */
        fun newInstance(menu: HomeTutorialsMenu): HomeTutorialsFragment {
            return HomeTutorialsFragment().apply {
                // Force entry tutorials menu
                arguments = Bundle().apply {
                    putInt(EXTRA_TUTORIALS_MENU, menu.ordinal)
                }
            }
        }
    }
}
