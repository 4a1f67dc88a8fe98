/*
 * Builds a saved flight plan as one in-memory JSON document and writes it to a file on commit.
 * General and map info are written into the top-level object. POIs, waypoints and takeoff actions
 * go into arrays under a "plan" object, which is created on first use. mWayPointJson holds the
 * last waypoint saved, so the order of calls decides whether saveActions attaches to that waypoint
 * or to the takeoff list. JSON errors are printed and ignored; only commit reports failure to its
 * caller.
 */
package com.renrinix.freeflight.flightplan.model

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.flightplan.model.action.FlightPlanAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.map.model.FlightPlanPoi
import java.io.File
import java.io.FileWriter
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A null mUuid makes commit write to the shared cached file path instead of a per-plan folder.
 */
class JsonEditor(private val mUuid: String?) : ISavedPlanEditor {
    private val mJsonData = JSONObject()
    /**
     * Stays null until the first saveWayPoint, then always points at the most recently added
     * waypoint object.
     */
    private var mWayPointJson: JSONObject? = null

    override fun saveGeneralInfo(generalInfo: SavedPlanGeneralInfo) {
        try {
            generalInfo.saveToJsonObject(mJsonData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun saveMapInfo(mapInfo: SavedPlanMapInfo) {
        try {
            mapInfo.saveToJsonObject(mJsonData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun savePois(poiList: List<FlightPlanPoi>) {
        try {
            // Repeated calls reuse the same array, so POIs from several calls are appended rather
            // than replaced.
            val poiArray = getJsonArray("poi")
            poiList.forEach {
                JSONObject().also { obj ->
                    it.saveToJsonObject(obj)
                    poiArray.put(obj)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun saveWayPoint(wayPoint: FlightPlanWayPoint) {
        try {
            val wpArray = getJsonArray("wayPoints")

            JSONObject().also { obj ->
                wayPoint.saveToJsonObject(obj)
                wpArray.put(obj)
                // Keeping this reference lets later saveActions calls write into this waypoint's
                // own "actions" array.
                mWayPointJson = obj
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun saveActions(actions: List<FlightPlanAction>) {
        try {
            val jsonArray: JSONArray
            // Actions saved before any waypoint go into "plan.takeoff". After that they attach to
            // the latest waypoint, for example saveWayPoint(A), saveActions(x) puts x under A.
            if (mWayPointJson == null) {
                jsonArray = getJsonArray("takeoff")
            } else {
                jsonArray = getJsonArray(mWayPointJson!!, "actions")
            }
            actions.forEach { action ->
                JSONObject().also { obj ->
                    action.saveToJsonObject(obj)
                    jsonArray.put(obj)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun commit(): Boolean {
        // If nothing was saved, no file is written and the method still returns true.
        if (mJsonData.length() > 0) {
            val filename: String?
            if (mUuid == null) {
                filename = SavedPlanParser.CACHED_JSON_FILE_PATH
            } else {
                val dir = File(SavedPlanParser.SAVEPLAN_LIST_FOLDER + File.separator + mUuid)
                // mkdir creates only the uuid folder itself, not any missing parent, and its
                // result is not checked.
                if (!dir.isDirectory) {
                    dir.mkdir()
                }
                filename = SavedPlanParser.getSavedPlanJsonFilePath(mUuid)
            }

            var fw: FileWriter? = null
            try {
                fw = FileWriter(filename)
                // toString(2) writes the JSON indented by two spaces per level.
                fw.write(mJsonData.toString(2))
                fw.flush()
            } catch (e: JSONException) {
                e.printStackTrace()
                return false
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            } finally {
                // The writer is closed whether or not writing failed; an error on close is printed
                // but does not change the returned value.
                if (fw != null) {
                    try {
                        fw.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        } else {
            ULog.d(Logging.TAG_FP, "Nothing to save")
        }
        return true
    }

    /**
     * Get a sub JSONArray of the JSONObject data.<br></br>
     * This method creates it if it does not exist.
     *
     * @param key the key to find the JSONArray
     * @return the found JSONArray
     */
    @Throws(JSONException::class)
    private fun getJsonArray(key: String): JSONArray {
        val jsonPlan: JSONObject
        // Both array lookups share this one "plan" object, created the first time any array is
        // requested.
        if (mJsonData.has("plan")) {
            jsonPlan = mJsonData.getJSONObject("plan")
        } else {
            jsonPlan = JSONObject()
            mJsonData.put("plan", jsonPlan)
        }
        return getJsonArray(jsonPlan, key)
    }

    /**
     * Get a sub JSONArray of the JSONObject data.<br></br>
     * This method creates it if it does not exist.
     *
     * @param jsonData the json data where to find the JSONArray.
     * @param key      the key to find the JSONArray
     * @return the found JSONArray
     */
    @Throws(JSONException::class)
    private fun getJsonArray(jsonData: JSONObject, key: String): JSONArray {
        val jsonArray: JSONArray
        // Creates the array and stores it under the key when it is absent. For example, the first
        // saveWayPoint produces "plan": {"wayPoints": []} before appending.
        if (jsonData.has(key)) {
            jsonArray = jsonData.getJSONArray(key)
        } else {
            jsonArray = JSONArray()
            jsonData.put(key, jsonArray)
        }
        return jsonArray
    }

}
