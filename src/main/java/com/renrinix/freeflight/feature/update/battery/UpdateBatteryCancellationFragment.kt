/*
 * Asks the user to confirm cancelling the battery update. The negative button goes back through
 * the activity, which pops this screen when it was added to the back stack. The positive button
 * finishes the whole activity.
 */
package com.renrinix.freeflight.feature.update.battery

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class UpdateBatteryCancellationFragment : AbsFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_update_battery_cancellation

    override fun initData() {
    }

    @OnClick(R.id.update_battery_cancellation_negative)
    fun onNegativeButtonClicked() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.update_battery_cancellation_positive)
    fun onPositiveButtonClicked() {
        activity?.finish()
    }

    companion object {
        fun newInstance() = UpdateBatteryCancellationFragment()
    }
}
