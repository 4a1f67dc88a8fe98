/*
 * Shows a formatting screen whose content depends on the launching intent. An error flag selects
 * FormattingErrorFragment; otherwise the formatting type, sent as an enum ordinal, is rebuilt and
 * passed to FormattingFragment. handleIntent runs from initData and again from onNewIntent, each
 * time replacing the fragment in the container, so a new intent to a running instance swaps its
 * content.
 */
package com.renrinix.freeflight.feature.gallery.format

import android.content.Context
import android.content.Intent
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.replaceFragment

class FormattingActivity : AbsActivity() {

    companion object {
        private const val EXTRA_FORMATTING_TYPE = "extra_formatting_type"
        private const val EXTRA_FORMATTING_ERROR = "extra_formatting_error"

        /**
         * Instantiates launching intent for formatting activity.
         *
         * @param context        context to instantiate intent with
         * @param formattingType formatting type to perform
         */
        fun newIntent(context: Context, formattingType: RemovableUserStorage.FormattingType): Intent {
            val intent = Intent(context, FormattingActivity::class.java)
            // The type travels as its ordinal and is read back by index into values(), so the
            // constant order must match on both sides.
            intent.putExtra(EXTRA_FORMATTING_TYPE, formattingType.ordinal)
            return intent
        }

        /**
         * Instantiates launching intent for formatting error activity.
         *
         * @param context context to instantiate intent with
         */
        fun newErrorIntent(context: Context): Intent {
            val intent = Intent(context, FormattingActivity::class.java)
            intent.putExtra(EXTRA_FORMATTING_ERROR, true)
            return intent
        }
    }

    override fun getLayoutResId(): Int? =
            R.layout.activity_formatting

    override fun initData() {
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }

    private fun handleIntent(intent: Intent) {
        // The error flag is checked first, so an intent carrying both extras shows the error
        // screen.
        val fragment: AbsFragment = if (intent.hasExtra(EXTRA_FORMATTING_ERROR)) {
            FormattingErrorFragment()
        } else {
            // QUICK is used only when extras is null; if extras exist without this key,
            // Bundle.getInt returns 0 and the first enum constant is chosen.
            val formattingTypeIndex = intent.extras?.getInt(EXTRA_FORMATTING_TYPE)
                    ?: RemovableUserStorage.FormattingType.QUICK.ordinal
            val formattingType = RemovableUserStorage.FormattingType.values()[formattingTypeIndex]
            FormattingFragment.newInstance(formattingType)
        }

        // Replacing rather than adding keeps a single fragment in the container after each new
        // intent.
        replaceFragment(R.id.formatting_fragment_container, fragment)
    }

}
