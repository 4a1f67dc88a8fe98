/*
 * Keeps the OpenGL objects of a flight plan drawn over a map in step with editing calls:
 * waypoints, the lines joining consecutive waypoints, POIs, distance or speed labels between two
 * waypoints, and an optional drone marker. Each edit changes the lists on the calling thread, then
 * posts GL resource creation, texture re-upload or deletion to the GL thread through
 * mGlThreadInterface. Removals and clears take the scene lock that render holds while drawing.
 * Line i joins waypoint i to i+1, and while buckled index 0 wraps to the end of both lists.
 * initShaders must have loaded the object shader before any add call, since those calls
 * dereference it.
 */
package com.renrinix.freeflight.flightplan.ui

import android.content.Context
import android.graphics.Bitmap

import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.engine3d.GLExtensionsSupport
import com.renrinix.engine3d.GLResourcesCreator
import com.renrinix.engine3d.GLResourcesDeletor
import com.renrinix.engine3d.GLResourcesUpdator
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.GLShaderFactory
import com.renrinix.engine3d.GLThreadInterface
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.bitmaps.BitmapText
import com.renrinix.engine3d.buffer.textures.GLTexture2D
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAltimeter
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCompass
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGps
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.flightplan.IFlightPlanEditor
import com.renrinix.freeflight.flightplan.model.gl.GLDroneWayPoint
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.gl.GLInformationObject
import com.renrinix.freeflight.flightplan.model.gl.GLPoi
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.map.gl.AbstractFreeFlightGlScene
import com.renrinix.freeflight.map.gl.GLDrone
import com.renrinix.freeflight.map.gl.MapGLConstants
import com.renrinix.freeflight.map.model.FlightPlanPoi
import com.renrinix.freeflight.map.model.Position
import com.renrinix.freeflight.map.utils.MathForGoogleMap

/**
 * Both interfaces work on positions in the same lists, so a waypoint's list index, its outgoing
 * line's index and the index the editor passes must stay aligned. Every insertion and removal
 * below updates waypoints and lines together to keep that.
 */
