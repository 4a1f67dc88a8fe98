/*
 * Overlays a drone icon on the video at the point where the drone would appear from the user's
 * device. Each setter stores one input and invalidates the view. onDraw calls updateView, which
 * draws nothing until every input is known. computeOnScreenPosition then carries the user-to-drone
 * offset into the device frame using the attitude quaternion and projects it with the video field
 * of view into screen fractions. updateView scales those fractions to pixels and clamps them so
 * the icon stays fully on screen.
 */
package com.renrinix.freeflight.feature.fpv.piloting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.hardware.SensorManager
import android.location.Location
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import butterknife.BindDimen
import butterknife.BindDrawable
import butterknife.ButterKnife
import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.screenRotation
import com.renrinix.freeflight.commons.extensions.isValid
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.commons.util.maths.Quaternion
import com.renrinix.freeflight.commons.util.maths.Vector2
import com.renrinix.freeflight.commons.util.maths.Vector3
import com.renrinix.freeflight.map.MapConstants
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

class DroneFinderView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {
  /**
   * Device orientation, replaced as a whole by setDeviceAttitude and read only while drawing.
   */
  private var deviceAttitude: Quaternion = Quaternion()

  private var droneLocation: Location? = null
  private var droneAltitude: Double? = null
  private var userLocation: Location? = null
  private var userAltitude: Double? = null

  /**
   * Video size in pixels and horizontal field of view in degrees. While any of them stays at 0,
   * nothing is drawn.
   */
  private var videoWidth: Float = 0f
  private var videoHeight: Float = 0f
  private var videoFov: Double = 0.0

  /**
   * Icon drawn at the computed position. ButterKnife.bind assigns it in init, so it is set before
   * any draw.
   */
  @BindDrawable(R.drawable.ic_drone_finder)
  internal lateinit var droneImage: Drawable

  @BindDimen(R.dimen.drone_finder_size)
  @JvmField
  var droneFinderSize: Float = 0f

  init {
    ButterKnife.bind(this)
  }

  fun setDroneLocation(location: Location?) {
    droneLocation = location
    invalidate()
  }

  fun setDroneAltitude(altitude: Double?) {
    droneAltitude = altitude
    invalidate()
  }

  fun setUserLocation(location: Location?) {
    userLocation = location
    invalidate()
  }

  fun setUserAltitude(altitude: Double?) {
    userAltitude = altitude
    invalidate()
  }

  fun setDeviceAttitude(quaternion: Quaternion) {
    deviceAttitude = quaternion
    invalidate()
  }

  fun setVideoSize(w: Float, h: Float, fov: Double) {
    videoWidth = w
    videoHeight = h
    videoFov = fov
    invalidate()
  }

