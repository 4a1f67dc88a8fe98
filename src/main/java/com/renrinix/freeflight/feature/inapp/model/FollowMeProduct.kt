/*
 * Defines the follow me product's three-page presentation, with each per-page list kept three
 * entries long to match pageCount.
 */
package com.renrinix.freeflight.feature.inapp.model

import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.InAppProduct

class FollowMeProduct : AbsProduct() {
    override val inAppProduct = InAppProduct.FOLLOW_ME

    override val pageCount: Int = 3

    override val linkUrl: String? = null

    override val videosUrl: List<String?> = listOf(null, null, null)

    /**
     * A getter rebuilds this list on every read; the three pages use the page 1, 3 and 4
     * drawables, matching the title and content resources below.
     */
    override val imagesId: List<Int>
        get() {
            return listOf(
                    R.drawable.in_app_shop_follow_me_page_1,
                    R.drawable.in_app_shop_follow_me_page_3,
                    R.drawable.in_app_shop_follow_me_page_4)
        }

    override val titlesId = listOf(
            R.string.in_app_shop_follow_me_page_1_title,
            R.string.in_app_shop_follow_me_page_3_title,
            R.string.in_app_shop_follow_me_page_4_title)

    override val contentsId = listOf(
            R.string.in_app_shop_follow_me_page_1_content,
            R.string.in_app_shop_follow_me_page_3_content,
            R.string.in_app_shop_follow_me_page_4_content)

    /**
     * Unlike the flight plan product, this one has its own note string.
     */
    override val noteId = R.string.in_app_shop_follow_me_note
}
