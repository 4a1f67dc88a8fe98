/*
 * Gson model mapping two integer flags, flight data sync and newsletter subscription, both
 * defaulting to 0.
 */
package com.renrinix.freeflight.myparrot.model

import com.google.gson.annotations.SerializedName

data class PersonalData(@SerializedName("synchronizeFlightDataWithMyParrot") val synchronizeFlightData: Int = 0,
                        @SerializedName("newsletterSubscription") val newsletterSubscription: Int = 0)
