/*
 * Holds one postal address as Gson parses it from the service's JSON. Each property is bound to
 * its JSON key by a SerializedName annotation whose name comes from a private constant in the
 * companion object. Every property is a nullable var, so a key that is absent or null in the
 * payload leaves that property null instead of failing the parse.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.user

import com.google.gson.annotations.SerializedName

data class Address(

    @SerializedName(ADDRESS_ADDITIONAL_STREET_KEY)
    var additionalStreetAddress: String?,

    @SerializedName(ADDRESS_CITY_KEY)
    var city: String?,

    @SerializedName(ADDRESS_COUNTRY_KEY)
    var country: String?,

    @SerializedName(ADDRESS_LAT_KEY)
    var locationCenterLat: Double?,

    @SerializedName(ADDRESS_LON_KEY)
    var locationCenterLon: Double?,

    @SerializedName(ADDRESS_POSTAL_CODE_KEY)
    var postalCode: String?,

    @SerializedName(ADDRESS_PROVINCE_STATE_KEY)
    var stateProvince: String?,

    @SerializedName(ADDRESS_STREET_KEY)
    var streetAddress: String?,

    @SerializedName(ADDRESS_UUID_KEY)
    var uuid: String?
) {

    /**
     * The keys are private const vals because annotation arguments must be compile-time constants.
     * Changing a constant's value changes which JSON key Gson reads and writes for that property.
     */
    companion object {

        private const val ADDRESS_UUID_KEY: String = "uuid"
        private const val ADDRESS_STREET_KEY: String = "streetAddress"
        private const val ADDRESS_ADDITIONAL_STREET_KEY: String = "additionalStreetAddress"
        private const val ADDRESS_CITY_KEY: String = "city"
        private const val ADDRESS_PROVINCE_STATE_KEY: String = "stateProvince"
        private const val ADDRESS_POSTAL_CODE_KEY: String = "postalCode"
        private const val ADDRESS_COUNTRY_KEY: String = "country"
        private const val ADDRESS_LAT_KEY: String = "locationCenterLat"
        private const val ADDRESS_LON_KEY: String = "locationCenterLon"
    }
}
