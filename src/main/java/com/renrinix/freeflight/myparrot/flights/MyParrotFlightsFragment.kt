/*
 * Shows the user's recorded flights in a vertical list, and a banner showing which external flight
 * services are logged in. On each resume it registers with AcademyManager, starts a run-list sync,
 * requests the flights and refreshes the service icons. It unregisters on pause, so Academy
 * callbacks stop while the fragment is paused. The list-changed and authentication-changed
 * callbacks lead back into the same sync and load path, and the adapter callbacks open, share or
 * delete a single run. mFlightsAdapter is lateinit and is set only in initData, so loadFlightList
 * must not run before initData.
 */
package com.renrinix.freeflight.myparrot.flights

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.feature.externalservices.FlightServicesActivity
import com.renrinix.freeflight.myparrot.AbsMyParrotFragment
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import com.renrinix.freeflight.prefs.SkywardPrefs
import java.io.File

class MyParrotFlightsFragment : AbsMyParrotFragment(), AcademyManager.Listener, MyParrotFlightsAdapter.FlightListener {

    @BindView(R.id.myparrot_flights_emptyview)
    lateinit var mEmptyView : ViewGroup

    @BindView(R.id.myparrot_flights_listView)
    lateinit var mFlightsView : RecyclerViewEmptySupport

    @BindView(R.id.myparrot_flight_service_label)
    lateinit var mFlightServiceLabel : TextView

    @BindView(R.id.myparrot_flight_service_connected_label)
    lateinit var mFlightServiceConnectedLabel : TextView

    @BindView(R.id.myparrot_flight_service_skyward_icon)
    lateinit var skywardFlightServiceIcon : ImageView

    @BindView(R.id.myparrot_flight_service_dronelogbook_icon)
    lateinit var droneLogBookFlightServiceIcon : ImageView

    @BindView(R.id.myparrot_flight_service_airdata_icon)
    lateinit var airDataFlightServiceIcon : ImageView

    lateinit var mFlightsAdapter: MyParrotFlightsAdapter

    /**
     * These preferences are read again on every resume, so a login or logout done on another
     * screen appears when this fragment comes back.
     */
    private val droneLogBookPrefs = DroneLogBookPrefs(appContext)
    private val skywardPrefs = SkywardPrefs(appContext)
    private val airDataPrefs = AirDataPrefs(appContext)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_myparrot_myflights
    }

    /**
     * Sets up the list, makes this fragment the adapter's flight listener and passes the empty
     * view to the list.
     */
    override fun initData() {
        super.initData()
        val layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        mFlightsView.layoutManager = layoutManager
        mFlightsAdapter = MyParrotFlightsAdapter(requireContext())
        mFlightsAdapter.setOnFlightSelectedListener(this)
        mFlightsView.adapter = mFlightsAdapter
        mFlightsView.emptyView = mEmptyView
    }

    override fun onProfileChanged() {
    }

    override fun onResume() {
        super.onResume()
        // Registering before the sync lets an onFlightListChanged raised by that sync reach this
        // fragment.
        AcademyManager.registerListener(this)
        AcademyManager.syncRunList()
        loadFlightList()
        updateFlightServiceConnectionState()
    }

    override fun onPause() {
        // Unregistered before super.onPause so no Academy callback arrives once the fragment is
        // paused.
        AcademyManager.unregisterListener(this)
        super.onPause()
    }

    @OnClick(R.id.myparrot_flight_service_layout)
    internal fun goToFlightServices(){
        val context = activity
        if(context != null){
            startActivity(FlightServicesActivity.newIntent(context))
        }
    }

    private fun loadFlightList(){
        // The request listener is given this fragment as its owner. On success, populate fills the
        // adapter with the returned runs. On error, the rows already held are kept and only
        // redrawn.
        AcademyManager.requestFlights(object : AcademyManager.AcademyRequestListener<MyParrotFlightsFragment, List<ARAcademyRun>>(this) {

            override fun onSuccess(result: List<ARAcademyRun>) {
                mFlightsAdapter.populate(result)
                mFlightsAdapter.notifyDataSetChanged()
            }

            override fun onError(error: ARAcademyError, extra: Any?) {
                mFlightsAdapter.notifyDataSetChanged()
            }
        })
        // Redraws right away with whatever the adapter already holds, without waiting for the
        // request to finish.
        mFlightsAdapter.notifyDataSetChanged()
    }

    /**
     * Each icon follows its own service's login flag. The connected label shows when at least one
     * service is logged in, and the plain label shows when none is, so exactly one of the two
     * labels is visible. For example, if only AirData is logged in, the AirData icon and the
     * connected label are visible and everything else is gone.
     */
    private fun updateFlightServiceConnectionState(){
        val hasDroneBooks = droneLogBookPrefs.isLoggedIn
        val hasSkyward = skywardPrefs.isLoggedIn()
        val hasAirData = airDataPrefs.isLoggedIn
        skywardFlightServiceIcon.visibility = if (hasSkyward) View.VISIBLE else View.GONE
        droneLogBookFlightServiceIcon.visibility = if (hasDroneBooks) View.VISIBLE else View.GONE
        airDataFlightServiceIcon.visibility = if(hasAirData) View.VISIBLE else View.GONE
        mFlightServiceConnectedLabel.visibility = if(hasSkyward || hasDroneBooks || hasAirData) View.VISIBLE else View.GONE
        mFlightServiceLabel.visibility = if(!hasSkyward && !hasDroneBooks && !hasAirData) View.VISIBLE else View.GONE
    }

    override fun onFlightListChanged() {
        loadFlightList()
    }

    override fun onFlightSelected(flight: ARAcademyRun) {
        val context = context
        if(context != null){
            startActivity(MyParrotFlightActivity.newIntent(context, flight.uuid))
        }
    }

    override fun onFlightShared(flight: ARAcademyRun) {
        // Nothing is shared if AcademyManager has no run information for this uuid or the fragment
        // has no context. Otherwise the run's detail file is shared as text.
        val runInformation = AcademyManager.getRunInformation(flight.uuid)
        if (runInformation != null) {
            val sourceFile = File(runInformation.runDetailFilePath)
            val context = context
            if(context != null){
                MediaSharingHelper.shareFile(context, R.string.common_share, sourceFile, MediaSharingHelper.MediaType.TEXT_TYPE)
            }
        }
    }

    override fun onFlightRemoved(flight: ARAcademyRun) {
        // The row is removed from the adapter first, so it disappears at once, and then
        // AcademyManager is asked to delete the run by uuid.
        mFlightsAdapter.remove(flight)
        AcademyManager.removeRun(flight.uuid)
    }

    override fun onAuthenticationChanged() {
        // The sync is posted to the UI thread. When the fragment has no activity, no sync happens.
        activity?.runOnUiThread { AcademyManager.syncRunList() }
    }

}
