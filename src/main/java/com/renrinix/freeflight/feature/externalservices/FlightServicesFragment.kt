/*
 * Lists the Skyward, DroneLogBook and AirData flight services and shows a connected label for each
 * one whose prefs report a login. initData creates the three prefs objects and then refreshes the
 * labels. onResume refreshes them again, so a login or logout made in a screen started from here
 * shows on return. Tapping Skyward opens its logout or login activity depending on the current
 * state, while the other two items always open a single activity each.
 */
package com.renrinix.freeflight.feature.externalservices

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.externalservices.airdata.AirDataActivity
import com.renrinix.freeflight.feature.externalservices.dronelogbook.DroneLogBookActivity
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardLoginActivity
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardLogoutActivity
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import com.renrinix.freeflight.prefs.SkywardPrefs

class FlightServicesFragment : AbsFragment() {

    @BindView(R.id.flight_services_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.skyward_flight_services_connected)
    lateinit var connectedSkyward: TextView

    @BindView(R.id.drone_logbook_flight_services_connected)
    lateinit var connectedDroneLogbook: TextView

    @BindView(R.id.airdata_flight_services_connected)
    lateinit var connectedAirData: TextView

    private lateinit var skywardPrefs: SkywardPrefs
    private lateinit var droneLogBookPrefs: DroneLogBookPrefs
    private lateinit var airDataPrefs: AirDataPrefs

    override fun getLayoutResId(): Int = R.layout.fragment_flight_services

    override fun initData() {
        skywardPrefs = SkywardPrefs(requireContext())
        droneLogBookPrefs = DroneLogBookPrefs(requireContext())
        airDataPrefs = AirDataPrefs(requireContext())

        // Must come after the prefs assignments, since updateFlightServiceView reads all three
        // lateinit fields.
        updateFlightServiceView()
    }

    override fun onResume() {
        super.onResume()
        updateFlightServiceView()
    }

    @OnClick(R.id.flight_services_btn_back_arrow)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.flight_services_item_skyward)
    fun onSkywardItemClicked() {
        // Login state is read at click time, so the choice follows the current prefs rather than
        // the label last drawn.
        if (isSkywardLoggedIn()) {
            activity?.let {
                startActivity(SkywardLogoutActivity.newIntent(it))
            }
        } else {
            activity?.let {
                startActivity(SkywardLoginActivity.newIntent(it))
            }
        }
    }

    @OnClick(R.id.flight_services_item_drone_logbook)
    fun onDroneLogbookItemClicked() {
        // No login check is made here, so the same activity opens whether or not DroneLogBook is
        // connected.
        activity?.let {
            startActivity(DroneLogBookActivity.newIntent(it))
        }
    }

    @OnClick(R.id.flight_services_item_airdata)
    fun onAirDataItemClicked() {
        activity?.let {
            startActivity(AirDataActivity.newIntent(it))
        }
    }

    private fun updateFlightServiceView() {
        // A label that is logged out becomes GONE rather than INVISIBLE, so it takes no layout
        // space. For example, with only Skyward logged in, only its label shows.
        connectedSkyward.visibility = if (isSkywardLoggedIn()) View.VISIBLE else View.GONE
        connectedDroneLogbook.visibility = if (isDroneLogBookLoggedIn()) View.VISIBLE else View.GONE
        connectedAirData.visibility = if (isAirDataLoggedIn()) View.VISIBLE else View.GONE
    }

    private fun isSkywardLoggedIn(): Boolean {
        return skywardPrefs.isLoggedIn()
    }

    private fun isDroneLogBookLoggedIn(): Boolean {
        return droneLogBookPrefs.isLoggedIn
    }

    private fun isAirDataLoggedIn(): Boolean {
        return airDataPrefs.isLoggedIn
    }
}
