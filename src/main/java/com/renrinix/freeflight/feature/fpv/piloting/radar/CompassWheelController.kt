/*
 * Drives a compass wheel overlay that turns the wheel by the remote's heading, turns a drone icon
 * by the drone's heading relative to the remote, and slides that icon sideways toward the drone's
 * GPS bearing as seen from the user. Instrument callbacks from setDrone and setRemoteControl, and
 * calls to setUserLocation, each store the latest value in a field and then recompute heading and
 * position from all stored fields, so updates may arrive in any order. The signal indicator and
 * the two hint arrows show how far the drone's bearing lies from the wheel's current direction.
 */
package com.renrinix.freeflight.feature.fpv.piloting.radar

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.compasswheel.CompassWheelView
import com.renrinix.freeflight.commons.viewcontroller.AutoHideViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

class CompassWheelController : AbsViewController, LifeCycleObserver, MinimalModeSupport
{
    @BindView(R.id.fpv_compass_view)
    lateinit var compassWheelView: CompassWheelView

    @BindView(R.id.fpv_compass_drone_view)
    lateinit var compassDroneView: ImageView

    @BindView(R.id.fpv_compass_wifi_signal)
    lateinit var compassWifiSignal: ImageView

    @BindView(R.id.fpv_compass_wifi_tips_left)
    lateinit var compassWifiTipsLeft: ImageView

    @BindView(R.id.fpv_compass_wifi_tips_right)
    lateinit var compassWifiTipsRight: ImageView

    private lateinit var autoHideViewController: AutoHideViewController

    private var droneGps: Gps? = null

    private var droneCompass: Compass? = null

    private var remoteCompass: Compass? = null

    private var userLocation: UserLocation? = null

    constructor(rootView: ViewGroup) : super(rootView)
    {
        ButterKnife.bind(this, rootView)

        // These five views are the ones that enableMinimalMode lets the auto-hide controller hide.
        autoHideViewController = AutoHideViewController(compassWheelView, compassDroneView, compassWifiSignal, compassWifiTipsLeft, compassWifiTipsRight)

        // No GPS is stored yet, so this takes the else branch: the drone icon and both hints start
        // hidden and the indicator starts at ok.
        updateDronePosition()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities)
    {
        super.setDrone(drone, referenceCapabilities)

        // A null drone registers no callbacks, and the instruments already stored stay as they
        // are.
        drone?.let()
        {
            it.getInstrument(Gps::class.java, referenceCapabilities) { result -> updateDroneGps(result) }
            it.getInstrument(Compass::class.java, referenceCapabilities) { result -> updateDroneCompass(result) }
        }

    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities)
    {
        super.setRemoteControl(remoteControl, referenceCapabilities)

        remoteControl?.let()
        {
            it.getInstrument(Compass::class.java, referenceCapabilities) { result -> updateRemoteCompass(result) }
        }
    }

    override fun enableMinimalMode(enabled: Boolean)
    {
        autoHideViewController.isAutoHideEnabled = enabled
    }

    fun setUserLocation(location: UserLocation?)
    {
        userLocation = location
        updateDroneHeading()
        updateDronePosition()
    }

    private fun updateDroneGps(gps: Gps?)
    {
        droneGps = gps
        updateDroneHeading()
        updateDronePosition()
    }

    private fun updateDroneCompass(compass: Compass?)
    {
        droneCompass = compass
        updateDroneHeading()
        updateDronePosition()
    }

    private fun updateRemoteCompass(compass: Compass?)
    {
        remoteCompass = compass
        // A missing remote compass sets the wheel to 0. updateDronePosition reads this angle back,
        // so it has to be set before the call below.
        compassWheelView.degreesAngle = compass?.heading ?: 0.0
        updateDroneHeading()
        updateDronePosition()
    }

    private fun updateDroneHeading()
    {
        val droneCompassHeading = droneCompass?.heading?.toFloat() ?: 0f
        val remoteCompassHeading = remoteCompass?.heading?.toFloat() ?: 0f
        // Missing compasses count as 0. For example, drone 90 and remote 30 rotate the icon by 60
        // degrees.
        val droneRotation = droneCompassHeading - remoteCompassHeading
        compassDroneView.rotation = droneRotation
    }

