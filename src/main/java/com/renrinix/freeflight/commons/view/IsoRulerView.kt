/*
 * Shows a ruler of ISO sensitivity choices for the camera settings menu. It inflates its layout
 * and binds seventeen fixed-value items, an auto item and a cursor view. Each fixed item is tagged
 * with its IsoSensitivity, and the items are handed to AbsSettingsRulerView through allItems,
 * autoItem and cursorView. Taps go to an IsoRulerListener: the auto item asks for auto mode, and a
 * value item passes its own sensitivity. Callers then mirror the camera state back with
 * checkCurrentSensitivity, uncheckSensitivities and enableItem.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.AbsPilotingMenuCameraSettingsItem
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor

open class IsoRulerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        AbsSettingsRulerView(context, attrs, defStyle) {

    @BindView(R.id.iso_ruler_item1)
    lateinit var itemAuto: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.iso_ruler_item2)
    lateinit var item50: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.iso_ruler_item3)
    lateinit var item64: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item4)
    lateinit var item80: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item5)
    lateinit var item100: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.iso_ruler_item6)
    lateinit var item125: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item7)
    lateinit var item160: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item8)
    lateinit var item200: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.iso_ruler_item9)
    lateinit var item250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item10)
    lateinit var item320: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item11)
    lateinit var item400: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.iso_ruler_item12)
    lateinit var item500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item13)
    lateinit var item640: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item14)
    lateinit var item800: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.iso_ruler_item15)
    lateinit var item1200: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item16)
    lateinit var item1600: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.iso_ruler_item17)
    lateinit var item2500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.iso_ruler_item18)
    lateinit var item3200: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.cursor_layout)
    lateinit var cursorLayout: View

    /**
     * Holds only the seventeen fixed-value items, in ascending ISO order, and never the auto item.
     * It is assigned once in init, after every item has its data.
     */
    final override val allItems: List<AbsPilotingMenuCameraSettingsItem>
    override val autoItem: PilotingMenuCameraSettingsItemSubtext
        get() = itemAuto
    override val cursorView: View
        get() = cursorLayout

    /**
     * Nullable: while no listener is set, the safe calls in the click handlers make taps do
     * nothing.
     */
    var listener: IsoRulerListener? = null

    init {
        // The layout must be inflated before ButterKnife.bind. Otherwise the lateinit item fields
        // stay unset, and the data assignments below would throw.
        inflate(context, R.layout.view_iso_ruler, this)
        ButterKnife.bind(this)

        item50.data = CameraExposure.IsoSensitivity.ISO_50
        item64.data = CameraExposure.IsoSensitivity.ISO_64
        item80.data = CameraExposure.IsoSensitivity.ISO_80
        item100.data = CameraExposure.IsoSensitivity.ISO_100
        item125.data = CameraExposure.IsoSensitivity.ISO_125
        item160.data = CameraExposure.IsoSensitivity.ISO_160
        item200.data = CameraExposure.IsoSensitivity.ISO_200
        item250.data = CameraExposure.IsoSensitivity.ISO_250
        item320.data = CameraExposure.IsoSensitivity.ISO_320
        item400.data = CameraExposure.IsoSensitivity.ISO_400
        item500.data = CameraExposure.IsoSensitivity.ISO_500
        item640.data = CameraExposure.IsoSensitivity.ISO_640
        item800.data = CameraExposure.IsoSensitivity.ISO_800
        item1200.data = CameraExposure.IsoSensitivity.ISO_1200
        item1600.data = CameraExposure.IsoSensitivity.ISO_1600
        item2500.data = CameraExposure.IsoSensitivity.ISO_2500
        item3200.data = CameraExposure.IsoSensitivity.ISO_3200

        // setupItems iterates allItems, so the list has to be built before that call.
        allItems = listOf(item50, item64, item80, item100, item125, item160, item200, item250, item320, item400, item500, item640, item800, item1200, item1600, item2500, item3200)

        // Runs the overriding setupItems, which first lets the superclass set up the ruler and
        // then configures the auto item and value items.
        setupItems()
    }

    override fun setupItems() {
        super.setupItems()

        // The auto item shows only an uppercased auto label on its right and an icon on its left,
        // with its main title hidden.
        itemAuto.setRightTitle(itemAuto.resources.getString(R.string.piloting_video_settings_wb_auto).toUpperCase())
        itemAuto.showRightTitle()
        itemAuto.setLeftIcon(R.drawable.video_settings_auto)
        itemAuto.hideTitle()

        itemAuto.setOnClickListener { listener?.switchToAutoIsoSensitivityMode() }

        // The cast holds because init gave every item in allItems an IsoSensitivity. The click
        // handler reads item.data at tap time, not at setup time.
        allItems.forEach { item ->
            item.titleName = (item.data as CameraExposure.IsoSensitivity).toStr()
            item.setOnClickListener {
                listener?.switchIsoSensitivityValue(item.data as CameraExposure.IsoSensitivity)
            }
        }
    }

    /**
     * Clears auto and checks only the item whose data equals mode; for example, ISO_400 checks
     * item400 alone. A mode that matches no item leaves everything unchecked, auto included.
     */
    fun checkCurrentSensitivity(mode: CameraExposure.IsoSensitivity) {
        itemAuto.setChecked(false)

        allItems.forEach { item -> item.setChecked(item.data == mode) }
    }

    /**
     * The opposite state: auto is checked and every fixed value is cleared.
     */
    fun uncheckSensitivities() {
        itemAuto.setChecked(true)
        allItems.forEach { item ->
            item.setChecked(false)
        }
    }

    /**
     * Turns on only the matching item. The other items keep their current enabled state, and a
     * value that matches no item changes nothing.
     */
    fun enableItem(isoSensitivity: CameraExposure.IsoSensitivity) {
        allItems.forEach { item ->
            if (item.data == isoSensitivity) {
                item.enable()
            }
        }
    }

    /**
     * Receives the tap callbacks wired in setupItems: one for the auto item and one carrying the
     * tapped item's sensitivity.
     */
    interface IsoRulerListener {

        fun switchToAutoIsoSensitivityMode()

        fun switchIsoSensitivityValue(isoSensitivity: CameraExposure.IsoSensitivity)

    }

}
