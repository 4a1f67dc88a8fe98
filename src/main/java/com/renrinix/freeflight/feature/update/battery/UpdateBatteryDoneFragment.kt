/*
 * Final success screen of the battery update; its only button ends the hosting activity instead of
 * going back a step.
 */
package com.renrinix.freeflight.feature.update.battery

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class UpdateBatteryDoneFragment : AbsFragment() {

    companion object {

        fun newInstance() = UpdateBatteryDoneFragment()
    }

    override fun getLayoutResId() = R.layout.fragment_update_battery_done

    override fun initData() {
    }

    @OnClick(R.id.update_battery_done_got_it_btn)
    fun onGotItClicked() {
        activity?.finish()
    }
}
