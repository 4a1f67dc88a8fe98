/*
 * Draws a horizontal white balance ruler of 33 colour-temperature items from 2000 K to 10000 K in
 * 250 K steps, plus an auto item and a preset item. After the layout is inflated, the views are
 * bound and setupItems attaches a Temperature to each ruler item, titles it and wires click
 * handlers. Taps are passed to the WhiteBalanceRulerListener, but only the auto and preset taps
 * also change the check state here. Temperature taps leave the check marks alone until the owner
 * calls checkCurrentWhiteBalanceModeOrTemperature. At any time at most one of auto, preset or a
 * single temperature item ends up checked.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance.Temperature
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.check
import com.renrinix.freeflight.commons.extensions.android.uncheck
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.AbsPilotingMenuCameraSettingsItem
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor

open class WhiteBalanceRulerView
/**
 * Constructor
 *
 * @param context Context
 */
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                          defStyleAttr: Int = 0)
    : AbsSettingsRulerView(context, attrs, defStyleAttr) {

    // Stays empty until setupItems runs, so enableItem and the check helpers do nothing on it
    // before then. Afterwards it holds the 33 items in ascending temperature order.
    override var allItems: List<AbsPilotingMenuCameraSettingsItem> = emptyList()

    /**
     * Listener
     */
    /**
     * Sets a listener to get notified of ruler state changes
     * @param listener Listener
     */
    var listener: WhiteBalanceRulerListener? = null

    // Every fourth item is a WithCursor type: 2000, 3000 and so on up to 10000, which makes 9 of
    // them. The 24 items in between are Void types. The number in the resource id counts
    // positions, so wb_ruler_item5 is the 3000 K item.
    @BindView(R.id.wb_ruler_item1)
    lateinit var item2000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item2)
    lateinit var item2250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item3)
    lateinit var item2500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item4)
    lateinit var item2750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item5)
    lateinit var item3000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item6)
    lateinit var item3250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item7)
    lateinit var item3500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item8)
    lateinit var item3750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item9)
    lateinit var item4000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item10)
    lateinit var item4250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item11)
    lateinit var item4500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item12)
    lateinit var item4750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item13)
    lateinit var item5000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item14)
    lateinit var item5250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item15)
    lateinit var item5500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item16)
    lateinit var item5750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item17)
    lateinit var item6000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item18)
    lateinit var item6250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item19)
    lateinit var item6500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item20)
    lateinit var item6750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item21)
    lateinit var item7000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item22)
    lateinit var item7250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item23)
    lateinit var item7500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item24)
    lateinit var item7750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item25)
    lateinit var item8000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item26)
    lateinit var item8250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item27)
    lateinit var item8500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item28)
    lateinit var item8750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item29)
    lateinit var item9000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item30)
    lateinit var item9250: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item31)
    lateinit var item9500: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item32)
    lateinit var item9750: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.wb_ruler_item33)
    lateinit var item10000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.wb_ruler_item_auto)
    lateinit var itemAuto: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.cursor_layout)
    lateinit var cursorLayout: View

    @BindView(R.id.wb_ruler_item_preset)
    lateinit var itemPreset: PilotingMenuCameraSettingsItemSubtext

    // Exposes the bound auto item to AbsSettingsRulerView under the abstract name it expects.
    override val autoItem: PilotingMenuCameraSettingsItemSubtext
        get() = itemAuto

    // Exposes the bound cursor container to the base class.
    override val cursorView: View
        get() = cursorLayout

    init {
        // Attaches the layout's children to this view. The lateinit fields are still unset until
        // onFinishInflate binds them.
        inflate(context, R.layout.view_wb_ruler, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come before setupItems, because setupItems reads every lateinit item.
        // Reading one of them unbound throws UninitializedPropertyAccessException.
        ButterKnife.bind(this)
        setupItems()
    }

    // The base setup runs first and this override then adds its own configuration. Calling it
    // again rebuilds allItems and replaces every click listener, so it does not stack handlers.
    public override fun setupItems() {
        super.setupItems()

        // toUpperCase() with no argument uses the device's default locale.
        itemAuto.setRightTitle(itemAuto.resources.getString(R.string.piloting_video_settings_wb_auto).toUpperCase())
        itemAuto.showRightTitle()
        itemAuto.setLeftIcon(R.drawable.video_settings_auto)
        itemAuto.hideTitle()
        itemAuto.enable()
        // The local check state changes even when no listener is set, so auto becomes checked and
        // all the rest are cleared before the callback fires.
        itemAuto.setOnClickListener {
            checkWhiteBalanceAuto()

            listener?.switchToAutomaticWhiteBalance()
        }

        itemPreset.titleName = itemPreset.resources.getString(R.string.piloting_video_settings_wb_presets).toUpperCase()
        itemPreset.hideRightTitle()
        itemPreset.setLeftIcon(R.drawable.video_settings_presets)
        // Works like the auto item, but checks the preset item instead.
        itemPreset.setOnClickListener {
            checkWhiteBalancePreset()

            listener?.onPresetClicked()
        }

        // apply sets data on each bound item and returns that same item, so the list holds the
        // views themselves in ruler order. For example, index 0 is 2000 K and index 32 is 10000 K.
        allItems = listOf<AbsPilotingMenuCameraSettingsItem>(
                item2000.apply { data = Temperature.K_2000 },
                item2250.apply { data = Temperature.K_2250 },
                item2500.apply { data = Temperature.K_2500 },
                item2750.apply { data = Temperature.K_2750 },
                item3000.apply { data = Temperature.K_3000 },
                item3250.apply { data = Temperature.K_3250 },
                item3500.apply { data = Temperature.K_3500 },
                item3750.apply { data = Temperature.K_3750 },
                item4000.apply { data = Temperature.K_4000 },
                item4250.apply { data = Temperature.K_4250 },
                item4500.apply { data = Temperature.K_4500 },
                item4750.apply { data = Temperature.K_4750 },
                item5000.apply { data = Temperature.K_5000 },
                item5250.apply { data = Temperature.K_5250 },
                item5500.apply { data = Temperature.K_5500 },
                item5750.apply { data = Temperature.K_5750 },
                item6000.apply { data = Temperature.K_6000 },
                item6250.apply { data = Temperature.K_6250 },
                item6500.apply { data = Temperature.K_6500 },
                item6750.apply { data = Temperature.K_6750 },
                item7000.apply { data = Temperature.K_7000 },
                item7250.apply { data = Temperature.K_7250 },
                item7500.apply { data = Temperature.K_7500 },
                item7750.apply { data = Temperature.K_7750 },
                item8000.apply { data = Temperature.K_8000 },
                item8250.apply { data = Temperature.K_8250 },
                item8500.apply { data = Temperature.K_8500 },
                item8750.apply { data = Temperature.K_8750 },
                item9000.apply { data = Temperature.K_9000 },
                item9250.apply { data = Temperature.K_9250 },
                item9500.apply { data = Temperature.K_9500 },
                item9750.apply { data = Temperature.K_9750 },
                item10000.apply { data = Temperature.K_10000 }
        )
        allItems.forEach { item ->
            item.titleName = (item.data as Temperature).toStr()
            item.setOnClickListener {
                // Only reports the choice. No item is checked here, so the ruler shows the
                // selection only after the owner confirms it through
                // checkCurrentWhiteBalanceModeOrTemperature.
                listener?.switchCustomTemperature(item.data as Temperature)
            }
        }
    }

    // Any mode other than AUTOMATIC is shown as a temperature. For example, AUTOMATIC with K_5000
    // checks auto and ignores K_5000, while any other mode with K_5000 checks item5000.
    fun checkCurrentWhiteBalanceModeOrTemperature(mode: CameraWhiteBalance.Mode, temperature: Temperature) {
        if (mode == CameraWhiteBalance.Mode.AUTOMATIC) {
            checkWhiteBalanceAuto()
        } else {
            checkWhiteBalanceTemperatureValue(temperature)
        }
    }

    // Matches by reference and stops at the first hit, so at most one item is enabled. A
    // temperature with no item on the ruler changes nothing. This method never disables items.
    fun enableItem(temperature: Temperature) {
        allItems.forEach {
            if (it.data === temperature) {
                it.enable()
                return
            }
        }
    }

    // Auto and preset are cleared, and each ruler item is set checked only if its data is the
    // given temperature. If no item carries that temperature, nothing on the whole ruler is left
    // checked.
    private fun checkWhiteBalanceTemperatureValue(temperature: Temperature) {
        itemAuto.uncheck()
        itemPreset.uncheck()
        allItems.forEach {
            it.isChecked = it.data === temperature
        }
    }

    // Leaves preset as the only checked item by clearing auto and all temperature items.
    private fun checkWhiteBalancePreset() {
        itemAuto.uncheck()
        itemPreset.check()
        allItems.forEach {
            it.uncheck()
        }
    }

    // Mirror of checkWhiteBalancePreset: auto becomes the only checked item.
    private fun checkWhiteBalanceAuto() {
        itemPreset.uncheck()
        itemAuto.check()
        allItems.forEach {
            it.uncheck()
        }
    }

    /**
     * Listener to get notified of ruler state changes
     */
    interface WhiteBalanceRulerListener {

        /**
         * Called when a user taps on the auto white balance item
         */
        fun switchToAutomaticWhiteBalance()

        /**
         * Called when a user selects a white balance temperature item
         */
        fun switchCustomTemperature(temperature: Temperature)


        /**
         * Called when a user taps on the white balance preset item
         */
        fun onPresetClicked()
    }
}
