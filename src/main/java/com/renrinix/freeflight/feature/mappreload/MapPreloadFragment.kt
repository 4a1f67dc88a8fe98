/*
 * Shows a map where the user picks an area and saves its tiles for offline use, with place search,
 * centering on the user and import of a custom map. initData hides the search bar, disables saving
 * and calls initMap; when the map is ready, the camera is restored from prefs, an optional KML or
 * tile layer is added, the location and heading observers start and a MapPreloadManager is
 * created, which enables saving. The save button starts the preload, and preloadListener drives
 * the progress bar and text. A result from the custom map screen tears the map down and rebuilds
 * it through initMap. onDestroy stores the camera position in prefs, where the next onMapReady
 * reads it.
 */
package com.renrinix.freeflight.feature.mappreload

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindDimen
import butterknife.BindView
import butterknife.OnClick

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.renrinix.drone.groundsdk.facility.UserHeading
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.snackbar
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.feature.custommap.CustomMapManagementActivity
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.MapSearcher
import com.renrinix.freeflight.map.MapViewFactory
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView
import com.renrinix.freeflight.util.Feature

import java.io.File

import kotlin.LazyThreadSafetyMode

class MapPreloadFragment : AbsAutoConnectionFragment() {

    companion object {
        /**
         * Matches the result of CustomMapManagementActivity in onActivityResult; any other request
         * code goes to the superclass.
         */
        private const val CUSTOM_MAP_REQUEST_CODE = 100
        /**
         * Key of the nested bundle that holds the map view's own saved state inside outState.
         */
        private const val SAVED_MAP_DATA_KEY = "saved_map_data"
        /**
         * Number of zoom levels passed to startPreload when the save button is tapped.
         */
        private const val NUMBER_OF_ZOOM_FOR_PRELOAD = 4
    }

    /* UI */
    /** Main map view's root view.  */
    @BindView(R.id.map_preload_root)
    lateinit var rootView: ViewGroup
    /** Map.  */
    @BindView(R.id.map_preload_map)
    lateinit var map: GLMapLayout
    /** Map preload title.  */
    @BindView(R.id.map_preload_title)
    lateinit var title: TextView
    /** Map preload subtitle.  */
    @BindView(R.id.map_preload_subtitle)
    lateinit var subTitle: TextView
    /** Button to save map.  */
    @BindView(R.id.map_preload_save)
    lateinit var saveBtn: Button
    /** Saving progress bar layout.  */
    @BindView(R.id.map_preload_save_bar)
    lateinit var saveBarLayout: FrameLayout
    /** Saving progress bar.  */
    @BindView(R.id.map_preload_save_progress_bar)
    lateinit var saveProgressBar: ProgressBar
    /** Saving progress text.  */
    @BindView(R.id.map_preload_save_progress_text)
    lateinit var saveProgressText: TextView
    /** Cancel save button.  */
    @BindView(R.id.map_preload_cancel_save)
    lateinit var cancelSaveBtn: ImageButton
    /** Locate user on map button.  */
    @BindView(R.id.map_preload_locate)
    lateinit var locateBtn: ImageButton
    /** Search map button.  */
    @BindView(R.id.map_preload_search)
    lateinit var searchBtn: ImageButton
    /** Image view left to search bar.  */
    @BindView(R.id.map_preload_search_image)
    lateinit var searchImage: ImageView
    /** Progress bar replacing image view while searching.  */
    @BindView(R.id.map_preload_search_progress)
    lateinit var searchProgress: ProgressBar
    /** Search bar.  */
    @BindView(R.id.map_preload_search_bar)
    lateinit var searchBar: EditText
    /** Import map button. */
    @BindView(R.id.map_preload_import)
    lateinit var importBtn: ImageButton

    /** Top bar height, used to set map padding.  */
    @JvmField
    @BindDimen(R.dimen.map_preload_to_bar_height)
    var topBarHeight: Int = 0

