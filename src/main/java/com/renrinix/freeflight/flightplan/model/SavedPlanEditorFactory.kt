/*
 * Builds plan editors for JSON or MAVLink output; the MAVLink variant prints the stack trace and
 * returns null when constructing the editor throws ARMavlinkException.
 */
package com.renrinix.freeflight.flightplan.model

import com.renrinix.arsdk.armavlink.ARMavlinkException

object SavedPlanEditorFactory {

    fun createJsonSavedPlanEditor(uuid: String?): ISavedPlanEditor {
        return JsonEditor(uuid)
    }

    fun createMavlinkSavedPlanEditor(mavlinkFilePath: String): ISavedPlanEditor? {
        try {
            return MavlinkEditor(mavlinkFilePath)
        } catch (e: ARMavlinkException) {
            e.printStackTrace()
            return null
        }

    }

}
