/*
 * Base class for fragments that show one recorded flight and can share it as an image. initData
 * copies the run and its summary, details, battery, address and total run time from the host
 * MyParrotFlightActivity, so that activity must already hold its flight. Subclasses implement
 * onShareClicked and can call createScreenshot, which draws rootView and then the activity's title
 * into one bitmap and writes it as a JPEG.
 */
package com.renrinix.freeflight.myparrot.flights

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.model.ARAcademyRunDetails
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.commons.AbsFragment
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

abstract class AbsFlightFragment : AbsFragment() {

    @BindView(R.id.flight_details_root)
    protected lateinit var rootView: ViewGroup

    protected lateinit var run: RunInformation

    protected lateinit var runSummary: ARAcademyRun

    protected var runDetails: ARAcademyRunDetails? = null

    protected var runBatteryUsed: Int = 0

    protected var runAddress: String? = null

    protected var runDuration: Int = 0

    override fun initData() {
        // Throws ClassCastException if the host is any other activity.
        run = (activity as MyParrotFlightActivity).flight

        runSummary = run.runSummary
        runDetails = run.loadRunDetails()
        runBatteryUsed = run.battery
        runAddress = run.address
        runDuration = runSummary.totalRunTime
    }

    abstract fun onShareClicked()

    /**
     * Returns true once the JPEG stream is written, and false if the file can't be opened.
     */
    protected fun createScreenshot(screenshotFile: File): Boolean {
        val measuredWidth = rootView.getMeasuredWidth()

        // The root must already be measured, because Bitmap.createBitmap rejects a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(
            measuredWidth,
            rootView.getMeasuredHeight(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        // Lays the root out again at its current bounds just before drawing it into the canvas.
        rootView.layout(
            rootView.getLeft(),
            rootView.getTop(),
            rootView.getRight(),
            rootView.getBottom()
        )
        rootView.draw(canvas)
        // The title is drawn after the root so that it lands on top of the content.
        setTitleOnScreenshot(canvas)
        // Any earlier screenshot at this path is removed before it is rewritten.
        if (screenshotFile.exists()) {
            screenshotFile.delete()
        }
        try {
            FileOutputStream(screenshotFile).use { out ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    out
                )
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
    }

    // Draws the activity's title view onto the screenshot at its on-screen position
    fun setTitleOnScreenshot(canvas: Canvas) {
        (activity as? MyParrotFlightActivity)?.let { activity ->
            val titleView = activity.titleView

            // getLocationOnScreen fills this with x at index 0 and y at index 1.
            val location = IntArray(2)

            titleView.getLocationOnScreen(location)

            // Saving and restoring the canvas keeps the translation from moving anything drawn
            // later.
            canvas.save()
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            titleView.draw(canvas)
            canvas.restore()
        }
    }
}