class FlightPlanGlScene(private val mContext: Context,
                        private val mGlThreadInterface: GLThreadInterface,
                        minified: Boolean,
                        glExtensionsSupport: GLExtensionsSupport)
    : AbstractFreeFlightGlScene(mContext, mGlThreadInterface, minified, glExtensionsSupport), IFlightPlanEditor, IFlightPlanObjectsAccessor
{
    companion object {
        /**
         * Initial capacities only; the lists grow past them as needed.
         */
        private const val WAYPOINT_LIST_START_SIZE = 50
        private const val POI_LIST_START_SIZE = 10
        private const val INFORMATION_OBJECT_LIST_START_SIZE = 3

        /**
         * Text slot 0 is the one rewritten by the distance, speed and altitude updates.
         */
        private const val INFORMATION_OBJECT_TEXT_INDEX   = 0
    }

    // Null until addDrone, and set back to null by removeDrone.
    private var glDrone: GLDrone? = null

    private val mMetricsServant = MetricsServant(context)

    // True while the plan is closed into a loop. The last waypoint entry is then recomputed
    // whenever waypoint 0 changes, and getPrevWayPoint and getPrevLine wrap index 0 to the end of
    // the lists.
    private var mBuckled = false
    private var mObjectShader: GLShader? = null
    private var mLineShader: GLShader? = null

    // List positions of the current selection, -1 for none. Whether a POI is selected also decides
    // waypoint colours and the icon choice in addWayPoint.
    private var mSelectedWayPointIndex = -1
    private var mSelectedPoiIndex = -1

    // Ceiling passed to every new waypoint, line and POI. addDrone replaces it with the drone's
    // geofence maximum, so objects created before that keep 150.
    private var geofenceMaxAltitude = 150f

    // Entry i of wayPointsLineList is the line from waypoint i to waypoint i+1, so it is normally
    // one shorter than wayPointList.
    private val wayPointList = ArrayList<GLFlightPlanWayPoint>(WAYPOINT_LIST_START_SIZE)
    private val poiList = ArrayList<GLPoi>(POI_LIST_START_SIZE)
    private val wayPointsLineList = ArrayList<GLWayPointsLine>(WAYPOINT_LIST_START_SIZE)
    private val informationObjectList = ArrayList<GLInformationObject>(INFORMATION_OBJECT_LIST_START_SIZE)

    // Returns the live backing list typed as read-only, not a copy, so readers see later edits.
    val glFlightPlanWayPoints: List<GLFlightPlanWayPoint>
        get() = wayPointList

    val glPois: List<GLPoi>
        get() = poiList

    // Each shader is enabled only long enough to look up its attribute and uniform locations. If a
    // load returns null the field stays null and initObjectsOpenGLResources does nothing.
    override fun initShaders() {
        mObjectShader = GLShaderFactory.load(resources, R.raw.texture_vertex_shader, R.raw.waypoint_fragment_shader)?.apply {
            enable()
            retrieveAttribute("aPosition")
            retrieveAttribute("aTexCoord")
            retrieveUniform("uMvpMatrix")
            retrieveUniform("uTextureSampler")
            retrieveUniform("uFrontColor")
            retrieveUniform("uBackColor")
            disable()
        }
        mLineShader = GLShaderFactory.load(resources, R.raw.line_vertex_shader, R.raw.line_fragment_shader)?.apply {
            enable()
            retrieveAttribute("aPosition")
            retrieveAttribute("aColor")
            retrieveUniform("uMvpMatrix")
            disable()
        }
    }

    // Attaches shaders to every object already in the lists and creates its GL resources,
    // including objects marked uncreated by onContextReleased. Lines get the line shader plus the
    // object shader.
    override fun initObjectsOpenGLResources() {
        if (mObjectShader != null && mLineShader != null) {
            for (point in wayPointList) {
                point.setShader(mObjectShader!!)
                point.createGLResources(resources)
            }
            for (poi in poiList) {
                poi.shader = mObjectShader
                poi.createGLResources(resources)
            }
            for (line in wayPointsLineList) {
                line.setShader(mLineShader!!, mObjectShader!!)
                line.createGLResources(resources)
            }
            for (informationObject in informationObjectList) {
                informationObject.shader = mObjectShader
                informationObject.createGLResources(resources)
            }
            glDrone?.apply {
                shader = mObjectShader
                createGLResources(resources)
            }
        }
    }

    // Holds the scene lock so that removals done under the same lock cannot change a list
    // mid-iteration. Draw order is POIs, lines, waypoints, then labels.
    @Synchronized
    override fun render() {
        for (poi in poiList) {
            poi.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        }
        for (line in wayPointsLineList) {
            line.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        }
        for (point in wayPointList) {
            point.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        }
        for (informationObject in informationObjectList) {
            informationObject.draw(mVpMatrix, mViewMatrix, mProjectionMatrix)
        }
    }

    // A released context invalidates every GL handle, so each object, including the drone, is only
    // flagged as not created instead of being deleted through the dead context.
    override fun onContextReleased() {
        if (wayPointList.isNotEmpty()
            || wayPointsLineList.isNotEmpty()
            || informationObjectList.isNotEmpty())
        {
            val list = objectsToResourcesList().apply {
                glDrone?.let { add(it) }
            }
            list.forEach { it.markResourcesCreated(false) }
        }
        super.onContextReleased()
    }

    // Index -1 resolves to the last waypoint via getWayPoint. If either index is unknown, nothing
    // is added.
    fun addDistanceBetween(wayPointIndex1: Int, wayPointIndex2: Int) {
        val wayPoint1st = getWayPoint(wayPointIndex1)
        val wayPoint2nd = getWayPoint(wayPointIndex2)

        if (wayPoint1st == null || wayPoint2nd == null) {
            return
        }

        val point1Data = wayPoint1st.wayPoint
        val point2Data = wayPoint2nd.wayPoint

        val iconBitmap = glBitmapCache.load(R.drawable.flightplan_icn_text)

        // The distance includes both altitudes, and updateDistances recomputes it the same way
        // whenever a waypoint moves or changes.
        val distance = MathForGoogleMap.computeDistanceBetween(point1Data.latLng, point1Data.altitude, point2Data.latLng, point2Data.altitude)
        val objectShader = mObjectShader!!

        // The text is centred on the label icon at half its width and half its height.
        val finalInformationObject = GLInformationObject(
            objectShader,
            MapGLConstants.INFORMATION_OBJECT_SIZE * densityFactor,
            iconBitmap!!,
            BitmapText(
                mMetricsServant.formatDistanceString(distance),
                resources.getDimensionPixelSize(R.dimen.flightplan_information_object_text_size),
                MapGLConstants.OBJECT_TEXT_COLOR,
                iconBitmap.width / 2, iconBitmap.height / 2,
                true),
            wayPoint1st,
            wayPoint2nd)

        // The label joins the list before its GL resources exist; creation is posted through
        // executeWhenReady.
        informationObjectList.add(finalInformationObject)

        executeWhenReady {
            mGlThreadInterface.runOnGLThread(GLResourcesCreator(resources, finalInformationObject))
        }
    }

    // Works like addDistanceBetween, except that the label shows a formatted speed instead of a
    // distance. Speed and distance labels share informationObjectList.
    fun addSpeedBetween(wayPointIndex1: Int, wayPointIndex2: Int, speed: Float) {
        val wayPoint1st = getWayPoint(wayPointIndex1)
        val wayPoint2nd = getWayPoint(wayPointIndex2)

        if (wayPoint1st == null || wayPoint2nd == null) {
            return
        }

        val iconBitmap = glBitmapCache.load(R.drawable.flightplan_icn_text)

        val objectShader = mObjectShader!!

        val finalInformationObject = GLInformationObject(
            objectShader,
            MapGLConstants.INFORMATION_OBJECT_SIZE * densityFactor,
            iconBitmap!!,
            BitmapText(mMetricsServant.formatSpeedString(speed, false),
            resources.getDimensionPixelSize(R.dimen.flightplan_information_object_text_size),
            MapGLConstants.OBJECT_TEXT_COLOR, iconBitmap.width / 2, iconBitmap.height / 2, true),
            wayPoint1st,
            wayPoint2nd)

        informationObjectList.add(finalInformationObject)

        executeWhenReady {
            mGlThreadInterface.runOnGLThread(GLResourcesCreator(resources, finalInformationObject))
        }
    }


    // -----------------------------------------------------------------------------
    // POIs add/remove/update/move/selection
    // -----------------------------------------------------------------------------
    override fun addPoi(poi: FlightPlanPoi, isSelected : Boolean): Int {
        // The activated icon is chosen only from isSelected. The POI's screen position is computed
        // immediately from the current projection and camera.
        val iconBitmap = glBitmapCache.load(if (isSelected)R.drawable.flightplan_icn_poi_activated else R.drawable.flightplan_icn_poi)

        val glPoi = GLPoi(context,
                          poi,
                          MapGLConstants.POINT_SIZE * densityFactor,
                          isSelected,
                          mObjectShader!!,
                          iconBitmap!!,
                          geofenceMaxAltitude)

        poiList.add(glPoi)
        glPoi.computePosition(mMapProjection, mMapCameraPosition, unitConverter, cameraNormalizedTilt, cameraZoomFactor)

        executeWhenReady {
            mGlThreadInterface.runOnGLThread(GLResourcesCreator(resources, glPoi))
        }
        // Returns the model's index, not the list position the POI was appended at.
        return poi.index
    }

    override fun removePoi(poiIndex: Int) {
        val poisCount = poiList.size

        // Out-of-range indices are ignored. After removal, every waypoint's colours, rotation and
        // adjacent line colours are refreshed from that waypoint's own POI reference.
        if (poiIndex in 0 until poisCount) {
            synchronized(this) {
                poiList.removeAt(poiIndex).apply {
                    mGlThreadInterface.runOnGLThread(GLResourcesDeletor(this))
                }
            }
            for ((wayPointIndex, _) in wayPointList.withIndex()) {
                wayPointUpdatePoi(wayPointIndex, poiIndex)
            }
        }
    }

    // The label text is built from the altitude stored on the POI model. The texture is
    // re-uploaded on the GL thread only if it was already created.
    override fun updatePoiAltitude(poiIndex: Int, altitude: Float) {
        getPoi(poiIndex)?.let { currentPoi ->
            currentPoi.updateText(INFORMATION_OBJECT_TEXT_INDEX, mMetricsServant.formatAltitudeString(currentPoi.poi.altitude,  false))
            currentPoi.texture?.let { poiTexture ->
                if (poiTexture.isCreated) {
                    mGlThreadInterface.runOnGLThread(GLResourcesUpdator(resources, poiTexture))
                }
            }
        }
    }

    override fun onPoiMoved(poiIndex: Int, position: LatLng) {
        computePoiPosition(poiIndex)
    }

    // An unknown index leaves the selection unchanged. The icon swap and selection flag are
    // applied before the texture is queued for re-upload. Every waypoint is recoloured, since
    // waypoint colours depend on whether a POI is selected.
    fun selectPoi(poiIndex: Int, poiSelected: Boolean) {
        getPoi(poiIndex)?.let { selectedPoi ->
            mSelectedPoiIndex = if (poiSelected) poiIndex else -1

            val iconBitmap = glBitmapCache.load(if (poiSelected) R.drawable.flightplan_icn_poi_activated else R.drawable.flightplan_icn_poi)
            selectedPoi.updateTextureBitmap(iconBitmap!!)
            selectedPoi.setSelected(poiSelected)
            (selectedPoi.texture as GLTexture2D?)?.let { poiTexture ->
                if (poiTexture.isCreated) {
                    mGlThreadInterface.runOnGLThread(GLResourcesUpdator(resources, poiTexture))
                }
            }

            for ((index, point) in wayPointList.withIndex()) {
                point.updateColorsAccordingToSituation(index == mSelectedWayPointIndex, poiSelected)
            }
        }
    }


    // -----------------------------------------------------------------------------
    //  WayPoints add/remove/update/move/selection
    // -----------------------------------------------------------------------------
    override fun addWayPoint(wayPoint: FlightPlanWayPoint, isSelected: Boolean): Int {
        // The activated icon is used only when this waypoint is selected and a POI is selected
        // too; otherwise the plain icon is used.
        val iconBitmap = glBitmapCache.load(
            if (isSelected && mSelectedPoiIndex != -1)
                R.drawable.flightplan_icn_waypoint_activated
            else
                R.drawable.flightplan_icn_waypoint)

        addWayPoint(wayPoint, MapGLConstants.POINT_SIZE * densityFactor, isSelected && mSelectedPoiIndex != -1, iconBitmap)
        // Returns the model's index, whichever list position the point ended up at.
        return wayPoint.index
    }

    // Builds the GL waypoint and wires it into the line chain. A valid list index inserts it
    // there, while -1 or an index at or past the end appends it. Example of insertion: waypoints
    // A,B,C with lines AB, BC; inserting X at 1 gives A,X,B,C. Line AB is retargeted to A→X and a
    // new line X→B is inserted at 1, giving AX, XB, BC.
    private fun addWayPoint(wayPoint: FlightPlanWayPoint, scale: Float, isSelected: Boolean, centerTexture : Bitmap?) {
        val index = wayPoint.index
        val finalPoint: GLFlightPlanWayPoint
        val arrowBitmap  = glBitmapCache.load(R.drawable.flightplan_icn_arrow)
        val pointBitmap  = glBitmapCache.load(R.drawable.flightplan_icn_intermediate_point)

        finalPoint = GLDroneWayPoint(
                mContext,
                wayPoint,
                scale,
                isSelected,
                mObjectShader!!,
                centerTexture,
                arrowBitmap,
                2f,
                geofenceMaxAltitude
        )

        // Rotation is set here only when follow equals 0; wayPointUpdatePoi at the end of this
        // method calls updateRotation again in every case.
        if (wayPoint.follow == 0) {
            finalPoint.updateRotation()
        }

        if (index != -1 && index < wayPointList.size) {
            // While buckled the last entry follows waypoint 0, so inserting a new first point
            // recomputes that entry.
            if (mBuckled) {
                if (index == 0) {
                    wayPointList.last().computePosition(mMapProjection, mMapCameraPosition, unitConverter,
                                                        cameraNormalizedTilt, cameraZoomFactor)
                }
            }
            // The point is inserted at the wanted position:
            // - insert the point at its index
            // - update the previous line so that it targets the new point
            // - add a line which starts at the new point and ends at the index+1 point

            wayPointList.add(index, finalPoint)

            // Neighbours are read after the insert, so they are the points now on either side of
            // the new one.
            val previousPoint = getPrevWayPoint(index)
            val nextPoint = getNextWayPoint(index)

            finalPoint.computePosition(previousPoint, nextPoint, mMapProjection, mMapCameraPosition, unitConverter,
                                       cameraNormalizedTilt, cameraZoomFactor)

            // If there is a previous waypoint, update the line to target the new point
            getPrevLine(index)?.let { prevLine ->
                previousPoint?.let { wayPointA ->
                    prevLine.updateWayPoints(wayPointA, finalPoint, 2f, geofenceMaxAltitude)
                }
            }
            nextPoint?.let {
                // If there's a next point to wire, then add the new corresponding line
                addLine(index, finalPoint, it, mObjectShader!!, pointBitmap!!, arrowBitmap!!)
            }
        }
        else { // index == -1 or beyond the end of the list: append
            wayPointList.add(finalPoint)

            // if a Previous Point exists, we need to add a line to the new Point
            // BUT the previous Point must be updated accordingly based on its own previous Point
            // hence, a 3rd point might be necessary, when the previous Point exists

            val previousWayPoint : GLFlightPlanWayPoint?
            if (wayPointList.size > 1) {
                // This is the point that was last before the append.
                previousWayPoint = wayPointList[wayPointList.size - 2]
            }
            else {
                previousWayPoint = null // == first and only point of the list
            }

            finalPoint.computePosition(previousWayPoint, null, mMapProjection, mMapCameraPosition, unitConverter,
                                       cameraNormalizedTilt, cameraZoomFactor)

            if (previousWayPoint != null) {
                // The previous point's position depends on both of its neighbours, so it is
                // recomputed with the point before it (if any) and the new point.
                val wayPoint3bis : GLFlightPlanWayPoint? = if (wayPointList.size > 2) wayPointList[wayPointList.size - 3] else null

                previousWayPoint.computePosition(wayPoint3bis, finalPoint, mMapProjection, mMapCameraPosition, unitConverter,
                                                 cameraNormalizedTilt, cameraZoomFactor)

                // The new line joins the old last point to the new one. addLine appends it because
                // index is -1 or past the end of the line list.
                addLine(index, previousWayPoint, finalPoint, mObjectShader!!, pointBitmap!!, arrowBitmap!!)
            }
        }

        // Refreshes colours, rotation and adjacent line colours; for index -1, getWayPoint
        // resolves to the last waypoint.
        val wayPointPoi = wayPoint.poi
        wayPointUpdatePoi(index, if (wayPointPoi != null) wayPointPoi.index else -1)
        // Resource creation is posted last, after the point has been positioned and wired.
        executeWhenReady {
            mGlThreadInterface.runOnGLThread(GLResourcesCreator(resources, finalPoint))
        }
    }

    // mBuckled is set first, so the index-0 handling in addWayPoint already treats the plan as
    // closed. The buckling waypoint goes through the same insertion path with scale 0 and no
    // centre texture.
    override fun buckle(bucklingWayPoint: FlightPlanWayPoint) {
        mBuckled = true
        addWayPoint(bucklingWayPoint, 0f, false, null)
    }

    // mBuckled is cleared first so that removeWayPoint treats the last entry as an ordinary end
    // point and drops its incoming line. lastPointIndex is taken before removal, so index
    // lastPointIndex - 1 is afterwards the point that preceded the removed one, and any label
    // between those two is removed. Needs at least two waypoints.
    override fun unbuckle() {
        mBuckled = false

        val lastPointIndex = wayPointList.size - 1

        val lastPoint = wayPointList[lastPointIndex]
        removeWayPoint(lastPointIndex)

        removeInformationObjectBetween(wayPointList[lastPointIndex - 1], lastPoint)
    }

    override fun isBuckled(): Boolean {
        return mBuckled
    }

    // An unknown index only clears the waypoint selection. With updateTexture false, the selection
    // state changes but the icon is not swapped.
    fun selectWayPoint(wayPointIndex: Int, isSelected: Boolean, updateTexture: Boolean) {
        val currentWayPoint = getWayPoint(wayPointIndex)
        if (currentWayPoint != null) {
            mSelectedWayPointIndex = if (isSelected) wayPointIndex else -1

            currentWayPoint.setSelected(isSelected, mSelectedPoiIndex != -1)

            if (updateTexture) {
                val bitmap = glBitmapCache.load(
                        if (isSelected)
                            R.drawable.flightplan_icn_waypoint_activated
                        else
                            R.drawable.flightplan_icn_waypoint)

                currentWayPoint.updateBitmap(bitmap!!, isSelected)

                (currentWayPoint.texture as GLTexture2D?)?.let { wayPointTexture ->
                    if (wayPointTexture.isCreated) {
                        mGlThreadInterface.runOnGLThread(GLResourcesUpdator(resources, wayPointTexture))
                    }
                }
            }
        }
        else {
            mSelectedWayPointIndex = -1
        }
    }

    // The index is part of the texture, so a created texture is re-uploaded.
    override fun updateWayPointIndex(wayPointIndex: Int) {
        getWayPoint(wayPointIndex)?.let { currentWayPoint ->
            currentWayPoint.updateIndex(wayPointIndex)
            (currentWayPoint.texture as GLTexture2D?)?.let { wayPointTexture ->
                if (wayPointTexture.isCreated) {
                    mGlThreadInterface.runOnGLThread(GLResourcesUpdator(resources, wayPointTexture))
                } }
        }
    }

    // Rotation is recomputed from the waypoint model.
    override fun updateYaw(wayPointIndex: Int, yaw: Float) {
        getWayPoint(wayPointIndex)?.let { currentWayPoint ->
            currentWayPoint.updateRotation()
        }
    }

    // While buckled, moving waypoint 0 also moves the closing last entry. Every label's distance
    // is then recomputed, not only the labels touching this waypoint.
    override fun onWayPointMoved(wayPointIndex: Int, position: LatLng) {
        getWayPoint(wayPointIndex)?.let {
            if (mBuckled && wayPointIndex == 0) {
                wayPointList.last().computePosition(mMapProjection, mMapCameraPosition, unitConverter,
                                                    cameraNormalizedTilt, cameraZoomFactor)
            }
            updateDistances()  }
    }

    // Each label's distance is taken between its two waypoints' current models, altitude included,
    // and the label texture is re-uploaded if it was created.
    private fun updateDistances() {
        informationObjectList.forEach { currentInformationObject ->
            val in1wayPointdata = currentInformationObject.wayPoint1.wayPoint
            val in2wayPointdata = currentInformationObject.wayPoint2.wayPoint

            val distance = MathForGoogleMap.computeDistanceBetween(in1wayPointdata.latLng, in1wayPointdata.altitude,
                                                                   in2wayPointdata.latLng, in2wayPointdata.altitude)
            currentInformationObject.updateText(INFORMATION_OBJECT_TEXT_INDEX, mMetricsServant.formatDistanceString(distance))
            (currentInformationObject.texture as GLTexture2D?)?.let { textureObj ->
                if (textureObj.isCreated) {
                    mGlThreadInterface.runOnGLThread(GLResourcesUpdator(resources, textureObj))
                }
            }
        }
    }

    override fun updateWayPointAltitude(wayPointIndex: Int, altitude: Float) {
        updateWayPointGraphics(wayPointIndex, mMetricsServant.formatAltitudeString(altitude, false))
    }

    // A null primaryText falls back to generatePrimaryText. Colours, both adjacent lines and the
    // text are refreshed, then every distance label.
    fun  updateWayPointGraphics(wayPointIndex: Int, primaryText: String?) {
        getWayPoint(wayPointIndex)?.let { currentWayPoint ->
            currentWayPoint.updateColorsAccordingToSituation(wayPointIndex == mSelectedWayPointIndex, mSelectedPoiIndex != -1)

            updateLinesAroundWayPoint(currentWayPoint)

            val wpPrimaryText = primaryText ?: currentWayPoint.generatePrimaryText()
            currentWayPoint.updatePrimaryText(wpPrimaryText)
            val texture = currentWayPoint.texture
            if (texture != null && texture.isCreated) {
                mGlThreadInterface.runOnGLThread(GLResourcesUpdator(resources, texture))
            }
            updateDistances()
        }
    }

    // The speed text goes onto the most recently added label only; the waypoint index is checked
    // for existence but does not choose the label.
    override fun updateWayPointSpeed(wayPointIndex: Int, speed: Float) {
        if (getWayPoint(wayPointIndex) != null && informationObjectList.isNotEmpty()) {
            informationObjectList.last().let { currentInformationObject ->
                currentInformationObject.updateText(INFORMATION_OBJECT_TEXT_INDEX, mMetricsServant.formatSpeedString(speed, false))
                currentInformationObject.texture?.let { informationObjectTex ->
                    if (informationObjectTex.isCreated) {
                        mGlThreadInterface.runOnGLThread(GLResourcesUpdator(resources, informationObjectTex))
                    }
                }
            }
        }
    }

    // Attach and detach both route to wayPointUpdatePoi, which reads the POI from the waypoint
    // model, so the model must already reflect the change.
    override fun addWayPointToPoi(wayPointIndex: Int, poiIndex: Int) {
        wayPointUpdatePoi(wayPointIndex, poiIndex)
    }

    override fun removeWayPointFromPoi(wayPointIndex: Int, poiIndex: Int) {
        wayPointUpdatePoi(wayPointIndex, poiIndex)
    }

    // Updates the waypoint, the line into it (from getPrevLine) and the line out of it (from
    // getLine). The incoming line is coloured from the previous waypoint's POI, because a line's
    // colour follows its start point. Intermediate yaws are recomputed from each line's two
    // endpoints.
    private fun wayPointUpdatePoi(wayPointIndex: Int, poiIndex: Int) {
        getWayPoint(wayPointIndex)?.let { currentWayPoint ->
            // Update colors
            currentWayPoint.updateColorsAccordingToSituation(mSelectedWayPointIndex == wayPointIndex, mSelectedPoiIndex != -1)

            // Update rotation
            currentWayPoint.updateRotation()

            // Update previous and current lines intermediate points colors
            displayLinePointsAsAttachedToPoi(getPrevWayPoint(wayPointIndex), getPrevLine(wayPointIndex))
            displayLinePointsAsAttachedToPoi(currentWayPoint, getLine(wayPointIndex))

            // Update lines rotation
            getPrevLine(wayPointIndex)?.let { prevLine ->
                getPrevWayPoint(wayPointIndex)?.let { prevWayPoint ->
                    prevLine.updateIntermediatePointsYaw(prevWayPoint, currentWayPoint)
                }
            }

            getLine(wayPointIndex)?.let { currentLine ->
                getNextWayPoint(wayPointIndex)?.let { nextWayPoint ->
                    currentLine.updateIntermediatePointsYaw(currentWayPoint, nextWayPoint)
                }
            }
        }
    }

    // The colour is that of the POI on the line's start waypoint, or null when there is no
    // waypoint or no POI. The same colour is used for both points and arrows.
    private fun displayLinePointsAsAttachedToPoi(wayPoint: GLFlightPlanWayPoint?, glLine: GLWayPointsLine?) {
        val poiGlColor: FloatArray? = wayPoint?.wayPoint?.let { waypointData ->
            waypointData.poi?.let { poiData ->
                GLPoi.getPoiGlColor(poiData)
            }
        }
        glLine?.setIntermediatePointsColor(poiGlColor, poiGlColor)
    }

    // Line bookkeeping happens before the waypoint leaves the list and is chosen by position.
    // Example of the middle case: A,B,C with lines AB, BC; removing B drops BC and gives AB the
    // end vertex of BC, so AB now runs A→C.
    override fun removeWayPoint(wayPointIndex: Int) {
        if (wayPointIndex in 0 until wayPointList.size) {
            if (wayPointsLineList.isNotEmpty()) {
                // Only one line can join two waypoints, so clearing leaves no lines.
                if (wayPointList.size == 2) {
                    synchronized(this) { wayPointsLineList.clear() }
                }
                else if (wayPointIndex == 0) {
                    if (mBuckled) {
                        wayPointList.last().computePosition(mMapProjection, mMapCameraPosition, unitConverter,
                                                            cameraNormalizedTilt, cameraZoomFactor)
                        wayPointsLineList.last().copySecondVertexAttributes(wayPointsLineList[0])
                    }
                    synchronized(this) { wayPointsLineList.removeAt(0) }
                }
                else if (wayPointIndex == wayPointList.size - 1 && !mBuckled) {
                    // When not buckled, the last point has only an incoming line to drop.
                    synchronized(this) { wayPointsLineList.removeAt(wayPointsLineList.size - 1) }
                }
                else {
                    val line = wayPointsLineList[wayPointIndex - 1]
                    val nextLine = wayPointsLineList[wayPointIndex]

                    synchronized(this) { wayPointsLineList.remove(nextLine) }

                    line.copySecondVertexAttributes(nextLine)
                }
            }

            // Read before removal, while the indices still refer to the old list.
            val prevWayPoint = getPrevWayPoint(wayPointIndex)

            // deletion of wayPoint items
            synchronized(this) {
                wayPointList.removeAt(wayPointIndex).apply {
                    mGlThreadInterface.runOnGLThread(GLResourcesDeletor(this))
                }
            }

            // The surviving previous waypoint is refreshed through its model index, with -1 when
            // it has no POI.
            prevWayPoint?.let { wayPoint -> wayPointUpdatePoi(wayPoint.wayPoint.index, wayPoint.wayPoint.poi?.index ?: -1) }
        }
    }

    // A lineIndex of -1 or past the end appends. Otherwise the line is inserted so that entry i
    // still joins waypoint i to i+1.
    private fun addLine(lineIndex: Int, wayPoint1: GLFlightPlanWayPoint, wayPoint2: GLFlightPlanWayPoint,
                        objectShader: GLShader, pointBitmap: Bitmap, bitmapArrows : Bitmap) {
        val wayPointLine = GLWayPointsLine(
                mLineShader!!,
                objectShader,
                pointBitmap,
                bitmapArrows,
                wayPoint1,
                wayPoint2,
                densityFactor,
                2f,
                geofenceMaxAltitude
        )

        synchronized(this) {
            if (lineIndex == -1 || lineIndex >= wayPointsLineList.size) {
                wayPointsLineList.add(wayPointLine)
            }
            else {
                wayPointsLineList.add(lineIndex, wayPointLine)
            }
        }

        executeWhenReady {
            mGlThreadInterface.runOnGLThread(GLResourcesCreator(resources, wayPointLine))
        }
    }

    // Null for the last waypoint; a buckled plan does not wrap forward.
    override fun getNextWayPoint(index: Int): GLFlightPlanWayPoint? =
            if (index < wayPointList.size - 1) wayPointList[index + 1] else null


    // Index 0 wraps only while buckled. With entries A,B,C,A' it returns C, the entry before the
    // closing one.
    override fun getPrevWayPoint(index: Int): GLFlightPlanWayPoint? =
            if (index > 0)
                wayPointList[index - 1]
            else if (index == 0 && wayPointList.size > 0 && mBuckled)
                wayPointList[wayPointList.size - 2]
            else
                null

    // The outgoing line is indexed directly by position, and the incoming one comes from
    // getPreviousLine.
    private fun updateLinesAroundWayPoint(wayPoint: GLFlightPlanWayPoint) {
        val currentIndex = wayPointList.indexOf(wayPoint)

        val nextWayPoint = getNextWayPoint(currentIndex)
        val prevWayPoint = getPrevWayPoint(currentIndex)

        nextWayPoint?.let { wayPointsLineList[currentIndex].updateWayPoints(wayPoint, it, 2f, geofenceMaxAltitude) }
        prevWayPoint?.let { getPreviousLine(currentIndex)?.updateWayPoints(it, wayPoint, 2f, geofenceMaxAltitude) }
    }

    fun updateLineIntermediatePointsColor(wayPointsLine: GLWayPointsLine, intermediatePointsColor: FloatArray?, intermediateArrowsColor: FloatArray?) {
        wayPointsLine.setIntermediatePointsColor(intermediatePointsColor, intermediateArrowsColor)
    }

    // Out-of-range indices are ignored.
    fun updateLineIntermediatePointsColor(startWpIndex: Int, intermediatePointsColor: FloatArray?, intermediateArrowsColor: FloatArray?) {
        if (startWpIndex in 0 until wayPointsLineList.size) {
            wayPointsLineList[startWpIndex].setIntermediatePointsColor(intermediatePointsColor, intermediateArrowsColor)
        }
    }

    private fun getPreviousLine(index: Int): GLWayPointsLine? {
        val linesSize = wayPointsLineList.size

        return if (index < 1 || linesSize < index)
            if (index == 0 && linesSize == wayPointList.size)
                wayPointsLineList[linesSize - 1]
            else
                null
        else
            wayPointsLineList[index - 1]
    }

    // The list is copied, then cleared at once under the lock. Deletion runs later on the GL
    // thread and works from the copy.
    fun removeInformationObjects() {
        if (informationObjectList.isNotEmpty()) {
            val oldList = ArrayList<GLInformationObject>(informationObjectList.size).apply {
                addAll(informationObjectList)
            }
            synchronized(this) {
                informationObjectList.clear()
            }
            mGlThreadInterface.runOnGLThread {
                for (informationObject in oldList) {
                    informationObject.deleteGLResources()
                }
            }
        }
    }

    // Finds the first label joining the two waypoints in either order, compared by identity. If
    // none matches, nothing changes.
    private fun removeInformationObjectBetween(wayPoint1: GLFlightPlanWayPoint, wayPoint2: GLFlightPlanWayPoint) {
        val listSize = informationObjectList.size
        var index   = 0

        while (index < listSize) {
            val currentElement = informationObjectList[index]
            val wp1 = currentElement.wayPoint1
            val wp2 = currentElement.wayPoint2

            if (wp1 === wayPoint1 && wp2 === wayPoint2 || wp1 === wayPoint2 && wp2 === wayPoint1) {
                break
            }
            index++
        }
        if (index < listSize) {
            val current = informationObjectList[index]
            synchronized(this) {
                informationObjectList.removeAt(index)
            }
            mGlThreadInterface.runOnGLThread { current.deleteGLResources() }
        }
    }

    // Does nothing if a drone already exists. The initial Position is built from GPS fix state and
    // last location, compass heading and take-off-relative altitude, and any missing instrument is
    // skipped. The geofence maximum replaces geofenceMaxAltitude for objects created afterwards.
    // The nested synchronized re-enters the same lock.
    fun addDrone(drone : Drone) {
        if (glDrone == null) {
            synchronized(this) {
                val scale = MapGLConstants.DRONE_SIZE * densityFactor
                val connected = drone.isConnected()


                val position = synchronized(this) {
                    Position().apply {
                        val gps = drone.getGps()
                        isFixed = gps?.isFixed ?: false
                        gps?.let {
                            it.lastKnownLocation()?.let { lastLocation -> updateLocation(lastLocation) }
                        }
                        drone.getCompass()?.let { compass -> updateYaw(compass.heading) }
                        drone.getAltimeter()?.let { altimeter -> updateRelativeAltitude(altimeter.takeOffRelativeAltitude) }
                        drone.getGeofence()?.let { geofence -> geofenceMaxAltitude = geofence.maxAltitude().max.toFloat() }
                    }
                }
                glDrone = GLDrone(context, mObjectShader, position, drone.model, glBitmapCache, scale, geofenceMaxAltitude, connected).apply {
                    setMaxAltitude(geofenceMaxAltitude)
                }
            }
            // Positioned right away, using the scene's minified and centred-on-drone flags.
            glDrone?.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified, isCenteredOnDrone(),
                                         cameraNormalizedTilt, cameraZoomFactor)

            executeWhenReady { glThreadInterface.runOnGLThread(GLResourcesCreator(resources, glDrone!!)) }
        }
    }

    // Deletion is posted with the object before the field is cleared under the lock.
    fun removeDrone() {
        glDrone?.let {
            mGlThreadInterface.runOnGLThread(GLResourcesDeletor(it))
            synchronized(this) {
                glDrone = null
            }
        }
    }

    // Reassigns bitmaps from the cache to every object, choosing activated variants from the
    // stored selection indices. For waypoints, only mSelectedWayPointIndex decides.
    override fun restoreBitmaps() {
        if (wayPointList.isNotEmpty()) {
            val arrowBitmapId  = glBitmapCache.load(R.drawable.flightplan_icn_arrow)
            val wayPointActivatedBitmap = glBitmapCache.load(R.drawable.flightplan_icn_waypoint_activated)!!
            val wayPointBitmap = glBitmapCache.load(R.drawable.flightplan_icn_waypoint)!!

            for ((index, wayPoint) in wayPointList.withIndex()) {
                wayPoint.updateBitmaps(
                       if (mSelectedWayPointIndex == index)
                           wayPointActivatedBitmap
                       else
                           wayPointBitmap,
                       arrowBitmapId)
            }
        }
        if (wayPointsLineList.isNotEmpty()) {
            val arrowBitmapId      = glBitmapCache.load(R.drawable.flightplan_icn_arrow)
            val pointBitmapId      = glBitmapCache.load(R.drawable.flightplan_icn_intermediate_point)

            for (wayPointsLine in wayPointsLineList) {
                wayPointsLine.updateBitmaps(pointBitmapId, arrowBitmapId)
            }
        }
        if (poiList.isNotEmpty()) {
            val poiBitmap      = glBitmapCache.load(R.drawable.flightplan_icn_poi)!!
            val poiActivatedBitmap = glBitmapCache.load(R.drawable.flightplan_icn_poi_activated)!!

            for ((index, poi) in poiList.withIndex()) {
                poi.updateTextureBitmap(if (mSelectedPoiIndex == index) poiActivatedBitmap else poiBitmap)
            }
        }
        if (informationObjectList.isNotEmpty()) {
            val backgroundBitmap = glBitmapCache.load(R.drawable.flightplan_icn_text)!!

            for (information in informationObjectList) {
                information.updateTextureBitmap(backgroundBitmap)
            }
        }
        // The drone reloads its own texture resource.
        glDrone?.updateTextureBitmap(glBitmapCache.load(glDrone!!.textureResId)!!)
    }

    // Index -1 means the last waypoint, and other out-of-range values give null. Example: with 3
    // waypoints, -1 gives index 2 and 3 gives null.
    override fun getWayPoint(index: Int): GLFlightPlanWayPoint? =
            if (index < 0 || wayPointList.size <= index) {
                if (index == -1 && wayPointList.size > 0) wayPointList[wayPointList.size - 1] else null
            }
            else {
                wayPointList[index]
            }

    private fun getPoi(poiIndex: Int): GLPoi? =
            if (poiIndex < 0 || poiList.size <= poiIndex) null else poiList[poiIndex]

    override fun getLine(index: Int): GLWayPointsLine? =
            if (index < 0 || wayPointsLineList.size <= index) null else wayPointsLineList[index]

    // Same wrapping as getPrevWayPoint: index 0 gives the last line only while buckled.
    private fun getPrevLine(index: Int): GLWayPointsLine? =
            if (index > 0)
                wayPointsLineList[index - 1]
            else if (index == 0 && wayPointsLineList.size > 0 && mBuckled)
                wayPointsLineList[wayPointsLineList.size - 1]
            else
                null

    fun computePoiPosition(poiIndex: Int) {
        getPoi(poiIndex)?.let { poi ->
            poi.computePosition(mMapProjection, mMapCameraPosition, unitConverter, cameraNormalizedTilt, cameraZoomFactor)
        }
    }

    // Recomputes the waypoint from its neighbours and retargets its incoming and outgoing lines.
    // Every label is then recomputed, since labels sit between waypoints.
    fun computeWayPointAndSurroundingObjectsPositions(wayPointIndex: Int) {
        getWayPoint(wayPointIndex)?.let { currentWayPoint ->
            val prevWayPoint = getPrevWayPoint(wayPointIndex)
            val nextWayPoint = getNextWayPoint(wayPointIndex)

            currentWayPoint.computePosition(prevWayPoint, nextWayPoint, mMapProjection, mMapCameraPosition, unitConverter,
                                            cameraNormalizedTilt, cameraZoomFactor )
            // If there's a previous waypoint, then update the line to target it
            getPrevLine(wayPointIndex)?.let { prevLine ->
                prevWayPoint?.let { prevWayPt -> prevLine.updateWayPoints(prevWayPt, currentWayPoint, 2f, geofenceMaxAltitude) }
            }

            // If there's a following waypoint, then update the line to target it
            getLine(wayPointIndex)?.let { currentLine ->
                nextWayPoint?.let { nextWayPt -> currentLine.updateWayPoints(currentWayPoint, nextWayPt, 2f, geofenceMaxAltitude) }
            }

            // Information objects sit between waypoints, so they move too
            computeInformationObjectPosition()
        }
    }

    private fun computeWayPointsPosition() {
        for ((index, _) in wayPointList.withIndex()) {
            computeWayPointAndSurroundingObjectsPositions(index)
        }
    }

    private fun computePoisPosition(normalizedTilt: Float, zoomFactor: Float) {
        poiList.forEach { poi -> poi.computePosition(mMapProjection, mMapCameraPosition, unitConverter, normalizedTilt, zoomFactor) }
    }

    // Skipped until both projection and camera are known. Order is waypoints (with their lines and
    // labels), labels, POIs, then the drone.
    override fun computeObjectsPosition() {
        if (mMapProjection != null && mMapCameraPosition != null) {
            val normalizedTilt = cameraNormalizedTilt
            val zoomFactor = cameraZoomFactor
            computeWayPointsPosition()
            computeInformationObjectPosition()
            computePoisPosition(normalizedTilt, zoomFactor)
            glDrone?.let {
                it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified, isCenteredOnDrone(),
                                   cameraNormalizedTilt, cameraZoomFactor)
            }
        }
    }

    private fun computeInformationObjectPosition() {
        informationObjectList.forEach { it.computePosition() }
    }

    // Returns true only when the stored position actually changed, after recomputing its screen
    // placement. Returns false when there is no drone.
    fun updateDronePosition(droneModelPosition: Position): Boolean {
        glDrone?.let {
            if(it.position.update(droneModelPosition)) {
                it.computePosition(mMapProjection, mMapCameraPosition, unitConverter, isMinified, isCenteredOnDrone(),
                                   cameraNormalizedTilt, cameraZoomFactor )
                return true
            }
        }
        return false
    }

    // Clears only when there is at least one waypoint. All objects except the drone are collected
    // before the lists empty, then deleted on the GL thread.
    override fun clear() {
        mBuckled = false
        if (wayPointList.isNotEmpty()) {
            val oldList = objectsToResourcesList()
            synchronized(this) {
                wayPointList.clear()
                poiList.clear()
                wayPointsLineList.clear()
                informationObjectList.clear()
            }
            mGlThreadInterface.runOnGLThread { for (resources in oldList) { resources.deleteGLResources() } }
        }
    }

    // Looked up with indexOf; -1 when absent.
    override fun findWayPointIndex(wayPoint: GLFlightPlanWayPoint): Int =
            if (wayPoint != null) wayPointList.indexOf(wayPoint) else -1

    override fun findLineIndex(line: GLWayPointsLine): Int =
            if (line != null) wayPointsLineList.indexOf(line) else -1

    // Collection order is waypoints, POIs, lines, then labels.
    private fun objectsToResourcesList(): MutableList<IGLResources> =
            ArrayList<IGLResources>(wayPointList.size + wayPointsLineList.size + informationObjectList.size).apply {
                addAll(wayPointList)
                addAll(poiList)
                addAll(wayPointsLineList)
                addAll(informationObjectList)
            }
}
