/*
 * Data for one flight: id defaults to 0, and captures and videos default to empty lists.
 */
package com.renrinix.freeflight.myparrot.model

data class Flight (
    var id: Int = 0,
    var uuid: String?,
    var datetime: Long,
    var phoneModel: String?,
    var crash: Int?,
    var totalFlightTime: Int?,
    var gpsLatitude: Double?,
    var gpsLongitude: Double?,
    var captures:List<Any>  = listOf(),
    var videos:List<Any> = listOf(),
)
