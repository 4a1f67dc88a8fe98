/*
 * Asks the user to confirm disconnecting from the other flight services while keeping the chosen
 * one. newInstance puts the chosen FlightServices value into the arguments, and initData creates
 * the three prefs objects, reads that value back and formats the description with the chosen
 * service's name. The disconnect button logs out the two other services and finishes the host with
 * RESULT_OK. Cancel finishes it with RESULT_CANCELED and logs nothing out.
 */
package com.renrinix.freeflight.feature.externalservices

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.FlightServices

class DisconnectFlightServicesFragment : AbsFragment() {

    @BindView(R.id.service_disconnect_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.service_disconnect_description)
    lateinit var descriptionTextView: TextView

    private lateinit var skywardPrefs: SkywardPrefs
    private lateinit var droneLogBookPrefs: DroneLogBookPrefs
    private lateinit var airDataPrefs: AirDataPrefs

    /**
     * This default applies only when the fragment has no arguments bundle; newInstance always sets
     * one.
     */
    private var service = FlightServices.SKYWARD

    companion object {
        private const val EXTRA_FLIGHT_SERVICE_CHOSEN = "extra_flight_service_chosen"

        fun newInstance(serviceChosen: FlightServices): DisconnectFlightServicesFragment {
            val fragment = DisconnectFlightServicesFragment()
            val arguments = Bundle().apply {
                putSerializable(EXTRA_FLIGHT_SERVICE_CHOSEN, serviceChosen)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_disconnect_flight_services

    override fun initData() {
        // These lateinit prefs must be assigned before either button handler runs, or
        // onConnectClicked throws on first access.
        skywardPrefs = SkywardPrefs(requireContext())
        droneLogBookPrefs = DroneLogBookPrefs(requireContext())
        airDataPrefs = AirDataPrefs(requireContext())
        arguments?.let {
            service = it.getSerializable(EXTRA_FLIGHT_SERVICE_CHOSEN) as FlightServices
        }

        val res = resources
        // Because this when is used as an expression, it must cover every FlightServices entry. A
        // new entry needs a branch here and in onConnectClicked.
        val serviceString = when (service) {
            FlightServices.SKYWARD -> res.getString(R.string.skyward_name)
            FlightServices.DRONELOGBOOK -> res.getString(R.string.logbook_name)
            FlightServices.AIRDATA -> res.getString(R.string.airdata_name)
        }
        descriptionTextView.text = res.getString(R.string.flight_services_disconnect_from_other_description, serviceString)
    }

    @OnClick(R.id.service_disconnect_btn_cancel)
    fun onCancelClicked() {
        // activity is null once the fragment is detached, and then the click does nothing.
        activity?.let {
            it.setResult(Activity.RESULT_CANCELED)
            it.finish()
        }
    }

    @OnClick(R.id.service_disconnect_btn_disconnect)
    fun onConnectClicked() {
        // Each branch keeps the chosen service and logs out the other two. For example, AIRDATA
        // logs out Skyward and DroneLogBook, then reports RESULT_OK to the caller of the host
        // activity.
        when (service) {
            FlightServices.SKYWARD -> {
                airDataPrefs.logout()
                droneLogBookPrefs.logout()

                activity?.let {
                    it.setResult(Activity.RESULT_OK)
                    it.finish()
                }
            }
            FlightServices.DRONELOGBOOK -> {
                skywardPrefs.logout()
                airDataPrefs.logout()

                activity?.let {
                    it.setResult(Activity.RESULT_OK)
                    it.finish()
                }
            }
            FlightServices.AIRDATA -> {
                skywardPrefs.logout()
                droneLogBookPrefs.logout()

                activity?.let {
                    it.setResult(Activity.RESULT_OK)
                    it.finish()
                }
            }
        }
   }
}
