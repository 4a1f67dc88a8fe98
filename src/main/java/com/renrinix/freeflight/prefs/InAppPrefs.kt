/*
 * Records whether the follow-me and flight-plan purchases were made, as two booleans in their own
 * preferences file. Each flag reads false until its setter stores a value, and each setter writes
 * through a single apply.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit

class InAppPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {


    /**
     * A missing key counts as not purchased.
     */
    fun isFollowMePurchased(): Boolean = sharedPrefs.getBoolean(IN_APP_FOLLOW_ME_PURCHASED_KEY, false)

    fun setFollowMePurchased(purchased: Boolean) {
        sharedPrefs.edit { putBoolean(IN_APP_FOLLOW_ME_PURCHASED_KEY, purchased) }
    }

    fun isFlightPlanPurchased(): Boolean = sharedPrefs.getBoolean(IN_APP_FLIGHT_PLAN_PURCHASED_KEY, false)

    fun setFlightPlanPurchased(purchased: Boolean) {
        sharedPrefs.edit { putBoolean(IN_APP_FLIGHT_PLAN_PURCHASED_KEY, purchased) }
    }

    companion object {
        private const val SHARED_KEY = "com.renrinix.freeflight.inapp"
        private const val IN_APP_FOLLOW_ME_PURCHASED_KEY = "IN_APP_FOLLOW_ME_PURCHASED_KEY"
        private const val IN_APP_FLIGHT_PLAN_PURCHASED_KEY = "IN_APP_FLIGHT_PLAN_PURCHASED_KEY"
    }
}
