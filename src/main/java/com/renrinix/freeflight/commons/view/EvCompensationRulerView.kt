/*
 * Shows a ruler of camera exposure compensation steps from minus 3 to plus 3 EV in thirds, made of
 * nineteen item views inflated from a layout. Construction inflates and binds the layout, gives
 * each item its CameraEvCompensation value in ascending order, then runs setupItems to label the
 * items and route their clicks to the listener. After that, callers mark the current value with
 * checkCurrentCompensation and turn items on with enableItem. The click handlers set here only
 * report the tapped value to the listener and do not check the item themselves.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.AbsPilotingMenuCameraSettingsItem
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or inflated from XML.
 */
open class EvCompensationRulerView @JvmOverloads constructor(

    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0

) : AbsSettingsRulerView(context, attrs, defStyleAttr) {

    /**
     * Returned as cursorView to the base ruler.
     */
    @BindView(R.id.cursor_layout)
    lateinit var cursorLayout: View

    /**
     * Item types alternate: a cursor item at each whole EV step and plain items at the two thirds
     * between them.
     */
    @BindView(R.id.compensation_ruler_item1)
    lateinit var itemMinus300: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.compensation_ruler_item2)
    lateinit var itemMinus266: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item3)
    lateinit var itemMinus233: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item4)
    lateinit var itemMinus200: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.compensation_ruler_item5)
    lateinit var itemMinus166: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item6)
    lateinit var itemMinus133: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item7)
    lateinit var itemMinus100: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.compensation_ruler_item8)
    lateinit var itemMinus066: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item9)
    lateinit var itemMinus033: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item10)
    lateinit var item000: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.compensation_ruler_item11)
    lateinit var itemPlus033: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item12)
    lateinit var itemPlus066: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item13)
    lateinit var itemPlus100: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.compensation_ruler_item14)
    lateinit var itemPlus133: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item15)
    lateinit var itemPlus166: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item16)
    lateinit var itemPlus200: PilotingMenuCameraSettingsItemWithCursor

    @BindView(R.id.compensation_ruler_item17)
    lateinit var itemPlus233: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item18)
    lateinit var itemPlus266: PilotingMenuCameraSettingsItemVoid

    @BindView(R.id.compensation_ruler_item19)
    lateinit var itemPlus300: PilotingMenuCameraSettingsItemWithCursor

    /**
     * Nullable, so clicks made while it is unset do nothing.
     */
    var listener: EvCompensationRulerListener? = null

    /**
     * Ordered from minus 3 to plus 3 EV, matching the bound layout ids item1 to item19.
     */
    final override val allItems: List<AbsPilotingMenuCameraSettingsItem>

    init {
        // The layout must be inflated and bound before allItems is built, because reading a
        // lateinit item field before binding throws.
        inflate(context, R.layout.view_ev_compensation_ruler, this)
        ButterKnife.bind(this)
        allItems = listOf(
            itemMinus300.apply { data = CameraEvCompensation.EV_MINUS_3 },
            itemMinus266.apply { data = CameraEvCompensation.EV_MINUS_2_67 },
            itemMinus233.apply { data = CameraEvCompensation.EV_MINUS_2_33 },
            itemMinus200.apply { data = CameraEvCompensation.EV_MINUS_2 },
            itemMinus166.apply { data = CameraEvCompensation.EV_MINUS_1_67 },
            itemMinus133.apply { data = CameraEvCompensation.EV_MINUS_1_33 },
            itemMinus100.apply { data = CameraEvCompensation.EV_MINUS_1 },
            itemMinus066.apply { data = CameraEvCompensation.EV_MINUS_0_67 },
            itemMinus033.apply { data = CameraEvCompensation.EV_MINUS_0_33 },
            item000.apply { data = CameraEvCompensation.EV_0 },
            itemPlus033.apply { data = CameraEvCompensation.EV_0_33 },
            itemPlus066.apply { data = CameraEvCompensation.EV_0_67 },
            itemPlus100.apply { data = CameraEvCompensation.EV_1 },
            itemPlus133.apply { data = CameraEvCompensation.EV_1_33 },
            itemPlus166.apply { data = CameraEvCompensation.EV_1_67 },
            itemPlus200.apply { data = CameraEvCompensation.EV_2 },
            itemPlus233.apply { data = CameraEvCompensation.EV_2_33 },
            itemPlus266.apply { data = CameraEvCompensation.EV_2_67 },
            itemPlus300.apply { data = CameraEvCompensation.EV_3 },
        )
        // Runs only after allItems is assigned, since setupItems iterates it.
        setupItems()
    }

    override val cursorView: View
        get() = cursorLayout

    /**
     * This ruler has no automatic entry.
     */
    override val autoItem: AbsPilotingMenuCameraSettingsItem? = null

    override fun setupItems() {
        super.setupItems()
        // Only the zero item gets bold dark text and its own background, so it stands out as the
        // centre mark.
        val zeroItemText: TextView = item000.videoSettingsItemText

        zeroItemText.setTypeface(null, Typeface.BOLD)

        zeroItemText.setTextColor(ContextCompat.getColor(zeroItemText.context, R.color.black_70))
        zeroItemText.setBackgroundResource(R.drawable.background_compensation_zero_white)
        val layoutParams = zeroItemText.getLayoutParams()
        val r = zeroItemText.resources
        // Converts 12 dp to pixels and truncates to an int; for example, a density of 1.5 gives 18
        // px and a density of 2 gives 24 px.
        layoutParams.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            r.displayMetrics
        ).toInt()

        for (item in allItems) {
            // The cast relies on every item having been given a CameraEvCompensation in init, and
            // it throws if data holds anything else.
            item.titleName = (item.data as CameraEvCompensation).toStr()
            item.setOnClickListener {
                // The value is read from item.data when the click happens, not when the handler is
                // set.
                listener?.switchCompensationValue(item.data as CameraEvCompensation)
            }
        }
        // Comes after the loop, which would otherwise replace this label with the generic text for
        // EV_0.
        item000.titleName = "0"
    }

    /**
     * Checks exactly one item when mode is one of the nineteen values and unchecks every item
     * otherwise.
     */
    fun checkCurrentCompensation(mode: CameraEvCompensation) {
        for (item in allItems) {
            item.setChecked(mode == item.data)
        }
    }

    /**
     * Only enables items whose value matches and never disables any, so items already enabled stay
     * enabled.
     */
    fun enableItem(compensation: CameraEvCompensation) {
        allItems.forEach {
            if (it.data == compensation) {
                it.enable()
            }
        }
    }

    /**
     * Implemented by the owner of this view to receive the value of a tapped item.
     */
    interface EvCompensationRulerListener {

        fun switchCompensationValue(compensation: CameraEvCompensation)
    }
}
