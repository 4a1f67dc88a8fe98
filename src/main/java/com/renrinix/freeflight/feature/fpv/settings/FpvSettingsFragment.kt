/*
 * Shows three settings pages (interface, camera, equipment) in a pager driven by remote-control
 * direction input rather than touch. initData reads the starting tab from the arguments, wires the
 * remote-control controller and the pager, and selects that tab once the view is posted. Left and
 * right move focus across the tab headers until an edge is reached, and otherwise go to the
 * current page; up and down always go to the current page. A header gaining focus while
 * isFocusedByUser is set changes currentTab and the pager item, and each page change updates the
 * headers' activated state and tells the listener whether to show the grid.
 */
package com.renrinix.freeflight.feature.fpv.settings

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.OnFocusChange
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.view.CustomSwipeViewPager
import kotlin.LazyThreadSafetyMode

class FpvSettingsFragment : AbsFragment(), AbsFpvSettingsFragment.FpvSettingsListener {

    companion object {

        val DEFAULT_SETTINGS_TAB = FpvSettingsTabs.INTERFACE

        private const val FPV_SETTINGS_TAB_KEY = "fpv_settings_tab"
        private const val TAB_COUNT = 3

        fun newInstance(tab: FpvSettingsTabs = DEFAULT_SETTINGS_TAB, listener: FpvSettingsListener? = null): FpvSettingsFragment {
            val fragment = FpvSettingsFragment()
            val args = Bundle()
            // Only the ordinal is stored, and initData maps it back through values(), so the enum
            // order must stay stable.
            args.putInt(FPV_SETTINGS_TAB_KEY, tab.ordinal)
            fragment.arguments = args
            // The listener is kept on the instance and is not written to the Bundle.
            fragment.listener = listener
            return fragment
        }

    }

    @BindView(R.id.fpv_settings_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.fpv_settings_tabs_arrows)
    lateinit var tabArrowsGroup: Group

    @BindView(R.id.fpv_settings_interface)
    lateinit var tabInterface: View

    @BindView(R.id.fpv_settings_camera)
    lateinit var tabCamera: View

    @BindView(R.id.fpv_settings_equipment)
    lateinit var tabEquipment: View

    @BindView(R.id.fpv_settings_view_pager)
    lateinit var viewPager: CustomSwipeViewPager

    @BindView(R.id.fpv_settings_header)
    lateinit var headerView: View

    private var listener: FpvSettingsListener? = null

    var currentTab = DEFAULT_SETTINGS_TAB
    private var fpvRemoteControlController: FpvRemoteControlController? = null
    /**
     * One-shot flag. When it is set, the next header that gains focus switches the page, and the
     * focus handler then clears it. Focus that arrives without the flag only moves the highlight.
     */
    private var isFocusedByUser = false

