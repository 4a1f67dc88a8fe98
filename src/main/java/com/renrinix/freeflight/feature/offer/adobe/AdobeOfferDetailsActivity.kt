/*
 * Screen for the Adobe offer details, started through newIntent with no extras. It only supplies
 * its layout and leaves initData empty, so this class adds no setup of its own.
 */
package com.renrinix.freeflight.feature.offer.adobe

import android.content.Context
import android.content.Intent
import androidx.annotation.LayoutRes
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class AdobeOfferDetailsActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AdobeOfferDetailsActivity::class.java)
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int? {
        return R.layout.activity_adobe_offer_details
    }

    override fun initData() {
    }

}
