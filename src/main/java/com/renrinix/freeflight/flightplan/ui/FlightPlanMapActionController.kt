/*
 * Turns touches on the flight-plan map into edits of waypoints, points of interest (PoIs) and the
 * lines between waypoints. Each change is applied to the shared FlightPlanDataCenter model and to
 * the FlightPlanGlScene graphics, then a render is requested. Touch callbacks registered in
 * start() use FlightPlanClickedObjectFinder to find the touched object and pass it to the select,
 * move or yaw handlers; a drag is tracked across scroll and touch-up events through mHoldObject,
 * mOldPosition and mOldYaw. Committed edits become records in mRecordList or, while a PoI is
 * selected, in mPoiEditionRecordList, and the two record interfaces at the end replay them on undo
 * and redo by calling the same edit methods with history turned off. Selection state is shared by
 * every path, and the listeners do nothing until onMapReady has supplied a map.
 */
package com.renrinix.freeflight.flightplan.ui

import android.graphics.Point
import android.graphics.PointF
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.densityFactor
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.flightplan.FlightPlanConstants
import com.renrinix.freeflight.flightplan.interfaces.FlightPlanGlObject
import com.renrinix.freeflight.flightplan.interfaces.UiLayerUpdater
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.gl.GLFlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.gl.GLPoi
import com.renrinix.freeflight.flightplan.model.gl.GLWayPointsLine
import com.renrinix.freeflight.flightplan.model.history.AddPoiRecord
import com.renrinix.freeflight.flightplan.model.history.AddWayPointRecord
import com.renrinix.freeflight.flightplan.model.history.BuckleWayPointRecord
import com.renrinix.freeflight.flightplan.model.history.GroupRecord
import com.renrinix.freeflight.flightplan.model.history.IRecordable
import com.renrinix.freeflight.flightplan.model.history.ModifyPoiRecord
import com.renrinix.freeflight.flightplan.model.history.ModifyWayPointRecord
import com.renrinix.freeflight.flightplan.model.history.PoiRecord
import com.renrinix.freeflight.flightplan.model.history.PoiRecord.PoiRecordType
import com.renrinix.freeflight.flightplan.model.history.RemovePoiRecord
import com.renrinix.freeflight.flightplan.model.history.RemoveWayPointRecord
import com.renrinix.freeflight.flightplan.model.history.UnbuckleWayPointRecord
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord
import com.renrinix.freeflight.flightplan.model.history.WayPointRecord.WayPointRecordType
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.EmptySpaceActionPopup
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.EmptySpacePopupActionListenerImpl
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.LineActionPopup
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.LinePopupActionListenerImpl
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.PoiPopupActionListenerImpl
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.PointActionPopup
import com.renrinix.freeflight.flightplan.ui.dialog.actionpopup.WayPointPopupActionListenerImpl
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.AltitudeEditBox
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.OnPointAltitudeChanged
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.OnSpeedEditListener
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.SpeedEditBox
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.map.MapGLRenderingView
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.gl.HomeMapActionController
import com.renrinix.freeflight.map.gl.MapGLConstants
import com.renrinix.freeflight.map.model.ClickedObject
import com.renrinix.freeflight.map.model.FlightPlanPoi
import com.renrinix.freeflight.map.utils.MathForGoogleMap
import com.renrinix.freeflight.util.PointType
import kotlin.LazyThreadSafetyMode

/**
 * Holds the touch listeners, the selection state and the edit history for one map screen, so
 * start() and stop() must bracket its use; rootView supplies resources and the context for dialogs
 * and popups.
 */
