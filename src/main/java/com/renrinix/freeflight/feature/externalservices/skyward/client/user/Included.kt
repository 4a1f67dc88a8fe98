/*
 * Wraps the list of Organization records that Gson reads from the JSON key "organization", which
 * is singular.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.user

import com.google.gson.annotations.SerializedName

data class Included(
    @SerializedName(INCLUDED_ORGANIZATION_KEY)
    var organizations: List<Organization>
) {
    companion object {
        private const val INCLUDED_ORGANIZATION_KEY: String = "organization"
    }
}
