/*
 * Contract for saving state into a JSONObject and restoring from one; both methods may throw
 * JSONException.
 */
package com.renrinix.freeflight.commons.interfaces

import org.json.JSONException
import org.json.JSONObject

interface IJsonAble {
    @Throws(JSONException::class)
    fun saveToJsonObject(jsonData: JSONObject)
    @Throws(JSONException::class)
    fun initWithJsonObject(jsonData: JSONObject)
}
