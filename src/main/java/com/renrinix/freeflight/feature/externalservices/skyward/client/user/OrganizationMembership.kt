/*
 * Pairs a membership state with an organization UUID as Gson reads them, and every parameter has a
 * default, so a missing key stays an empty string.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.user

import com.google.gson.annotations.SerializedName

data class OrganizationMembership (
    @SerializedName(ORGANIZATION_MEMBERSHIP_STATE_KEY)
    var membershipState: String = "",
    @SerializedName(ORGANIZATION_UUID_KEY)
    var organizationUuid: String = "",
) {

    companion object {
        private const val ORGANIZATION_MEMBERSHIP_STATE_KEY = "membershipState"
        private const val ORGANIZATION_UUID_KEY = "organizationUuid"

    }

}
