/*
 * Plain screen for the flight services list. newIntent builds an explicit intent with no extras,
 * and initData does nothing.
 */
package com.renrinix.freeflight.feature.externalservices

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class FlightServicesActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, FlightServicesActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int? = R.layout.activity_flight_services

    override fun initData() {
    }
}
