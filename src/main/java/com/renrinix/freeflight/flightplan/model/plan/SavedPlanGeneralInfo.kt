/*
 * Holds the general metadata of a saved flight plan (format version, title, uuid, drone model,
 * date, progressive-course flag and a modified flag) and converts it to and from JSON. isModified
 * can only be changed from outside through markModified or reset, and it is stored under the
 * "dirty" key. clone gives each copy its own Date, so changing one copy's date does not affect the
 * other.
 */
package com.renrinix.freeflight.flightplan.model.plan

import android.content.Context
import android.os.Parcel
import android.text.format.DateFormat
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.commons.interfaces.IJsonAble
import java.util.Date
import org.json.JSONObject

class SavedPlanGeneralInfo() : IJsonAble, Cloneable {

    var version = CURRENT_JSON_VERSION
    var title: String? = null
    var uuid: String? = null
    var product = Drone.Model.ANAFI_4K
    var date: Date = Date()
    var isProgressiveCourseActivated = true
    var isModified = false
        private set

    /**
     * Reads only version, title, uuid and the modified byte, in that order, which must match the
     * order used when the Parcel was written. Product, date and the progressive flag keep their
     * defaults.
     */
    protected constructor(parcel: Parcel) : this() {
        version = parcel.readInt()
        title = parcel.readString()
        uuid = parcel.readString()
        isModified = parcel.readByte().toInt() != 0
    }

    /**
     * Date and time are formatted with the context's locale settings and joined by one space.
     */
    fun getDateFormatted(context: Context): String = DateFormat.getMediumDateFormat(context).format(date) +
            " " + DateFormat.getTimeFormat(context).format(date)


    fun markModified(isModified: Boolean) {
        this.isModified = isModified
    }

    /**
     * Version and product are kept; everything else returns to its initial value.
     */
    fun reset() {
        uuid = null
        title = null
        date = Date()
        isProgressiveCourseActivated = true
        isModified = false
    }

    /**
     * title.equals here is Kotlin's null-safe String? comparison, so two null titles or uuids
     * count as equal.
     */
    override fun equals(other: Any?): Boolean = if (this === other) true else other != null && other is SavedPlanGeneralInfo && (version == other.version
            && isModified == other.isModified
            && title.equals(other.title)
            && uuid.equals(other.uuid)
            && product == other.product
            && date == other.date
            && isProgressiveCourseActivated == other.isProgressiveCourseActivated)

    /**
     * Uses the same fields as equals, with a null title or uuid counting as 0.
     */
    override fun hashCode(): Int = 31 * (31 * (31 * (31 * (31 * (31 * version + if (title != null) title!!.hashCode() else 0) + (if (uuid != null) uuid!!.hashCode() else 0)) + product.hashCode()) + date.hashCode()) + if (isProgressiveCourseActivated) 1 else 0) + if (isModified) 1 else 0

    public override fun clone(): SavedPlanGeneralInfo {
        val savedPlanGeneralInfo = super.clone() as SavedPlanGeneralInfo
        savedPlanGeneralInfo.uuid = uuid
        savedPlanGeneralInfo.title = title
        savedPlanGeneralInfo.product = product
        // super.clone copies fields shallowly, so the Date is replaced with a new one holding the
        // same time to avoid sharing a mutable instance.
        savedPlanGeneralInfo.date = Date(date.time)
        savedPlanGeneralInfo.version = version
        savedPlanGeneralInfo.isProgressiveCourseActivated = isProgressiveCourseActivated
        savedPlanGeneralInfo.isModified = isModified
        return savedPlanGeneralInfo
    }

    override fun saveToJsonObject(jsonData: JSONObject) {
        // Always writes CURRENT_JSON_VERSION rather than the field, so a plan loaded with version
        // -1 is saved as 1.
        jsonData.put(VERSION, CURRENT_JSON_VERSION)
        if (title != null) {
            jsonData.put(PROPERTY_TITLE, title)
        }
        jsonData.put(PROPERTY_PRODUCT, product.name)
        // The product id is written alongside the name, but loading reads only the name.
        jsonData.put(PROPERTY_PRODUCT_ID, product.id())
        if (uuid != null) {
            jsonData.put(UUID, uuid)
        }
        jsonData.put(PROPERTY_DATE, date.time)
        jsonData.put(IS_PROGRESSIVE_COURSE_ACTIVATED, isProgressiveCourseActivated)
        jsonData.put(DIRTY, isModified)
    }

    override fun initWithJsonObject(jsonData: JSONObject) {
        title = if (jsonData.has(PROPERTY_TITLE)) jsonData.getString(PROPERTY_TITLE) else null
        // A missing product gives ANAFI_4K, while a name that is not a Drone.Model constant makes
        // valueOf throw IllegalArgumentException.
        product =
                if (jsonData.has(PROPERTY_PRODUCT)) Drone.Model.valueOf(jsonData.getString(PROPERTY_PRODUCT))
                else Drone.Model.ANAFI_4K
        date =
                if (jsonData.has(PROPERTY_DATE)) Date(jsonData.getLong(PROPERTY_DATE)) else Date()
        uuid = if (jsonData.has(UUID)) jsonData.getString(UUID) else null
        // A missing version becomes -1, and a missing progressive flag becomes false even though
        // the field defaults to true.
        version = if (jsonData.has(VERSION)) jsonData.getInt(VERSION) else -1
        isProgressiveCourseActivated = jsonData.has(IS_PROGRESSIVE_COURSE_ACTIVATED) && jsonData.getBoolean(
                IS_PROGRESSIVE_COURSE_ACTIVATED)
        isModified = jsonData.has(DIRTY) && jsonData.getBoolean(DIRTY)

    }

    companion object {

        private const val PROPERTY_TITLE = "title"
        private const val PROPERTY_PRODUCT = "product"
        private const val PROPERTY_PRODUCT_ID = "productId"
        private const val PROPERTY_DATE = "date"
        private const val IS_PROGRESSIVE_COURSE_ACTIVATED = "progressive_course_activated"
        private const val UUID = "uuid"
        private const val DIRTY = "dirty"
        private const val VERSION = "version"
        private const val CURRENT_JSON_VERSION = 1
    }

}
