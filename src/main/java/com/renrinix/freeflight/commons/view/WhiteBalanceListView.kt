/*
 * Shows seven white balance rows, tags each one with a CameraWhiteBalance.Mode, and passes taps to
 * a WhiteBalanceListListener. The layout is inflated in init, and the rows are bound and set up in
 * onFinishInflate. The bound fields and allItems can only be used after that step. Callers then
 * set which rows are checked or enabled, by mode.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.getDrawableRes
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.getStringRes
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext

open class WhiteBalanceListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.wb_list_item_auto)
    lateinit var itemAuto: PilotingMenuCameraSettingsItemSubtext

    @BindView (R.id.wb_list_item_incandescent)
    lateinit var itemIncandescent: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.wb_list_item_fluo)
    lateinit var itemFluo: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.wb_list_item_sunny)
    lateinit var itemSunny: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.wb_list_item_cloudy)
    lateinit var itemCloudy: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.wb_list_item_shaded)
    lateinit var itemShaded: PilotingMenuCameraSettingsItemSubtext

    @BindView(R.id.wb_list_item_custom)
    lateinit var itemCustom: PilotingMenuCameraSettingsItemSubtext

    /**
     * Set only in setupItems, in display order; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var allItems: List<PilotingMenuCameraSettingsItemSubtext>

    var listener: WhiteBalanceListListener? = null

    init {
        // Inflating into this view is what lets ButterKnife.bind(this) find the row ids later.
        inflate(context, R.layout.view_wb_list, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come before setupItems, which reads the lateinit row fields.
        ButterKnife.bind(this)
        setupItems()
    }

    protected open fun setupItems() {
        itemAuto.data = CameraWhiteBalance.Mode.AUTOMATIC
        itemIncandescent.data = CameraWhiteBalance.Mode.INCANDESCENT
        itemFluo.data = CameraWhiteBalance.Mode.FLUORESCENT
        itemSunny.data = CameraWhiteBalance.Mode.SUNNY
        itemCloudy.data = CameraWhiteBalance.Mode.CLOUDY
        itemShaded.data = CameraWhiteBalance.Mode.SHADED
        itemCustom.data = CameraWhiteBalance.Mode.CUSTOM

        allItems = listOf(itemAuto, itemIncandescent, itemFluo, itemSunny, itemCloudy, itemShaded, itemCustom)

        // The automatic item shows its label on the right instead of as its title
        itemAuto.setRightTitle(itemAuto.resources.getString(CameraWhiteBalance.Mode.AUTOMATIC.getStringRes()).toUpperCase())
        itemAuto.showRightTitle()
        itemAuto.hideTitle()

        allItems.forEach { item ->
            val mode = item.data as CameraWhiteBalance.Mode
            // This also sets itemAuto's title, which stays hidden by the hideTitle call above.
            item.titleName = item.resources.getString(mode.getStringRes()).toUpperCase()
            item.setLeftIcon(mode.getDrawableRes())
            item.setOnClickListener {
                // The custom row checks itself before calling the listener, while the other rows
                // leave their checked state to the caller.
                if (item == itemCustom) {
                    checkCurrentWhiteBalanceMode(CameraWhiteBalance.Mode.CUSTOM)
                    listener?.switchToCustomWhiteBalance()
                } else {
                    listener?.switchWhiteBalanceMode(item.data as CameraWhiteBalance.Mode)
                }
            }
        }
    }

    fun checkCurrentWhiteBalanceMode(mode: CameraWhiteBalance.Mode) {
        // Checks the row whose data equals mode and unchecks the rest, so a mode no row holds
        // leaves every row unchecked.
        allItems.forEach { item -> item.setChecked(item.data == mode) }
    }

    fun enableItem(mode: CameraWhiteBalance.Mode) {
        allItems.forEach { item ->
            if (item.data == mode) {
                item.enable()
                // Returns from enableItem, so only the first matching row is enabled; for example,
                // disableAllItems then enableItem(SUNNY) leaves only the sunny row enabled.
                return
            }
        }
    }

    fun disableAllItems() {
        allItems.forEach { item -> item.disable() }
    }

    /**
     * Preset rows report their mode, while the custom row calls switchToCustomWhiteBalance with no
     * argument.
     */
    interface WhiteBalanceListListener {

        fun switchWhiteBalanceMode(mode: CameraWhiteBalance.Mode)

        fun switchToCustomWhiteBalance()
    }
}
