/*
 * Two integer preference values, both 0 by default, nested under personalData in the account and
 * profile models.
 */
package com.renrinix.freeflight.authentication.model

import com.google.gson.annotations.SerializedName

data class PersonalData(
    @SerializedName("synchronizeFlightDataWithMyParrot") var synchronizeFlightData: Int = 0,
    @SerializedName("newsletterSubscription") var newsletterSubscription: Int = 0,
)
