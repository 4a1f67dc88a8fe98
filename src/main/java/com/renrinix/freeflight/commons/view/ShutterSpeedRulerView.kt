/*
 * Provides a ruler of selectable shutter speeds plus an auto entry, built from a layout whose item
 * views are bound by ButterKnife. The constructor inflates the layout, binds the fields, attaches
 * a ShutterSpeed value to each item's data in a fixed order, and then runs setupItems to set
 * titles and click handlers. Clicks are only forwarded to the listener; the view does not change
 * its own checked state. Callers mirror the camera state back through checkCurrentShutterSpeed,
 * uncheckShutterSpeeds and enableItem, each of which finds items by comparing their data with a
 * ShutterSpeed.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure.ShutterSpeed
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.AbsPilotingMenuCameraSettingsItem
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor
import java.util.Locale

/**
 * Special "ruler" view containing available shutter speed values (`CameraExposure.ShutterSpeed`)
 * and an option to switch to the auto shutter speed mode.
 */

open class ShutterSpeedRulerView : AbsSettingsRulerView {

    /**
     * Exposed to the base class through cursorView.
     */
    @BindView(R.id.cursor_layout)
    lateinit var cursorLayout: View

    /**
     * The auto entry is kept out of allItems, so its checked state is set separately in
     * checkCurrentShutterSpeed and uncheckShutterSpeeds.
     */
    @BindView(R.id.shutter_speed_ruler_item_auto)
    lateinit var itemAuto: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.shutter_speed_ruler_item_1_5)
    lateinit var itemOneOver1_5: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_2)
    lateinit var itemOneOver2: PilotingMenuCameraSettingsItemVoid

    /**
     * Only some items use the with-cursor type and the rest use the void type; both are held in
     * allItems through their shared base type, so the code below treats them the same.
     */
    @BindView(R.id.shutter_speed_ruler_item_3)
    lateinit var itemOneOver3: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_4)
    lateinit var itemOneOver4: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_6)
    lateinit var itemOneOver6: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_8)
    lateinit var itemOneOver8: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_10)
    lateinit var itemOneOver10: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_15)
    lateinit var itemOneOver15: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_25)
    lateinit var itemOneOver25: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_30)
    lateinit var itemOneOver30: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_40)
    lateinit var itemOneOver40: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_50)
    lateinit var itemOneOver50: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_60)
    lateinit var itemOneOver60: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_80)
    lateinit var itemOneOver80: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_100)
    lateinit var itemOneOver100: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_120)
    lateinit var itemOneOver120: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_160)
    lateinit var itemOneOver160: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_200)
    lateinit var itemOneOver200: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_240)
    lateinit var itemOneOver240: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_320)
    lateinit var itemOneOver320: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_400)
    lateinit var itemOneOver400: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_500)
    lateinit var itemOneOver500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_640)
    lateinit var itemOneOver640: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_800)
    lateinit var itemOneOver800: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_1000)
    lateinit var itemOneOver1000: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_1250)
    lateinit var itemOneOver1250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_1600)
    lateinit var itemOneOver1600: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_2000)
    lateinit var itemOneOver2000: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_2500)
    lateinit var itemOneOver2500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_3200)
    lateinit var itemOneOver3200: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_4000)
    lateinit var itemOneOver4000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.shutter_speed_ruler_item_5000)
    lateinit var itemOneOver5000: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_6400)
    lateinit var itemOneOver6400: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_8000)
    lateinit var itemOneOver8000: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.shutter_speed_ruler_item_10000)
    lateinit var itemOneOver10000: PilotingMenuCameraSettingsItemWithCursor

    /**
     * Bound last here, but placed at the end of allItems and mapped to ShutterSpeed.ONE rather
     * than a ONE_OVER value.
     */
    @BindView(R.id.shutter_speed_ruler_item_1)
    lateinit var itemOneOver1: PilotingMenuCameraSettingsItemWithCursor

    /**
     * Assigned once in the constructor, ordered from ONE_OVER_10000 down to ONE. Marked final so a
     * subclass cannot replace the list that setupItems and the check methods iterate.
     */
    final override val allItems: List<AbsPilotingMenuCameraSettingsItem>

    override val autoItem: PilotingMenuCameraSettingsItemSubtext
        get() = itemAuto

    override val cursorView: View
        get() = cursorLayout

    /**
     * When null, item clicks are silently dropped.
     */
    var listener: ShutterSpeedRulerListener? = null

    /**
     * Runs from the constructor after allItems is filled. Every item's data must be a
     * ShutterSpeed, or the cast below throws ClassCastException.
     */
    override fun setupItems() {
        super.setupItems()

        // The label is upper-cased with the default locale, so its casing follows the device
        // language.
        val autoText = itemAuto.resources.getString(
                R.string.piloting_video_settings_wb_auto)
        itemAuto.setRightTitle(autoText.uppercase(Locale.getDefault()))
        itemAuto.showRightTitle()
        itemAuto.setLeftIcon(R.drawable.video_settings_auto)
        itemAuto.hideTitle()

        // Only notifies the listener; the auto item is not checked here, so the caller is expected
        // to answer with uncheckShutterSpeeds.
        itemAuto.setOnClickListener { listener?.switchToAutoShutterSpeedMode() }

        for (item in allItems) {
            // The title shown for each item comes from the speed's toStr extension, not from the
            // layout.
            val speedData = item.data as ShutterSpeed
            item.titleName = speedData.toStr()

            // The click handler reads item.data again when clicked instead of capturing speedData,
            // so it always sends the value the item holds at that moment.
            item.setOnClickListener {
                listener?.switchShutterSpeedValue(item.data as ShutterSpeed)
            }
        }
    }

    /**
     * Checks only the item whose data equals the given speed and unchecks every other item and the
     * auto entry. For ONE_OVER_60, only itemOneOver60 ends up checked. A speed missing from the
     * list leaves nothing checked.
     */
    fun checkCurrentShutterSpeed(shutterSpeed: ShutterSpeed) {
        itemAuto.setChecked(false)
        for (item in allItems) {
            item.setChecked(item.data == shutterSpeed)
        }
    }

    /**
     * Marks auto as selected, then calls the base uncheckAll for the value items.
     */
    fun uncheckShutterSpeeds() {
        itemAuto.setChecked(true)
        uncheckAll()
    }

    /**
     * Enables every item whose data matches and leaves all others as they are. It never disables
     * anything, and a speed with no item is ignored.
     */
    fun enableItem(shutterSpeed: ShutterSpeed) {
        for (item in allItems) {
            if (item.data == shutterSpeed) {
                item.enable()
            }
        }
    }

    /**
     * Implemented by the owner of this view to receive clicks on the auto entry and on the value
     * items.
     */
    interface ShutterSpeedRulerListener {
        fun switchToAutoShutterSpeedMode()
        fun switchShutterSpeedValue(shutterSpeed: ShutterSpeed)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The layout must be inflated before ButterKnife.bind, and binding must finish before
        // allItems is built. Reading a lateinit field earlier throws
        // UninitializedPropertyAccessException.
        ConstraintLayout.inflate(context, R.layout.view_shutter_speed_ruler, this)
        ButterKnife.bind(this)

        // Each also call sets the item's data and returns the same item, so the list is built and
        // tagged in one step. Its order is the order that setupItems and the check methods
        // iterate.
        allItems = listOf(
                itemOneOver10000.also { it.data = ShutterSpeed.ONE_OVER_10000 },
                itemOneOver8000.also { it.data = ShutterSpeed.ONE_OVER_8000 },
                itemOneOver6400.also { it.data = ShutterSpeed.ONE_OVER_6400 },
                itemOneOver5000.also { it.data = ShutterSpeed.ONE_OVER_5000 },
                itemOneOver4000.also { it.data = ShutterSpeed.ONE_OVER_4000 },
                itemOneOver3200.also { it.data = ShutterSpeed.ONE_OVER_3200 },
                itemOneOver2500.also { it.data = ShutterSpeed.ONE_OVER_2500 },
                itemOneOver2000.also { it.data = ShutterSpeed.ONE_OVER_2000 },
                itemOneOver1600.also { it.data = ShutterSpeed.ONE_OVER_1600 },
                itemOneOver1250.also { it.data = ShutterSpeed.ONE_OVER_1250 },
                itemOneOver1000.also { it.data = ShutterSpeed.ONE_OVER_1000 },
                itemOneOver800.also { it.data = ShutterSpeed.ONE_OVER_800 },
                itemOneOver640.also { it.data = ShutterSpeed.ONE_OVER_640 },
                itemOneOver500.also { it.data = ShutterSpeed.ONE_OVER_500 },
                itemOneOver400.also { it.data = ShutterSpeed.ONE_OVER_400 },
                itemOneOver320.also { it.data = ShutterSpeed.ONE_OVER_320 },
                itemOneOver240.also { it.data = ShutterSpeed.ONE_OVER_240 },
                itemOneOver200.also { it.data = ShutterSpeed.ONE_OVER_200 },
                itemOneOver160.also { it.data = ShutterSpeed.ONE_OVER_160 },
                itemOneOver120.also { it.data = ShutterSpeed.ONE_OVER_120 },
                itemOneOver100.also { it.data = ShutterSpeed.ONE_OVER_100 },
                itemOneOver80.also { it.data = ShutterSpeed.ONE_OVER_80 },
                itemOneOver60.also { it.data = ShutterSpeed.ONE_OVER_60 },
                itemOneOver50.also { it.data = ShutterSpeed.ONE_OVER_50 },
                itemOneOver40.also { it.data = ShutterSpeed.ONE_OVER_40 },
                itemOneOver30.also { it.data = ShutterSpeed.ONE_OVER_30 },
                itemOneOver25.also { it.data = ShutterSpeed.ONE_OVER_25 },
                itemOneOver15.also { it.data = ShutterSpeed.ONE_OVER_15 },
                itemOneOver10.also { it.data = ShutterSpeed.ONE_OVER_10 },
                itemOneOver8.also { it.data = ShutterSpeed.ONE_OVER_8 },
                itemOneOver6.also { it.data = ShutterSpeed.ONE_OVER_6 },
                itemOneOver4.also { it.data = ShutterSpeed.ONE_OVER_4 },
                itemOneOver3.also { it.data = ShutterSpeed.ONE_OVER_3 },
                itemOneOver2.also { it.data = ShutterSpeed.ONE_OVER_2 },
                itemOneOver1_5.also { it.data = ShutterSpeed.ONE_OVER_1_5 },
                itemOneOver1.also { it.data = ShutterSpeed.ONE }
        )

        // Called only after allItems is assigned, because setupItems reads every entry of it.
        setupItems()
    }
}