class FlightPlanMapActionController internal constructor(
    rootView: ViewGroup,
    private val mapGLRenderingView: MapGLRenderingView,
    private val mapLayout: GLMapLayout,
    private val flightPlanGlScene: FlightPlanGlScene,
    private val uiLayerUpdater: UiLayerUpdater,
    private val selectedPointListener: HudMapUiController.MapUiControllerListener,
    private val homeMapActionController: HomeMapActionController,
) : AbsViewController(rootView) {

    /**
     * Scales the touch tolerances in pixels, both for the clicked-object finder and for
     * mWayPointRadius.
     */
    private val densityFactor = rootView.resources.densityFactor
    /**
     * Null until onMapReady; while it is null the click, long-click and scroll listeners return
     * false at once and no edit happens.
     */
    private var wrappedMap: WrappedMap? = null

    /**
     * Margin in pixels along every edge of the map in which touches are ignored; see
     * isTouchInteractionAllowed.
     */
    private var mapInteractionPadding = rootView.resources.getDimensionPixelSize(R.dimen.map_interaction_padding)

    /**
     * Screen position of the last touch-down; onMapScroll measures the finger's distance from it
     * to tell a real drag from small movement.
     */
    private var mInitialTouchX = 0f
    private var mInitialTouchY = 0f
    /**
     * Set by mOnMapSizeChangedListener; while both are 0 and the padding is positive, the allowed
     * range in isTouchInteractionAllowed is empty and every touch is rejected.
     */
    private var mMapWidth = 0
    private var mMapHeight = 0
    /**
     * Object being dragged, set by the first qualifying scroll event and cleared on touch-up;
     * while it is set, taps are ignored and scroll events move or rotate it instead of searching
     * for a new object.
     */
    private var mHoldObject: FlightPlanGlObject? = null
    /**
     * True when the current drag rotates the held waypoint's yaw instead of moving it; only ever
     * set for a GLFlightPlanWayPoint.
     */
    private var mEditingYaw = false
    /**
     * Yaw before the rotation started, kept so touch-up can record the old and new yaw as one undo
     * step.
     */
    private var mOldYaw = 0f

    /**
     * Group that collects the edits made while a PoI is selected (its position, its altitude,
     * waypoints attached or detached); null when no PoI edition is open. validatePoi commits it as
     * one step of mRecordList, invalidatePoi undoes all of it.
     */
    private var mPoiEditionRecordList: GroupRecord? = null
    /**
     * Position of an object when a tap or drag first selects it; touch-up writes a move record
     * only when this is non-null, so a long press, which never sets it, leaves no move in history.
     */
    private var mOldPosition: LatLng? = null
    /**
     * The finder works in scene space, so every caller converts screen pixels with the scene's
     * unit converter first.
     */
    private val mClickedObjectFinder = FlightPlanClickedObjectFinder(flightPlanGlScene, densityFactor)
    /**
     * Main edit history behind the undo and redo buttons.
     */
    private val mRecordList = GroupRecord()

    /**
     * Previously selected waypoint index, or -1; kept so its highlight can be removed when the
     * selection moves or is released.
     */
    private var mPrevSelectedWpIndex = -1

    /**
     * Index of the selected waypoint, or -1; while a line is selected it holds the index of the
     * waypoint at the end of that line, whose speed the line edits.
     */
    var selectedWayPointIndex = -1
        private set
    /**
     * Previously selected PoI index, or -1, un-highlighted on the next PoI selection or release.
     */
    private var mPrevSelectedPoiIndex = -1

    /**
     * Index of the selected PoI, or -1; while it is 0 or more, waypoint clicks toggle attachment
     * to this PoI instead of selecting the waypoint.
     */
    var selectedPoiIndex: Int = -1
        private set
    /**
     * Line index as returned by flightPlanGlScene.findLineIndex, or -1 when no line is selected.
     */
    private var mSelectedLineIndex = -1

    /**
     * Radius in pixels around the touch-down point that the finger must leave before an object is
     * grabbed, moved or rotated; with a density factor of 2 it is 90 px.
     */
    private val mWayPointRadius = densityFactor * 45

    //In meters, correspond to the max altitude the pointer can achieve to respect the max level of the geofence.
    private var maxGeofenceAltitude = 150f

    /**
     * Created on the first edit box; LazyThreadSafetyMode.NONE does no locking, so the first read
     * must come from a single thread.
     */
    private val metricsServant by lazy(LazyThreadSafetyMode.NONE) {
        MetricsServant(rootView.context)
    }

    /**
     * Stored so the listeners can convert between LatLng and screen pixels through its projection
     * and read the camera.
     */
    fun onMapReady(wrappedMap: WrappedMap) {
        this.wrappedMap = wrappedMap
    }

    /**
     * Every touch listener is registered with MAP_TOUCH_PRIORITY, and stop() removes the same
     * instances; the undo and redo buttons are then set from whichever history is active.
     */
    fun start() {
        with(mapLayout) {
            addOnMapClickListener(mOnMapClickListener, MAP_TOUCH_PRIORITY)
            addOnMapLongClickListener(mOnMapLongClickListener, MAP_TOUCH_PRIORITY)
            addOnMapScrollListener(mOnMapScrollListener, MAP_TOUCH_PRIORITY)
            addOnMapTouchDownListener(mOnMapTouchDownListener, MAP_TOUCH_PRIORITY)
            addOnMapTouchUpListener(mOnMapTouchUpListener, MAP_TOUCH_PRIORITY)
            addSizeChangedListener(mOnMapSizeChangedListener)
        }
        uiLayerUpdater.showButtons()
        updateUndoRedoButtons()
    }

    /**
     * Selections are released before the listeners are removed so the scene and the UI drop their
     * highlights and seek bars while the controller still owns them.
     */
    fun stop() {
        releaseSelectedPoi()
        releaseSelectedWayPoint()
        with(mapLayout) {
            removeOnMapClickListener(mOnMapClickListener)
            removeOnMapLongClickListener(mOnMapLongClickListener)
            removeOnMapScrollListener(mOnMapScrollListener)
            removeOnMapTouchDownListener(mOnMapTouchDownListener)
            removeOnMapTouchUpListener(mOnMapTouchUpListener)
            removeSizeChangedListener(mOnMapSizeChangedListener)
        }
        uiLayerUpdater.hideButtons()
    }

    /**
     * Forgets the selection and the edit history, for a new or a loaded plan; the scene is cleared
     * by the map controller.
     */
    fun clear() {
        mHoldObject = null
        mEditingYaw = false
        mPoiEditionRecordList = null
        // Clearing the main history means undo can no longer reach edits made to the previous
        // plan.
        mRecordList.clear()
        mPrevSelectedWpIndex = -1
        selectedWayPointIndex = -1
        mPrevSelectedPoiIndex = -1
        selectedPoiIndex = -1
        mSelectedLineIndex = -1
    }

    /**
     * The value is the upper bound applied by mOnAltitudeEditListener to typed altitudes.
     */
    fun setMaxGeofenceAltitude(altitude: Float) {
        maxGeofenceAltitude = altitude
    }

    /* MAIN USER INTERACTION LISTENERS */
    private val mOnMapClickListener = object : GLMapLayout.OnMapClickListener {
        // A tap is ignored while an object is held, so the end of a drag is not also treated as a
        // tap.
        override fun onMapClick(latLng: LatLng): Boolean {
            val wm = wrappedMap ?: return false
            if (mHoldObject != null) return false
            // The projection gives the screen pixel of the tapped LatLng, which onMapClicked
            // checks against the padding and converts to scene space.
            val clickedPoint: Point = wm.projection.toScreenLocation(latLng)
            return onMapClicked(latLng, clickedPoint, false)
        }
    }

    private val mOnMapLongClickListener = object : GLMapLayout.OnMapLongClickListener {
        // Long press is refused while the home controller or this controller holds an object,
        // while edition is disabled, or during a yaw edit; false reports the event as not handled.
        override fun onMapLongClick(latLng: LatLng): Boolean {
            val wm = wrappedMap ?: return false
            if (homeMapActionController.holdObject != null || mHoldObject != null ||
                !uiLayerUpdater.isEditionEnabled() || mEditingYaw
            ) {
                return false
            }
            // Same path as a tap, with longClick set so objects are force-selected and a popup is
            // shown.
            val clickedPoint: Point = wm.projection.toScreenLocation(latLng)
            return onMapClicked(latLng, clickedPoint, true)
        }
    }

    private val mOnMapTouchDownListener = object : GLMapLayout.OnMapTouchDownListener {
        override fun onMapTouchDown(event: MotionEvent) {
            // Only the starting point is stored here; the grab decision is made in onMapScroll
            // once the finger has moved far enough.
            mInitialTouchX = event.x
            mInitialTouchY = event.y
        }
    }

    private val mOnMapTouchUpListener = object : GLMapLayout.OnMapTouchUpListener {
        override fun onMapTouchUp() {
            // Touch-up ends a drag: a yaw drag records the old yaw, a move records the old
            // position when one was captured, and the drag state is reset so the next scroll can
            // grab a new object.
            if (mHoldObject != null) {
                val tempHoldObject = mHoldObject
                val tempOldPosition = mOldPosition
                // The cast relies on mEditingYaw only being set for a GLFlightPlanWayPoint in
                // onMapScroll.
                if (mEditingYaw) onYawEditionStopped(
                    mHoldObject as GLFlightPlanWayPoint,
                    mOldYaw
                ) else if (tempOldPosition != null) {
                    if (tempHoldObject is GLFlightPlanWayPoint) {
                        onWayPointMoveStopped(tempHoldObject, tempOldPosition)
                    } else if (tempHoldObject is GLPoi) {
                        onPoiMoveStopped(tempHoldObject, tempOldPosition)
                    }
                }
                mEditingYaw = false
                mHoldObject = null
                mOldPosition = null
            }
        }
    }

    private val mOnMapScrollListener = object : GLMapLayout.OnMapScrollListener {
        // Each scroll event may grab an object, move or rotate the held one, or do nothing; in
        // every case the scene is told about the camera and a render is requested. The result is
        // true when an object was found or is held, reporting the event as handled.
        override fun onMapScroll(event: MotionEvent): Boolean {
            val wm = wrappedMap ?: return false
            val xPos = event.x
            val yPos = event.y
            var bSearchSucceed = false
            if (uiLayerUpdater.isEditionEnabled()) {
                val unitConverter = flightPlanGlScene.unitConverter
                // While a PoI is selected, waypoints are neither rotated nor moved; only the PoI
                // can be dragged.
                val poiSelected = selectedPoiIndex != -1
                // Set when the touch hits the yaw handle of a waypoint: the waypoint is then not moved
                var bEditingYaw = false
                var foundObject: ClickedObject? = null

                // The search runs only when nothing is held yet and the touch lies inside the
                // padded area.
                if (mHoldObject == null && isTouchInteractionAllowed(xPos.toInt(), yPos.toInt())) {
                    foundObject = mClickedObjectFinder.find(
                        unitConverter.convertXToSceneSpace(xPos),
                        unitConverter.convertYToSceneSpace(yPos)
                    )
                }
                if (foundObject != null) {
                    bSearchSucceed = true
                    // A found object is grabbed only once the finger is outside mWayPointRadius of
                    // the touch-down point; closer movements still count as handled but grab
                    // nothing.
                    if (!GeometryUtils.pointInsideCircle(
                            mInitialTouchX,
                            mInitialTouchY,
                            xPos,
                            yPos,
                            mWayPointRadius
                        )
                    ) {
                        val object3D = foundObject.`object3D`
                        // A touch farther from the waypoint than its scale lands on its yaw handle
                        // rather than its body; yaw editing is only enabled when the waypoint is
                        // neither locked on nor following a PoI, but bEditingYaw is set in both
                        // cases so this event neither moves nor rotates it.
                        if (object3D is GLFlightPlanWayPoint && !poiSelected &&
                            foundObject.pointToObjectDist > object3D.scale
                        ) {
                            if (!object3D.wayPoint.isLockedOnPoi && !object3D.wayPoint.isFollowPoi) mEditingYaw =
                                true
                            bEditingYaw = true
                        }
                        // forceSelect true keeps an already selected waypoint selected instead of
                        // toggling it off; with mEditingYaw set, onObjectClicked starts a yaw edit
                        // and stores the old yaw.
                        onObjectClicked(
                            object3D,
                            foundObject.clickedPoint,
                            fromLongPress = false,
                            forceSelect = true
                        )
                        mHoldObject = object3D as FlightPlanGlObject
                    }
                }
                val holdObject = mHoldObject
                if (holdObject != null) {
                    // Movement inside the radius leaves the held object still, so jitter at the
                    // start of a drag does nothing.
                    if (!GeometryUtils.pointInsideCircle(
                            mInitialTouchX,
                            mInitialTouchY,
                            xPos,
                            yPos,
                            mWayPointRadius
                        )
                    ) {
                        if (mEditingYaw) {
                            // The angle is taken between the vector from the held waypoint to the
                            // finger, in scene space, and the reference vector (0, 1); the camera
                            // bearing is then subtracted so map rotation is accounted for.
                            val fDegrees = GeometryUtils.computeAngle(
                                unitConverter.convertXToSceneSpace(xPos) - holdObject.getPosX(),
                                unitConverter.convertYToSceneSpace(yPos) - holdObject.getPosY(),
                                0.0f,
                                1.0f
                            ) - wm.cameraPosition.bearing
                            onYawChanged(holdObject as GLFlightPlanWayPoint, fDegrees)
                        } else if (!bEditingYaw) {
                            // The held object's Y correction is removed in scene space before
                            // converting back to screen pixels and then to a LatLng for the new
                            // position.
                            val yAdjustUnit =
                                unitConverter.convertYToSceneSpace(yPos) - holdObject.getYCorrection()
                            val yAdjusted = unitConverter.convertYToScreenSpace(yAdjustUnit).toInt()
                            val newLatLng = wm.projection.fromScreenLocation(Point(xPos.toInt(), yAdjusted))
                            // Waypoints move only while no PoI is selected; a held PoI always
                            // moves.
                            if (holdObject is GLFlightPlanWayPoint && !poiSelected) onWayPointMoved(
                                holdObject,
                                newLatLng
                            ) else if (holdObject is GLPoi) onPoiMoved(holdObject, newLatLng)
                        }
                    }
                    // Reported as handled even when the finger has not yet left the radius, as
                    // long as something is held.
                    bSearchSucceed = true
                }
            }

            val wrappedCameraPosition = wm.cameraPosition
            // The scene is updated with the camera on every scroll, editing or not, so the GL
            // objects follow the panned map.
            flightPlanGlScene.onMapCameraChanged(wm.projection, wrappedCameraPosition)
            mapGLRenderingView.requestRender()
            return bSearchSucceed
        }
    }

    private val mOnMapSizeChangedListener = object : GLMapLayout.OnMapSizeChangedListener {
        override fun onSizeChanged(width: Int, height: Int) {
            mMapWidth = width
            mMapHeight = height
        }
    }

    /**
     * Both ranges are inclusive; with a width of 1080 and a padding of 40, x from 40 to 1040 is
     * accepted.
     */
    private fun isTouchInteractionAllowed(x: Int, y: Int): Boolean {
        return x in mapInteractionPadding..(mMapWidth - mapInteractionPadding)
                && y in mapInteractionPadding..(mMapHeight - mapInteractionPadding)
    }

    /**
     * Returns whether the touch was inside the padded area, not whether an action followed. A
     * found object takes priority over empty space; empty-space actions need no held object and
     * edition enabled. A long click passes longClick as both fromLongPress and forceSelect.
     */
    private fun onMapClicked(latLng: LatLng, clickedPoint: Point, longClick: Boolean): Boolean {
        val validated = isTouchInteractionAllowed(clickedPoint.x, clickedPoint.y)
        if (!validated) return false

        val unitConverter = flightPlanGlScene.unitConverter
        val foundObject = mClickedObjectFinder.find(
            unitConverter.convertXToSceneSpace(clickedPoint.x.toFloat()),
            unitConverter.convertYToSceneSpace(clickedPoint.y.toFloat())
        )
        when {
            foundObject != null -> {
                onObjectClicked(
                    foundObject.`object3D`, foundObject.clickedPoint,
                    longClick, longClick
                )

            }
            mHoldObject == null && uiLayerUpdater.isEditionEnabled() -> {
                onEmptySpaceClicked(latLng, clickedPoint.x, clickedPoint.y, longClick)
            }
            else -> {}
        }
        return validated
    }

    /**
     * Dispatches on the type of the clicked object; any other type is ignored. clickedPoint is in
     * scene space and is converted back to screen pixels for selection and popup placement.
     */
    private fun onObjectClicked(
        glObject3D: GLObject3D?,
        clickedPoint: PointF,
        fromLongPress: Boolean,
        forceSelect: Boolean
    ) {
        val unitConverter = flightPlanGlScene.unitConverter
        when (glObject3D) {
            is GLFlightPlanWayPoint -> {
                val clickedGLWp = glObject3D
                // mEditingYaw is set by onMapScroll just before this call, so this branch only
                // runs when a drag grabs the yaw handle.
                if (mEditingYaw) {
                    mOldYaw = clickedGLWp.wayPoint.yaw
                    onYawEditionStarted(clickedGLWp)
                } else {
                    // A long press does not start a drag, so only taps and drags store the
                    // position later used for the move record at touch-up.
                    if (!fromLongPress) mOldPosition = clickedGLWp.wayPoint.latLng
                    onWayPointSelected(
                        glWayPoint = clickedGLWp,
                        touchEventX = unitConverter.convertXToScreenSpace(clickedPoint.x)
                            .toInt(),
                        touchEventY = unitConverter.convertYToScreenSpace(clickedPoint.y)
                            .toInt(),
                        fromLongPress = fromLongPress,
                        forceSelect = forceSelect,
                    )
                }
            }

            is GLWayPointsLine -> {
                // A line needs the map projection to turn the touch into the LatLng where a
                // waypoint may be inserted from the popup.
                val wm = wrappedMap ?: return
                val newPoint: Point = unitConverter.convertToScreenSpace(clickedPoint)
                onLineSelected(
                    glObject3D,
                    wm.projection.fromScreenLocation(newPoint),
                    newPoint.x,
                    newPoint.y,
                    fromLongPress
                )
            }

            is GLPoi -> {
                val clickedPoi = glObject3D
                if (!fromLongPress) mOldPosition = clickedPoi.poi.latLng
                onPoiSelected(
                    clickedPoi,
                    unitConverter.convertXToScreenSpace(clickedPoint.x)
                        .toInt(),
                    unitConverter.convertYToScreenSpace(clickedPoint.y)
                        .toInt(),
                    fromLongPress,
                    forceSelect
                )
            }
        }
    }

    /**
     * forceSelect or fromLongPress is passed so a long press never toggles the selection off; the
     * popup is placed at the touch in screen pixels.
     */
    private fun onWayPointSelected(
        glWayPoint: GLFlightPlanWayPoint, touchEventX: Int, touchEventY: Int,
        fromLongPress: Boolean, forceSelect: Boolean
    ) {
        this@FlightPlanMapActionController.selectWayPoint(
            wpIndex = glWayPoint.wayPoint.index,
            forceSelect = forceSelect || fromLongPress,
            updateWayPointTexture = true
        )
        mapGLRenderingView.requestRender()
        if (fromLongPress) showWayPointActionPopup(glWayPoint, touchEventX, touchEventY)
    }

    private fun onPoiSelected(
        poi: GLPoi, touchEventX: Int, touchEventY: Int,
        fromLongPress: Boolean, forceSelect: Boolean
    ) {
        // PoI clicks are ignored while edition is disabled.
        if (uiLayerUpdater.isEditionEnabled()) {
            selectPoi(poi.poi.index, forceSelect || fromLongPress)
            if (fromLongPress) showPoiActionPopup(poi, touchEventX, touchEventY)
        }
    }

    /**
     * Selects the line, then, on long press, shows the line popup with the LatLng and pixel
     * position of the touch.
     */
    private fun onLineSelected(
        line: GLWayPointsLine, latLng: LatLng, touchEventX: Int,
        touchEventY: Int, fromLongPress: Boolean
    ) {
        selectLine(line, fromLongPress)
        mapGLRenderingView.requestRender()
        if (fromLongPress) showLineActionPopup(line, latLng, touchEventX, touchEventY)
    }

    /**
     * Checked in order: a selected PoI is released first; otherwise a long press, a buckled plan
     * or a tilt of at least MIN_TILT shows the empty-space popup; otherwise a tap on the flat map
     * appends a waypoint. Without a map the tilt falls back to MIN_TILT, so the popup is shown.
     */
    private fun onEmptySpaceClicked(
        latLng: LatLng, touchEventX: Int, touchEventY: Int,
        fromLongPress: Boolean
    ) {
        if (selectedPoiIndex != -1) {
            releaseSelectedPoi()
        } else if (fromLongPress || FlightPlanDataCenter.isBuckled() ||
            (wrappedMap?.cameraPosition?.tilt ?: MapGLConstants.MIN_TILT) >= MapGLConstants.MIN_TILT
        ) {
            showEmptySpaceActionPopup(latLng, touchEventX, touchEventY)
        } else {
            val wayPoints = FlightPlanDataCenter.getWayPoints()
            val nbWaypoints = wayPoints.size
            val progressiveCourseActivated = FlightPlanDataCenter.isProgressiveCourseActivated
            // The new line starts at the current last waypoint, so that waypoint takes the plan's
            // progressive-course setting; with fewer than two waypoints it is left unchanged.
            if (nbWaypoints >= 2) wayPoints[nbWaypoints - 1].isContinueMode =
                progressiveCourseActivated
            // Index -1 appends at the end; the waypoint is not from a file and is selected.
            this@FlightPlanMapActionController.addWayPoint(
                -1, latLng, false, true, progressiveCourseActivated
            )
            mapGLRenderingView.requestRender()
        }
    }
    /* /MAIN USER INTERACTION LISTENERS */

    /* WAYPOINT EDITION */
    fun moveWayPoint(wayPointIndex: Int, newPosition: LatLng) {
        val wayPoint = FlightPlanDataCenter.getWayPoint(wayPointIndex)
        if (wayPoint == null) return
        // Captured before the model is updated so the record can restore it.
        val oldPosition = wayPoint.latLng
        FlightPlanDataCenter.onWayPointMoved(wayPointIndex, newPosition)
        flightPlanGlScene.onWayPointMoved(wayPointIndex, newPosition)

        mapGLRenderingView.requestRender()
        val isInPolygon = uiLayerUpdater.checkGeofenceAlert(wayPoint.latLng)
        uiLayerUpdater.updateGeofenceAlert(wayPointIndex, isInPolygon)

        addNewRecord(
            record = ModifyWayPointRecord(
                wayPoint = wayPoint,
                listener = mWayPointRecordInterface,
                modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_LATLON,
                oldValue = oldPosition,
                newValue = newPosition
            )
        )
        selectedPointListener.onSelectedPointChanged(newPosition)
    }

    /**
     * Called on every scroll step of a drag and records nothing; the single record for the whole
     * drag is written by onWayPointMoveStopped at touch-up.
     */
    fun onWayPointMoved(glWayPoint: GLFlightPlanWayPoint, newPosition: LatLng) {
        val wayPointIndex = glWayPoint.wayPoint.index
        FlightPlanDataCenter.onWayPointMoved(wayPointIndex, newPosition)
        flightPlanGlScene.onWayPointMoved(wayPointIndex, newPosition)
        mapGLRenderingView.requestRender()
        selectedPointListener.onSelectedPointChanged(newPosition)
        val isInPolygon = uiLayerUpdater.checkGeofenceAlert(newPosition)
        uiLayerUpdater.updateGeofenceAlert(wayPointIndex, isInPolygon)
    }

    /**
     * At touch-up wayPoint.latLng already holds the final dragged position, so old and new values
     * span the whole drag.
     */
    fun onWayPointMoveStopped(glWayPoint: GLFlightPlanWayPoint, oldPosition: LatLng) {
        val wayPoint = glWayPoint.wayPoint
        addNewRecord(
            ModifyWayPointRecord(
                wayPoint = wayPoint,
                listener = mWayPointRecordInterface,
                modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_LATLON,
                oldValue = oldPosition,
                newValue = wayPoint.latLng
            )
        )
        selectedPointListener.onSelectedPointChanged(wayPoint.latLng)
    }
    /* /WAYPOINT EDITION */

    /* POI EDITION */
    fun movePoi(poiIndex: Int, newPosition: LatLng) {
        val poi = FlightPlanDataCenter.getPoi(poiIndex) ?: return
        val oldPosition = poi.latLng
        FlightPlanDataCenter.onPoiMoved(poiIndex, newPosition)
        FlightPlanDataCenter.onPlanChanged()
        flightPlanGlScene.onPoiMoved(poiIndex, newPosition)
        mapGLRenderingView.requestRender()
        mPoiEditionRecordList?.let { recordList ->
            addNewRecord(
                recordList,
                ModifyPoiRecord(
                    poi = poi,
                    listener = mPoiRecordInterface,
                    modifyEnum = PoiRecord.PoiRecordType.POI_LATLON,
                    oldValue = oldPosition,
                    newValue = newPosition
                )
            )
        }
        selectedPointListener.onSelectedPointChanged(poi.latLng)
    }

    /**
     * Per-scroll PoI move with no record; onPoiMoveStopped writes the record at touch-up.
     */
    fun onPoiMoved(glPoi: GLPoi, newPosition: LatLng) {
        val index = glPoi.poi.index
        FlightPlanDataCenter.onPoiMoved(index, newPosition)
        FlightPlanDataCenter.onPlanChanged()
        flightPlanGlScene.onPoiMoved(index, newPosition)
        mapGLRenderingView.requestRender()
        selectedPointListener.onSelectedPointChanged(glPoi.poi.latLng)
    }

    /**
     * The record goes into the PoI edition group, so it is undone with the rest of the PoI edition
     * or committed with it by validatePoi.
     */
    fun onPoiMoveStopped(glPoi: GLPoi, oldPosition: LatLng) {
        val poi = glPoi.poi

        mPoiEditionRecordList?.let { recordList ->
            addNewRecord(
                recordList,
                ModifyPoiRecord(
                    poi = poi,
                    listener = mPoiRecordInterface,
                    modifyEnum = PoiRecord.PoiRecordType.POI_LATLON,
                    oldValue = oldPosition, newValue = poi.latLng
                )
            )
        }
        selectedPointListener.onSelectedPointChanged(poi.latLng)
    }
    /* /POI EDITION */

    /* YAW EDITION */
    fun onYawEditionStarted(glWayPoint: GLFlightPlanWayPoint) {
        selectWayPoint(glWayPoint.wayPoint.index, true, true)
        mapGLRenderingView.requestRender()
    }

    /**
     * Called on every scroll step; the model's stop step and the history record wait for
     * onYawEditionStopped.
     */
    fun onYawChanged(glWayPoint: GLFlightPlanWayPoint, yaw: Float) {
        val wayPointIndex = glWayPoint.wayPoint.index
        FlightPlanDataCenter.updateYaw(wayPointIndex, yaw)
        flightPlanGlScene.updateYaw(wayPointIndex, yaw)
    }

    /**
     * The model's stop step runs first and the scene is then refreshed from wp.yaw, so the
     * graphics match the stored value.
     */
    fun onYawEditionStopped(glWayPoint: GLFlightPlanWayPoint, oldYaw: Float) {
        val wp = glWayPoint.wayPoint
        FlightPlanDataCenter.onYawEditStop(wp)
        flightPlanGlScene.updateYaw(wp.index, wp.yaw)
        addNewRecord(
            ModifyWayPointRecord(
                wayPoint = wp,
                listener = mWayPointRecordInterface,
                modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_YAW,
                oldValue = oldYaw,
                newValue = wp.yaw
            )
        )
    }
    /* /YAW EDITION */

    /* ADDING NEW POINTS*/
    fun insertWayPoint(
        line: GLWayPointsLine,
        latLng: LatLng,
        fromFileLoad: Boolean,
        isSelected: Boolean
    ) {
        val insertedIndex = flightPlanGlScene.findLineIndex(line)
        addWayPoint(
            indexAt = insertedIndex + 1,
            latLng = latLng,
            fromFileLoad = fromFileLoad,
            isSelected = isSelected,
            default = FlightPlanDataCenter.getWayPoints()[insertedIndex].isContinueMode
        )
    }

    /**
     * Builds a waypoint with yaw 0, an altitude interpolated from its neighbours and a speed taken
     * from the waypoint it will precede, then adds it and updates the geofence alert for it.
     */
    private fun addWayPoint(
        indexAt: Int,
        latLng: LatLng,
        fromFileLoad: Boolean,
        isSelected: Boolean,
        default: Boolean
    ) {
        val glWayPoints = flightPlanGlScene.glFlightPlanWayPoints
        //if Index is -1 we assume the point is added at the end.
        val insertedIndex = if (indexAt == -1) glWayPoints.size else indexAt

        val newWayPoint = FlightPlanWayPoint().apply {
            initWith(
                latLng = latLng,
                altitude = getAltitudeForInsertAt(glWayPoints, insertedIndex, latLng),
                speed = getSpeedForInsertAt(glWayPoints, insertedIndex),
                yaw = 0f,
                continueMode = default
            )
            index = insertedIndex
        }
        addWayPoint(newWayPoint, fromFileLoad, isSelected, true)
        val isInPolygon = uiLayerUpdater.checkGeofenceAlert(newWayPoint.latLng)
        uiLayerUpdater.updateGeofenceAlert(newWayPoint.index, isInPolygon)
    }

    /**
     * With fromFileLoad the model already holds the waypoint, so only graphics are added and no
     * record or selection is made. Indexes of the inserted waypoint and every later one are then
     * refreshed in the scene.
     */
    private fun addWayPoint(
        newWayPoint: FlightPlanWayPoint,
        fromFileLoad: Boolean,
        isSelected: Boolean,
        addToRecordList: Boolean
    ) {
        if (!fromFileLoad) FlightPlanDataCenter.addWayPoint(newWayPoint, isSelected)
        val insertedIndex = newWayPoint.index
        flightPlanGlScene.addWayPoint(newWayPoint, isSelected)

        if (!fromFileLoad) {
            if (addToRecordList) addNewRecord(AddWayPointRecord(newWayPoint, mWayPointRecordInterface))
            if (isSelected) selectWayPoint(newWayPoint.index, true, true)
        }

        if (FlightPlanDataCenter.getNbWayPoints() > 0) {
            // A waypoint inserted at 0 pushes the old first one to index 1, whose graphics are
            // redrawn since it is no longer first.
            if (insertedIndex == 0) flightPlanGlScene.updateWayPointGraphics(1, null)
            updateWayPointsIndexes(insertedIndex)
        }
        selectedPointListener.onSelectedPointChanged(newWayPoint.latLng)
        uiLayerUpdater.updateLayerButtons()
    }
    /* /ADDING NEW POINTS*/

    /* REMOVING POINTS */
    fun removeWayPoint(wayPointIndex: Int) {
        removeWayPoint(wayPointIndex, true)
        mapGLRenderingView.requestRender()
    }

    /**
     * Scene objects and information labels go first, then the model entry, then the selection is
     * released.
     */
    private fun removeWayPoint(wayPointIndex: Int, addToRecordList: Boolean) {
        val wayPoint = FlightPlanDataCenter.getWayPoint(wayPointIndex)
        if (wayPoint == null) return
        flightPlanGlScene.removeWayPoint(wayPointIndex)
        flightPlanGlScene.removeInformationObjects()
        FlightPlanDataCenter.removeWayPoint(wayPointIndex)
        selectedPointListener.onSelectedPointChanged(null)
        selectWayPoint(-1)
        // Unbuckle when line is composed of only 2 valid waypoints
        val nbWayPoints = FlightPlanDataCenter.getNbWayPoints()
        // A buckled plan left with two waypoints is unbuckled, and that record is added to history
        // ahead of the removal record.
        if (FlightPlanDataCenter.isBuckled() && nbWayPoints == 2) unbuckle(true)
        else if (wayPointIndex == 0) {
            // After removing the first waypoint of a buckled plan, the buckling waypoint, kept
            // last, follows the new first waypoint: attached to its PoI, or detached with -1 when
            // it has none.
            if (FlightPlanDataCenter.isBuckled()) {
                val firstWayPointItem = FlightPlanDataCenter.getWayPoint(0)
                if (firstWayPointItem != null) {
                    val firstWayPointPoi = firstWayPointItem.poi
                    if (firstWayPointPoi != null) {
                        addBucklingWayPointToPoi(firstWayPointPoi.index)
                    } else removeBucklingWayPointFromPoi(-1)
                } else removeBucklingWayPointFromPoi(-1)
            }
        }
        if (addToRecordList) addNewRecord(RemoveWayPointRecord(wayPoint, mWayPointRecordInterface))
        // Indexes from the removed position onward are refreshed because later waypoints shifted
        // down.
        if (nbWayPoints > 0) updateWayPointsIndexes(wayPointIndex)
        flightPlanGlScene.computeObjectsPosition()
        uiLayerUpdater.updateLayerButtons()
        // Clears the geofence alert for the removed index.
        uiLayerUpdater.updateGeofenceAlert(wayPointIndex, false)
    }

    /**
     * Refreshes scene indexes from offset up to the count minus one; with offset 2 and five
     * waypoints it updates 2, 3 and 4.
     */
    private fun updateWayPointsIndexes(offset: Int) {
        for (ii in offset until FlightPlanDataCenter.getNbWayPoints()) flightPlanGlScene.updateWayPointIndex(
            ii
        )
    }
    /* /REMOVING POINTS */

    /* SELECTION */
    private fun selectWayPoint(wpIndex: Int, forceSelect: Boolean = true, updateWayPointTexture: Boolean = true) {
        // Releases on a negative index, or on a second click of the selected waypoint when no line
        // or PoI is selected and no force is asked, making a plain tap toggle the selection.
        if (wpIndex < 0 || (wpIndex == selectedWayPointIndex && mSelectedLineIndex < 0 && !forceSelect && selectedPoiIndex < 0)) {
            releaseSelectedWayPoint()
        } else {
            val wayPointItem = FlightPlanDataCenter.getWayPoint(wpIndex)
            if (wayPointItem == null) {
                return
            }
            selectedPointListener.onSelectedPointChanged(wayPointItem.latLng)
            // With a PoI selected, a waypoint click toggles the waypoint's attachment to that PoI
            // instead of selecting it, recorded in the PoI edition group.
            if (selectedPoiIndex >= 0) { // Poi selected
                selectLine(null, false)
                mPrevSelectedWpIndex = -1
                selectedWayPointIndex = mPrevSelectedWpIndex
                val poiEditionRecordList = mPoiEditionRecordList
                if (poiEditionRecordList != null) {
                    val wpPoi = wayPointItem.poi
                    // The record is added before the model and scene change, as in the attach
                    // branch below.
                    if (wpPoi != null && wpPoi.index == selectedPoiIndex) { // WP attached to poi, detach it
                        addNewRecord(
                            poiEditionRecordList,
                            ModifyWayPointRecord(
                                wayPoint = wayPointItem,
                                listener = mWayPointRecordInterface,
                                modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_POI
                            )
                        )
                        FlightPlanDataCenter.removeWayPointFromPoi(wpIndex, selectedPoiIndex)
                        flightPlanGlScene.removeWayPointFromPoi(wpIndex, selectedPoiIndex)
                        // In a buckled plan the last waypoint copies the first, so changes to
                        // waypoint 0 are repeated on it.
                        if (FlightPlanDataCenter.isBuckled()) {
                            if (wpIndex == 0) removeBucklingWayPointFromPoi(selectedPoiIndex)
                        }
                    } else { // attach wp to poi
                        addNewRecord(
                            poiEditionRecordList,
                            ModifyWayPointRecord(
                                wayPoint = wayPointItem,
                                listener = mWayPointRecordInterface,
                                modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_POI,
                                newValue = FlightPlanDataCenter.getPoi(selectedPoiIndex)
                            )
                        )
                        FlightPlanDataCenter.addWayPointToPoi(wpIndex, selectedPoiIndex)
                        flightPlanGlScene.addWayPointToPoi(wpIndex, selectedPoiIndex)
                        if (FlightPlanDataCenter.isBuckled()) {
                            if (wpIndex == 0) addBucklingWayPointToPoi(selectedPoiIndex)
                        }
                    }
                }
            } else {
                // Normal selection: the previous waypoint is un-highlighted, the new one
                // highlighted, any line released, distance labels shown and the altitude bar set.
                mPrevSelectedWpIndex = selectedWayPointIndex
                selectedWayPointIndex = wpIndex

                if (mPrevSelectedWpIndex >= 0) {
                    flightPlanGlScene.selectWayPoint(
                        mPrevSelectedWpIndex,
                        isSelected = false,
                        updateTexture = true
                    )
                }
                flightPlanGlScene.selectWayPoint(
                    selectedWayPointIndex,
                    isSelected = true,
                    updateTexture = updateWayPointTexture
                )
                // selectLine(null) removes information objects, so the distance labels must be
                // added after it.
                selectLine(null, false)
                showDistancesAround(selectedWayPointIndex)

                uiLayerUpdater.setAltitudeProgressBarValue(
                    type = PointType.WAY_POINT,
                    position = wpIndex,
                    altitude = wayPointItem.altitude.toDouble()
                )
                uiLayerUpdater.setSeekBarEnabled(true, false, PointType.WAY_POINT)
            }
        }
        mapGLRenderingView.requestRender()
    }

    /**
     * Un-highlights both the previous and the current waypoint, then hides the information labels
     * and disables both seek bars.
     */
    private fun releaseSelectedWayPoint() {
        if (mPrevSelectedWpIndex >= 0) {
            flightPlanGlScene.selectWayPoint(
                mPrevSelectedWpIndex,
                isSelected = false,
                updateTexture = true
            )
            mPrevSelectedWpIndex = -1
        }
        if (selectedWayPointIndex >= 0) {
            flightPlanGlScene.selectWayPoint(
                selectedWayPointIndex,
                isSelected = false,
                updateTexture = true
            )
            selectedWayPointIndex = -1
        }

        flightPlanGlScene.removeInformationObjects()
        uiLayerUpdater.setSeekBarEnabled(altitude = false, speed = false)
        selectedPointListener.onSelectedPointChanged(null)
    }

    /**
     * With two or more waypoints, adds distance labels on the line before and the line after the
     * given waypoint, when those neighbours exist.
     */
    private fun showDistancesAround(wpIndex: Int) {
        if (FlightPlanDataCenter.getNbWayPoints() <= 1) {
            return
        }
        val nextWayPoint: GLFlightPlanWayPoint? = flightPlanGlScene.getNextWayPoint(wpIndex)
        val prevWayPoint: GLFlightPlanWayPoint? = flightPlanGlScene.getPrevWayPoint(wpIndex)
        if (prevWayPoint != null) {
            flightPlanGlScene.addDistanceBetween(
                prevWayPoint.wayPoint.index,
                wpIndex
            )
        }
        if (nextWayPoint != null) {
            flightPlanGlScene.addDistanceBetween(
                wpIndex,
                nextWayPoint.wayPoint.index
            )
        }
    }

    /**
     * Ignored while a PoI is selected. A line is selected only when its end waypoint exists, and
     * selectedWayPointIndex then points at that end waypoint without highlighting it. Clicking the
     * same line again without force releases it.
     */
    fun selectLine(line: GLWayPointsLine?, forceSelection: Boolean) {
        if (selectedPoiIndex >= 0) return
        var lineSelected = false
        flightPlanGlScene.removeInformationObjects()
        if (line != null) {
            val insertedIndex = flightPlanGlScene.findLineIndex(line)
            if (mSelectedLineIndex != insertedIndex || forceSelection) {

                mSelectedLineIndex = insertedIndex
                // Clears any waypoint selection before selectedWayPointIndex is set to the line's
                // end waypoint.
                selectWayPoint(-1)
                uiLayerUpdater.setSeekBarEnabled(false, true)
                val nextWayPoint: GLFlightPlanWayPoint? = flightPlanGlScene.getNextWayPoint(insertedIndex)
                if (nextWayPoint != null) {
                    lineSelected = true
                    selectedWayPointIndex = nextWayPoint.wayPoint.index
                    val speedMs: Float = nextWayPoint.wayPoint.speed
                    // The speed label is drawn on the line with the speed stored on the end
                    // waypoint.
                    flightPlanGlScene.addSpeedBetween(
                        insertedIndex,
                        selectedWayPointIndex,
                        speedMs
                    )
                    uiLayerUpdater.setSpeedProgressBarValue(selectedWayPointIndex, speedMs)
                }
            }
        }
        if (!lineSelected) {
            releaseSelectedLine()
        }
    }

    /**
     * Disables the speed bar only when a line was selected.
     */
    private fun releaseSelectedLine() {
        if (mSelectedLineIndex != -1) {
            uiLayerUpdater.setSpeedSeekBarEnabled(false)
            mSelectedLineIndex = -1
        }
    }

    /**
     * Selecting a PoI opens a PoI edition group if none is open. Selecting the same PoI again
     * without force, or an index with no PoI, commits the open group to the main history and
     * releases the PoI.
     */
    private fun selectPoi(poiIndex: Int, forceSelect: Boolean) {
        ULog.d(Logging.TAG_APP, "SelectPoi: $poiIndex $selectedPoiIndex $forceSelect")
        releaseSelectedWayPoint()
        val poi = FlightPlanDataCenter.getPoi(poiIndex)
        if (poi != null) {
            selectedPointListener.onSelectedPointChanged(poi.latLng)
        }
        if (poi != null && (poiIndex != selectedPoiIndex || forceSelect)) {
            if (mPoiEditionRecordList == null) {
                mPoiEditionRecordList = GroupRecord()
            }
            mPrevSelectedPoiIndex = selectedPoiIndex
            selectedPoiIndex = poiIndex
            if (mPrevSelectedPoiIndex >= 0) flightPlanGlScene.selectPoi(
                mPrevSelectedPoiIndex, false
            )
            flightPlanGlScene.selectPoi(selectedPoiIndex, true)
            uiLayerUpdater.showPoiEditionStarted(poi)
        } else {
            // The group becomes one step of mRecordList and the edition is closed.
            mPoiEditionRecordList?.apply {
                addNewRecord(this)
                mPoiEditionRecordList = null
            }
            releaseSelectedPoi()
        }
        mapGLRenderingView.requestRender()
    }

    private fun releaseSelectedPoi() {
        uiLayerUpdater.showPoiEditionEnded()
        if (mPrevSelectedPoiIndex >= 0) {
            flightPlanGlScene.selectPoi(mPrevSelectedPoiIndex, false)
            mPrevSelectedPoiIndex = -1
        }
        if (selectedPoiIndex >= 0) {
            flightPlanGlScene.selectPoi(selectedPoiIndex, false)
            selectedPoiIndex = -1
        }
        selectedPointListener.onSelectedPointChanged(null)
    }

    /**
     * The buckling waypoint is always the last one, at the count minus one.
     */
    private fun addBucklingWayPointToPoi(poiIndex: Int) {
        val bucklingWayPointIndex = FlightPlanDataCenter.getNbWayPoints() - 1
        FlightPlanDataCenter.addWayPointToPoi(bucklingWayPointIndex, poiIndex)
        flightPlanGlScene.addWayPointToPoi(bucklingWayPointIndex, poiIndex)
    }

    private fun removeBucklingWayPointFromPoi(poiIndex: Int) {
        val bucklingWayPointIndex = FlightPlanDataCenter.getNbWayPoints() - 1
        FlightPlanDataCenter.removeWayPointFromPoi(bucklingWayPointIndex, poiIndex)
        flightPlanGlScene.removeWayPointFromPoi(bucklingWayPointIndex, poiIndex)
    }

    /**
     * Commits the PoI edition group as one undoable step of the main history.
     */
    fun validatePoi() {
        releaseSelectedPoi()
        mPoiEditionRecordList?.apply {
            addNewRecord(this)
            mPoiEditionRecordList = null
        }
        mapGLRenderingView.requestRender()
    }

    /**
     * Reverts every edit made during the PoI edition and drops the group without recording it.
     */
    fun invalidatePoi() {
        releaseSelectedPoi()
        mPoiEditionRecordList?.undo()
        mPoiEditionRecordList = null
        mapGLRenderingView.requestRender()
    }
    /* /SELECTION */

    /* UTILS */
    private fun getAltitudeForInsertAt(
        glWayPoints: List<GLFlightPlanWayPoint>,
        index: Int,
        newWPLatLng: LatLng,
    ): Float {
        val nbWp = glWayPoints.size
        val defaultAltitude = FlightPlanConstants.AUTONOMOUS_FLIGHT_ALTITUDE_DEFAULT
        if (nbWp == 0 || index <= 0) return defaultAltitude
        // insert at end return last item altitude
        if (index >= nbWp) return glWayPoints[nbWp - 1].wayPoint.altitude


        val prevWP: FlightPlanWayPoint = glWayPoints[index - 1].wayPoint
        val wpAlt1 = prevWP.altitude
        val nextWP: FlightPlanWayPoint = glWayPoints[index].wayPoint
        val wpAlt2 = nextWP.altitude
        val distPrevNewWP = MathForGoogleMap.computeDistanceBetween(prevWP.latLng, newWPLatLng)
        val distNewWPNextWP = MathForGoogleMap.computeDistanceBetween(newWPLatLng, nextWP.latLng)
        return wpAlt1 + (wpAlt2 - wpAlt1) * distPrevNewWP / (distPrevNewWP + distNewWPNextWP)
    }

    /**
     * Inside the plan it takes the speed of the waypoint at index, which the new one will precede.
     * Past the end with index above 1 it takes the last speed; index 1 with a single waypoint
     * gives the default, and a negative index with waypoints gives the default too.
     */
    private fun getSpeedForInsertAt(
        glWayPoints: List<GLFlightPlanWayPoint>,
        index: Int,
    ): Float {
        val nbWp = glWayPoints.size
        val defaultSpeed = FlightPlanConstants.AUTONOMOUS_FLIGHT_DEFAULT_SPEED
        // first waypoint of the plan
        if (index == 0 || nbWp == 0) return FlightPlanConstants.AUTONOMOUS_FLIGHT_FIRST_WP_SPEED
        if (index < 0) return defaultSpeed
        if (index < nbWp) return glWayPoints[index].wayPoint.speed
        if (index > 1) return glWayPoints[nbWp - 1].wayPoint.speed
        return defaultSpeed
    }

    /**
     * Closes the plan by appending a copy of the first waypoint with its position, altitude, yaw
     * and continue mode; with more than one waypoint the insertion index is above 1, so the speed
     * is the last waypoint's. Does nothing when already buckled or with fewer than two waypoints.
     */
    fun buckle(saveInHistory: Boolean) {
        val glWayPoints = flightPlanGlScene.glFlightPlanWayPoints
        val nbWp = glWayPoints.size
        if (nbWp > 1 && !FlightPlanDataCenter.isBuckled()) {
            val firstWayPoint: FlightPlanWayPoint = glWayPoints[0].wayPoint
            val wpSpeed = getSpeedForInsertAt(glWayPoints, glWayPoints.size)
            val wpAltitude = firstWayPoint.altitude
            val wpLock = firstWayPoint.isContinueMode
            val bucklingWayPoint = FlightPlanWayPoint().apply {
                initWith(
                    latLng = firstWayPoint.latLng,
                    altitude = wpAltitude,
                    speed = wpSpeed,
                    yaw = firstWayPoint.yaw,
                    continueMode = wpLock,
                    0,
                    null
                )
            }
            FlightPlanDataCenter.buckle(bucklingWayPoint)
            flightPlanGlScene.buckle(bucklingWayPoint)
            // Recomputes positions around the index carried by bucklingWayPoint once the model and
            // the scene have added it.
            flightPlanGlScene.computeWayPointAndSurroundingObjectsPositions(bucklingWayPoint.index)

            if (saveInHistory) addNewRecord(
                BuckleWayPointRecord(
                    bucklingWayPoint,
                    mWayPointRecordInterface
                )
            )
            mapGLRenderingView.requestRender()
        }
    }

    /**
     * Returns true only when there were waypoints and the plan was buckled; the record is built
     * from the last waypoint left after unbuckling.
     */
    fun unbuckle(saveInHistory: Boolean): Boolean {
        if (FlightPlanDataCenter.getNbWayPoints() > 0 && FlightPlanDataCenter.isBuckled()) {
            FlightPlanDataCenter.unbuckle()
            flightPlanGlScene.unbuckle()

            mapGLRenderingView.requestRender()
            if (saveInHistory) addNewRecord(
                UnbuckleWayPointRecord(
                    FlightPlanDataCenter.getWayPoints().last(),
                    mWayPointRecordInterface
                )
            )
            return true
        }
        return false
    }

    /**
     * Changes the waypoint line mode to "Classic" mode.
     */
    fun setConstantCap(line: GLWayPointsLine) {
        // The record stores true as the old and false as the new continue mode of the line's start
        // waypoint before the flag is changed.
        flightPlanGlScene.updateLineIntermediatePointsColor(line, null, null)
        val wayPoint = line.startWayPoint.wayPoint
        addNewRecord(
            ModifyWayPointRecord(
                wayPoint,
                mWayPointRecordInterface,
                WayPointRecord.WayPointRecordType.WAYPOINT_CONTINUE_MODE,
                true,
                false
            )
        )
        wayPoint.isContinueMode = false
        mapGLRenderingView.requestRender()
    }

    /**
     * Changes the waypoint line mode to "Progressive" mode.
     */
    fun setProgressiveCap(line: GLWayPointsLine) {
        // Same as setConstantCap with the values reversed.
        flightPlanGlScene.updateLineIntermediatePointsColor(line, null, null)
        val wayPoint = line.startWayPoint.wayPoint
        addNewRecord(
            ModifyWayPointRecord(
                wayPoint,
                mWayPointRecordInterface,
                WayPointRecord.WayPointRecordType.WAYPOINT_CONTINUE_MODE,
                false,
                true
            )
        )
        wayPoint.isContinueMode = true
        mapGLRenderingView.requestRender()
    }

    /**
     * Creates a PoI at the given position with the default altitude.
     */
    fun addPoi(latLng: LatLng) {
        // The altitude of 3 is the default given to every PoI created from the map.
        val newPoi: FlightPlanPoi = FlightPlanDataCenter.createPoi(3f, latLng)
        addPoi(newPoi, true, true)
    }

    /**
     * The record is added before the model change; with selectPoi the new PoI is selected and a
     * PoI edition group is opened.
     */
    fun addPoi(newPoi: FlightPlanPoi, selectPoi: Boolean, addToRecordList: Boolean) {
        if (addToRecordList) addNewRecord(AddPoiRecord(newPoi, mPoiRecordInterface))
        selectedPointListener.onSelectedPointChanged(newPoi.latLng)
        FlightPlanDataCenter.addPoi(newPoi, selectPoi)
        addPoiToGraphics(newPoi, selectPoi)
    }

    /**
     * Separate from addPoi so graphics can be built for a PoI that is already in the model.
     */
    fun addPoiToGraphics(newPoi: FlightPlanPoi, selectPoi: Boolean) {
        flightPlanGlScene.addPoi(newPoi, selectPoi)
        if (selectPoi) selectPoi(newPoi.index, true)
    }

    /**
     * Removes the PoI at the given index.
     */
    fun removePoi(poiIndex: Int, addToRecordList: Boolean) {
        if (addToRecordList) {
            val poi = FlightPlanDataCenter.getPoi(poiIndex)
            if (poi != null) addNewRecord(RemovePoiRecord(poi, mPoiRecordInterface))
        }
        selectedPointListener.onSelectedPointChanged(null)
        FlightPlanDataCenter.removePoi(poiIndex)
        selectPoi(poiIndex, false)
        flightPlanGlScene.removePoi(poiIndex)
        mapGLRenderingView.requestRender()
    }

    /**
     * Changes the altitude value of the given waypoint.
     */
    fun changeWayPointAltitude(wpIndex: Int, altitude: Float) {
        FlightPlanDataCenter.getWayPoint(wpIndex)?.also {
            FlightPlanDataCenter.updateWayPointAltitude(wpIndex, altitude)
            flightPlanGlScene.updateWayPointAltitude(wpIndex, altitude)
            flightPlanGlScene.computeWayPointAndSurroundingObjectsPositions(wpIndex)
            mapGLRenderingView.requestRender()
            FlightPlanDataCenter.onPlanChanged()
        }
    }

    /**
     * Changes the altitude value of the given Poi.
     */
    fun changePoiAltitude(poiIndex: Int, altitude: Float) {
        FlightPlanDataCenter.getPoi(poiIndex)?.also {
            FlightPlanDataCenter.updatePoiAltitude(poiIndex, altitude)
            flightPlanGlScene.updatePoiAltitude(poiIndex, altitude)
            flightPlanGlScene.computePoiPosition(poiIndex)
            mapGLRenderingView.requestRender()
            FlightPlanDataCenter.onPlanChanged()
        }
    }

    /**
     * Records one step at the end of a height change with both values; a PoI altitude is recorded
     * only while a PoI edition group is open.
     */
    fun changePointHeightEnded(
        pointType: PointType,
        pointIndex: Int,
        oldAltitude: Float,
        newAltitude: Float
    ) {
        if (pointType == PointType.WAY_POINT) {
            val wayPoint: FlightPlanWayPoint? = FlightPlanDataCenter.getWayPoint(pointIndex)
            if (wayPoint != null) {
                addNewRecord(
                    ModifyWayPointRecord(
                        wayPoint, mWayPointRecordInterface,
                        WayPointRecord.WayPointRecordType.WAYPOINT_ALTITUDE,
                        oldAltitude, newAltitude
                    )
                )
            }
        } else if (pointType == PointType.POI) {
            val poiEditionRecordList = mPoiEditionRecordList
            if (poiEditionRecordList != null) {
                val poi = FlightPlanDataCenter.getPoi(pointIndex)
                if (poi != null) {
                    addNewRecord(
                        poiEditionRecordList,
                        ModifyPoiRecord(
                            poi = poi,
                            listener = mPoiRecordInterface,
                            modifyEnum = PoiRecord.PoiRecordType.POI_ALTITUDE,
                            oldValue = oldAltitude, newValue = newAltitude
                        )
                    )
                }
            }
        }
    }

    /**
     * Applies only while a line is selected, when selectedWayPointIndex holds the line's end
     * waypoint.
     */
    fun changeSelectedWayPointSpeed(speed: Float) {
        if ((mSelectedLineIndex >= 0 &&
                    selectedWayPointIndex >= 0)
        ) changeWayPointSpeed(selectedWayPointIndex, speed)
    }

    /**
     * The model always takes the speed; the scene label is only updated for the selected waypoint,
     * which is the end of the selected line.
     */
    fun changeWayPointSpeed(wpIndex: Int, speed: Float) {
        FlightPlanDataCenter.getWayPoint(wpIndex)?.also {
            FlightPlanDataCenter.updateWayPointSpeed(wpIndex, speed)
            if (selectedWayPointIndex == wpIndex) {
                flightPlanGlScene.updateWayPointSpeed(wpIndex, speed)
                mapGLRenderingView.requestRender()
            }
            FlightPlanDataCenter.onPlanChanged()
        }
    }

    /**
     * Records the speed change for the waypoint behind the selected line with integer old and new
     * values.
     */
    fun changeSpeedEnded(oldSpeed: Int, newSpeed: Int) {
        FlightPlanDataCenter.getWayPoint(selectedWayPointIndex)?.also {
            addNewRecord(
                ModifyWayPointRecord(
                    wayPoint = it,
                    listener = mWayPointRecordInterface,
                    modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_SPEED,
                    oldValue = oldSpeed, newValue = newSpeed
                )
            )
        }
    }

    /**
     * Public entry that adds to the main history.
     */
    fun addNewRecord(record: IRecordable) = addNewRecord(mRecordList, record)

    /**
     * Any new record enables the undo button and disables the redo button.
     */
    private fun addNewRecord(groupRecord: GroupRecord, recordable: IRecordable) {
        groupRecord.apply {
            addRecord(recordable)
            uiLayerUpdater.apply {
                if (!isUndoButtonEnabled) setUndoButtonEnabled(true)
                if (isRedoButtonEnabled) setRedoButtonEnabled(false)
            }
        }
    }

    /**
     * The PoI edition group is used when it can redo, otherwise the main history.
     */
    private fun updateUndoRedoButtons() {
        val recordList: GroupRecord =
            if (mPoiEditionRecordList?.canRedo() == true) mPoiEditionRecordList!! else mRecordList
        uiLayerUpdater.setRedoButtonEnabled(recordList.canRedo())
        uiLayerUpdater.setUndoButtonEnabled(recordList.canUndo())
    }

    /**
     * redoOneStep's result sets the redo button; undo is then refreshed from the same history.
     */
    fun redo() {
        val recordList: GroupRecord =
            if (mPoiEditionRecordList?.canRedo() == true) mPoiEditionRecordList!! else mRecordList
        uiLayerUpdater.setRedoButtonEnabled(recordList.redoOneStep())
        uiLayerUpdater.setUndoButtonEnabled(recordList.canUndo())
    }

    /**
     * The PoI edition group is undone first while it has steps, then the main history.
     */
    fun undo() {
        val recordList: GroupRecord =
            if (mPoiEditionRecordList?.canUndo() == true) mPoiEditionRecordList!! else mRecordList
        uiLayerUpdater.setUndoButtonEnabled(recordList.undoOneStep())
        uiLayerUpdater.setRedoButtonEnabled(recordList.canRedo())
    }

    /**
     * The edit box starts at the PoI altitude; its result comes back through
     * mOnAltitudeEditListener.
     */
    fun showPoiEditBox(poiIndex: Int) {
        FlightPlanDataCenter.getPoi(poiIndex)?.also {
            AltitudeEditBox(
                context = rootView.context,
                mAltitudeChangedListener = mOnAltitudeEditListener,
                mPointType = PointType.POI,
                mPointIndex = poiIndex,
                altitude = it.altitude,
                metricsServant = metricsServant
            ).show()
        }
    }

    /**
     * Same as showPoiEditBox for a waypoint.
     */
    fun showWayPointEditBox(wayPointIndex: Int) {
        FlightPlanDataCenter.getWayPoint(wayPointIndex)?.also {
            AltitudeEditBox(
                context =  rootView.context,
                mAltitudeChangedListener = mOnAltitudeEditListener,
                mPointType = PointType.WAY_POINT,
                mPointIndex = wayPointIndex,
                altitude = it.altitude,
                metricsServant = metricsServant,
            ).show()
        }
    }

    /**
     * Shows the speed of the line's end waypoint; the result is applied to selectedWayPointIndex,
     * which the line selection set to that waypoint.
     */
    fun showLineEditBox(line: GLWayPointsLine) {
        val lineIndex = flightPlanGlScene.findLineIndex(line)
        val nextWayPointItem = flightPlanGlScene.getNextWayPoint(lineIndex)
        if (nextWayPointItem != null) {
            SpeedEditBox(
                rootView.context, mOnSpeedEditListener,
                nextWayPointItem.wayPoint.speed, metricsServant
            ).show()
        }
    }

    /**
     * Popups are placed at the touch position in pixels relative to mapLayout.
     */
    private fun showWayPointActionPopup(
        clickedGlWayPoint: GLFlightPlanWayPoint,
        touchEventX: Int,
        touchEventY: Int
    ) {
        PointActionPopup(
            rootView.context,
            WayPointPopupActionListenerImpl(
                this,
                clickedGlWayPoint.wayPoint.index
            ),
            true
        ).run {
            showAtLocation(mapLayout, Gravity.NO_GRAVITY, touchEventX, touchEventY)
        }
    }

    private fun showPoiActionPopup(clickedPoi: GLPoi, touchEventX: Int, touchEventY: Int) {
        PointActionPopup(
            rootView.context,
            PoiPopupActionListenerImpl(this, clickedPoi.poi.index)
        ).run {
            showAtLocation(mapLayout, Gravity.NO_GRAVITY, touchEventX, touchEventY)
        }
    }

    private fun showLineActionPopup(
        clickedLine: GLWayPointsLine,
        latLng: LatLng,
        touchEventX: Int,
        touchEventY: Int
    ) {
        // The line's PoI association and progressive-cap flags are passed so the popup can set its
        // options.
        LineActionPopup(
            rootView.context,
            LinePopupActionListenerImpl(this, clickedLine, latLng),
            clickedLine.isAssociatedToPoi,
            clickedLine.isProgressiveCap
        ).run {
            showAtLocation(mapLayout, Gravity.NO_GRAVITY, touchEventX, touchEventY)
        }
    }

    /**
     * The buckled flag is passed so the popup can set its options.
     */
    private fun showEmptySpaceActionPopup(latLng: LatLng, touchEventX: Int, touchEventY: Int) {
        EmptySpaceActionPopup(
            rootView.context,
            latLng,
            EmptySpacePopupActionListenerImpl(this),
            FlightPlanDataCenter.isBuckled()
        ).run {
            showAtLocation(mapLayout, Gravity.NO_GRAVITY, touchEventX, touchEventY)
        }
    }
    /* /UTILS */

    private val mPoiRecordInterface: PoiRecord.PoiRecordInterface =
        object : PoiRecord.PoiRecordInterface {
            // Called by PoI records on undo and redo with a PoI holding the values to restore;
            // edits are replayed with history turned off so no new record is made, then all object
            // positions are recomputed.
            override fun onPoiUpdate(poi: FlightPlanPoi, modifyEnum: PoiRecordType) {
                val index = poi.index
                ULog.d(Logging.TAG_FP, "onPoiUpdate $modifyEnum $index")
                when (modifyEnum) {
                    PoiRecordType.POI_ADD -> addPoi(poi, selectPoi = false, addToRecordList = false)
                    PoiRecordType.POI_REMOVE -> removePoi(index, addToRecordList = false)
                    PoiRecordType.POI_ALTITUDE -> {
                        changePoiAltitude(index, poi.altitude)
                        // The altitude bar is updated only for the selected PoI.
                        if (index == selectedPoiIndex) uiLayerUpdater.setAltitudeProgressBarValue(
                            PointType.POI, index, poi.altitude.toDouble()
                        )
                    }

                    PoiRecordType.POI_LATLON -> {
                        val latLng = poi.latLng
                        FlightPlanDataCenter.onPoiMoved(index, latLng)
                        flightPlanGlScene.onPoiMoved(index, latLng)
                        flightPlanGlScene.computeWayPointAndSurroundingObjectsPositions(index)
                    }

                    else -> {}
                }
                flightPlanGlScene.computeObjectsPosition()
                mapGLRenderingView.requestRender()
            }
        }

    private val mWayPointRecordInterface: WayPointRecord.WayPointRecordInterface =
        object : WayPointRecord.WayPointRecordInterface {
            // Called by waypoint records on undo and redo; each case replays the change with
            // history off, then all positions are recomputed and a render is requested.
            override fun onWayPointUpdate(
                wayPoint: FlightPlanWayPoint,
                modifyType: WayPointRecordType
            ) {
                val wayPointIndex = wayPoint.index
                ULog.d(Logging.TAG_FP, "onWayPointUpdate $modifyType $wayPointIndex")
                when (modifyType) {
                    WayPointRecordType.WAYPOINT_ADD -> addWayPoint(wayPoint, false, false, false)
                    WayPointRecordType.WAYPOINT_REMOVE -> removeWayPoint(wayPointIndex, false)
                    WayPointRecordType.WAYPOINT_BUCKLE -> buckle(false)
                    WayPointRecordType.WAYPOINT_UNBUCKLE -> unbuckle(false)
                    WayPointRecordType.WAYPOINT_LATLON -> {
                        FlightPlanDataCenter.onWayPointMoved(wayPointIndex, wayPoint.latLng)
                        flightPlanGlScene.onWayPointMoved(wayPointIndex, wayPoint.latLng)
                        flightPlanGlScene.computeWayPointAndSurroundingObjectsPositions(
                            wayPointIndex
                        )
                    }

                    WayPointRecordType.WAYPOINT_YAW -> {
                        FlightPlanDataCenter.updateYaw(wayPointIndex, wayPoint.yaw)
                        FlightPlanDataCenter.onYawEditStop(wayPoint)
                        flightPlanGlScene.updateYaw(wayPointIndex, wayPoint.yaw)
                    }

                    // Attaches the waypoint to the PoI it carries, or detaches it with -1 when it
                    // carries none.
                    WayPointRecordType.WAYPOINT_POI -> wayPoint.poi?.run {
                        FlightPlanDataCenter.addWayPointToPoi(wayPointIndex, index)
                        flightPlanGlScene.addWayPointToPoi(wayPointIndex, index)
                    } ?: run {
                        FlightPlanDataCenter.removeWayPointFromPoi(wayPointIndex, -1)
                        flightPlanGlScene.removeWayPointFromPoi(wayPointIndex, -1)
                    }

                    WayPointRecordType.WAYPOINT_ALTITUDE -> {
                        changeWayPointAltitude(wayPointIndex, wayPoint.altitude)
                        if (selectedWayPointIndex == wayPointIndex) uiLayerUpdater.setAltitudeProgressBarValue(
                            PointType.WAY_POINT, wayPointIndex, wayPoint.altitude.toDouble()
                        )
                    }

                    WayPointRecordType.WAYPOINT_SPEED -> {
                        changeWayPointSpeed(wayPointIndex, wayPoint.speed)
                        if (selectedWayPointIndex == wayPointIndex) uiLayerUpdater.setSpeedProgressBarValue(
                            wayPointIndex, wayPoint.speed
                        )
                    }

                    // Only the line color is refreshed here; isContinueMode is not changed in this
                    // method.
                    WayPointRecordType.WAYPOINT_CONTINUE_MODE -> {
                        flightPlanGlScene.updateLineIntermediatePointsColor(
                            wayPointIndex,
                            null,
                            null
                        )
                    }

                    else -> {}
                }
                flightPlanGlScene.computeObjectsPosition()
                mapGLRenderingView.requestRender()
            }
        }

    /**
     * Listener given to the [SpeedEditBox] instances.
     * Clamps the new speed and applies it to the selected waypoint.
     */
    private val mOnSpeedEditListener: OnSpeedEditListener = object : OnSpeedEditListener {
        // Negative input becomes the default speed, values above the maximum become the maximum
        // and values below the minimum the minimum; for example -1 gives the default rather than
        // the minimum.
        override fun onLineSpeedChanged(newSpeed: Float) {
            val speed = when {
                newSpeed < 0 -> FlightPlanConstants.AUTONOMOUS_FLIGHT_DEFAULT_SPEED
                newSpeed > FlightPlanConstants.AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX -> FlightPlanConstants.AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX
                newSpeed < FlightPlanConstants.AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN -> FlightPlanConstants.AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN
                else -> newSpeed
            }
            // The speed goes to selectedWayPointIndex, the end waypoint of the selected line.
            val wayPoint = FlightPlanDataCenter.getWayPoint(selectedWayPointIndex) ?: return
            // No record and no change when the clamped speed equals the current one.
            if (wayPoint.speed != speed) {
                addNewRecord(
                    record = ModifyWayPointRecord(
                        wayPoint = wayPoint,
                        listener = mWayPointRecordInterface,
                        modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_SPEED,
                        newValue = speed,
                    )
                )
                uiLayerUpdater.setSpeedProgressBarValue(wayPoint.index, speed)
                changeWayPointSpeed(wayPoint.index, speed)
            }
        }
    }

    /**
     * Listener given to the [AltitudeEditBox] instances.
     * Clamps the new altitude and applies it to the edited point.
     */
    private val mOnAltitudeEditListener: OnPointAltitudeChanged =
        object : OnPointAltitudeChanged {
            // The lower limit is 0 for a PoI and 2 for a waypoint. A waypoint typed at 1 becomes
            // 2, any negative value becomes 3, and 200 with a geofence ceiling of 150 becomes 150.
            override fun onPointAltitudeChanged(
                pointType: PointType,
                pointIndex: Int,
                altitude: Float
            ) {
                val lowerLimit = if (pointType == PointType.POI) 0f else 2f
                val finalAltitude = when {
                    altitude < 0f -> 3f
                    altitude > maxGeofenceAltitude -> maxGeofenceAltitude
                    altitude < lowerLimit -> lowerLimit
                    else -> altitude
                }
                // The progress bar shows the clamped value even when nothing else changes.
                uiLayerUpdater.setAltitudeProgressBarValue(pointType, pointIndex, finalAltitude.toDouble())

                when (pointType) {
                    PointType.WAY_POINT -> {
                        val wayPoint = FlightPlanDataCenter.getWayPoint(pointIndex) ?: return
                        if (wayPoint.altitude != finalAltitude) {
                            addNewRecord(
                                record = ModifyWayPointRecord(
                                    wayPoint = wayPoint,
                                    listener = mWayPointRecordInterface,
                                    modifyType = WayPointRecord.WayPointRecordType.WAYPOINT_ALTITUDE,
                                    newValue = finalAltitude,
                                )
                            )
                            changeWayPointAltitude(pointIndex, finalAltitude)
                        }
                    }

                    // This record goes to the main history through addNewRecord(record), not to
                    // the PoI edition group.
                    PointType.POI -> {
                        val poi = FlightPlanDataCenter.getPoi(pointIndex) ?: return
                        if (poi.altitude != finalAltitude) {
                            addNewRecord(
                                record = ModifyPoiRecord(
                                    poi = poi,
                                    listener = mPoiRecordInterface,
                                    modifyEnum = PoiRecordType.POI_ALTITUDE,
                                    newValue = finalAltitude,
                                )
                            )
                            changePoiAltitude(pointIndex, finalAltitude)
                        }
                    }

                    else -> {}
                }
            }
        }

    companion object {
        /**
         * The priority given to every map listener this controller registers.
         */
        private const val MAP_TOUCH_PRIORITY = 3
    }
}
