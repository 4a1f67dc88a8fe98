/*
 * Maps each home tutorial category to its ordered list of sub-categories and its title string
 * resource. The constants match HomeTutorialsMenu by name and order, fourteen each. Each list
 * holds one to nine sub-category entries.
 */
package com.renrinix.freeflight.feature.tutorials.model

import androidx.annotation.StringRes

import com.renrinix.freeflight.R

/**
 * tutorialType holds the category's sub-categories, and tutorialName is the string resource for
 * its title.
 */
enum class HomeTutorialCategory(
    val tutorialType: List<HomeTutorialSubCategory>,
    @StringRes val tutorialName: Int
) {
    /**
     * This category has one sub-category, so tutorialType.size is 1.
     */
    CHECKLIST(
        listOf(HomeTutorialSubCategory.CHECK_LIST),
        R.string.tutorial_checklist_title
    ),
    /**
     * Four hand launch sub-categories, numbered 1 to 4 in list order.
     */
    HAND_LAUNCH(
        listOf(
            HomeTutorialSubCategory.HAND_LAUNCH_1,
            HomeTutorialSubCategory.HAND_LAUNCH_2,
            HomeTutorialSubCategory.HAND_LAUNCH_3,
            HomeTutorialSubCategory.HAND_LAUNCH_4
        ),
        R.string.tutorial_hand_launch_title
    ),
    /**
     * Four sub-categories. The name comes from the string resource for the first page's title.
     */
    RTH(
        listOf(
            HomeTutorialSubCategory.RTH_1,
            HomeTutorialSubCategory.RTH_2,
            HomeTutorialSubCategory.RTH_3,
            HomeTutorialSubCategory.RTH_4
        ),
        R.string.tutorial_rth_page1_title
    ),
    /**
     * Three sub-categories.
     */
    FPV(
        listOf(
            HomeTutorialSubCategory.FPV_1,
            HomeTutorialSubCategory.FPV_2,
            HomeTutorialSubCategory.FPV_3
        ),
        R.string.tutorial_fpv_title
    ),
    /**
     * Three sub-categories.
     */
    ARCADE(
        listOf(
            HomeTutorialSubCategory.ARCADE_1,
            HomeTutorialSubCategory.ARCADE_2,
            HomeTutorialSubCategory.ARCADE_3
        ),
        R.string.tutorial_arcade_title
    ),
    /**
     * Five sub-categories.
     */
    SMARTDRONIES(
        listOf(
            HomeTutorialSubCategory.SMARTDRONIES_1,
            HomeTutorialSubCategory.SMARTDRONIES_2,
            HomeTutorialSubCategory.SMARTDRONIES_3,
            HomeTutorialSubCategory.SMARTDRONIES_4,
            HomeTutorialSubCategory.SMARTDRONIES_5
        ),
        R.string.tutorial_smartdronies_title
    ),
    /**
     * This is the longest list: nine entries, so tutorialType.size is 9 and the last index is 8.
     */
    FOLLOW_ME(
        listOf(
            HomeTutorialSubCategory.FOLLOW_ME_1,
            HomeTutorialSubCategory.FOLLOW_ME_2,
            HomeTutorialSubCategory.FOLLOW_ME_3,
            HomeTutorialSubCategory.FOLLOW_ME_4,
            HomeTutorialSubCategory.FOLLOW_ME_5,
            HomeTutorialSubCategory.FOLLOW_ME_6,
            HomeTutorialSubCategory.FOLLOW_ME_7,
            HomeTutorialSubCategory.FOLLOW_ME_8,
            HomeTutorialSubCategory.FOLLOW_ME_9
        ),
        R.string.tutorial_follow_me_title
    ),
    /**
     * Five sub-categories.
     */
    CINESHOTS(
        listOf(
            HomeTutorialSubCategory.CINESHOTS_1,
            HomeTutorialSubCategory.CINESHOTS_2,
            HomeTutorialSubCategory.CINESHOTS_3,
            HomeTutorialSubCategory.CINESHOTS_4,
            HomeTutorialSubCategory.CINESHOTS_5
        ),
        R.string.tutorial_cineshots_title
    ),
    /**
     * Two sub-categories.
     */
    CAMERAMAN(
        listOf(
            HomeTutorialSubCategory.CAMERAMAN_1,
            HomeTutorialSubCategory.CAMERAMAN_2
        ),
        R.string.tutorial_cameraman_title
    ),
    /**
     * Two sub-categories. As with RTH, the name uses the string resource for the first page's
     * title.
     */
    TOUCH_AND_FLY_WP(
        listOf(
            HomeTutorialSubCategory.TOUCH_AND_FLY_WP_1,
            HomeTutorialSubCategory.TOUCH_AND_FLY_WP_2
        ),
        R.string.tutorial_touch_fly_wp_page1_title
    ),
    /**
     * Six sub-categories, with a name taken from the first page's title string.
     */
    TOUCH_AND_FLY_POI(
        listOf(
            HomeTutorialSubCategory.TOUCH_AND_FLY_POI_1,
            HomeTutorialSubCategory.TOUCH_AND_FLY_POI_2,
            HomeTutorialSubCategory.TOUCH_AND_FLY_POI_3,
            HomeTutorialSubCategory.TOUCH_AND_FLY_POI_4,
            HomeTutorialSubCategory.TOUCH_AND_FLY_POI_5,
            HomeTutorialSubCategory.TOUCH_AND_FLY_POI_6
        ),
        R.string.tutorial_touch_fly_poi_page1_title
    ),
    /**
     * Four sub-categories.
     */
    PANORAMA(
        listOf(
            HomeTutorialSubCategory.PANORAMA_1,
            HomeTutorialSubCategory.PANORAMA_2,
            HomeTutorialSubCategory.PANORAMA_3,
            HomeTutorialSubCategory.PANORAMA_4
        ),
        R.string.tutorial_panorama_title
    ),
    /**
     * Three sub-categories.
     */
    PRECISE_LANDING(
        listOf(
            HomeTutorialSubCategory.PRECISE_LANDING_1,
            HomeTutorialSubCategory.PRECISE_LANDING_2,
            HomeTutorialSubCategory.PRECISE_LANDING_3
        ),
        R.string.tutorial_precise_landing_title
    ),
    /**
     * Like CHECKLIST, this has a single sub-category, which shares its name with the category.
     */
    LEARN_MORE(
        listOf(
            HomeTutorialSubCategory.LEARN_MORE
        ),
        R.string.tutorial_learn_more_title
    )
}
