package com.renrinix.freeflight.feature.gallery.format

import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

/**
 * Lets the user choose a quick or a full format once the format is confirmed. The choice starts
 * the formatting screen and leaves this one.
 */
class FormattingTypeSelectionFragment : AbsFragment() {

    override fun getLayoutResId() = R.layout.fragment_formatting_type_selection

    override fun initData() {
    }

    fun onBackPressed() {
        activity?.onBackPressed()
    }

    fun onQuickFormatClicked() {
        startFormatting(RemovableUserStorage.FormattingType.QUICK)
    }

    fun onFullFormatClicked() {
        startFormatting(RemovableUserStorage.FormattingType.FULL)
    }

    private fun startFormatting(formattingType: RemovableUserStorage.FormattingType) {
        activity?.let {
            startActivity(FormattingActivity.newIntent(it, formattingType))
            it.onBackPressed()
        }
    }
}
