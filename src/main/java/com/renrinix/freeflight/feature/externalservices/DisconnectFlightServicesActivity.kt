/*
 * Hosts the disconnect screen for one flight service. newIntent stores the chosen FlightServices
 * value as a serializable extra, and initData reads it back and puts a
 * DisconnectFlightServicesFragment built for that value into the fragment container.
 */
package com.renrinix.freeflight.feature.externalservices

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.util.FlightServices

class DisconnectFlightServicesActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_disconnect_flight_services

    override fun initData() {
        // Show the disconnect fragment for the chosen service
        val service = this.intent?.getSerializableExtra(EXTRA_FLIGHT_SERVICE_CHOSEN) as FlightServices
        replaceFragment(
            R.id.fragment_container,
            DisconnectFlightServicesFragment.newInstance(service)
        )
    }

    companion object {
        /**
         * Key shared by newIntent and initData. The intent must carry this extra, because the
         * non-null cast in initData throws when it is absent.
         */
        private const val EXTRA_FLIGHT_SERVICE_CHOSEN = "extra_flight_service_chosen"

        fun newIntent(context: Context, service: FlightServices): Intent {
            val intent = Intent(context, DisconnectFlightServicesActivity::class.java)
            intent.putExtra(EXTRA_FLIGHT_SERVICE_CHOSEN, service)
            return intent
        }
    }
}
