/*
 * Takes screenshots through ScreenshotController for a connected thermal drone and checks the
 * files written to the drone's screenshot gallery folder. controller builds one over a bare
 * FrameLayout and binds it to the drone with the shared refs, and shoot hands it the EXIF built
 * from that drone together with a small blank bitmap. The first test grants storage permission,
 * records and shoots, then checks the file's EXIF and that stopping the recording moves the file.
 * The second test withholds permission and checks that the listener is asked for access. tearDown
 * closes the refs and resets StandIn, so no drone carries over into the next test.
 */
package com.renrinix.freeflight.screenshot

import com.renrinix.freeflight.TestRefs
import android.Manifest
import android.graphics.Bitmap
import android.location.Location
import android.os.Looper
import android.widget.FrameLayout
import androidx.exifinterface.media.ExifInterface
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A screenshot of the piloting screen during a thermal recording, as the piloting screen takes it. */
@RunWith(RobolectricTestRunner::class)
class ScreenshotTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects the references the controller takes while bound to a drone, so tearDown can close
     * them all.
     */
    private val refs = TestRefs()

    @After
    fun tearDown() {
        refs.closeAllRefs()
        StandIn.reset()
    }

    // The stand-in's media folder outlives a run.
    private fun shotsFolder(drone: Drone) = FileUtils.getGalleryFolder(drone, "thermal-screenshots")

    /**
     * setDrone runs before the controller is returned, so every shot is taken with a drone bound.
     */
    private fun controller(drone: Drone) = ScreenshotController(FrameLayout(app), false, true).also { it.setDrone(drone, refs) }

    /**
     * Returns whether the controller reports the shot as taken. done is checked right after
     * createScreenshot returns, so the completion callback must have run by then, whether the shot
     * succeeded or not.
     */
    private fun shoot(controller: ScreenshotController, drone: Drone): Boolean {
        var done = false
        // A 40 by 30 ARGB_8888 bitmap takes 40 × 30 × 4 = 4800 bytes, which keeps each shot small.
        val taken = controller.createScreenshot(ScreenshotController.createExif(drone),
                baseBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), animate = false) { done = true }
        assertTrue(done)
        return taken
    }

    @Test
    fun aShotTakenWhileRecordingHoldsTheDronePlaceAndJoinsTheRecordingWhenItStops() {
        // Storage permission is granted first; without it the controller writes nothing, as the
        // second test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        drone.getInstrument(Gps::class.java)!!.setFix(Location("gps").apply { latitude = 45.5; longitude = 4.25 }, true, 9)
        // Emptying the folder first makes the count of one below depend on this shot alone.
        shotsFolder(drone).deleteRecursively()
        val thermal = drone.getPeripheral(ThermalCamera::class.java)!!
        thermal.startRecording()
        // Runs the tasks the recording start posted on the main looper, so the controller sees an
        // ongoing recording when it shoots.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shoot(controller(drone), drone))
        val shots = shotsFolder(drone).listFiles()!!
        assertEquals(1, shots.size)
        val exif = ExifInterface(shots[0].absolutePath)
        assertEquals(Drone.Model.ANAFI_THERMAL.name, exif.getAttribute(ExifInterface.TAG_MODEL))
        // The latitude given to the GPS fix must come back from the EXIF within 1e-4 degrees.
        assertEquals(45.5, exif.latLong!![0], 1e-4)

        thermal.stopRecording()
        shadowOf(Looper.getMainLooper()).idle()
        // After the stop, the shot is found under the same name in the thermal-video folder of the
        // media the recording produced.
        val mediaId = thermal.recordingState().latestMediaId()
        // shots[0] is the File listed before the stop, so exists() checks the old path.
        assertFalse(shots[0].exists())
        assertTrue(File(FileUtils.getGalleryFolder(drone, "thermal-video", mediaId), shots[0].name).isFile)
    }

    @Test
    fun withoutStorageAccessNothingIsWrittenAndAccessIsAskedFor() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        shotsFolder(drone).deleteRecursively()
        val controller = controller(drone)
        var asked = false
        // The listener records the media-access request; the other two callbacks are left empty
        // and not checked.
        controller.listener = object : ScreenshotController.ScreenshotListener {
            override fun onScreenshotButtonPressed() {}
            override fun needMediaAccess() { asked = true }
            override fun onScreenshotSavingFinished() {}
        }
        assertFalse(shoot(controller, drone))
        assertTrue(asked)
        // The !! throws rather than comparing if the folder is missing, so this assertion needs
        // the folder to exist and be empty.
        assertEquals(0, shotsFolder(drone).listFiles()!!.size)
    }
}
