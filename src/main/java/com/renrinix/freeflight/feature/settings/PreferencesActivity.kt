/*
 * Opens the preferences screen on a chosen category. newIntent stores the category's ordinal as an
 * extra, and initData reads it back to build the PreferencesFragment shown in the container, using
 * CONTROLS when no category is given.
 */
package com.renrinix.freeflight.feature.settings

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory

class PreferencesActivity : AbsActivity() {

    override fun initData() {
        if (isFirstCreation()) {
            val extraCategoryOrdinal = intent
                    .getIntExtra(EXTRA_CATEGORY, PrefCategory.CONTROLS.ordinal)
            // The ordinal indexes PrefCategory.values(), so it must match the enum ordering
            // newIntent used; a missing extra gives CONTROLS.
            val fragment = PreferencesFragment.newInstance(PrefCategory.values()[extraCategoryOrdinal])
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.preferences_activity_container, fragment)
            }.commit()
        }
    }

    override fun getLayoutResId() = R.layout.activity_preferences

    companion object {

        private const val EXTRA_CATEGORY = "extra_preferences_category"

        fun newIntent(context: Context, category: PrefCategory = PrefCategory.CONTROLS): Intent {
            return Intent(context, PreferencesActivity::class.java)
                    .putExtra(EXTRA_CATEGORY, category.ordinal)
        }
    }
}
