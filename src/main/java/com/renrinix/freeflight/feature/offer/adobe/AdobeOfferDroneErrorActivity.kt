/*
 * Hosts AdobeOfferDroneErrorFragment in a single-container layout; AdobeOfferDetailsFragment
 * starts it through newIntent when it finds no serial number.
 */
package com.renrinix.freeflight.feature.offer.adobe

import android.content.Context
import android.content.Intent
import androidx.annotation.LayoutRes
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment

class AdobeOfferDroneErrorActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AdobeOfferDroneErrorActivity::class.java)
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int? {
        return R.layout.activity_simple_fragment
    }

    override fun initData() {
        // When isFirstCreation is false no fragment is added, so whatever fragment the container
        // already holds stays in place.
        if (isFirstCreation) {
            replaceFragment(
                R.id.activity_container,
                AdobeOfferDroneErrorFragment()
            )
        }
    }
}
