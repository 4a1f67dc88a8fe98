/*
 * Renders one device info row: a title, a start value with a leading icon, the main value, and an
 * optional extra button whose style depends on that icon. ButterKnife binds the views in init, so
 * bind can only work after construction. Taps on the extra view are passed to the listener along
 * with the adapter position.
 */
package com.renrinix.freeflight.feature.device.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.device.model.DeviceInfo

class DeviceInfoViewHolder(
        view: View,
        val listener: DeviceViewHolderListener?
) : AbstractDeviceViewHolder(view) {

    @BindView(R.id.list_item_title)
    lateinit var titleView: TextView

    @BindView(R.id.list_item_start_value)
    lateinit var startValueView: TextView

    @BindView(R.id.list_item_value)
    lateinit var valueView: TextView

    @BindView(R.id.list_item_extra_value)
    lateinit var extraValueView: TextView

    init {
        // Must run before bind, because the lateinit views stay unset until ButterKnife injects
        // them.
        ButterKnife.bind(this, view)
    }

    override fun bind(deviceInfo: DeviceInfo, isDeviceConnected: Boolean) {
        titleView.setText(deviceInfo.titleRes)
        startValueView.setText(deviceInfo.startText)
        // The zeros leave the top, end and bottom slots without a drawable, so only the start slot
        // gets drawableStart.
        startValueView.setCompoundDrawablesWithIntrinsicBounds(deviceInfo.drawableStart, 0, 0, 0)
        valueView.setText(deviceInfo.value)
        // An empty extraText hides the extra view with GONE, so it takes up no layout space.
        if (deviceInfo.extraText.isEmpty()) {
            extraValueView.visibility = View.GONE
        } else {
            extraValueView.visibility = View.VISIBLE
            extraValueView.text = deviceInfo.extraText
            // The obsolete-update icon selects a red background with white text, and any other
            // icon selects green. Both branches set all three attributes, so a recycled holder
            // never keeps the previous row's style.
            if (deviceInfo.drawableStart == R.drawable.ic_update_obsolete) {
                extraValueView.setBackgroundResource(R.drawable.background_button_red_translucent_border)
                extraValueView.setTextColor(ContextCompat.getColor(extraValueView.context, R.color.white))
                extraValueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_white, 0, 0, 0)
            } else {
                extraValueView.setBackgroundResource(R.drawable.background_button_green_translucent_border)
                extraValueView.setTextColor(ContextCompat.getColor(extraValueView.context, R.color.green_turquoise))
                extraValueView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_green, 0, 0, 0)
            }
        }
    }

    @OnClick(R.id.list_item_extra_value)
    internal fun extraClicked() {
        // With a null listener, the tap does nothing.
        if (listener != null) listener.onValueClicked(adapterPosition)
    }
}
