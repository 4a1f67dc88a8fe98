/*
 * Ties the HUD radar minimap to the drone, the remote control and the phone's sensors, and
 * switches map behaviour between piloting modes. The constructor builds the flight plan, tap-mode
 * and home action controllers and the altitude/speed sliders, and registers each with
 * addToDroneSupportItems. It gives them one UiLayerUpdater that routes their requests back to the
 * sliders, the undo/redo views and mapController. Device callbacks from setDrone and
 * setRemoteControl push position, heading, altitude, home and geofence data into mapController,
 * dropping changes below fixed thresholds. updatePilotingMode stops the old mode's controllers
 * before starting the new mode's, while onResume and onPause attach and detach listeners in
 * mirrored order.
 */
package com.renrinix.freeflight.map

import android.view.View
import android.view.ViewGroup
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent as UaAxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as UaButtonEvent
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.facility.UserHeading
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.isValid
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isRTHActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.flightplan.FlightPlanController
import com.renrinix.freeflight.flightplan.FlightPlanOptionsController
import com.renrinix.freeflight.flightplan.interfaces.UiLayerUpdater
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.flightplan.ui.FlightPlanMapActionController
import com.renrinix.freeflight.flightplan.ui.SnapshotTaker
import com.renrinix.freeflight.map.gl.HomeMapActionController
import com.renrinix.freeflight.map.model.FlightPlanPoi
import com.renrinix.freeflight.map.model.Position
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.widget.CenterOnImageButton
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.tapmode.TapModeMapActionController
import com.renrinix.freeflight.util.CenterOn
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.PointType
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.InputEventListener

