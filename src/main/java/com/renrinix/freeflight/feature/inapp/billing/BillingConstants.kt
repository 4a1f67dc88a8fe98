/*
 * Lists the in-app product identifiers sold through the billing client, plus a test identifier
 * that only the debug list adds to the two real ones.
 */
package com.renrinix.freeflight.feature.inapp.billing

object BillingConstants {
    const val SKU_FLIGHT_PLAN = "com.renrinix.freeflight6.flightplan"
    const val SKU_FOLLOW_ME = "com.renrinix.freeflight6.followme"

    const val SKU_DEBUG = "android.test.purchased"

    val IN_APP_SKUS_DEBUG = listOf(SKU_FLIGHT_PLAN, SKU_FOLLOW_ME, SKU_DEBUG)
    val IN_APP_SKUS = listOf(SKU_FLIGHT_PLAN, SKU_FOLLOW_ME)
}
