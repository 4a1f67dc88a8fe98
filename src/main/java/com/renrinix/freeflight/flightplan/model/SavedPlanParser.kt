/*
 * Reads saved flight plans from disk and replays their contents, item by item, into an
 * ISavedPlanParseCallBack, either from a JSON description or from a mavlink mission file. initWith
 * must run first, because it sets the lateinit folder and file paths that every other function
 * reads. A null plan uuid selects the cached files in the app's private folder; other uuids map to
 * a subfolder of the public plan folder. Both parsers call the callback as items are read, so a
 * false return can follow callbacks that already fired. getAllSavedPlanGeneralInfos scans the
 * public folder to list the stored plans.
 */
package com.renrinix.freeflight.flightplan.model

import android.content.Context

import com.renrinix.arsdk.armavlink.ARMavlinkException
import com.renrinix.arsdk.armavlink.ARMavlinkFileParser
import com.renrinix.arsdk.armavlink.ARMavlinkMissionItemList
import com.renrinix.arsdk.armavlink.MAV_VIEW_MODE_TYPE
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.flightplan.mavlink.MavlinkCommand
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.action.PanoramaAction
import com.renrinix.freeflight.flightplan.model.action.TiltAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.map.model.FlightPlanPoi

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SavedPlanParser {

    const val PROPERTY_PLAN = "plan"
    const val PROPERTY_POI = "poi"
    const val PROPERTY_TAKEOFF = "takeoff"
    const val PROPERTY_WAYPOINTS = "wayPoints"
    const val PROPERTY_WP_ACTIONS = "actions"
    private const val BUFFER_SIZE = 4096

    /**
     * These paths are lateinit, so reading any of them before initWith has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var CACHED_PLAN_LIST_FOLDER: String
    lateinit var SAVEPLAN_LIST_FOLDER: String
    lateinit var CACHED_JSON_FILE_PATH: String
    lateinit var CACHED_MAVLINK_FILE_PATH: String

    private const val PROPERTY_WP_POIINDEX = "poi"
    private const val PROPERTY_BUCKLE = "buckled"

    /**
     * Only the private cache folder is created here; the public plan folder is read as it is and
     * may not exist yet.
     */
    fun initWith(context: Context) {
        SAVEPLAN_LIST_FOLDER = FileUtils.getPublicAppFolderPath("flightPlan")
        CACHED_PLAN_LIST_FOLDER = FileUtils.buildPath(context.filesDir.path, "flightPlan".toUpperCase())
        val cachedFolder = File(CACHED_PLAN_LIST_FOLDER)
        if (!cachedFolder.isDirectory) {
            cachedFolder.mkdirs()
        }
        CACHED_JSON_FILE_PATH = File(CACHED_PLAN_LIST_FOLDER, "cachedJson.txt").absolutePath
        CACHED_MAVLINK_FILE_PATH = File(CACHED_PLAN_LIST_FOLDER, "cachedMavlink.txt").absolutePath
    }

    /**
     * Each saved plan has its own subfolder named by its uuid, so uuid "abc" gives a path ending
     * in abc/savedPlan.json; a null or empty uuid falls back to the cached JSON file.
     */
    fun getSavedPlanJsonFilePath(planUuid: String?): String {
        return if (!planUuid.isNullOrEmpty()) {
            File(FileUtils.buildPath(SAVEPLAN_LIST_FOLDER, planUuid), "savedPlan.json").absolutePath
        } else {
            CACHED_JSON_FILE_PATH
        }
    }

    /**
     * Unlike the JSON path, there is no cached fallback here, so a null or empty uuid yields null
     * rather than the cached mavlink path.
     */
    fun getSavedPlanMavlinkFilePath(planUuid: String?): String? {
        return if (!planUuid.isNullOrEmpty()) {
            File(FileUtils.buildPath(SAVEPLAN_LIST_FOLDER, planUuid), "flightplan.mavlink").absolutePath
        } else null
    }

    fun getSavedPlanScreenshotFilePath(planUuid: String?): String? {
        return if (!planUuid.isNullOrEmpty()) {
            File(FileUtils.buildPath(SAVEPLAN_LIST_FOLDER, planUuid), "screenshot.png").absolutePath
        } else null
    }

    /**
     * Callbacks come in a fixed order: general info, map info, every POI, take-off actions, then
     * each waypoint followed directly by its own actions. An action is reported without its owner,
     * so the receiver can only place it by its position in this sequence.
     */
    fun parseJsonFile(planUuid: String?, callBack: ISavedPlanParseCallBack): Boolean {

        // An empty uuid also ends up at the cached file, because getSavedPlanJsonFilePath treats
        // empty like null.
        val jsonFilePath = if (planUuid == null) CACHED_JSON_FILE_PATH else getSavedPlanJsonFilePath(planUuid)
        val result = FileUtils.fileToJsonObject(File(jsonFilePath), BUFFER_SIZE)
        // A null result stops parsing before any callback is made.
        if (result == null) {
            ULog.e(Logging.TAG_FP, "parseJsonFile failed, invalid parameter.")
            return false
        }

        // A JSONException anywhere below returns false, but the callbacks already made are not
        // undone.
        try {

            // -----------------------------
            // Parse General Infos
            // -----------------------------
            val generalInfos = SavedPlanGeneralInfo()
            generalInfos.initWithJsonObject(result)
            callBack.onSavedPlanFound(generalInfos)

            // -----------------------------
            // Parse Map Infos
            // -----------------------------
            val mapInfo = SavedPlanMapInfo()
            mapInfo.initWithJsonObject(result)
            callBack.onMapInfoFound(mapInfo)

            // -----------------------------
            // Start FlightPlan parsing
            // -----------------------------
            if (result.has(PROPERTY_PLAN)) {
                val plan = result.getJSONObject(PROPERTY_PLAN)

                // -----------------------------
                // Parse Pois
                // -----------------------------
                if (plan.has(PROPERTY_POI)) {
                    val poiArray = plan.getJSONArray(PROPERTY_POI)
                    for (i in 0 until poiArray.length()) {
                        val poi = FlightPlanPoi()
                        poi.initWithJsonObject(poiArray.getJSONObject(i))
                        callBack.onPoiFound(poi)
                    }
                }
                // -----------------------------
                // Parse takeOff Action
                // -----------------------------
                if (plan.has(PROPERTY_TAKEOFF)) {
                    val actionArray = plan.getJSONArray(PROPERTY_TAKEOFF)
                    if (actionArray.length() > 0) {
                        parseJsonActionArray(actionArray, callBack)
                    }
                }
                // -----------------------------
                // Parse WayPoints Action
                // -----------------------------
                if (plan.has(PROPERTY_WAYPOINTS)) {
                    val wpArray = plan.getJSONArray(PROPERTY_WAYPOINTS)
                    for (i in 0 until wpArray.length()) {
                        val wpObj = wpArray.getJSONObject(i)
                        val wp = FlightPlanWayPoint()
                        wp.initWithJsonObject(wpObj)
                        // The index is the position in the wayPoints array and is set after
                        // initWithJsonObject, so it replaces any index that call assigns.
                        wp.index = i
                        // -1 is passed to the callback when the waypoint has no poi field.
                        var relatedPoiIndex = -1
                        if (wpObj.has(PROPERTY_WP_POIINDEX)) {
                            relatedPoiIndex = wpObj.getInt(PROPERTY_WP_POIINDEX)
                        }
                        callBack.onWayPointFound(wp, relatedPoiIndex)

                        if (wpObj.has(PROPERTY_WP_ACTIONS)) {
                            val actionArray = wpObj.getJSONArray(PROPERTY_WP_ACTIONS)
                            if (actionArray.length() > 0) {
                                parseJsonActionArray(actionArray, callBack)
                            }
                        }
                    }
                }

            }

        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
        return true

    }

    /**
     * Each element must carry a string type; a missing one throws JSONException, which propagates
     * and makes parseJsonFile return false. An unknown type is only logged and skipped, and the
     * rest of the array is still parsed.
     */
    @Throws(JSONException::class)
    private fun parseJsonActionArray(actionArray: JSONArray, callBack: ISavedPlanParseCallBack) {
        for (j in 0 until actionArray.length()) {
            val actionJson = actionArray.getJSONObject(j)

            val type = actionJson.getString("type")
            val action = FlightPlanActionFactory.createAction(type)
            if (action != null) {
                action.initWithJsonObject(actionJson)
                callBack.onActionFound(action)
            } else {
                ULog.e(Logging.TAG_FP, "can't find action for type : $type")
            }
        }
    }

    /**
     * Walks the mission items in order while carrying state forward: the latest speed, view mode
     * and POI index apply to every following waypoint until another command changes them. A
     * missing file, an empty mission list or an ARMavlinkException returns false.
     */
    fun parseMavlinkFile(planUuid: String?, callBack: ISavedPlanParseCallBack): Boolean {
        var missionList: ARMavlinkMissionItemList? = null
        val mavlinkFilePath = if (planUuid == null) CACHED_MAVLINK_FILE_PATH else getSavedPlanMavlinkFilePath(planUuid)

        // An empty uuid reaches this check as a null path and returns false; only a null uuid uses
        // the cached file.
        if (mavlinkFilePath == null || !File(mavlinkFilePath).isFile) {
            ULog.e(Logging.TAG_FP, "Mavlink File not exist : $mavlinkFilePath")
            return false
        }
        var mavlinkParser: ARMavlinkFileParser? = null
        try {
            mavlinkParser = ARMavlinkFileParser()
            missionList = mavlinkParser.parseFile(mavlinkFilePath)
            if (missionList != null && missionList.size > 0) {
                // Counts the ROI commands seen so far, to pick each POI's color.
                var curPOIColorIndex = 0
                // POI index related to the latest view mode command.
                var latestPOIIndex = -1
                var latestViewMode = MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ABSOLUTE
                // Waypoints get 0 until the first change-speed command; with items [CHANGE_SPEED
                // param2=5, WAYPOINT, WAYPOINT] both waypoints get speed 5.
                var speed = 0.0f

                val missionItemCount = missionList.size
                var i = 0
                while (i < missionItemCount) {
                    val item = missionList.getMissionItem(i)
                    // The item's fields are refreshed from the native mission item before they are
                    // read.
                    item.updateFromNative()

                    when (val cmdType = MavlinkCommand.getMissionItemCommandType(item)) {
                        MavlinkCommand.MAV_CMD_NAV_WAYPOINT -> {

                            val wp = FlightPlanWayPoint()
                            wp.initWithMissionItem(item)
                            wp.speed = speed
                            val wpIndex = i
                            // Always check for a View mode command just after WP command
                            var nextIndex = wpIndex + 1

                            if (nextIndex < missionItemCount) {
                                val viewModeItem = missionList.getMissionItem(nextIndex)
                                if (MavlinkCommand.getMissionItemCommandType(viewModeItem) == MavlinkCommand.MAV_CMD_SET_VIEW_MODE) {
                                    viewModeItem.updateFromNative()
                                    // param1 is used as the ordinal of MAV_VIEW_MODE_TYPE.
                                    latestViewMode = MAV_VIEW_MODE_TYPE.values()[viewModeItem.param1.toInt()]
                                    // Only ROI mode takes a POI index from param2; any other mode
                                    // resets it to -1. A waypoint with no view mode command after
                                    // it inherits the last mode and POI index.
                                    latestPOIIndex = if (latestViewMode == MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ROI) viewModeItem.param2.toInt() else -1
                                    i = nextIndex
                                }
                            }
                            // The flag is set only while the latest mode is CONTINUE; a fresh
                            // FlightPlanWayPoint keeps whatever default it has otherwise.
                            if (latestViewMode == MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_CONTINUE) {
                                wp.isContinueMode = true
                            }

                            callBack.onWayPointFound(wp, latestPOIIndex)
                        }
                        // A view mode command that does not follow a waypoint still updates the
                        // state used by later waypoints; it is only logged as unexpected.
                        MavlinkCommand.MAV_CMD_SET_VIEW_MODE -> {
                            latestViewMode = MAV_VIEW_MODE_TYPE.values()[item.param1.toInt()]
                            latestPOIIndex = if (latestViewMode == MAV_VIEW_MODE_TYPE.VIEW_MODE_TYPE_ROI) item.param2.toInt() else -1
                            ULog.w(Logging.TAG_FP, "Why we have Set ViewMode Command here, mavlink file isn't well created !")
                        }
                        MavlinkCommand.MAV_CMD_NAV_TAKEOFF -> {
                            val takeOffAction = FlightPlanActionFactory.createAction(cmdType)
                            takeOffAction?.initWithMissionItem(item)
                            if (takeOffAction != null) {
                                callBack.onActionFound(takeOffAction)
                            }
                        }
                        MavlinkCommand.MAV_CMD_DO_CHANGE_SPEED -> {
                            speed = item.param2
                        }
                        MavlinkCommand.MAV_CMD_CONDITION_DELAY -> {
                            val action = FlightPlanActionFactory.createAction(cmdType)
                            if (action != null) {
                                action.initWithMissionItem(item)
                                if (action != null) {
                                    callBack.onActionFound(action)
                                }
                            }
                        }
                        MavlinkCommand.MAV_CMD_DO_SET_ROI -> {
                            val cmdPoi = FlightPlanPoi()
                            cmdPoi.initWithMissionItem(item)
                            // Colors cycle through the palette by ROI order: with three colors,
                            // the fourth POI gets the first color again.
                            cmdPoi.color = FlightPlanPoi.FLIGHTPLAN_POI_COLORS[curPOIColorIndex % FlightPlanPoi.FLIGHTPLAN_POI_COLORS.size]
                            curPOIColorIndex++
                            callBack.onPoiFound(cmdPoi)
                        }
                        MavlinkCommand.MAV_CMD_PANORAMA_CREATE -> {
                            // param3 above zero gives a PanoramaAction, otherwise a TiltAction;
                            // for example param3 = 0 yields a tilt.
                            val cmdPano = if (item.param3 > 0) PanoramaAction() else TiltAction()
                            cmdPano.initWithMissionItem(item)
                            callBack.onActionFound(cmdPano)
                        }
                        // Capture and landing commands are built by the factory from the command
                        // type; a null result from the factory is skipped.
                        MavlinkCommand.MAV_CMD_IMAGE_STOP_CAPTURE,
                        MavlinkCommand.MAV_CMD_IMAGE_START_CAPTURE,
                        MavlinkCommand.MAV_CMD_VIDEO_STOP_CAPTURE,
                        MavlinkCommand.MAV_CMD_VIDEO_START_CAPTURE,
                        MavlinkCommand.MAV_CMD_NAV_LAND -> {
                            val cmdCapture = FlightPlanActionFactory.createAction(cmdType)
                            if (cmdCapture != null) {
                                cmdCapture.initWithMissionItem(item)
                                if (cmdCapture != null) {
                                    callBack.onActionFound(cmdCapture)
                                }
                            }
                        }
                        else -> {}
                    }
                    i++
                }
            } else {
                return false
            }
        } catch (e: ARMavlinkException) {
            ULog.d(Logging.TAG_FP, e.toString())
            return false
        } finally {
            mavlinkParser?.dispose()
            missionList?.dispose()
        }
        return true
    }

    /**
     * Every subdirectory name is treated as a plan uuid, and folders whose savedPlan.json cannot
     * be read are skipped. The list follows the order of listFiles, and an absent folder gives an
     * empty list.
     */
    fun getAllSavedPlanGeneralInfos(): List<SavedPlanGeneralInfo> {
        val result = ArrayList<SavedPlanGeneralInfo>()

        var path = File(SAVEPLAN_LIST_FOLDER)
        if (path.isDirectory) {
            val listFiles = path.listFiles()
            if (listFiles != null) {
                for (file in listFiles) {
                    if (file.isDirectory) {
                        val planUuid = file.name
                        path = File(getSavedPlanJsonFilePath(planUuid))
                        val jsonObj = FileUtils.fileToJsonObject(File(path.absolutePath), BUFFER_SIZE)
                        if (jsonObj != null) {
                            val info = SavedPlanGeneralInfo()
                            info.initWithJsonObject(jsonObj)
                            // The uuid comes from the folder name and is set after
                            // initWithJsonObject, so it replaces any uuid that call reads from the
                            // JSON.
                            info.uuid = planUuid
                            result.add(info)
                        }
                    }
                }
            }
        }
        return result
    }

}