internal class HudMapUiController(
    rootView: ViewGroup, mapLayout: GLMapLayout, wrappedMapView: WrappedMapView,
    private val listener: MapUiControllerListener, permissionListener: RequestPermissionListener
) : AbstractMapUiController(rootView, mapLayout, wrappedMapView),
    AltitudeSpeedSlidersController.FlightPlanEditorListener, AltitudeSpeedSlidersController.TapModeListener,
    CountDownHandler.CountDownListener, FlightPlanOptionsController.FlightPlanOptionsListener,
    FlightPlanController.FlightPlanControllerListener, PilotingModeStore.Observer, RemoteControlSupport,
    InputEventListener, TapModeMapActionController.TapModeMapActionListener {

    /**
     * Read from InterfacePrefs.mapDisplayMode at construction and again on each resume. Value 0
     * picks the saintMalo button, 2 picks the radar map, and 1 picks the radar map only while a
     * remote control is connected. Any other value adds neither view to toggableViews and leaves
     * visibility untouched in showRadarMapOrSaintMaloButton.
     */
    private var minimapMode: Int = 0

    @BindView(R.id.piloting_radar_map)
    lateinit var radarMapLayout: RadarMapLayout

    @BindView(R.id.piloting_menu_map_saint_malo)
    lateinit var saintMaloButton: View

    @BindView(R.id.piloting_flightplan_undo)
    lateinit var flightPlanUndo: View

    @BindView(R.id.piloting_flightplan_redo)
    lateinit var flightPlanRedo: View

    /**
     * Created on the first snapshot request; LazyThreadSafetyMode.NONE adds no locking, so it must
     * only be reached from one thread.
     */
    private val mSnapshotTaker by lazy(LazyThreadSafetyMode.NONE) { SnapshotTaker() }

    private var pilotingMode = PilotingMode.FREE_FLIGHT

    /**
     * Updated only in setRemoteControl; it decides the minimap view in mode 1 and the right margin
     * of the center-on button.
     */
    private var isRemoteControlConnected: Boolean = false

    /**
     * When set, its heading takes precedence over userHeading in updateUserHeading.
     */
    private var remoteControlCompass: Compass? = null

    private var userHeading: UserHeading? = null

    /**
     * Right margin for the center-on button while no remote control is connected; it is 0 until
     * ButterKnife.bind injects it.
     */
    @BindDimen(R.dimen.piloting_bottom_buttons_horizontal_margin)
    @JvmField
    var pilotingButtonMarginRight: Int = 0

    @BindView(R.id.piloting_menu_map_center_on)
    lateinit var centerOnImageButton: CenterOnImageButton

    private val interfacePrefs: InterfacePrefs

    private val uiLayerUpdater: UiLayerUpdater

    val flightPlanController: FlightPlanController

    private val homeMapActionController: HomeMapActionController

    private val tapModeMapActionController: TapModeMapActionController

    private val flightPlanActionController: FlightPlanMapActionController

    private val hudSlidersController: AltitudeSpeedSlidersController

    /**
     * The phone's position; its stored yaw is the reference that small heading changes are
     * compared against.
     */
    private var mUserPosition = Position()

    /**
     * Registered on the map layout only between onResume and onPause.
     */
    private val mCameraChangeListener: GLMapLayout.CameraChangedListener

    /**
     * Handed to SkyControllerEventListener on resume; it holds the same UA button that
     * onButtonPressed reacts to.
     */
    private val grabbedButtons: Set<SkyControllerGamepad.Button>

    /**
     * ViewGroup.indexOfChild gives -1 when the radar layout is not a direct child of rootView.
     */
    val indexOfRadarView: Int
        get() = rootView.indexOfChild(radarMapLayout)


    override fun shouldRenderGL(): Boolean = true

    /**
     * Rebuilt on every read, in insertion order. It is empty when the mode has no map, and holds
     * only the center-on button in fullscreen. Otherwise the minimap view is added by the same
     * rules as showRadarMapOrSaintMaloButton: for example, mode 1 with no remote control yields
     * the center-on and saintMalo buttons.
     */
    val toggableViews: Set<View>
        get() {
            val views = LinkedHashSet<View>()
            if (pilotingMode.isMapAvailable()) {
                views.add(centerOnImageButton)
                if (!isFullscreen) {
                    when (minimapMode) {
                        0 -> views.add(saintMaloButton)
                        1 -> if (isRemoteControlConnected) {
                            views.add(radarMapLayout)
                        } else {
                            views.add(saintMaloButton)
                        }
                        2 -> views.add(radarMapLayout)
                    }
                }
            }
            return views
        }

    /**
     * Host callbacks; the same instance is also handed to the home, tap-mode and flight plan
     * action controllers.
     */
    interface MapUiControllerListener {
        fun onSmallMapClicked()
        fun onSelectedPointChanged(location: LatLng?)
        fun onSelectedHomeChanged(location: LatLng)
        fun updateReticleCoordinates(coordinates: LatLng)
        fun onMinimapAppearOrDisappear()
        fun showWpConfirmationScreen()
        fun openFlightPlanTimeline(selectedIndex: Int)
        fun openFlightPlanList(mapInfo: SavedPlanMapInfo)
    }

    /**
     * Order matters here. ButterKnife.bind has to run before toMiniCentered, addViewAboveMap and
     * setCenterOn, because they touch bound views. The final updatePilotingMode call runs with the
     * already-current FREE_FLIGHT mode, so it stops and then starts homeMapActionController.
     */
    init {
        val context = rootView.context
        interfacePrefs = InterfacePrefs(context)
        // Its methods reach flightPlanController and hudSlidersController only when called, so it
        // can be built before them as long as nothing invokes it during construction.
        uiLayerUpdater = object : UiLayerUpdater {
        override fun updateLayerButtons() {
            flightPlanController.setPlayButtonEnable()
            flightPlanController.setTimelineAccessEnable()
        }

        override fun setAltitudeSeekBarEnabled(enabled: Boolean, pointType: PointType) {
            hudSlidersController.setAltitudeSeekBarEnabled(enabled, pointType)
        }

        override fun setAltitudeProgressBarValue(
            pointType: PointType,
            pointIndex: Int,
            altitude: Double
        ) {
            hudSlidersController.setAltitudeProgressBarValue(pointType, pointIndex, altitude)
        }

        override fun setSpeedSeekBarEnabled(enabled: Boolean) {
            hudSlidersController.setSpeedSeekBarEnabled(enabled)
        }

        override fun setSpeedProgressBarValue(pointIndex: Int, speedTarget: Float) {
            hudSlidersController.setSpeedProgressBarValue(pointIndex, speedTarget)
        }

        // Enables the altitude slider for POIs and loads this POI's index and altitude into it.
        override fun showPoiEditionStarted(poi: FlightPlanPoi) {
            setAltitudeSeekBarEnabled(true, PointType.POI)
            setAltitudeProgressBarValue(PointType.POI, poi.index, poi.altitude.toDouble())
        }

        override fun showPoiEditionEnded() {
            setAltitudeSeekBarEnabled(false)
        }

        // Undo and redo state is kept only in the views' enabled flags, not in a separate field.
        override val isUndoButtonEnabled: Boolean
            get() = flightPlanUndo.isEnabled

        override fun setUndoButtonEnabled(enable: Boolean) {
            flightPlanUndo.isEnabled = enable
        }

        override val isRedoButtonEnabled: Boolean
            get() = flightPlanRedo.isEnabled

        override fun setRedoButtonEnabled(enable: Boolean) {
            flightPlanRedo.isEnabled = enable
        }

        override fun showButtons() {
            setVisibilityFlightPlanButtons(true)
        }

        override fun hideButtons() {
            setVisibilityFlightPlanButtons(false)
        }

        override fun checkGeofenceAlert(latLng: LatLng): Boolean {
            return mapController.checkGeofenceAlert(latLng)
        }

        override fun updateGeofenceAlert(index: Int, alert: Boolean) {
            mapController.updateGeofenceAlert(index, alert)
        }

        override fun isEditionEnabled(): Boolean {
            return true
        }
        }

        flightPlanController = FlightPlanController(
            rootView,
            permissionListener,
            this,
            this
        )
        addToDroneSupportItems(flightPlanController)
        // One rendering view is shared by the three action controllers and, below, the radar
        // layout.
        val glRenderingView = glRenderingView
        homeMapActionController = HomeMapActionController(
            rootView,
            glRenderingView,
            mapLayout,
            mapController.userHomeDroneGlScene,
            listener
        )
        addToDroneSupportItems(homeMapActionController)
        tapModeMapActionController = TapModeMapActionController(
            rootView,
            glRenderingView,
            mapLayout,
            mapController.tapModeGlScene,
            this,
            uiLayerUpdater,
            listener
        )
        addToDroneSupportItems(tapModeMapActionController)
        // This controller also receives homeMapActionController, so it has to be built after it.
        flightPlanActionController = FlightPlanMapActionController(
            rootView,
            glRenderingView,
            mapLayout,
            mapController.flightPlanGlScene,
            uiLayerUpdater,
            listener,
            homeMapActionController
        )
        addToDroneSupportItems(flightPlanActionController)
        hudSlidersController = AltitudeSpeedSlidersController(rootView)
        addToDroneSupportItems(hudSlidersController)
        // Keeps the radar compass on the camera bearing and reports the camera target as reticle
        // coordinates.
        mCameraChangeListener = object : GLMapLayout.CameraChangedListener {
        override fun onCameraChanged(projection: WrappedMap.IProjection, cameraPosition: CameraPosition) {
            radarMapLayout.setCompassHeading(cameraPosition.bearing)
            listener.updateReticleCoordinates(cameraPosition.target)
        }
        }
        grabbedButtons = setOf(SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_1, null))
        // Read before bind, so the toMiniCentered call below already applies the stored
        // preference.
        minimapMode = interfacePrefs.mapDisplayMode
        ButterKnife.bind(this, rootView)
        toMiniCentered()
        radarMapLayout.addViewAboveMap(glRenderingView)
        setCenterOn(CenterOn.Drone)
        updatePilotingMode(pilotingMode, false)
    }

    /**
     * An unauthorized UserLocation is treated as unknown: the null location reaches both the map
     * and the center-on button.
     */
    fun setUserLocation(userLocation: UserLocation) {
        val location = if (userLocation.isAuthorized) userLocation.lastKnownLocation() else null
        mUserPosition.updateLocation(location)
        mapController.setUserLocation(location)
        centerOnImageButton.setUserLocationKnown(location != null)
    }

    fun setUserHeading(heading: UserHeading) {
        userHeading = heading
        updateUserHeading()
    }

    /**
     * Remote control compass wins over the phone heading. With a stored yaw of 10, a new heading
     * of 10.6 differs by 0.6, which does not exceed MIN_UPDATE_YAW, so it is ignored; 11.5 updates
     * both yaw and map rotation. The raw difference is used, so 359.5 against 0.2 counts as 359.3.
     */
    private fun updateUserHeading() {
        val heading = remoteControlCompass?.heading ?: userHeading?.heading

        if (heading != null && Math.abs(heading - mUserPosition.yaw) > MIN_UPDATE_YAW) {
            mUserPosition.updateYaw(heading)
            mapController.setUserRotation(heading.toFloat())
        }
    }

    /**
     * Cleanup switches on the field before it is reassigned, so the previous mode's controllers
     * stop before the new mode's start. homeMapActionController is used by three modes, so it is
     * stopped and restarted even when switching between two of them.
     */
    override fun updatePilotingMode(pilotingMode: PilotingMode, notifyRotorcraft: Boolean) {
        // cleanup previous mode.
        when (this.pilotingMode) {
            PilotingMode.FLIGHT_PLAN -> {
                mapController.setMustRenderFlightPlan(false)
                mapController.clearGeofenceAlerts()
                flightPlanActionController.stop()
                flightPlanController.stop()
                homeMapActionController.stop()
                hudSlidersController.stopFlightPlanEdition()
            }
            PilotingMode.TOUCH_AND_FLY -> {
                mapController.setMustRenderTapMode(false)
                tapModeMapActionController.stop()
                homeMapActionController.stop()
                hudSlidersController.stopTapMode()
            }
            PilotingMode.FREE_FLIGHT -> {
                homeMapActionController.stop()
            }
            else -> {}
        }

        // apply new mode
        this.pilotingMode = pilotingMode
        when (pilotingMode) {
            PilotingMode.FLIGHT_PLAN -> {
                // Auto zoom is off in both editing modes and on in free flight and every other
                // mode.
                mapController.autoZoomEnabled = false
                mapController.setMustRenderFlightPlan(true)
                centerOnImageButton.enableFlightPlanNavigation()
                flightPlanActionController.start()
                flightPlanController.start()
                homeMapActionController.start()
                hudSlidersController.startFlightPlanEdition(this)
                // Redraws the plan currently held in FlightPlanDataCenter each time flight plan
                // mode is entered.
                refreshPlan()
            }
            PilotingMode.TOUCH_AND_FLY -> {
                mapController.autoZoomEnabled = false
                mapController.setMustRenderTapMode(true)
                centerOnImageButton.disableFlightPlanNavigation()
                tapModeMapActionController.start()
                homeMapActionController.start()
                hudSlidersController.startTapMode(this)
            }
            PilotingMode.FREE_FLIGHT -> {
                centerOnImageButton.disableFlightPlanNavigation()
                mapController.autoZoomEnabled = true
                homeMapActionController.start()
            }
            else -> {
                centerOnImageButton.disableFlightPlanNavigation()
                mapController.autoZoomEnabled = true
            }
        }
        // Has no effect while fullscreen; see updateMapControlsVisibility.
        updateMapControlsVisibility()
    }

    override fun updatePilotingModeType(pilotingModeType: PilotingModeType?, notifyRotorcraft: Boolean) {
        // A type is applied only in touch-and-fly mode; a null type is ignored.
        if (pilotingModeType != null && pilotingMode == PilotingMode.TOUCH_AND_FLY) {
            tapModeMapActionController.pilotingModeType = pilotingModeType
        }
    }

    /**
     * Every map-dependent controller gets the map after the base class. Tilt and rotate gestures
     * are turned off while the compass stays on.
     */
    override fun onMapReady(map: WrappedMap) {
        super.onMapReady(map)
        tapModeMapActionController.onMapReady(map)
        flightPlanActionController.onMapReady(map)
        homeMapActionController.onMapReady(map)
        flightPlanController.onMapReady(map)
        // configure map settings
        with(map) {
            setCompassEnabled(true)
            setTiltGesturesEnabled(false)
            setRotateGesturesEnabled(false)
        }
        setupMapPadding()
    }

    override fun onResume() {
        super.onResume()
        glMapLayout.addCameraChangedListener(mCameraChangeListener)
        val mapDisplayMode = interfacePrefs.mapDisplayMode
        // A preference changed elsewhere is applied only outside fullscreen, and the listener is
        // told because the minimap may have appeared or vanished.
        if (mapDisplayMode != minimapMode) {
            minimapMode = mapDisplayMode
            if (!isFullscreen) {
                showRadarMapOrSaintMaloButton()
                listener.onMinimapAppearOrDisappear()
            }
        }
        // Registration order is camera, altitude controller, countdown, gamepad; onPause undoes
        // them in reverse.
        RemoteControlAltitudeController.onResume()
        CountDownHandler.addListener(this)
        SkyControllerEventListener.addInputListener(this, grabbedButtons = grabbedButtons)
    }

    override fun onPause() {
        SkyControllerEventListener.removeInputListener(this)
        CountDownHandler.removeListener(this)
        RemoteControlAltitudeController.onPause()
        glMapLayout.removeCameraChangedListener(mCameraChangeListener)
        // super.onPause runs last, after every listener added in onResume has been removed.
        super.onPause()
    }

    override fun setCenterOn(centerOn: CenterOn) {
        super.setCenterOn(centerOn)
        centerOnImageButton.setCurrentCenterOn(centerOn)
    }

    /**
     * Each subscription is tied to referenceCapabilities; the state ref is added explicitly
     * because getState returns it rather than taking the capabilities.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            mapController.addDrone(drone, referenceCapabilities)
        } else {
            mapController.removeDrone()
        }
        drone?.getState { state -> updateDroneState(state) }?.let { referenceCapabilities.addRef(it) }
        drone.getInstrument(Gps::class.java, referenceCapabilities) { gps -> updateDroneLocation(gps) }
        drone.getInstrument(Compass::class.java, referenceCapabilities) { compass -> updateDroneHeading(compass) }
        drone.getInstrument(Altimeter::class.java, referenceCapabilities) { altimeter -> updateDroneAltitude(altimeter) }
        drone.getReturnHomeItf(referenceCapabilities) { rthItf -> updateHomeLocation(rthItf) }
        drone.getPeripheral(Geofence::class.java, referenceCapabilities) { geofence -> updateGeofence(geofence) }
    }

    private fun updateDroneState(state: DeviceState) {
        mapController.updateDroneState(state)
        flightPlanController.setPlayButtonEnable()
    }

    /**
     * A null Gps gives a null location and fixed = false. Unlike heading and altitude, every call
     * pushes the position to the map without a threshold.
     */
    private fun updateDroneLocation(gps: Gps?) {
        val location = gps?.lastKnownLocation()
        val fixed = gps != null && gps.isFixed
        dronePosition.updateLocation(location)
        dronePosition.isFixed = fixed
        mapController.updateDronePosition(dronePosition)
        centerOnImageButton.setDroneLocationKnown(location != null)
    }

    private fun updateDroneHeading(compass: Compass?) {
        if (compass != null) {
            // The heading is stored negated: a compass heading of 90 becomes a yaw of -90, and the
            // threshold compares against that stored value.
            val heading = -compass.heading
            if (Math.abs(dronePosition.yaw - heading) > MIN_UPDATE_YAW) {
                dronePosition.updateYaw(heading)
                mapController.updateDronePosition(dronePosition)
            }
        }
    }

    private fun updateDroneAltitude(altimeter: Altimeter?) {
        // With a relative altitude of 12.0, a reading of 12.05 is skipped (0.05 ≤ 0.1) and 12.2 is
        // applied.
        if (altimeter != null && Math.abs(dronePosition.relativeAltitude - altimeter.takeOffRelativeAltitude) > MIN_UPDATE_ALTITUDE) {
            dronePosition.updateRelativeAltitude(altimeter.takeOffRelativeAltitude)
            mapController.updateDronePosition(dronePosition)
        }
    }

    private fun updateHomeLocation(returnHomeItf: ReturnHomePilotingItf?) {
        val currentRTHTarget = returnHomeItf?.currentTarget

        // Home is drawn only for a valid location whose current target is the take-off position or
        // a custom location. A null interface, an invalid location, a null target or any other
        // target clears it.
        returnHomeItf?.homeLocation?.takeIf { it.isValid() }?.let { homeLocation ->
            currentRTHTarget?.let {
                when (it) {
                    ReturnHomePilotingItf.Target.TAKE_OFF_POSITION,
                    ReturnHomePilotingItf.Target.CUSTOM_LOCATION -> mapController.setHomeLocation(homeLocation)
                    else -> mapController.setHomeLocation(null)
                }
            } ?: mapController.setHomeLocation(null)
        } ?: mapController.setHomeLocation(null)

        // The RTH trajectory follows the interface's active flag and is drawn toward the current
        // target.
        if (returnHomeItf.isRTHActive) {
            homeMapActionController.addRTHTrajectory(returnHomeItf?.currentTarget)
        } else {
            homeMapActionController.removeRTHTrajectory()
        }
    }

    /**
     * A null center resets the geofence drawing but still forwards the max altitude; a null
     * geofence resets the drawing without touching the max altitude.
     */
    private fun updateGeofence(geofence: Geofence?) {
        if (geofence != null) {
            val center = geofence.center
            if (center != null) {
                mapController.setGeofence(
                    center,
                    geofence.maxDistance().value,
                    geofence.mode().value === Geofence.Mode.CYLINDER && currentDrone.isConnected()
                )
            } else {
                mapController.resetGeofence()
            }
            flightPlanActionController.setMaxGeofenceAltitude(geofence.maxAltitude().max.toFloat())
        } else {
            mapController.resetGeofence()
        }
    }

    override fun setRemoteControl(rc: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(rc, referenceCapabilities)
        // The compass subscription is made only for a non-null remote control.
        if (rc != null) {
            rc.getInstrument(Compass::class.java, referenceCapabilities) { compass ->
                setRemoteControlCompass(compass)
            }
        }
        val wasConnected = isRemoteControlConnected
        isRemoteControlConnected = rc.isConnected()
        // Only mode 1 depends on the remote control, so the minimap is refreshed just when the
        // connection flips in that mode outside fullscreen.
        if (wasConnected != isRemoteControlConnected && minimapMode == 1 && !isFullscreen) {
            showRadarMapOrSaintMaloButton()
        }
        // A connected remote control gives a margin of 0; otherwise pilotingButtonMarginRight is
        // used.
        moveCenterOnButton(if (isRemoteControlConnected) 0 else pilotingButtonMarginRight)
    }

    private fun setRemoteControlCompass(compass: Compass?) {
        this.remoteControlCompass = compass
        updateUserHeading()
    }

    /**
     * For modes 0 to 2 exactly one of the two views ends up visible; other values change nothing.
     */
    fun showRadarMapOrSaintMaloButton() {
        when (minimapMode) {
            0 -> {
                radarMapLayout.visibility = View.GONE
                saintMaloButton.visibility = View.VISIBLE
            }
            1 -> if (isRemoteControlConnected) {
                radarMapLayout.visibility = View.VISIBLE
                saintMaloButton.visibility = View.GONE
            } else {
                radarMapLayout.visibility = View.GONE
                saintMaloButton.visibility = View.VISIBLE
            }
            2 -> {
                radarMapLayout.visibility = View.VISIBLE
                saintMaloButton.visibility = View.GONE
            }
        }
    }

    /**
     * Values other than 0 and 2 behave like mode 1 and depend on the remote control connection.
     */
    fun canShowMinimap(): Boolean = when (minimapMode) {
        0 -> false
        2 -> true
        else -> isRemoteControlConnected
    }

    fun hideRadarMapAndSaintMaloButton() {
        radarMapLayout.visibility = View.GONE
        saintMaloButton.visibility = View.GONE
    }

    /**
     * Fullscreen is left alone; outside it, modes without a map hide all map controls.
     */
    fun updateMapControlsVisibility() {
        if (!isFullscreen) {
            if (pilotingMode.isMapAvailable()) {
                showRadarMapOrSaintMaloButton()
                centerOnImageButton.visibility = View.VISIBLE
            } else {
                hideMapControls()
            }
        }
    }

    fun hideMapControls() {
        hideRadarMapAndSaintMaloButton()
        centerOnImageButton.visibility = View.GONE
    }

    fun toMiniStep0() {
        radarMapLayout.toMiniStep0()
    }

    fun toMiniCentered() {
        setMinified(true)
        // In flight plan mode, shrinking stops the flight plan action controller and toFullscreen
        // starts it again.
        if (pilotingMode === PilotingMode.FLIGHT_PLAN) flightPlanActionController.stop()
        radarMapLayout.toMiniCentered()
        showRadarMapOrSaintMaloButton()
        setupMapPadding()
    }

    fun toMiniRight() {
        setMinified(true)
        if (pilotingMode === PilotingMode.FLIGHT_PLAN) flightPlanActionController.stop()
        radarMapLayout.toMiniRight()
        showRadarMapOrSaintMaloButton()
        setupMapPadding()
    }

    /**
     * Only this step clears the minified flag; toFullscreen does not call setMinified.
     */
    fun toFullscreenStep0() {
        setMinified(false)
        radarMapLayout.toFullScreenStep0()
    }

    fun toFullscreen() {
        radarMapLayout.toFullScreen()
        if (pilotingMode === PilotingMode.FLIGHT_PLAN) flightPlanActionController.start()
        setupMapPadding()
        saintMaloButton.visibility = View.GONE
    }

    private fun setupMapPadding() {
        mapController.setMapLogoPaddingVertical(
            R.dimen.map_logo_padding_vertical_video_left)
    }

    private fun setVisibilityFlightPlanButtons(isVisible: Boolean) {
        flightPlanUndo.visibility = if (isVisible) View.VISIBLE else View.GONE
        flightPlanRedo.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    val isFullscreen: Boolean
        get() = radarMapLayout.isFullscreen()

    /**
     * The params are reassigned so that the margin change is applied to the view.
     */
    private fun moveCenterOnButton(margin: Int) {
        val centerOnLayoutParams = centerOnImageButton.layoutParams as ViewGroup.MarginLayoutParams
        centerOnLayoutParams.rightMargin = margin
        centerOnImageButton.layoutParams = centerOnLayoutParams
    }

    @OnClick(R.id.piloting_menu_map_center_on)
    internal fun onCenterOnClick() {
        // Applies whatever target the button currently holds; setCenterOn then updates the button
        // as well.
        setCenterOn(centerOnImageButton.mCenterOnTarget)
    }

    @OnClick(R.id.piloting_menu_map_saint_malo)
    internal fun onSaintMaloClick() {
        listener.onSmallMapClicked()
    }

    @OnClick(R.id.piloting_menu_map_compass)
    internal fun onCompassClicked() {
        listener.onSmallMapClicked()
    }

    @OnClick(R.id.piloting_flightplan_undo)
    internal fun undo() {
        flightPlanActionController.undo()
    }

    @OnClick(R.id.piloting_flightplan_redo)
    internal fun redo() {
        flightPlanActionController.redo()
    }

    /**
     * The selected waypoint takes precedence over the selected POI; -1 means nothing is selected,
     * and then nothing moves.
     */
    fun moveFlightPlanPoint(newPos: LatLng) {
        if (flightPlanActionController.selectedWayPointIndex != -1)
            flightPlanActionController.moveWayPoint(flightPlanActionController.selectedWayPointIndex, newPos)
        else if (flightPlanActionController.selectedPoiIndex != -1)
            flightPlanActionController.movePoi(flightPlanActionController.selectedPoiIndex, newPos)
    }

    fun flightPlanClear() {
        // Data is cleared first so that the UI reset and the controller reset work on an empty
        // plan.
        FlightPlanDataCenter.clear()
        resetUiForNewPlan()
        flightPlanController.setTitle(rootView.context.getString(R.string.new_plan_button_text))
        flightPlanController.resetController()
    }

    fun flightPlanLoad(uuid: String?) {
        // A null uuid or a failed refresh leaves both map and data unchanged. On success the
        // redraw waits for the camera-loaded callback and is then posted 100 ms later on the undo
        // view's handler.
        if (uuid != null && FlightPlanDataCenter.refreshPlanWithSavedPlan(uuid)) {
            resetUiForNewPlan()
            mapController.setOnCameraLoadedListener(object : MapController.OnCameraLoadedListener {
                override fun onLoad() {
                    flightPlanUndo.postDelayed({ refreshPlan() }, 100)
                }
            })
        }
    }

    fun refreshPlan() {
        // Title, camera and drawing are all read from FlightPlanDataCenter, so its current state
        // is what gets shown.
        flightPlanController.setTitle(FlightPlanDataCenter.generalInfo.title)
        mapController.initCameraFromMapInfo(FlightPlanDataCenter.getWayPoints())
        mapController.displayFlightPlan(FlightPlanDataCenter.getWayPoints(), FlightPlanDataCenter.getPois(), FlightPlanDataCenter.isBuckled())
    }

    private fun resetUiForNewPlan() {
        // Clears the map and the editor, then disables undo, redo and the sliders, since the new
        // plan has no history.
        mapController.clear()
        flightPlanActionController.clear()
        uiLayerUpdater.updateLayerButtons()
        uiLayerUpdater.setRedoButtonEnabled(false)
        uiLayerUpdater.setUndoButtonEnabled(false)
        uiLayerUpdater.setSeekBarEnabled(false, false)
    }

    override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: UaButtonEvent?) {
        // Only the UA button acts, and only outside fullscreen; SkyController 3 events are
        // ignored.
        if (!isFullscreen && buttonUaEvent === UaButtonEvent.FRONT_BOTTOM_RIGHT_1_BUTTON) {
            listener.onSmallMapClicked()
        }
    }

    override fun onAxisEvent(axisSC3Event: AxisEvent?, axisUaEvent: UaAxisEvent?, value: Int) {}
    override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: UaButtonEvent?) {}
    override fun onLandingOnLastEdited(value: Boolean) {
        FlightPlanDataCenter.enableAutoLandingAction(value)
    }

    override fun onProgressiveCourseEdited(value: Boolean) {
        FlightPlanDataCenter.generalInfo.isProgressiveCourseActivated = value
    }

    override fun altitudeTargetChange(pointType: PointType?, pointIndex: Int, altitudeTarget: Double) {
        // Point types other than waypoint and POI, including null, are ignored; the altitude is
        // narrowed to Float.
        when (pointType) {
            PointType.WAY_POINT -> flightPlanActionController.changeWayPointAltitude(pointIndex, altitudeTarget.toFloat())
            PointType.POI -> flightPlanActionController.changePoiAltitude(pointIndex, altitudeTarget.toFloat())
            else -> {}
        }
    }

    override fun speedTargetChange(pointIndex: Int, speedTarget: Float) {
        flightPlanActionController.changeWayPointSpeed(pointIndex, speedTarget)
    }

    override fun takeSnapShot(snapshotListener: SnapshotTaker.SnapshotListener) {
        // Without a map no snapshot is taken, and the caller's listener is never called.
        wrappedMap?.let {
            mSnapshotTaker.takeSnapshot(
                it,
                glRenderingView,
                object : SnapshotTaker.SnapshotListener {
                    override fun onSnapshotReady() {
                        snapshotListener.onSnapshotReady()
                    }
                }
            )
        }
    }

    override fun openFlightPlanList() {
        // Does nothing when the map is not available.
        wrappedMap?.let { listener.openFlightPlanList(SavedPlanMapInfo.buildFromMap(it)) }
    }

    override fun openFlightPlanTimeline() {
        // Passes the selected waypoint index, which is -1 when none is selected.
        listener.openFlightPlanTimeline(flightPlanActionController.selectedWayPointIndex)
    }

    fun confirmCurrentWayPoint() {
        tapModeMapActionController.confirmCurrentWayPoint()
    }

    fun cancelCurrentWayPoint() {
        tapModeMapActionController.cancelCurrentWayPoint()
    }

    fun moveTapModePoint(newPos: LatLng) {
        tapModeMapActionController.movePoint(newPos)
    }

    override fun showWpConfirmationScreen() {
        listener.showWpConfirmationScreen()
    }

    /**
     * Tap-mode overload from TapModeListener; the user flag is forwarded unchanged.
     */
    override fun altitudeTargetChange(altitudeTarget: Double, userIsDoingTheChange: Boolean) {
        tapModeMapActionController.changeCurrentAltitude(altitudeTarget, userIsDoingTheChange)
    }

    override fun onCountDownReady(requestCode: Int, millisecondsUntilFinished: Long) {
        // Only request code 2 matters here: map controls are hidden when that countdown is ready
        // and restored by onCountDownEnd, and only outside fullscreen.
        if (requestCode == 2 && !isFullscreen) {
            hideMapControls()
        }
    }

    override fun onCountDownUpdated(requestCode: Int, millisecondsUntilFinished: Long, progress: Int) {}

    override fun onCountDownEnd(requestCode: Int) {
        if (requestCode == 2 && !isFullscreen) {
            updateMapControlsVisibility()
        }
    }

    /**
     * A canceled countdown restores the controls the same way as a finished one.
     */
    override fun onCountDownCanceled(requestCode: Int) { onCountDownEnd(requestCode) }

    companion object {
        /**
         * Minimum changes of yaw and relative altitude that are pushed to the map; smaller ones
         * are dropped.
         */
        private const val MIN_UPDATE_YAW = 1.0
        private const val MIN_UPDATE_ALTITUDE = 0.1
    }

}
