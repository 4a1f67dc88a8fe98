/*
 * Shows a flight's summary and detail data as a graph and shares it as an image. initData hands
 * both data sets to the GraphicsView, and sharing first writes a screenshot to a fixed file.
 */
package com.renrinix.freeflight.myparrot.flights

import butterknife.BindView

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import com.renrinix.freeflight.myparrot.widget.GraphicsView

import java.io.File

class MyParrotFlightGraphFragment : AbsFlightFragment() {

    @BindView(R.id.flight_details_graphics)
    lateinit var mGraphicsView: GraphicsView

    override fun getLayoutResId(): Int = R.layout.fragment_myparrot_flight_graph

    override fun initData() {
        super.initData()
        mGraphicsView.setRunAndRunDetails(runSummary, runDetails)
    }

    override fun onShareClicked() {
        shareGraphic()
    }

    private fun shareGraphic() {
        val context = context
        // Shares only when a context exists and createScreenshot reports success.
        if (context != null && createScreenshot(SCREENSHOT_FILE)) {
            MediaSharingHelper.shareImage(context, R.string.common_share, SCREENSHOT_FILE)
        }
    }

    companion object {
        // SCREEN SHOT :
        private val SCREENSHOT_FILE = File(FF6Application.appContext.filesDir.path, "graphicView.jpg")
    }
}