  /**
   * Takes the azimuth that SensorManager.getOrientation reads from the quaternion's 4x4 matrix,
   * shifts it back by a quarter turn and normalizes it. A null quaternion gives heading 0.
   */
  private fun userHeading(attitudeQuaternion: Quaternion?): Double {
    return if (attitudeQuaternion != null) {
      val rotationMatrix = FloatArray(16)
      val angles = FloatArray(3)
      attitudeQuaternion.toMatrix(rotationMatrix)
      SensorManager.getOrientation(rotationMatrix, angles)
      GeometryUtils.normalizeAngle(angles[0] - 0.5 * Math.PI)
    } else {
      0.0
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    updateView(canvas)
  }

  fun updateView(canvas: Canvas) {
    // These local copies let the null checks below smart-cast the mutable properties.
    val droneLocation = droneLocation
    val droneAltitude = droneAltitude
    val userLocation = userLocation
    val userAltitude = userAltitude

    // Draws nothing unless both fixes and altitudes are known, the video size is set and the
    // drone is more than 10 m away.
    if (videoWidth > 0f && videoHeight > 0f && videoFov > 0.0
            && droneLocation != null && droneLocation.isValid()
            && droneAltitude != null
            && userLocation != null && userLocation.isValid()
            && userAltitude != null
            && droneLocation.distanceTo(userLocation) > DISTANCE_LIMIT) {
      val (x, y) = computeOnScreenPosition(droneLocation,
              droneAltitude,
              userLocation,
              userAltitude,
              deviceAttitude)

      // Half the icon size. Clamping the centre to [offset, size - offset] keeps the whole icon on
      // screen; for example, size 80 on a width of 1000 moves x0 = 990 to 960.
      val offset = droneFinderSize / 2.0

      val x0 = x * width
      val tx0 = when {
        x0 > width - offset -> width - offset
        x0 < offset -> offset
        else -> x0
      }

      val y0 = y * height
      val ty0 = when {
        y0 > height - offset -> height - offset
        y0 < offset -> offset
        else -> y0
      }

      drawDroneFinderAtPosition(canvas, tx0, ty0)
    }
  }

  /**
   * Sets the drawable's bounds to a square of droneFinderSize centred on (x, y), rounded to whole
   * pixels, before drawing it.
   */
  private fun drawDroneFinderAtPosition(canvas: Canvas, x: Double, y: Double) {
    val imageOffset = droneFinderSize / 2.0f
    droneImage.setBounds((x - imageOffset).roundToInt(),
            (y - imageOffset).roundToInt(),
            (x + imageOffset).roundToInt(),
            (y + imageOffset).roundToInt())
    droneImage.draw(canvas)
  }

  /**
   * Compute the drone position on screen using the device attitude
   */
  private fun computeOnScreenPosition(droneLocation: Location, droneAltitude: Double,
                                      userLocation: Location, userAltitude: Double,
                                      deviceAttitude: Quaternion): Vector2 {
    val earthRadius = MapConstants.EARTH_RADIUS.toDouble()

    // Flat approximation of the offset: the longitude difference in radians times earth radius and
    // cos(user latitude), the latitude difference times earth radius, and the altitude difference,
    // each negated.
    val droneWorldPosition = Vector3(
            -earthRadius * Math.toRadians(droneLocation.longitude - userLocation.longitude)
                    * cos(Math.toRadians(userLocation.latitude)),
            earthRadius * Math.toRadians(-(droneLocation.latitude - userLocation.latitude)),
            -(droneAltitude - userAltitude)
    )

    val user2WorldDevice = Quaternion(deviceAttitude)
    val screenRotation = context.screenRotation
    // Turns the attitude a quarter turn about Y. When the screen rotation is ROTATION_90, it turns
    // the opposite way and adds a half turn about Z.
    var world2Device = rotateY(Quaternion(user2WorldDevice), if (screenRotation == Surface.ROTATION_90) -0.5 * Math.PI else 0.5 * Math.PI)
    if (screenRotation == Surface.ROTATION_90) {
      world2Device = rotateZ(world2Device, Math.PI)
    }
    // The conjugate of a rotation quaternion is its inverse, which carries the world offset into
    // the view frame.
    val droneViewTransform = Quaternion(Quaternion(world2Device).conjugate())

    val droneCameraPosition = droneViewTransform.transform(droneWorldPosition)

    // Compute using FOV of the video stream
    val halfViewWidth = videoWidth / 2f
    // Focal distance in video pixels: a width of 1000 and a 90° FOV give 500 / tan(45°) = 500.
    val screenDistance = halfViewWidth / tan(Math.toRadians(videoFov).toFloat() / 2f)

    // The view frame's x component acts as depth. With screenDistance 500, y/x = 0.5 gives 750
    // pixels, i.e. 0.75 of the width. The vertical value is already divided by videoHeight.
    val x = halfViewWidth + screenDistance * droneCameraPosition.y / droneCameraPosition.x
    val y = ((videoHeight / 2f) + screenDistance * droneCameraPosition.z / droneCameraPosition.x) / videoHeight

    // Compute angle between user direction and drone position,
    // if the angle exceeds 90°, consider drone is not visible and force the angle
    // to 0 or 1
    val angleDroneUserDirection = GeometryUtils.computeDeltaYaw(LatLng(userLocation.latitude, userLocation.longitude),
            LatLng(droneLocation.latitude, droneLocation.longitude),
            userHeading(world2Device))
    // When |delta| exceeds 90°, the horizontal fraction is pinned to 0 for a positive delta and to
    // 1 for a negative one. Otherwise x is converted from pixels to a fraction of videoWidth.
    val droneViewHeadingX = if (Math.abs(angleDroneUserDirection) > 0.5 * Math.PI) if (angleDroneUserDirection > 0) 0.0 else 1.0 else (x / videoWidth)

    return Vector2(droneViewHeadingX, y)
  }

  /**
   * Rotate quaternion around Y axis
   */
  private fun rotateY(quaternion: Quaternion, ry: Double): Quaternion {
    // Builds a unit quaternion for a rotation of ry about Y from the sine and cosine of half the
    // angle, applied on the right of the input.
    val q = Quaternion(0.0, sin(ry / 2), 0.0, cos(ry / 2))
    return Quaternion(quaternion).mul(q)
  }

  /**
   * Rotate quaternion around Z axis
   */
  private fun rotateZ(quaternion: Quaternion, rz: Double): Quaternion {
    // Uses the same half-angle construction as rotateY, about Z; rz = π gives (0, 0, 1, ~0).
    val q = Quaternion(0.0, 0.0, sin(rz / 2), cos(rz / 2))
    return Quaternion(quaternion).mul(q)
  }

  companion object {
    private const val DISTANCE_LIMIT = 10
  }
}
