/*
 * Fills a summary screen for one flight run, covering location, duration, drone, controller,
 * battery use and crashes, and can share a screenshot of it. initData passes control to
 * setupFlightData, which reads the run fields inherited from AbsFlightFragment into the bound text
 * views. A share click writes a capture to one fixed file and passes it to MediaSharingHelper only
 * if the capture succeeds.
 */
package com.renrinix.freeflight.myparrot.flights

import android.widget.TextView
import butterknife.BindView
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.commons.extensions.commaToPoint
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import java.io.File
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class MyParrotFlightResumeFragment : AbsFlightFragment() {

    companion object{
        /**
         * Every share reuses this one path instead of creating a new file for each capture.
         */
        private val SCREENSHOT_FILE : File = File(FF6Application.appContext.filesDir.path, "resumeView.jpg")
    }

    @BindView(R.id.flight_location_text)
    lateinit var locationTextView: TextView
    @BindView(R.id.flight_duration_text)
    lateinit var durationTextView: TextView
    @BindView(R.id.flight_drone_text)
    lateinit var droneTextView: TextView
    @BindView(R.id.flight_device_text)
    lateinit var deviceTextView: TextView
    @BindView(R.id.flight_battery_text)
    lateinit var batteryTextView: TextView
    @BindView(R.id.flight_crash_text)
    lateinit var crashTextView: TextView


    /**
     * Printed in UTC so that the duration is not shifted by the zone offset; the hour field only
     * for a flight of an hour or more.
     */
    private val mMinuteSecondFormat = SimpleDateFormat("m 'min' s 's'", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    private val mHourMinuteSecondFormat = SimpleDateFormat("H 'h' m 'min' s 's'", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_myparrot_flight_resume
    }

    override fun initData() {
        super.initData()
        setupFlightData()
    }

    override fun onShareClicked() {
        shareScreenshot()
    }

    private fun setupFlightData() {
        // With GPS, a non-empty address goes on its own line above "latitude, longitude". Without
        // GPS the text is the unavailable message, or null when the fragment has no context.
        locationTextView.text = if (runSummary.gpsAvailable)
            (if (runAddress != null && runAddress!!.isNotEmpty()) runAddress.toString() + "\n" else "") +
                    formatGPSCoordinate(runSummary.gpsLatitude) + ", " +
                    formatGPSCoordinate(runSummary.gpsLongitude) else
            context?.getString(R.string.my_flights_details_gps_unavailable)

        // The hour format is used from 3,600,000 ms upward, so 125,000 ms prints "2 min 5 s" and
        // 3,725,000 ms prints "1 h 2 min 5 s".
        durationTextView.text = (if (runDuration < 3600000) mMinuteSecondFormat else mHourMinuteSecondFormat).format(runDuration)
        droneTextView.text = "Anafi"
        deviceTextView.text = extractDisplayedControllerModel(runSummary)
        // The battery and crash lines are set only while a context is attached; MessageFormat puts
        // each value into the resource string's placeholder.
        context?.let {
            batteryTextView.text = MessageFormat.format(it.getString(R.string.my_flights_battery_used), runBatteryUsed)
            crashTextView.text = MessageFormat.format(it.getString(R.string.my_flights_crashes), runSummary.crash)
        }
    }

    private fun formatGPSCoordinate(coordinate: Double): String {
        // The default locale may print a decimal comma, so the six-decimal text goes through
        // commaToPoint.
        return String.format("%.6f", coordinate).commaToPoint()
    }

    // The controller model is comma separated: show the third part, or the second one when there are only two.
    private fun extractDisplayedControllerModel(run: ARAcademyRun?): String? {
        // A null run or model yields an empty string.
        var displayedControllerModel = run?.controllerModel
        if (displayedControllerModel != null) {

            displayedControllerModel.apply{

                // Trailing empty parts are dropped first, so "a,b," picks "b". "a, b, c" picks "c"
                // with spaces and control characters trimmed. A value without a comma is returned
                // untrimmed.
                this.split(",").dropLastWhile { it.isEmpty() }.toTypedArray().run{
                    if (this.size >= 3) {
                        this[2]
                    } else if (this.size == 2) {
                        this[1]
                    } else {
                        null
                    }
                }?.let { displayedControllerModel = it.trim { it <= ' ' } }
            }
        } else {
            displayedControllerModel = ""
        }
        return displayedControllerModel
    }

    private fun shareScreenshot() {
        context?.let{

            // Sharing only happens when the capture reports success.
            if(createScreenshot(SCREENSHOT_FILE)) {
                MediaSharingHelper.shareImage(it, R.string.common_share, SCREENSHOT_FILE)
            }

        }
    }
}
