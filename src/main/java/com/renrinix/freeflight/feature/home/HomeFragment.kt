/*
 * Runs the home screen: it takes drone and remote-control reports, passes them to the status-bar,
 * menu, update and encrypt-unlock helpers, and redraws the fly button and background. Starting
 * piloting goes through a chain of gates: storage permission, mandatory update, battery update,
 * then magnetometer calibration. The first gate that applies opens its own screen for a result,
 * and onActivityResult or onRequestPermissionsResult resumes the launch using the spectrum and FPV
 * choice saved in pendingSpectrum and pendingOpenFpv. The fragment also keeps the user bar in step
 * with authentication and academy events, registering those listeners in onResume and removing
 * them in onPause. After a piloting session it may offer a rating dialog, depending on the flight
 * count.
 */
package com.renrinix.freeflight.feature.home

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import butterknife.BindView
import butterknife.OnClick

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.signature.ObjectKey
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.authentication.AuthenticationActivity
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.batteryGaugeUpdater
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.isMandatoryUpdateDisabled
import com.renrinix.freeflight.commons.extensions.gsdk.device.isSimulator
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.extensions.toast
import com.renrinix.freeflight.commons.util.WebUrlBuilder
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout
import com.renrinix.freeflight.data.gsdkcloud.SeActivationListener
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.device.DroneActivity
import com.renrinix.freeflight.feature.device.RemoteControlActivity
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardReconnectionActivity
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockActivity
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.home.controller.HomeMenuController
import com.renrinix.freeflight.feature.home.controller.HomeStatusBarController
import com.renrinix.freeflight.feature.home.view.HomeMyParrotView
import com.renrinix.freeflight.feature.inapp.InAppShopActivity
import com.renrinix.freeflight.feature.mappreload.MapPreloadActivity
import com.renrinix.freeflight.feature.mappreload.MapPreloadTutoActivity
import com.renrinix.freeflight.feature.offer.OfferActivity
import com.renrinix.freeflight.feature.offer.model.Offer
import com.renrinix.freeflight.feature.seactivation.SeRequestSuccessActivity
import com.renrinix.freeflight.feature.settings.PreferencesActivity
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.tou.TermOfUseActivity
import com.renrinix.freeflight.feature.tutorials.HomeTutorialsActivity
import com.renrinix.freeflight.feature.update.UpdateActivity
import com.renrinix.freeflight.feature.update.battery.UpdateBatteryActivity
import com.renrinix.freeflight.myparrot.MyParrotActivity
import com.renrinix.freeflight.myparrot.model.MyParrotMenu
import com.renrinix.freeflight.piloting.PilotingActivity
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.DEFAULT_DRONE_UID
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.UnlockPopUpState
import com.renrinix.freeflight.util.device.DeviceUpdateManager
import com.renrinix.freeflight.util.device.drone.DroneWatcher

import jonathanfinerty.once.Once
import com.renrinix.freeflight.academy.client.AcademyModule

/**
 * Request code for the storage permission prompt raised by checkIfPermissionIsRequired;
 * onRequestPermissionsResult matches on it to resume the piloting launch.
 */
private const val REQUEST_PERMISSIONS_FOR_PILOTING = 1

/**
 * Request codes for screens opened for a result; onActivityResult uses them to tell which gate or
 * screen has just returned.
 */
private const val REQUEST_ACTIVITY_UPDATE_FOR_PILOTING = 101
private const val REQUEST_ACTIVITY_PILOTING = 102
private const val REQUEST_ACTIVITY_CONTROLLER_NEEDED = 103
private const val REQUEST_ACTIVITY_UPDATE_BATTERY_FOR_PILOTING = 104
private const val REQUEST_ACTIVITY_DRONE_CALIBRATION = 105

/**
 * Store URI prefixes; the app's package name is appended. The market scheme is tried first, and
 * the web form is the fallback when no activity can handle it.
 */
private const val URI_STORE_MARKET = "market://details?id="
private const val URI_STORE_HTTP = "https://play.google.com/store/apps/details?id="

/**
 * Once tag marking that the flight count and rating state have been reset; see initData.
 */
private const val USER_RATING_VERSION_TAG = "user_rating_version_tag"
/**
 * A piloting session that returns with at least this many counted flights may trigger the rate
 * dialog, if rating is still enabled and not yet done.
 */
private const val USER_RATING_FLIGHT_COUNT_THRESHOLD = 3

