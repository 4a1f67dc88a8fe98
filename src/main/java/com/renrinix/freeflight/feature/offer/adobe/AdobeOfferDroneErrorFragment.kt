/*
 * Error page whose only action, the got-it button, finishes the host activity; initData does no
 * setup.
 */
package com.renrinix.freeflight.feature.offer.adobe

import androidx.annotation.LayoutRes
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class AdobeOfferDroneErrorFragment : AbsFragment() {

    @OnClick(R.id.got_it_button)
    fun onGotItClicked() {
        activity?.finish()
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.fragment_drone_not_connected_error
    }

    override fun initData() {}

}
