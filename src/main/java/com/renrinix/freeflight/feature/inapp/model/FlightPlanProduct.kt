/*
 * Defines the flight plan product's four-page presentation. Each per-page list has four entries,
 * so index i of videosUrl, imagesId, titlesId and contentsId describes the same page.
 */
package com.renrinix.freeflight.feature.inapp.model

import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.InAppProduct

class FlightPlanProduct : AbsProduct() {
    override val inAppProduct = InAppProduct.FLIGHT_PLAN

    override val pageCount: Int = 4

    override val linkUrl: String? = null

    /**
     * No page has a video; the null entries keep this list as long as pageCount.
     */
    override val videosUrl: List<String?> = listOf(null, null, null, null)

    override val imagesId = listOf(
            R.drawable.in_app_shop_flight_plan_page_1,
            R.drawable.in_app_shop_flight_plan_page_2,
            R.drawable.in_app_shop_flight_plan_page_3,
            R.drawable.in_app_shop_flight_plan_page_4)

    override val titlesId = listOf (
            R.string.in_app_shop_flightplan_page_1_title,
            R.string.in_app_shop_flightplan_page_2_title,
            R.string.in_app_shop_flightplan_page_3_title,
            R.string.in_app_shop_flightplan_page_4_title)

    override val contentsId = listOf(
            R.string.in_app_shop_flightplan_page_1_content,
            R.string.in_app_shop_flightplan_page_2_content,
            R.string.in_app_shop_flightplan_page_3_content,
            R.string.in_app_shop_flightplan_page_4_content)

    /**
     * Points at the shared common_empty string resource rather than a product-specific note.
     */
    override val noteId = R.string.common_empty
}
