/*
 * Opens the MyParrot screen on a chosen menu: newIntent stores the menu's ordinal as an extra, and
 * on first creation the activity turns it back into a MyParrotMenu and places a MyParrotFragment
 * for it.
 */
package com.renrinix.freeflight.myparrot

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.myparrot.model.MyParrotMenu

class MyParrotActivity : AbsActivity() {

    companion object {
        private const val EXTRA_MENU = "extra_myparrot_menu"

        fun newIntent(context: Context, menu: MyParrotMenu = MyParrotMenu.MY_FLIGHTS) =
                Intent(context, MyParrotActivity::class.java).apply {
                    putExtra(EXTRA_MENU, menu.ordinal)
                }
    }

    override fun getLayoutResId(): Int? = R.layout.activity_myparrot

    override fun initData() {
        // Skipped when the activity is recreated, where the restored fragment already sits in the
        // container.
        if (isFirstCreation) {
            val menu = intent?.let {
                val ordinal = it.getIntExtra(EXTRA_MENU, MyParrotMenu.MY_FLIGHTS.ordinal)
                // A missing intent or extra gives MY_FLIGHTS, and the ordinal is read against the
                // same enum order newIntent used.
                MyParrotMenu.values()[ordinal]
            } ?: MyParrotMenu.MY_FLIGHTS

            replaceFragment(R.id.myparrot_activity_container, MyParrotFragment.newInstance(menu))
        }
    }
}
