/*
 * Pairs a tutorial menu identifier with the string resource used as its title.
 */
package com.renrinix.freeflight.feature.tutorials.menu

import androidx.annotation.StringRes

data class HomeTutorialsMenuItem(
    val menu: HomeTutorialsMenu,
    @StringRes val titleRes: Int
)
