/*
 * Exercises shared helpers on Robolectric with a plain Application: photo-mode switching between
 * the camera and CameraSettingsPrefs, temperature conversion and formatting, the radio groups'
 * listeners, animator completion, coordinate parsing and the rotation detector's angle. Each test
 * builds its own objects, and only the photo-mode test writes shared preferences, which it clears
 * at its end.
 */
package com.renrinix.freeflight.commons

import android.animation.ValueAnimator
import android.app.Application
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.freeflight.commons.extensions.android.doOnCompleted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoModeVariant
import com.renrinix.freeflight.commons.util.UnitUtils
import com.renrinix.freeflight.commons.view.MultipleChoiceRadioGroup
import com.renrinix.freeflight.commons.view.QuadrupleChoiceRadioGroup
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.TemperatureUnit
import com.renrinix.freeflight.util.coordinatesConverter.CoordinatesConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The shared rules the settings, piloting and thermal screens rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonsRulesTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun photoModes_customSingleModesLiveInPrefs_otherModesOnTheCamera() {
        val camera = MainCamera()
        val photo = camera.photo()
        val prefs = CameraSettingsPrefs(context)

        // TIMER sits on the camera as plain SINGLE mode, while its 10 s variant is read back
        // through the prefs that getActiveVariantForMode takes.
        photo.switchPhotoMode(context, camera, CameraMode.PhotoMode.TIMER)
        photo.switchPhotoModeVariant(context, CameraMode.PhotoModeVariant.PHOTO_TIMER_10S)
        assertEquals(CameraPhoto.Mode.SINGLE, photo.mode())
        assertEquals(CameraMode.PhotoMode.TIMER, photo.photoMode(context, camera))
        assertEquals(CameraMode.PhotoModeVariant.PHOTO_TIMER_10S,
                CameraMode.PhotoMode.getActiveVariantForMode(camera, prefs, CameraMode.PhotoMode.TIMER))

        // BRACKETING is a camera mode: the PHOTO_BRACKETING_5 variant shows as the camera's
        // bracketing value EV_1_2 and maps back to the same variant.
        photo.switchPhotoMode(context, camera, CameraMode.PhotoMode.BRACKETING)
        photo.switchPhotoModeVariant(context, CameraMode.PhotoModeVariant.PHOTO_BRACKETING_5)
        assertEquals(CameraPhoto.Mode.BRACKETING, photo.mode())
        assertEquals(CameraPhoto.BracketingValue.EV_1_2, photo.bracketingValue())
        assertEquals(CameraMode.PhotoModeVariant.PHOTO_BRACKETING_5,
                CameraMode.PhotoMode.getActiveVariantForMode(camera, prefs, CameraMode.PhotoMode.BRACKETING))
        // Cleared so the stored variant does not carry into later tests that read these
        // preferences.
        prefs.sharedPrefs.edit().clear().commit()
    }

    @Test
    fun temperatures_convertBetweenUnitsAndShowInTheChosenOne() {
        // 310.15 K is 37 °C, and 37 × 9/5 + 32 = 98.6 °F; 32 °F is 0 °C, which is 273.15 K.
        assertEquals(98.6, UnitUtils.convertTemperature(310.15, TemperatureUnit.KELVIN, TemperatureUnit.FAHRENHEIT), 1e-9)
        assertEquals(273.15, UnitUtils.convertTemperature(32.0, TemperatureUnit.FAHRENHEIT, TemperatureUnit.KELVIN), 1e-9)
        // 293.15 K in Celsius with one decimal is 20.0, followed by a space and the unit's label.
        val celsius = UnitUtils.formatTemperature(context, 293.15, TemperatureUnit.CELSIUS, 1, true)
        assertEquals("20.0 " + TemperatureUnit.CELSIUS.getString(context), celsius)
        // 273.15 K as a float reading is a hair under 0 °C: no minus sign.
        assertEquals("0 " + TemperatureUnit.CELSIUS.getString(context),
                UnitUtils.formatTemperature(context, 273.15f.toDouble(), TemperatureUnit.CELSIUS, 0, true))
    }

    @Test
    fun choiceGroups_reportOnlyTheUsersChoices() {
        val quadruple = QuadrupleChoiceRadioGroup(context)
        val reported = mutableListOf<Pair<Int, Boolean>>()
        quadruple.selectionChangedListener = { _, index, fromUser -> reported.add(index to fromUser) }
        quadruple.setChecked(2)
        quadruple.centerLeftButton.performClick()
        // Runs ButterKnife's re-enabling of clicks, which would otherwise stay off for the next tests.
        ShadowLooper.idleMainLooper()
        // setChecked(2) is reported as index 2, not from the user. The click on the centre-left
        // button is reported as index 1, from the user, and the buttons' checked states follow
        // that click.
        assertEquals(listOf(2 to false, 1 to true), reported)
        assertEquals(true, quadruple.centerLeftButton.isChecked)
        assertEquals(false, quadruple.centerRightButton.isChecked)

        val multiple = MultipleChoiceRadioGroup(context)
        val chosen = mutableListOf<String?>()
        multiple.setChoices(linkedSetOf("A", "B", "C"))
        // The listener is set after the choices, and setChecked("B") adds nothing to the list:
        // only the click on the third child, "C", is reported.
        multiple.setSelectionChangedListener { chosen.add(it) }
        multiple.setChecked("B")
        multiple.getChildAt(2).performClick()
        assertEquals(listOf<String?>("C"), chosen)
    }

    @Test
    fun animatorCompletion_runsWhenARestartAfterACancelEnds() {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(100)
        var completed = 0
        animator.doOnCompleted { completed++ }
        // Started, cancelled and started again: a count of exactly one shows that the cancel was
        // not counted as completion and the second run's end was. One second of looper time covers
        // the 100 ms duration.
        animator.start()
        animator.cancel()
        animator.start()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(1, completed)
    }

    @Test
    fun coordinates_mgrsAndSouthernUtmGiveTheirPlace() {
        // The MGRS result is checked to 1e-3 degrees and the southern UTM one to 0.01 degrees,
        // which needs a negative latitude.
        val paris = CoordinatesConverter.mgrsToLatLng("31U DQ 48251 11932")
        assertEquals(48.8582, paris.latitude, 1e-3)
        assertEquals(2.2945, paris.longitude, 1e-3)
        val south = CoordinatesConverter.utmToLatLng("23 S 683466 7460687")
        assertEquals(-22.95, south.latitude, 0.01)
        assertEquals(-43.21, south.longitude, 0.01)
    }

    /**
     * Builds a two-finger event at time 0: pointer 0 is fixed at (200, 200) and pointer 1 is at
     * (x1, y1), with ids 0 and 1 and the finger tool type.
     */
    private fun twoFingers(action: Int, x1: Float, y1: Float): MotionEvent {
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = arrayOf(MotionEvent.PointerCoords().apply { x = 200f; y = 200f },
                MotionEvent.PointerCoords().apply { x = x1; y = y1 })
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun rotationGesture_aSmallTurnAcrossTheLeftwardLineIsSmall() {
        val detector = RotationGestureDetector(object : RotationGestureDetector.OnRotationGestureListener {
            override fun onRotationStart() {}
            override fun onRotation(rotationDetector: RotationGestureDetector) {}
            override fun onRotationEnd() {}
        }, View(context))
        // The second finger left of the first, a hair below the line, then a hair above it: about 1.15°.
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 201f))
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100f, 199f))
        // Seen from (200, 200), the second finger is at dx −100 with dy +1, then dy −1. Those line
        // angles are about ±179.43°, so a raw difference is near 358.85°. The turn itself is 2 ×
        // atan(1/100) ≈ 1.15°, which is the angle asserted.
        assertEquals(1.15f, detector.angle, 0.01f)
    }
}