    private val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) { FpvPreferencesPagerAdapter(childFragmentManager) }

    override fun getLayoutResId(): Int = R.layout.fragment_fpv_settings

    override fun initData() {
        arguments?.let {
            // If the key is missing, getInt returns 0, which maps to INTERFACE.
            currentTab = FpvSettingsTabs.values()[it.getInt(FPV_SETTINGS_TAB_KEY)]
        }

        //Init remote control controller
        fpvRemoteControlController = FpvRemoteControlController(rootView, fpvRemoteControlListener).also { addToLifeCycleObservers(it) }

        viewPager.setScrollable(false)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Activated marks the header of the page being shown, while the focus handler uses
                // selected to mark the focused header.
                tabInterface.isActivated = position == FpvSettingsTabs.INTERFACE.ordinal
                tabCamera.isActivated = position == FpvSettingsTabs.CAMERA.ordinal
                tabEquipment.isActivated = position == FpvSettingsTabs.EQUIPMENT.ordinal
                listener?.requestShowGrid(position == FpvSettingsTabs.EQUIPMENT.ordinal)
            }
        })

        // Posting defers this until after the current layout pass. The activated flags are set
        // here because assigning the item the pager already shows, such as position 0, does not
        // call onPageSelected.
        viewPager.post {
            viewPager.currentItem = currentTab.ordinal
            tabInterface.isActivated = currentTab == FpvSettingsTabs.INTERFACE
            tabCamera.isActivated = currentTab == FpvSettingsTabs.CAMERA
            tabEquipment.isActivated = currentTab == FpvSettingsTabs.EQUIPMENT
            pagerAdapter.currentFragment?.resetFocus()
        }
    }

    /**
     * If no header has focus, this sets the flag and focuses the header of currentTab, so the
     * focus handler then moves the pager to that tab. Only when a header already has focus does it
     * reach requestSeethrough.
     */
    override fun onTabSelected() {
        updateHeaderVisibility(true)
        when {
            tabInterface.isFocused -> Unit
            tabCamera.isFocused -> Unit
            tabEquipment.isFocused -> Unit
            else -> {
                isFocusedByUser = true
                when (currentTab) {
                    FpvSettingsTabs.INTERFACE -> {
                        tabInterface.requestFocus()
                        return
                    }
                    FpvSettingsTabs.CAMERA -> {
                        tabCamera.requestFocus()
                        return
                    }
                    FpvSettingsTabs.EQUIPMENT -> {
                        tabEquipment.requestFocus()
                        return
                    }
                }
            }
        }

        //A tab already has focus
        listener?.requestSeethrough()
    }

    override fun updateHeaderVisibility(visible: Boolean) {
        headerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @OnFocusChange(R.id.fpv_settings_interface, R.id.fpv_settings_camera, R.id.fpv_settings_equipment)
    internal fun onTabSelected(v: View, hasFocus: Boolean) {
        if (isResumed) {
            //Arrows are only shown while a tab is focused
            tabArrowsGroup.visibility = if (tabInterface.isFocused || tabCamera.isFocused || tabEquipment.isFocused) View.VISIBLE else View.INVISIBLE
            tabArrowsGroup.requestLayout()

            v.isSelected = hasFocus

            // Example: goRight while Interface is focused sets the flag and focuses Camera. This
            // call then sets currentTab to CAMERA and the item to 1, and onPageSelected activates
            // Camera and passes false to requestShowGrid.
            if (hasFocus && isFocusedByUser) {
                isFocusedByUser = false
                currentTab = when (v) {
                    tabCamera -> FpvSettingsTabs.CAMERA
                    tabEquipment -> FpvSettingsTabs.EQUIPMENT
                    else -> FpvSettingsTabs.INTERFACE
                }
                viewPager.currentItem = currentTab.ordinal
            }
        }
    }

    private val fpvRemoteControlListener = object : FpvRemoteControlController.FpvRemoteControlListener {
        override fun goLeft() {
            // At the leftmost header the flag stays false, so nothing switches. When no header is
            // focused, the flag is still set before the move goes to the page.
            isFocusedByUser = !tabInterface.isFocused
            when {
                tabInterface.isFocused -> Unit
                tabCamera.isFocused -> tabInterface.requestFocus()
                tabEquipment.isFocused -> tabCamera.requestFocus()
                else -> pagerAdapter.currentFragment?.goLeft()
            }
        }

        override fun goRight() {
            // Mirrors goLeft, with Equipment as the right edge.
            isFocusedByUser = !tabEquipment.isFocused
            when {
                tabInterface.isFocused -> tabCamera.requestFocus()
                tabCamera.isFocused -> tabEquipment.requestFocus()
                tabEquipment.isFocused -> Unit
                else -> pagerAdapter.currentFragment?.goRight()
            }
        }

        override fun goUp() {
            pagerAdapter.currentFragment?.goUp()
        }

        override fun goDown() {
            pagerAdapter.currentFragment?.goDown()
        }
    }

    private inner class FpvPreferencesPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter can reattach a fragment that the FragmentManager already holds
         * without calling getItem. Tracking instances in instantiateItem and destroyItem therefore
         * keeps currentFragment pointing at the live page.
         */
        var registeredFragments = SparseArray<AbsFpvSettingsFragment>()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as AbsFpvSettingsFragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return TAB_COUNT
        }

        /**
         * Any position not matched here falls back to the interface page.
         */
        override fun getItem(position: Int): AbsFpvSettingsFragment {
            return when (position) {
                FpvSettingsTabs.CAMERA.ordinal -> FpvSettingsCameraFragment.newInstance()
                FpvSettingsTabs.EQUIPMENT.ordinal -> FpvSettingsEquipmentFragment.newInstance()
                else -> FpvSettingsInterfaceFragment.newInstance()
            }
        }

        /**
         * This is null until the pager has instantiated its current page, so callers use safe
         * calls.
         */
        val currentFragment: AbsFpvSettingsFragment?
            get() = registeredFragments.get(viewPager.currentItem)
    }

    /**
     * Entry order defines the pager positions and the stored ordinal.
     */
    enum class FpvSettingsTabs {
        INTERFACE,
        CAMERA,
        EQUIPMENT
    }

    interface FpvSettingsListener {
        fun requestSeethrough()

        /**
         * Receives true only when the equipment page becomes selected.
         */
        fun requestShowGrid(showGrid: Boolean)
    }

}
