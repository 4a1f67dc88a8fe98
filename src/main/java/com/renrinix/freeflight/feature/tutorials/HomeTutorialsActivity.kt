/*
 * Opens the tutorials screen and hosts a single HomeTutorialsFragment in its container, picking
 * the starting menu from an int extra that newIntent writes as the menu's ordinal. initData turns
 * that ordinal back into a HomeTutorialsMenu and places the fragment only when isFirstCreation()
 * returns true.
 */
package com.renrinix.freeflight.feature.tutorials

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.feature.tutorials.menu.HomeTutorialsMenu

class HomeTutorialsActivity : AbsActivity() {

    override fun getLayoutResId(): Int? = R.layout.activity_tutorials

    override fun initData() {
        if (isFirstCreation()) {
            val selectedMenu: HomeTutorialsMenu = if (intent != null) {
                // Select target menu
                val selectedMenuIndex = intent.getIntExtra(
                    EXTRA_MENU,
                    HomeTutorialsMenu.CHECKLIST.ordinal
                )

                HomeTutorialsMenu.values()[selectedMenuIndex] ?: HomeTutorialsMenu.CHECKLIST
            } else {
                HomeTutorialsMenu.CHECKLIST
            }

            replaceFragment(
                R.id.tutorials_activity_container,
                HomeTutorialsFragment.newInstance(selectedMenu)
            )
        }
    }

    companion object {
        private const val EXTRA_MENU = "extra_tutorials_menu"

        /**
         * Stores the ordinal rather than the enum, so the writer and the reader both depend on the
         * order of HomeTutorialsMenu constants. If no menu is given, the screen opens on
         * CHECKLIST.
         */
        fun newIntent(context: Context, menu: HomeTutorialsMenu = HomeTutorialsMenu.CHECKLIST): Intent {
            return Intent(context, HomeTutorialsActivity::class.java).apply {
                // Force entry tutorials menu
                putExtra(EXTRA_MENU, menu.ordinal)
            }
        }
    }
}
