/*
 * Lists tutorial pages in order, each with an optional picture, an optional subtitle and a
 * required text, all as Android resource ids. Numbered entries of one name count up from 1 without
 * gaps. Of the 52 entries, every one but LEARN_MORE uses tutorial_page_image, and only RTH_1,
 * TOUCH_AND_FLY_WP_1 and TOUCH_AND_FLY_POI_1 have a subtitle. Declaration order sets ordinal and
 * values() order, so moving an entry changes both.
 */
package com.renrinix.freeflight.feature.tutorials.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.renrinix.freeflight.R

/**
 * One page of a tutorial: its picture (none for the last page), its subtitle (most pages have
 * none) and its text.
 */
enum class HomeTutorialSubCategory(
    @DrawableRes val imagesId: Int?,
    @StringRes val subtitlesId: Int?,
    @StringRes val contentsId: Int
) {
    /**
     * A single page with no number; like most entries it leaves subtitlesId null.
     */
    CHECK_LIST(R.drawable.tutorial_page_image, null, R.string.tutorial_check_list_content),
    HAND_LAUNCH_1(R.drawable.tutorial_page_image, null, R.string.tutorial_hand_launch_1_content),
    HAND_LAUNCH_2(R.drawable.tutorial_page_image, null, R.string.tutorial_hand_launch_2_content),
    HAND_LAUNCH_3(R.drawable.tutorial_page_image, null, R.string.tutorial_hand_launch_3_content),
    HAND_LAUNCH_4(R.drawable.tutorial_page_image, null, R.string.tutorial_hand_launch_4_content),
    /**
     * One of only three entries with a subtitle, so code reading subtitlesId must handle null for
     * nearly every page.
     */
    RTH_1(R.drawable.tutorial_page_image, R.string.tutorial_rth_page1_title, R.string.tutorial_rth_1_content),
    RTH_2(R.drawable.tutorial_page_image, null, R.string.tutorial_rth_2_content),
    RTH_3(R.drawable.tutorial_page_image, null, R.string.tutorial_rth_3_content),
    RTH_4(R.drawable.tutorial_page_image, null, R.string.tutorial_rth_4_content),
    /**
     * FPV runs from 1 to 3.
     */
    FPV_1(R.drawable.tutorial_page_image, null, R.string.tutorial_fpv_1_content),
    FPV_2(R.drawable.tutorial_page_image, null, R.string.tutorial_fpv_2_content),
    FPV_3(R.drawable.tutorial_page_image, null, R.string.tutorial_fpv_3_content),
    ARCADE_1(R.drawable.tutorial_page_image, null, R.string.tutorial_arcade_1_content),
    ARCADE_2(R.drawable.tutorial_page_image, null, R.string.tutorial_arcade_2_content),
    ARCADE_3(R.drawable.tutorial_page_image, null, R.string.tutorial_arcade_3_content),
    /**
     * SMARTDRONIES runs from 1 to 5.
     */
    SMARTDRONIES_1(R.drawable.tutorial_page_image, null, R.string.tutorial_smartdronies_1_content),
    SMARTDRONIES_2(R.drawable.tutorial_page_image, null, R.string.tutorial_smartdronies_2_content),
    SMARTDRONIES_3(R.drawable.tutorial_page_image, null, R.string.tutorial_smartdronies_3_content),
    SMARTDRONIES_4(R.drawable.tutorial_page_image, null, R.string.tutorial_smartdronies_4_content),
    SMARTDRONIES_5(R.drawable.tutorial_page_image, null, R.string.tutorial_smartdronies_5_content),
    /**
     * FOLLOW_ME has the most numbered pages, nine.
     */
    FOLLOW_ME_1(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_1_content),
    FOLLOW_ME_2(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_2_content),
    FOLLOW_ME_3(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_3_content),
    FOLLOW_ME_4(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_4_content),
    FOLLOW_ME_5(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_5_content),
    FOLLOW_ME_6(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_6_content),
    FOLLOW_ME_7(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_7_content),
    FOLLOW_ME_8(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_8_content),
    FOLLOW_ME_9(R.drawable.tutorial_page_image, null, R.string.tutorial_follow_me_9_content),
    /**
     * CINESHOTS runs from 1 to 5.
     */
    CINESHOTS_1(R.drawable.tutorial_page_image, null, R.string.tutorial_cineshots_1_content),
    CINESHOTS_2(R.drawable.tutorial_page_image, null, R.string.tutorial_cineshots_2_content),
    CINESHOTS_3(R.drawable.tutorial_page_image, null, R.string.tutorial_cineshots_3_content),
    CINESHOTS_4(R.drawable.tutorial_page_image, null, R.string.tutorial_cineshots_4_content),
    CINESHOTS_5(R.drawable.tutorial_page_image, null, R.string.tutorial_cineshots_5_content),
    /**
     * CAMERAMAN has only two pages.
     */
    CAMERAMAN_1(R.drawable.tutorial_page_image, null, R.string.tutorial_cameraman_1_content),
    CAMERAMAN_2(R.drawable.tutorial_page_image, null, R.string.tutorial_cameraman_2_content),
    /**
     * Subtitled first page; the WP run has two pages.
     */
    TOUCH_AND_FLY_WP_1(R.drawable.tutorial_page_image, R.string.tutorial_touch_fly_wp_page1_title, R.string.tutorial_touch_and_fly_wp_1_content),
    TOUCH_AND_FLY_WP_2(R.drawable.tutorial_page_image, null, R.string.tutorial_touch_and_fly_wp_2_content),
    /**
     * Subtitled first page, followed by five pages without a subtitle.
     */
    TOUCH_AND_FLY_POI_1(R.drawable.tutorial_page_image, R.string.tutorial_touch_fly_poi_page1_title, R.string.tutorial_touch_and_fly_poi_1_content),
    TOUCH_AND_FLY_POI_2(R.drawable.tutorial_page_image, null, R.string.tutorial_touch_and_fly_poi_2_content),
    TOUCH_AND_FLY_POI_3(R.drawable.tutorial_page_image, null, R.string.tutorial_touch_and_fly_poi_3_content),
    TOUCH_AND_FLY_POI_4(R.drawable.tutorial_page_image, null, R.string.tutorial_touch_and_fly_poi_4_content),
    TOUCH_AND_FLY_POI_5(R.drawable.tutorial_page_image, null, R.string.tutorial_touch_and_fly_poi_5_content),
    TOUCH_AND_FLY_POI_6(R.drawable.tutorial_page_image, null, R.string.tutorial_touch_and_fly_poi_6_content),
    /**
     * PANORAMA runs from 1 to 4.
     */
    PANORAMA_1(R.drawable.tutorial_page_image, null, R.string.tutorial_panorama_1_content),
    PANORAMA_2(R.drawable.tutorial_page_image, null, R.string.tutorial_panorama_2_content),
    PANORAMA_3(R.drawable.tutorial_page_image, null, R.string.tutorial_panorama_3_content),
    PANORAMA_4(R.drawable.tutorial_page_image, null, R.string.tutorial_panorama_4_content),
    /**
     * PRECISE_LANDING runs from 1 to 3.
     */
    PRECISE_LANDING_1(R.drawable.tutorial_page_image, null, R.string.tutorial_precise_landing_1_content),
    PRECISE_LANDING_2(R.drawable.tutorial_page_image, null, R.string.tutorial_precise_landing_2_content),
    PRECISE_LANDING_3(R.drawable.tutorial_page_image, null, R.string.tutorial_precise_landing_3_content),
    /**
     * The only entry with imagesId null, so code reading imagesId must handle a missing picture;
     * being last, it has the highest ordinal.
     */
    LEARN_MORE(null, null, R.string.tutorial_learn_more_content);
}