/**
 * Acts as the listener for its controllers, the authentication and academy managers,
 * encrypted-media unlock and secure-element activation, so all their callbacks arrive here and end
 * in a screen launch or a view refresh.
 */
class HomeFragment : AbsAutoConnectionFragment(), HomeStatusBarController.HomeStatusBarListener,
        HomeMenuController.HomeMenuListener, AuthenticationManager.AuthenticationListener,
        AcademyManager.Listener, EncryptUnlockController.EncryptUnlockControllerListener, SeActivationListener {

    /**
     * Main-looper handler used to delay the rating thanks dialog; removeCallbacksAndMessages(null)
     * clears every pending post on it, not just one.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the rate dialog while it is showing; the dismiss listener sets it back to null, so the
     * delayed runnable only dismisses a dialog that is still live.
     */
    var ratingDialog: MaterialDialog? = null

    /**
     * Built on first access with no synchronisation, which is enough since it is only used from
     * lifecycle callbacks; that first access reads rootView, so it needs the views to be bound
     * already.
     */
    private val mediaManager: PhoneMediaManager by lazy(LazyThreadSafetyMode.NONE) {
        PhoneMediaManager(rootView.context, this, phoneMediaListener)
    }

    /**
     * Main root view of the fragment.
     */
    @BindView(R.id.layout_root)
    lateinit var rootView: ViewGroup

    /**
     * My parrot user view.
     */
    @BindView(R.id.home_user_bar)
    lateinit var userView: HomeMyParrotView

    /**
     * Status bar view, containing different drone status indicator and actions.
     */
    @BindView(R.id.home_status_bar_container)
    lateinit var statusBarView: ViewGroup

    /**
     * Main menu view, containing all entries.
     */
    @BindView(R.id.home_menu_tiles)
    lateinit var menuView: ViewGroup

    /**
     * Piloting button bar.
     */
    @BindView(R.id.home_piloting)
    lateinit var pilotingButton: CheckableConstraintLayout

    /**
     * Image and label of the fly button; configureFlyButton swaps both to match the board type and
     * connection.
     */
    @BindView(R.id.home_piloting_image)
    lateinit var pilotingButtonImage: ImageView

    @BindView(R.id.home_piloting_text)
    lateinit var pilotingButtonText: TextView

    /**
     * Created in initData from groundSdk and then given each new drone and remote;
     * checkIfUpdateIsMandatory asks it about embedded updates and whether updating is possible.
     */
    private lateinit var updateManager: DeviceUpdateManager

    private lateinit var homeMenuController: HomeMenuController

    private lateinit var statusBarController: HomeStatusBarController

    private lateinit var skywardPrefs: SkywardPrefs

    /**
     * Cached from DeviceUpdateManager.checkUpdate when a new drone arrives and read by the
     * piloting gate; it starts at NO_UPDATE, so no update is forced before a drone has been
     * reported.
     */
    private var droneUpdateStatus: DeviceUpdateManager.UpdateStatus = DeviceUpdateManager.UpdateStatus.NO_UPDATE

    /**
     * Remote-control counterpart of droneUpdateStatus, refreshed when a new remote arrives.
     */
    private var controllerUpdateStatus: DeviceUpdateManager.UpdateStatus = DeviceUpdateManager.UpdateStatus.NO_UPDATE

    private var alarmInstrument: Alarms? = null

    /**
     * Last reported magnetometer calibration state; it stays null until a magnetometer reports and
     * becomes null when it goes away. Null is not CALIBRATED, so a connected, landed drone with no
     * reported state still counts as needing calibration.
     */
    private var calibrationState: Magnetometer.MagnetometerCalibrationState? = null

    /**
     * Saved by openHUD so that when a gate's screen returns, piloting starts with the same
     * spectrum and FPV choice as the original request.
     */
    private var pendingSpectrum: Spectrum? = null

    private var pendingOpenFpv: Boolean = false

    /**
     * Receives the phone media fetched by updateGalleryMenuEntry; nothing happens when a fetch
     * begins.
     */
    private val phoneMediaListener = object : PhoneMediaManager.MediaFetchListener {

        override fun onFetchBegin() {

        }

        override fun onFetchEnd(galleryItems: List<LocalMediaItem>) {
            // Flattens items into their resources. For example, two items holding 2 and 1
            // resources give the gallery tile 3 thumbnails' worth of resources.
            val mediaItems = ArrayList<LocalMediaResource>()
            for (item in galleryItems) {
                mediaItems.addAll(item.resources)
            }
            homeMenuController.setGalleryThumbnails(mediaItems)
        }
    }

    /**
     * Read again from prefs on every access, so it follows token expiry without caching.
     */
    private val isSkywardAccountExpired: Boolean
        get() = skywardPrefs.isTokenExpired()

    private lateinit var encryptUnlockController: EncryptUnlockController

    /*
         CALLBACK
     */

    override fun getLayoutResId(): Int = R.layout.fragment_home

    /**
     * Builds the helpers that setDrone and setRemoteControl use; being lateinit, they must exist
     * before the first device report arrives. Both controllers are registered as lifecycle
     * observers.
     */
    override fun initData() {
        super.initData()

        ULog.i(Logging.TAG, "Home activity starting")

        updateManager = DeviceUpdateManager(groundSdk)

        statusBarController = HomeStatusBarController(statusBarView, this).also {
            addToLifeCycleObservers(it)
        }
        homeMenuController = HomeMenuController(this, menuView, this).also {
            addToLifeCycleObservers(it)
        }

        // While Once has not recorded the tag, the flight count is set to 0 and the rating state
        // is reset, and the tag is then marked. Later starts skip this block.
        if (!Once.beenDone(1, USER_RATING_VERSION_TAG)) {
            prefs.let {
                it.resetFlightCountTo(0)
                it.resetUserRating()
            }
            Once.markDone(USER_RATING_VERSION_TAG)
        }

        // Binds the unlock controller to rootView, so this must run after view binding.
        encryptUnlockController = EncryptUnlockController(rootView, this)
        skywardPrefs = SkywardPrefs(requireContext())
    }

    override fun setDrone(drone: Drone?) {
        // The status bar shows each report's connection; its tiles observe a drone once.
        statusBarController.setDrone(drone, this)
        // A repeat report of the same drone stops here. Everything below registers observers or
        // reads state that only needs doing once per new drone.
        if (!isNewDrone) return
        updateManager.setDrone(drone, this)
        homeMenuController.setDrone(drone, this)
        encryptUnlockController.setDrone(drone, this)

        // The result is cached for the piloting gate and also shown in the status bar.
        droneUpdateStatus = DeviceUpdateManager.checkUpdate(currentDrone)
        statusBarController.setDroneUpdateStatus(droneUpdateStatus)

        // Pushes the cached remote status again so the bar keeps showing it when only the drone
        // changed.
        statusBarController.setRemoteControlUpdateStatus(controllerUpdateStatus)

        drone?.run {
            // The observer keeps calibrationState current for
            // checkIfMagnetometerCalibrationIsNeeded; a missing magnetometer sets it to null.
            getPeripheral(Magnetometer::class.java, this@HomeFragment) { magnetometer ->
                calibrationState = magnetometer?.calibrationState()
            }
        }

        drone?.run {
            getInstrument(Alarms::class.java, this@HomeFragment) {
                alarmInstrument = it
            }
        }

        // Both helpers do nothing for a null drone, so the previous background and fly-button look
        // stay on screen.
        configureBackground(drone)
        configureFlyButton(drone)
    }

    /**
     * A change of drone state only affects the fly button, whose text and animation depend on
     * whether the drone is connected.
     */
    override fun updateDroneState(deviceState: DeviceState) {
        configureFlyButton(currentDrone)
    }

    /**
     * The remote-control report follows the same order as setDrone: the status bar first, then an
     * early return unless the remote is new.
     */
    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // As for the drone: the bar shows each report's connection; its tile observes a remote once.
        statusBarController.setRemoteControl(remoteControl, this)
        if (!isNewRemoteControl) return
        updateManager.setRemoteControl(remoteControl, this)

        controllerUpdateStatus = DeviceUpdateManager.checkUpdate(currentRemoteControl)
        statusBarController.setRemoteControlUpdateStatus(controllerUpdateStatus)
    }

    /**
     * Special boards get a tinted background and all other drones get transparent; a null drone
     * leaves the background as it was.
     */
    private fun configureBackground(drone: Drone?) {
        drone?.also {
            var colorId = R.color.transparent
            if (it.isSpecialBoard()) {
                colorId = R.color.vibrant_blue_20
            }
            rootView.setBackgroundColor(ResourcesCompat.getColor(resources, colorId, null))
        }
    }

    /**
     * Makes two separate choices: the button's style by board type, then its checked state,
     * animation and label by connection.
     */
    private fun configureFlyButton(drone: Drone?) {

        drone?.also { d ->
            // adapt fly button
            if (d.isSpecialBoard()) {
                pilotingButton.setBackgroundResource(R.drawable.button_fly_mil_background_selector)
                pilotingButtonText.setTextColor(ContextCompat.getColorStateList(appContext, R.color.button_fly_mil_text_color_selector))
                pilotingButtonImage.setImageResource(R.drawable.anim_fly_mil)
            } else {
                pilotingButton.setBackgroundResource(R.drawable.button_fly_background_selector)
                pilotingButtonText.setTextColor(ContextCompat.getColorStateList(appContext, R.color.button_fly_text_color_selector))
                pilotingButtonImage.setImageResource(R.drawable.anim_fly)
            }

            // adapt fly text
            if (d.isConnected()) {
                pilotingButton.isChecked = true
                pilotingButtonImage.setVisibility(View.VISIBLE)
                (pilotingButtonImage.drawable as AnimationDrawable).start()
                pilotingButtonText.setText(R.string.action_fly)
            } else {
                pilotingButton.isChecked = false
                pilotingButtonImage.setVisibility(View.GONE)
                // When disconnected, the default drone uid gets the "try" label and any other
                // known drone gets "fly". For example, a drone seen before but now off shows "fly"
                // with no animation.
                if (d.uid == DEFAULT_DRONE_UID) {
                    pilotingButtonText.setText(R.string.action_try)
                } else {
                    pilotingButtonText.setText(R.string.action_fly)
                }
            }
        }
    }

    /**
     * Re-enables the fly button that onPilotingClick disabled, and registers the listeners that
     * onPause removes again. The gallery tile and the Skyward badge are refreshed on each resume.
     */
    override fun onResume() {
        super.onResume()
        pilotingButton.isEnabled = true

        AuthenticationManager.registerAuthenticationListener(this)
        AcademyManager.registerListener(this)
        DroneWatcher.seActivationListener = this

        updateGalleryMenuEntry()
        checkSkywardRefreshTokenValidity()
    }

    /**
     * Undoes what onResume set up, including stopping any media fetch still running, so no
     * callback reaches the fragment while it is paused.
     */
    override fun onPause() {
        mediaManager.stopFetchingMedias()
        DroneWatcher.seActivationListener = null
        AuthenticationManager.unregisterAuthenticationListener(this)
        AcademyManager.unregisterListener(this)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_PERMISSIONS_FOR_PILOTING -> {
                context?.apply {
                    // Once permission is granted, the remaining gates run in the same order as in
                    // openHUD, with the permission check left out. Each gate that fires opens its
                    // own screen and stops the chain. A denial only shows a toast.
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!checkIfUpdateIsMandatory() && !checkIfBatteryUpdateIsAvailable()
                                && !checkIfMagnetometerCalibrationIsNeeded()) {
                            ThermalController.setSpectrum(pendingSpectrum)
                            startActivityForResult(PilotingActivity.newIntent(this, pendingOpenFpv), REQUEST_ACTIVITY_PILOTING)
                        }
                    } else {
                        toast(getString(R.string.storage_access_request))
                    }
                }
            }
        }
    }

    /**
     * Update and calibration screens let piloting start only when they return RESULT_OK, and they
     * start it directly without re-running the other gates. The battery screen starts piloting
     * whatever its result. A controller-needed result goes back through openHUD with the thermal
     * spectrum, so it runs every gate again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_ACTIVITY_UPDATE_FOR_PILOTING,
            REQUEST_ACTIVITY_DRONE_CALIBRATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    context?.apply {
                        ThermalController.setSpectrum(pendingSpectrum)
                        startActivityForResult(PilotingActivity.newIntent(this, pendingOpenFpv), REQUEST_ACTIVITY_PILOTING)
                    }
                }
            }
            REQUEST_ACTIVITY_CONTROLLER_NEEDED -> {
                if (resultCode == Activity.RESULT_OK) {
                    openHUD(Spectrum.THERMAL)
                }
            }
            REQUEST_ACTIVITY_UPDATE_BATTERY_FOR_PILOTING -> {
                context?.apply {
                    ThermalController.setSpectrum(pendingSpectrum)
                    startActivityForResult(PilotingActivity.newIntent(this, pendingOpenFpv), REQUEST_ACTIVITY_PILOTING)
                }
            }
            REQUEST_ACTIVITY_PILOTING -> {
                // For example, with rating enabled and not yet done, a flight count of 3 shows the
                // dialog and a count of 2 does not.
                if (!prefs.isUserRatingDone && prefs.flightCount >= USER_RATING_FLIGHT_COUNT_THRESHOLD && prefs.isUserRatingEnabled) {
                    showRateItDialog()
                }
            }
        }
    }

    /*
        CLICK CALLBACK
     */

    @OnClick(R.id.home_piloting)
    internal fun onPilotingClick() {
        // Disabled to stop a double tap from launching twice; onResume turns it back on.
        pilotingButton.isEnabled = false
        openHUD(Spectrum.VISIBLE)
    }

    /**
     * The gates are checked left to right and the first that returns true has already opened its
     * screen, which stops the chain there. Piloting opens directly only when every gate returns
     * false, and the saved pending values let the returning screen finish the launch.
     */
    private fun openHUD(spectrum: Spectrum? = null, openFpv: Boolean = false) {
        pendingSpectrum = spectrum
        pendingOpenFpv = openFpv
        if (!checkIfPermissionIsRequired() && !checkIfUpdateIsMandatory()
            && !checkIfBatteryUpdateIsAvailable() && !checkIfMagnetometerCalibrationIsNeeded()) {
            context?.let {
                ThermalController.setSpectrum(spectrum)
                startActivityForResult(PilotingActivity.newIntent(it, openFpv), REQUEST_ACTIVITY_PILOTING)
            }
        }
    }

    /**
     * Asks for storage permission only when the context and obbDir both exist, obbDir cannot be
     * read, and the permission is missing. In every other case it returns false and the chain goes
     * on.
     */
    private fun checkIfPermissionIsRequired(): Boolean {
        context?.apply {
            obbDir?.also {
                if (!it.canRead() && !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSIONS_FOR_PILOTING)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Works out which devices need a mandatory or embedded update; a simulator drone is exempt.
     * For example, a mandatory drone update with none for the remote gives DRONE_UPDATE. If
     * canUpdateDrone is true and mandatory updates are not disabled for the drone, UpdateActivity
     * opens and the method returns true. If updating is not possible, it returns false and
     * piloting goes ahead.
     */
    private fun checkIfUpdateIsMandatory(): Boolean {

        val isDroneUpdateRequired = (droneUpdateStatus.isMandatory || updateManager.hasEmbeddedDroneUpdate()) && !currentDrone.isSimulator

        val isControllerUpdateRequired = controllerUpdateStatus.isMandatory || updateManager.hasEmbeddedRemoteControlUpdate()

        val request = when {
            isDroneUpdateRequired && isControllerUpdateRequired -> DeviceUpdateManager.UpdateRequest.BOTH_UPDATE
            isDroneUpdateRequired -> DeviceUpdateManager.UpdateRequest.DRONE_UPDATE
            isControllerUpdateRequired -> DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE
            else -> null
        }

        val canUpdate: Boolean = when (request) {
            DeviceUpdateManager.UpdateRequest.BOTH_UPDATE -> updateManager.canUpdateDrone() && updateManager.canUpdateRemote()
            DeviceUpdateManager.UpdateRequest.DRONE_UPDATE -> updateManager.canUpdateDrone()
            DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE -> updateManager.canUpdateRemote()
            else -> false
        }

        val isUpdateRequired = canUpdate && (isDroneUpdateRequired || isControllerUpdateRequired) && !currentDrone.isMandatoryUpdateDisabled

        if (isUpdateRequired && request != null) {
            context?.also {
                startActivityForResult(UpdateActivity.newIntent(it, request),
                        REQUEST_ACTIVITY_UPDATE_FOR_PILOTING)
            }
        }
        return isUpdateRequired
    }

    private fun checkIfBatteryUpdateIsAvailable(): Boolean {

        // A drone that exposes a battery gauge updater counts as having a battery update; with no
        // drone, the result is false.
        val hasBatteryToUpdate: Boolean = currentDrone?.let {
            it.batteryGaugeUpdater != null
        } ?: false

        if (hasBatteryToUpdate) {
            context?.apply {
                startActivityForResult(UpdateBatteryActivity.newIntent(this, false), REQUEST_ACTIVITY_UPDATE_BATTERY_FOR_PILOTING)
            }
        }
        return hasBatteryToUpdate
    }

    private fun checkIfMagnetometerCalibrationIsNeeded(): Boolean {
        // For example, a connected drone on the ground whose state is anything but CALIBRATED,
        // including null, opens the calibration screen. The same drone in flight, or a
        // disconnected drone, lets piloting go ahead.
        val needed = currentDrone.isConnected()
                && calibrationState != Magnetometer.MagnetometerCalibrationState.CALIBRATED
                && !currentDrone.isFlying()
        if (needed) {
            context?.apply {
                startActivityForResult(DroneCalibrationActivity.newIntent(this, true), REQUEST_ACTIVITY_DRONE_CALIBRATION)
            }
        }
        return needed
    }

    /**
     * With media permission, the fetch runs and the thumbnails arrive later through
     * phoneMediaListener. Without permission or a context, the tile is cleared to an empty list at
     * once.
     */
    private fun updateGalleryMenuEntry() {
        context?.also {
            if (PhoneMediaManager.isPermissionGranted(it)) {
                mediaManager.fetchMedias(3)
                return
            }
        }
        homeMenuController.setGalleryThumbnails(emptyList())
    }

    @OnClick(R.id.home_settings)
    internal fun onSettingsClick() {
        context?.apply {
            startActivity(PreferencesActivity.newIntent(this))
        }
    }

    @OnClick(R.id.home_user_empty)
    internal fun onRegisterClicked() {
        context?.apply {
            // Without internet, the sign-in screen is not opened. The snackbar is shown only if
            // rootView is already bound, which the isInitialized check guards.
            if (FF6Application.isInternetAvailable) {
                startActivity(AuthenticationActivity.newIntent(this))
            } else if (this@HomeFragment::rootView.isInitialized) {
                UIUtils.showConnectToInternetSnackbar(rootView)
            }
        }
    }

    @OnClick(R.id.home_user)
    internal fun onUserClicked() {
        // An expired Skyward token logs that account out before the reconnection screen opens;
        // otherwise the user's own area opens.
        if (isSkywardAccountExpired) {
            skywardPrefs.logout()
            context?.apply {
                startActivity(SkywardReconnectionActivity.newIntent(this))
            }
        } else {
            context?.apply {
                startActivity(MyParrotActivity.newIntent(this))
            }
        }
    }

    private fun updateUserView() {
        // Posted to userView so it runs on the UI thread after queued view work. The flight count
        // arrives asynchronously, so both callbacks check that userView is still initialized
        // before writing to it.
        userView.post {
            if (AuthenticationManager.isAuthenticated) {
                updateAvatar()

                AcademyManager.requestFlights(object : AcademyManager.AcademyRequestListener<HomeFragment, List<ARAcademyRun>>(this) {
                    override fun onSuccess(result: List<ARAcademyRun>) {
                        if (this@HomeFragment::userView.isInitialized) {
                            userView.setFlightCount(result.size)
                        }
                    }

                    override fun onError(error: ARAcademyError, extra: Any?) {
                        if (this@HomeFragment::userView.isInitialized) {
                            // An academy error shows a flight count of 0 rather than leaving an
                            // old value.
                            userView.setFlightCount(0)
                        }
                    }
                })

                val name = AuthenticationManager.userProfile.academyId
                // A missing academy id shows as an empty name.
                userView.setUser(name ?: "")

                // An expired Skyward token shows a badge with a count of 1; otherwise the badge is
                // hidden.
                if(isSkywardAccountExpired) {
                    userView.setUnreadNotificationCount(1)
                    userView.unreadNotificationCountView.visibility = View.VISIBLE
                } else {
                    userView.unreadNotificationCountView.visibility = View.GONE
                }

                userView.setUserVisible(true)
            } else {
                userView.setUserVisible(false)
            }
        }
    }

    /**
     * Does nothing without an academy profile. Using the modification date as the Glide signature
     * makes a new date fetch the avatar again instead of using the cached image.
     */
    internal fun updateAvatar() {
        val profile = AcademyManager.profile
        if (profile != null) {
            userView.imageView.post {
                GlideApp.with(this@HomeFragment)
                        .load(AcademyModule.ACADEMY_AVATAR_PATH + profile.avatar)
                        .signature(ObjectKey(profile.modificationDate.toString()))
                        .into(userView.imageView)
            }
        }
    }

    /**
     *  ---  AuthenticationManager.AuthenticationListener  ---
     */
    override fun onAuthenticationChanged() {
        // Authentication, profile and flight-list changes all lead to the same full refresh of the
        // user bar.
        updateUserView()
    }

    /**
     *  ---  AcademyManager.Listener  ---
     */
    override fun onProfileChanged() {
        updateUserView()
    }

    override fun onFlightListChanged() {
        updateUserView()
    }

    /**
     *  ---  HomeMenuController.HomeMenuListener  ---
     */
    override fun onHowToConnectClicked() {
        showHowToConnect()
    }

    override fun onDroneInfoClicked() {
        // A real drone is one that is non-null and does not have the default uid; anything else
        // leads to the connection help.
        if (currentDrone != null && currentDrone?.uid != DEFAULT_DRONE_UID) {
            activity?.also {
                startActivity(DroneActivity.newIntent(it))
            }
        } else {
            showHowToConnect()
        }
    }

    override fun onDroneMemoryClicked() {
        context?.also {
            startActivity(GalleryActivity.newIntent(it, GalleryType.DRONE_ALL_MEDIA))
        }
    }

    override fun onRemoteControlClicked() {
        // The tap is ignored when the drone is connected but the remote is not. Otherwise a remote
        // with a uid opens its screen, and a null or empty uid shows the connection help.
        if (!currentDrone.isConnected() || currentRemoteControl.isConnected()) {
            val uid = currentRemoteControl?.uid
            if (uid.isNullOrEmpty()) {
                showHowToConnect()
            } else {
                context?.also {
                    startActivity(RemoteControlActivity.newIntent(it))
                }
            }
        }
    }

    private fun showHowToConnect() {
        context?.also {
            // Picks the help screen by whether the remote control is connected.
            if (!currentRemoteControl.isConnected()) {
                startActivity(HowToConnectActivity.newIntent(it))
            } else {
                startActivity(HowToConnectControllerActivity.newIntent(it))
            }
        }
    }

    override fun openThermal() {
        // Thermal needs a connected remote. Without one, the controller-missing screen opens for a
        // result, and a RESULT_OK return reopens the HUD in thermal through onActivityResult.
        if (currentRemoteControl.isConnected()) {
            openHUD(Spectrum.THERMAL)
        } else {
            context?.also {
                startActivityForResult(ControllerMissingActivity.newIntent(it, false),
                        REQUEST_ACTIVITY_CONTROLLER_NEEDED)
            }
        }
    }

    override fun openAd(offer: Offer) {
        context?.also {
            startActivity(OfferActivity.newIntent(it, offer.id))
        }
    }

    override fun openFpv() {
        // A connected drone without a remote gets the controller-missing screen, which is not
        // opened for a result, so nothing follows its return. Every other case goes through the
        // piloting gates with FPV turned on.
        if (!currentRemoteControl.isConnected() && currentDrone.isConnected()) {
            context?.also {
                startActivity(ControllerMissingActivity.newIntent(it, true))
            }
        } else {
            openHUD(Spectrum.VISIBLE, true)
        }
    }

    override fun openGallery() {
        context?.also {
            startActivity(GalleryActivity.newIntent(it, GalleryType.PHONE_ALL_MEDIA))
        }
    }

    override fun openTutorials() {
        context?.also {
            startActivity(HomeTutorialsActivity.newIntent(it))
        }
    }

    override fun openMapPreload() {
        context?.also {
            // The map preload tutorial is shown until prefs report it as displayed, and after that
            // the preload screen opens directly.
            if (prefs.mapPreloadTutoHasNotBeenDisplayed()) {
                startActivity(MapPreloadTutoActivity.newIntent(it))
            } else {
                startActivity(MapPreloadActivity.newIntent(it))
            }
        }
    }

    override fun openInAppShop() {
        context?.also {
            startActivity(InAppShopActivity.newIntent(it))
        }
    }

    override fun openBuyDrone() {
        // Opens the store URL with an implicit view intent.
        startActivity(Intent(Intent.ACTION_VIEW, WebUrlBuilder.buildStoreUrl()))
    }

    override fun openDataConfidentiality() {
        context?.also {
            startActivity(MyParrotActivity.newIntent(it, MyParrotMenu.DATA_CONFIDENTIALITY))
        }
    }

    override fun openTermOfUse() {
        context?.also {
            startActivity(TermOfUseActivity.newIntent(it))
        }
    }

    /**
     * Refreshes the user bar only when the token has expired, so the notification badge appears on
     * resume.
     */
    private fun checkSkywardRefreshTokenValidity() {
        if(isSkywardAccountExpired) {
            updateUserView()
        }
    }

    private fun showRateItDialog() {
        context?.also { context ->
            val li = LayoutInflater.from(context)
            // Inflated with rootView as the parent for layout parameters but not attached, because
            // the dialog hosts the view.
            val dialogView = li.inflate(R.layout.dialog_rate_app, rootView, false)
            val ratingBar = dialogView.findViewById<RatingBar>(R.id.dialog_rate_rating_bar)
            ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {

                override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                    // The thanks dialog opens 100 ms after the last change, then the rating dialog is
                    // dismissed through the field, which the dismiss listener nulls.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // The rating is truncated to whole stars: for example, 4.5 becomes 4,
                        // which leads to the store prompt, and 3.5 becomes 3, which leads to the
                        // feedback thanks.
                        showRateThanksDialog(rating.toInt())
                        ratingDialog?.dismiss()
                    }, 100)
                }
            }

            val dialog = MaterialDialog.Builder(context)
                    .title(R.string.rate_me_title)
                    .customView(dialogView, false)
                    .positiveText(R.string.rate_me_ask_later)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // "Ask later" sets the count back to 1, so the dialog can only come
                            // back once the count reaches the threshold of 3 again.
                            prefs.resetFlightCountTo(1)
                        }
                    })
                    .negativeText(R.string.rate_me_dont_ask)
                    .onNegative(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            // "Don't ask" turns rating off, so the check in onActivityResult fails
                            // from then on.
                            prefs.isUserRatingEnabled = false
                        }
                    }).onAny(object : MaterialDialog.SingleButtonCallback {
                        // Every button also dismisses the dialog, which fires the dismiss listener
                        // below.
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                        }
                    })
                    .dismissListener {
                        ratingDialog = null
                    }
                    .buttonsGravity(GravityEnum.CENTER)
                    .build()
            dialog.show()
            // Stored after show so that the delayed runnable from the rating bar can dismiss it.
            ratingDialog = dialog
        }
    }

    /**
     * Shows user a thanks dialog, depending on selected rating.
     * @param rating the selected rating
     */
    internal fun showRateThanksDialog(rating: Int) {
        context?.also { context ->
            // If user gives a rating greater than 3 stars, ask for a review
            if (rating > 3) {
                val storeDialog = MaterialDialog.Builder(context)
                        .title(R.string.rate_me_thank_store)
                        .positiveText(R.string.rate_me_write_review)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                try {
                                    // The market scheme is tried first; if no activity can handle
                                    // it, the web store URI is used instead.
                                    val uri = Uri.parse(URI_STORE_MARKET + context.getPackageName())
                                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                                } catch (e: ActivityNotFoundException) {
                                    val uri = Uri.parse(URI_STORE_HTTP + context.getPackageName())
                                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                                }
                                // The rating is marked done once the review is opened, so the
                                // dialog never shows again.
                                prefs.isUserRatingDone = true
                            }
                        })
                        .negativeText(R.string.rate_me_write_later)
                        .onNegative(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                // "Later" sets the count back to 1 without marking the rating
                                // done, so the rating dialog can return.
                                prefs.resetFlightCountTo(1)
                            }
                        }).onAny(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                            }
                        })
                        .buttonsGravity(GravityEnum.CENTER)
                        .build()
                storeDialog.show()

            } else {
                MaterialDialog.Builder(context)
                        .title(R.string.rate_me_thank_feedback)
                        .positiveText(R.string.ok)
                        .onAny(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                // For a low rating, any button marks the rating done, with no
                                // store prompt.
                                prefs.isUserRatingDone = true
                                dialog.dismiss()
                            }
                        })
                        .build().show()
            }
        }
    }

    /**
     * Opens the unlock screen for the state the encrypt controller reports.
     */
    override fun displayUnlockView(state: UnlockPopUpState) {
        activity?.also {
            startActivity(EncryptProfileUnlockActivity.newIntent(it, state))
        }
    }

    /**
     * The fragment is the activation listener only between onResume and onPause, so this screen
     * opens only while the home screen is resumed.
     */
    override fun onSeCertificateDetected() {
        activity?.also {
            startActivity(SeRequestSuccessActivity.newIntent(it))
        }
    }
}