    private fun updateDronePosition()
    {
        // Without a fixed GPS the else branch hides the icon and hints.
        val gps = droneGps?.takeIf { it.isFixed }
        val gpsLocation = gps?.lastKnownLocation()

        if (gpsLocation != null)
        {
            val currentLocation = userLocation?.lastKnownLocation()

            // Without a user location the bearing falls back to 0. Location.bearingTo gives
            // degrees east of true north in (-180, 180], and normalizedAngle maps that into [0,
            // 360).
            val bearingTo = currentLocation?.bearingTo(gpsLocation) ?: 0f
            val targetAngle = normalizedAngle(bearingTo)
            val compassAngle = compassWheelView.degreesAngle.toFloat()

            var signalDeltaAngle = absoluteAngleDiff(compassAngle, targetAngle)
            if (signalDeltaAngle > 180f)
            {
                signalDeltaAngle = 360f - signalDeltaAngle
            }

            val angleSign = angleSign(compassAngle, targetAngle)

            // The offset centres the icon on the wheel's left edge. Spreading 180 degrees over the
            // wheel's width lets the wheel cover plus or minus 90 degrees.
            val compassDroneLeftOffset = compassWheelView.left.toFloat() - compassDroneView.width / 2f
            val compassDronePixelPerDegree = compassWheelView.width / 180f

            // The ranges overlap at 45 and the first match wins, so 45 maps to ok, 60 to warning
            // and 120 to critical.
            val wifiIndicatorImageRes: Int =
                    when (signalDeltaAngle.roundToInt())
                    {
                        in 0..45 -> R.drawable.compass_wifi_indicator_ok
                        in 45..90 -> R.drawable.compass_wifi_indicator_warning
                        else -> R.drawable.compass_wifi_indicator_critical
                    }

            compassWifiSignal.setImageResource(wifiIndicatorImageRes)

            // A signed delta above 90 shows the left hint, and one below -90 shows the right hint.
            // Between those bounds neither hint is shown.
            val isGpsNotVisibleNow = (signalDeltaAngle.roundToInt() * angleSign) > 90
            compassWifiTipsLeft.visibility = if (isGpsNotVisibleNow) View.VISIBLE else View.GONE

            val isGpsOtherSideNotVisibleNow = (signalDeltaAngle.roundToInt() * angleSign) < -90
            compassWifiTipsRight.visibility = if (isGpsOtherSideNotVisibleNow) View.VISIBLE else View.GONE

            // For example, with delta 30, sign 1 and a 360-pixel wheel: 2 px per degree times (90
            // - 30) puts the icon 120 px right of the offset. A delta of 90 or more pins the icon
            // to an edge: 0 px for sign 1, 360 px for sign -1.
            compassDroneView.translationX =
                    compassDroneLeftOffset + compassDronePixelPerDegree * (90f - min(signalDeltaAngle, 90f) * angleSign)
            compassDroneView.visibility = View.VISIBLE
        }
        else
        {
            compassDroneView.visibility = View.GONE
            compassWifiSignal.setImageResource(R.drawable.compass_wifi_indicator_ok)
            compassWifiTipsLeft.visibility = View.GONE
            compassWifiTipsRight.visibility = View.GONE
        }
    }

    // Smallest angle between the two directions, in [0, 180].
    private fun absoluteAngleDiff(a1: Float, a2: Float): Float
    {
        // For example, 350 and 10: 340 % 360 is 340, minus 180 is 160, so the result is 180 - 160
        // = 20.
        return 180f - abs((abs(a1 - a2)) % 360 - 180)
    }

    // 1 when the target lies on one side of the current direction, -1 on the other.
    private fun angleSign(a1: Float, a2: Float): Int
    {
        // For example, (350, 10) gives 340, which is in neither range, so the result is -1. (10,
        // 350) gives -340, so the result is 1.
        return when (a1 - a2)
        {
            in 0.0..180.0 -> 1
            in -360.0..-180.0 -> 1
            else -> -1
        }
    }

    // Only a single wrap is applied, which covers bearingTo's range. For example, -90 becomes 270.
    private fun normalizedAngle(a: Float): Float
    {
        return if (a < 0) a + 360f else a
    }

    companion object
    {
        private const val HALF = 180f
    }
}
