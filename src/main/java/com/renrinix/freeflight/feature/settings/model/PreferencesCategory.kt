package com.renrinix.freeflight.feature.settings.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Model data that hold information related to a *Preferences category*.
 */
data class PreferencesCategory(val category: PrefCategory,
                               @StringRes val titleRes: Int,
                               @DrawableRes val drawableRes: Int)
