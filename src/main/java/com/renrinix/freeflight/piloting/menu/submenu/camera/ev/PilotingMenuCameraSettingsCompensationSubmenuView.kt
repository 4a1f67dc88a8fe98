/*
 * Shows a slider of nineteen EV compensation steps, from -3 to +3 in thirds, each tied to one item
 * bound from the inflated layout. onFinishInflate binds the views, gives each item its
 * CameraEvCompensation value and collects the items in allItems. It then disables them all and
 * runs setupItems, which styles the zero item, sets titles and sends clicks to the listener.
 * Callers then re-enable the supported values with enableItem and mark the active one with
 * checkCurrentCompensation. Both calls read the lateinit allItems, so calling them before
 * inflation has finished throws.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.ev

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.menu.submenu.camera.AbsPilotingMenuCameraSettingsWithSliderView
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.AbsPilotingMenuCameraSettingsItem
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor
import com.renrinix.freeflight.util.toStr

class PilotingMenuCameraSettingsCompensationSubmenuView @JvmOverloads constructor(context: Context,
                                                                                  attrs: AttributeSet? = null,
                                                                                  defStyleAttr: Int = 0) : AbsPilotingMenuCameraSettingsWithSliderView(context, attrs, defStyleAttr) {
    /**
     * Assigned only in onFinishInflate, as a HashSet, so iterating it does not follow slider
     * order.
     */
    override lateinit var allItems: Set<AbsPilotingMenuCameraSettingsItem>

    /**
     * When this is null, taps on items do nothing.
     */
    var listener: PilotingMenuVideoSettingsSubmenuCompensationListener? = null

    /**
     * Cursor items sit at the whole values -3, -2, -1, 0, 1, 2 and 3, and void items fill the
     * thirds between them.
     */
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item1) lateinit var mItemMinus300: PilotingMenuCameraSettingsItemWithCursor
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item2) lateinit var mItemMinus266: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item3) lateinit var mItemMinus233: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item4) lateinit var mItemMinus200: PilotingMenuCameraSettingsItemWithCursor
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item5) lateinit var mItemMinus166: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item6) lateinit var mItemMinus133: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item7) lateinit var mItemMinus100: PilotingMenuCameraSettingsItemWithCursor
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item8) lateinit var mItemMinus066: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item9) lateinit var mItemMinus033: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item10) lateinit var mItem000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item11) lateinit var mItemPlus033: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item12) lateinit var mItemPlus066: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item13) lateinit var mItemPlus100: PilotingMenuCameraSettingsItemWithCursor
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item14) lateinit var mItemPlus133: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item15) lateinit var mItemPlus166: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item16) lateinit var mItemPlus200: PilotingMenuCameraSettingsItemWithCursor
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item17) lateinit var mItemPlus233: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item18) lateinit var mItemPlus266: PilotingMenuCameraSettingsItemVoid
    @BindView(R.id.piloting_menu_video_settings_submenu_ev_item19) lateinit var mItemPlus300: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.cursor_layout) lateinit var mCursorLayout: View

    /**
     * This submenu has no auto item, and the Nothing? return type allows only null.
     */
    override fun getAutoItem(): Nothing? {
        return null
    }

    /**
     * Gives the base class the bound cursor layout, so reading it before ButterKnife.bind throws.
     */
    override val cursorView: View
        get() = mCursorLayout

    override fun onFinishInflate() {
        super.onFinishInflate()

        ButterKnife.bind(this)

        // Each item gets its data before it is added, because setupItems and the click handlers
        // later cast that data to CameraEvCompensation.
        allItems = HashSet<AbsPilotingMenuCameraSettingsItem>().apply {
            mItemMinus300.data = CameraEvCompensation.EV_MINUS_3
            add(mItemMinus300)
            mItemMinus266.data = CameraEvCompensation.EV_MINUS_2_67
            add(mItemMinus266)
            mItemMinus233.data = CameraEvCompensation.EV_MINUS_2_33
            add(mItemMinus233)
            mItemMinus200.data = CameraEvCompensation.EV_MINUS_2
            add(mItemMinus200)
            mItemMinus166.data = CameraEvCompensation.EV_MINUS_1_67
            add(mItemMinus166)
            mItemMinus133.data = CameraEvCompensation.EV_MINUS_1_33
            add(mItemMinus133)
            mItemMinus100.data = CameraEvCompensation.EV_MINUS_1
            add(mItemMinus100)
            mItemMinus066.data = CameraEvCompensation.EV_MINUS_0_67
            add(mItemMinus066)
            mItemMinus033.data = CameraEvCompensation.EV_MINUS_0_33
            add(mItemMinus033)

            mItem000.data = CameraEvCompensation.EV_0
            add(mItem000)

            mItemPlus033.data = CameraEvCompensation.EV_0_33
            add(mItemPlus033)
            mItemPlus066.data = CameraEvCompensation.EV_0_67
            add(mItemPlus066)
            mItemPlus100.data = CameraEvCompensation.EV_1
            add(mItemPlus100)
            mItemPlus133.data = CameraEvCompensation.EV_1_33
            add(mItemPlus133)
            mItemPlus166.data = CameraEvCompensation.EV_1_67
            add(mItemPlus166)
            mItemPlus200.data = CameraEvCompensation.EV_2
            add(mItemPlus200)
            mItemPlus233.data = CameraEvCompensation.EV_2_33
            add(mItemPlus233)
            mItemPlus266.data = CameraEvCompensation.EV_2_67
            add(mItemPlus266)
            mItemPlus300.data = CameraEvCompensation.EV_3
            add(mItemPlus300)
        }

        // Every item starts disabled, so only values later passed to enableItem can be used.
        disableAllItems()
        setupItems()
    }

    /**
     * Runs the base setup first, then restyles the zero item on top of it.
     */
    override fun setupItems() {
        super.setupItems()
        val tv = mItem000.mVideoSettingsItemText
        tv.setTypeface(null, Typeface.BOLD)
        tv.setTextColor(ContextCompat.getColor(tv.context, R.color.black_70))
        tv.setBackgroundResource(R.drawable.background_compensation_zero_white)
        // Converts 12 dp to pixels and truncates the result, for example 24 px at a display
        // density of 2.0.
        tv.layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, tv.resources.displayMetrics).toInt()

        // Every item's title comes from toStr of its value, and this includes the zero item.
        allItems.forEach { item ->
            item.titleName = (item.data as CameraEvCompensation).toStr()
            // The cast works because onFinishInflate gives every item a CameraEvCompensation
            // value. Data is read at tap time, not when the listener is set.
            item.setOnClickListener {
                listener?.switchCompensationValue(item.data as CameraEvCompensation)
            }

        }

        // This must come after the loop, or toStr would overwrite the zero label.
        mItem000.titleName = "0"
    }

    /**
     * Checks only the item whose value equals mode and unchecks all others, so a mode that matches
     * no item leaves every item unchecked.
     */
    fun checkCurrentCompensation(mode: CameraEvCompensation) {
        allItems.forEach {
            it.isChecked = mode == it.data
        }
    }

    /**
     * Only ever enables items: earlier enabled values stay enabled, and a value with no matching
     * item changes nothing.
     */
    fun enableItem(compensation: CameraEvCompensation) {
        allItems.forEach {
            if (it.data == compensation) it.enable()
        }
    }

    /**
     * Receives the value of the tapped item and decides what to do with it.
     */
    interface PilotingMenuVideoSettingsSubmenuCompensationListener {
        fun switchCompensationValue(compensation: CameraEvCompensation)
    }
}