    /* other stuff */
    /** Controller to manage map UI.  */
    private lateinit var mapPreloadUiController: MapPreloadUiController
    /** Map view.  */
    private lateinit var mapWrappedMapView: WrappedMapView
    /** Used to search map.  */
    private val mapSearcher by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access without synchronization, so the cancelSearch call in onDestroy
        // creates a searcher even if none was used.
        MapSearcher(appContext)
    }
    /** Map preload manager.  */
    private var mapPreloadManager: MapPreloadManager? = null
    /** User location facility reference.  */
    private var userLocation: UserLocation? = null
    /** User heading facility reference.  */
    private var userHeading: UserHeading? = null
    /** User location and heading observers, closed when the map is replaced.  */
    private var userLocationRef: Ref<UserLocation>? = null
    /**
     * Both refs are replaced by startUpdateUserLocation each time a new map becomes ready.
     */
    private var userHeadingRef: Ref<UserHeading>? = null
    /** [Compass] instrument reference. `null` if unavailable.  */
    private var remoteControlCompass: Compass? = null

    /**
     * Null when the fragment has no activity during initData; every keyboard call uses ?. and is
     * then skipped.
     */
    private var inputMethodManager: InputMethodManager? = null
    /** Whether the map was already automatically updated with user location.  */
    private var hasAutoRefreshUserLocation = false

    private val searchListener = object : MapSearcher.SearchListener {
        override fun onSearchStarted() {
            searchStarted()
        }

        override fun onSearchFinished(result: LatLng?) {
            // On a hit, searchEnded(true) closes the bar. On a miss, the bar stays open so the
            // query can be edited.
            searchEnded(result != null)

            if (result != null) {
                searchBar.setText("")
                mapPreloadUiController.centerMapToLocation(result)
            } else {
                rootView.snackbar(getString(R.string.no_result_map), Snackbar.LENGTH_LONG)
            }
        }
    }

    /**
     * Receives preload progress and moves the UI between its idle and running states.
     */
    private val preloadListener = object : MapPreloadManager.PreloadListener {
        override fun preloadProgress(current: Int, total: Int) {
            // The first step (current 0) switches the UI into the running state before the first
            // progress value is shown.
            if (current == 0) {
                preloadStarted()
            }
            // current is a zero-based step, so the bar shows completed steps as a percentage with
            // integer division: with total 4, current 0 gives 25 and current 3 gives 100.
            saveProgressBar.progress = (current + 1) * 100 / total
            saveProgressText.text = if (saveProgressBar.progress < 100)
                getString(R.string.map_preload_saving_map_button_title, current + 1, total)
            else
                getString(R.string.map_preload_saved_map_button_title)

            // The cancel button is hidden as soon as the last step is reported, even before
            // preloadSuccess arrives.
            cancelSaveBtn.visibility = if (saveProgressBar.progress < 100) View.VISIBLE else View.GONE
        }

        // Cancel and success both restore the idle UI in the same way.
        override fun preloadCancelled() {
            preloadEnded()
        }

        override fun preloadSuccess() {
            preloadEnded()
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_map_preload

    override fun initData() {
        super.initData()

        searchBar.visibility = View.GONE
        saveBtn.isEnabled = false
        // Search is never offered when BuildConfig.IS_CHINA is set.
        searchBtn.visibility = if (BuildConfig.IS_CHINA) View.GONE else View.VISIBLE
        // The nullable cast makes a missing activity give null instead of throwing.
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        initMap()
        initSearchBar()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The camera is only saved if a map was ready; onMapReady restores it through
        // setCameraPosition.
        mapPreloadUiController.wrappedMap?.cameraPosition?.let {
            prefs.cameraPosition = it
        }
        mapSearcher.cancelSearch()
        // Detaches the listener and stops any preload that is still running along with the
        // fragment.
        mapPreloadManager?.removePreloadListener()
        mapPreloadManager?.cancelPreload()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        mapWrappedMapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val bundle = Bundle()
        // The map view writes its state into its own bundle, which is then stored under
        // SAVED_MAP_DATA_KEY.
        mapWrappedMapView.onSaveInstanceState(bundle)
        outState.putBundle(SAVED_MAP_DATA_KEY, bundle)
    }

    override fun setDrone(drone: Drone?) {
        // Import visibility is recomputed from currentDrone each time the drone is set.
        updateImportButtonVisibility()
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // Returns early unless isNewRemoteControl is set, so the compass is only requested again
        // when the remote control changes.
        if (!isNewRemoteControl) return
        remoteControl.getInstrument(Compass::class.java, this) {
            remoteControlCompass = it
            // A compass heading, when present, takes priority over the phone's UserHeading in
            // updateUserHeadingOnMap.
            updateUserHeadingOnMap()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            CUSTOM_MAP_REQUEST_CODE -> {
                // Reset so the rebuilt map centers on the user once, the way the first map did.
                hasAutoRefreshUserLocation = false
                // Null when no path came back; initMap then shows the plain map with no custom
                // layer.
                val updatedMap = data?.getStringExtra("extra_custom_map_path")
                // The shown map, its controller, observers and preload are released before initMap
                // builds their replacements.
                mapPreloadManager?.cancelPreload()
                userLocationRef?.close()
                userHeadingRef?.close()
                mapPreloadUiController.onDestroy()
                // Unregistered so the discarded controller gets no more lifecycle calls after its
                // onDestroy.
                removeFromLifeCycleObservers(mapPreloadUiController)
                // Empties the layout so MapViewFactory adds the new map view to a clean container.
                map.removeAllViews()
                initMap(updatedMap)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Initializes map and map related UI.
     * @param customMapPath path to custom map to display initially
     */
    private fun initMap(customMapPath: String? = null) {
        val mapView = MapViewFactory.createAndAddToLayout(map).also {
            // Null is passed, so every map view created here starts without restored state.
            it.onCreate(null)
        }

        // A new controller is created for each map view and registered for lifecycle events;
        // onActivityResult unregisters it before replacing it.
        mapPreloadUiController = MapPreloadUiController(rootView, map, mapView).also {
            addToLifeCycleObservers(it)
        }

        mapWrappedMapView = mapView
        mapWrappedMapView.getMapAsync(object : WrappedMapView.IOnMapReadyCallback {
            override fun onMapReady(wrappedMap: WrappedMap) {
                // The callback can arrive after the fragment is detached; it returns before
                // touching views, prefs or appContext.
                if (!isAdded) {
                    return
                }
                mapPreloadUiController.onMapReady(wrappedMap)
                mapPreloadUiController.setCameraPosition(prefs.cameraPosition)
                customMapPath?.let { path ->
                    if (path.endsWith(".kml")) {
                        wrappedMap.createKmlLayer(File(path), appContext, true)
                    } else {
                        wrappedMap.createTileProvider(File(path), true)
                    }
                }
                // The same top and bottom padding keeps map content clear of the top bar height at
                // both edges.
                wrappedMap.setPadding(0, topBarHeight, 0, topBarHeight)

                // start updating user location on map
                startUpdateUserLocation()

                // map preload manager
                MapPreloadManager(appContext, mapPreloadUiController).also {
                    it.setPreloadListener(preloadListener)
                    mapPreloadManager = it
                }

                // ready to pre-load
                saveBtn.isEnabled = true
            }
        })
    }

    /**
     * Starts updating user location on map.
     */
    private fun startUpdateUserLocation() {
        // user location observer
        userLocationRef = groundSdk.getFacility(UserLocation::class.java, object : Ref.Observer<UserLocation> {
            override fun onChanged(userLocation: UserLocation?) {
                this@MapPreloadFragment.userLocation = userLocation
                // Locate is enabled only when no preload is running and a last known location
                // exists.
                locateBtn.isEnabled = (mapPreloadManager == null || !mapPreloadManager!!.isPreloading())
                        && userLocation?.lastKnownLocation() != null
                // The first time locate becomes usable, the user is drawn once; the flag is
                // cleared again in onActivityResult.
                if (locateBtn.isEnabled && !hasAutoRefreshUserLocation) {
                    hasAutoRefreshUserLocation = true
                    // False places the user marker without moving the camera.
                    updateUserLocationOnMap(false)
                }
            }
        })

        // user heading observer
        userHeadingRef = groundSdk.getFacility(UserHeading::class.java, object : Ref.Observer<UserHeading> {
            override fun onChanged(userHeading: UserHeading?) {
                this@MapPreloadFragment.userHeading = userHeading
                updateUserHeadingOnMap()
            }
        })
    }

    /* USER ACTIONS */

    @OnClick(R.id.map_preload_import)
    internal fun onImportButtonClicked() {
        // Uses the activity as the intent context; nothing starts if the fragment is detached.
        activity?.let { context ->
            startActivityForResult(CustomMapManagementActivity.newIntent(context), CUSTOM_MAP_REQUEST_CODE)
        }
    }

    /** Fragment back button pressed.  */
    @OnClick(R.id.map_preload_return)
    internal fun onButtonBackClicked() {
        activity?.onBackPressed()
    }

    /**
     * Center map to user location.
     */
    @OnClick(R.id.map_preload_locate)
    internal fun locate() {
        centerMapOnUser()
    }

    /**
     * Shows or hides search bar.
     */
    @OnClick(R.id.map_preload_search)
    internal fun search() {
        // Closing the bar also cancels a search still in flight, so its result cannot reopen or
        // move anything.
        if (searchBar.visibility == View.VISIBLE) {
            mapSearcher.cancelSearch()
            hideSearchBar()
        } else {
            showSearchBar()
        }
    }

    /**
     * Initialize search bar.
     */
    private fun initSearchBar() {
        searchBar.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action runs a query and is consumed; other actions
                // return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Called again by onSearchStarted; both only set the searching UI, so
                    // repeating is harmless.
                    searchStarted()
                    mapSearcher.search(searchBar.text.toString(), searchListener)
                    return true
                }
                return false
            }
        })
    }

    /**
     * Save tiles.
     */
    @OnClick(R.id.map_preload_save)
    internal fun save() {
        // Does nothing until onMapReady has created the manager.
        mapPreloadManager?.startPreload(NUMBER_OF_ZOOM_FOR_PRELOAD)
    }

    /**
     * Cancel tile preloading.
     */
    @OnClick(R.id.map_preload_cancel_save)
    internal fun cancelSave() {
        mapPreloadManager?.cancelPreload()
    }

    /* UI */

    /**
     * Center map on user and indicate position.
     */
    private fun centerMapOnUser() {
        updateUserLocationOnMap(true)
        updateUserHeadingOnMap()
    }

    /**
     * Updates user location on map.
     * @param centerUserOnMap `true` to center user on map, `false` to not.
     */
    private fun updateUserLocationOnMap(centerUserOnMap: Boolean) {
        userLocation?.let {
            // Does nothing until the location observer has delivered a UserLocation.
            mapPreloadUiController.setUserLocation(it, centerUserOnMap)
        }
    }

    /**
     * Updates user heading on map.
     */
    private fun updateUserHeadingOnMap() {
        (remoteControlCompass?.heading ?: userHeading?.heading)
                ?.let { mapPreloadUiController.setUserHeading(it) }
    }

    /**
     * Called when a search starts.
     */
    private fun searchStarted() {
        updateSearchUi(true)
    }

    /**
     * Called when a search ends.
     */
    private fun searchEnded(found: Boolean) {
        updateSearchUi(false)
        // The bar closes only on success, leaving a failed query in place for editing.
        if (found) {
            hideSearchBar()
        }
    }

    /**
     * Updates search UI.
     * @param searching `true` if search is in progress, `false` if not.
     */
    private fun updateSearchUi(searching: Boolean) {
        searchBar.isEnabled = !searching
        // Save stays disabled during a search and also while no preload manager exists.
        saveBtn.isEnabled = !searching && mapPreloadManager != null
        // The search icon and the spinner swap places, so only one is visible.
        searchImage.visibility = if (!searching) View.VISIBLE else View.GONE
        searchProgress.visibility = if (!searching) View.GONE else View.VISIBLE
    }

    /**
     * Shows search bar and request focus and bring up keyboard.
     */
    private fun showSearchBar() {
        searchBar.visibility = View.VISIBLE
        searchImage.visibility = View.VISIBLE
        // The button turns into a close icon; hideSearchBar restores the search icon.
        searchBtn.setImageResource(R.drawable.ic_close)
        // INVISIBLE rather than GONE keeps the titles' layout space while the bar covers them.
        title.visibility = View.INVISIBLE
        subTitle.visibility = View.INVISIBLE
        searchBar.requestFocus()
        // SHOW_IMPLICIT asks for the keyboard as a non-explicit request after the focus change.
        inputMethodManager?.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Hides search bar.
     */
    private fun hideSearchBar() {
        searchBar.visibility = View.GONE
        searchImage.visibility = View.GONE
        searchBtn.setImageResource(R.drawable.ic_search_36)
        title.visibility = View.VISIBLE
        subTitle.visibility = View.VISIBLE
        // The keyboard is closed through the search bar's window token.
        inputMethodManager?.hideSoftInputFromWindow(searchBar.windowToken, 0)
    }

    /**
     * Called when preload starts.
     */
    private fun preloadStarted() {
        updatePreloadUi(true)
    }

    /**
     * Called when preload ends.
     */
    private fun preloadEnded() {
        updatePreloadUi(false)
    }

    /**
     * Updates preload UI.
     * @param running `true` if preloading is running, `false` if not.
     */
    private fun updatePreloadUi(running: Boolean) {
        // INVISIBLE keeps the save button's space while the progress bar layout is shown in its
        // place.
        saveBtn.visibility = if (running) View.INVISIBLE else View.VISIBLE
        saveBarLayout.visibility = if (running) View.VISIBLE else View.GONE
        cancelSaveBtn.visibility = if (running) View.VISIBLE else View.GONE
        searchBar.isEnabled = !running
        // Same rule as in the location observer: locate needs no preload running and a known
        // location.
        locateBtn.isEnabled = !running && userLocation?.lastKnownLocation() != null
    }

    private fun updateImportButtonVisibility() {
        // Shown only in builds where IS_CHINA is unset and only when currentDrone reports
        // OFFLINE_MAP_IMPORT as available.
        importBtn.visibility = if (!BuildConfig.IS_CHINA &&
                currentDrone.isFeatureAvailable(Feature.OFFLINE_MAP_IMPORT)) View.VISIBLE
        else View.GONE
    }
}
