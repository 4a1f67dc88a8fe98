/*
 * Shows a fixed information page whose only content set in code is the title, built in initData.
 * It takes no Intent extras, so newIntent only names the activity class.
 */
package com.renrinix.freeflight.feature.settings.details

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class PreferencesThermalDetailsActivity : AbsActivity() {

    @BindView(R.id.preferences_details_thermal_title)
    lateinit var titleText: TextView

    companion object {
        private const val SEPARATOR = ": "

        fun newIntent(context: Context): Intent {
            return Intent(context, PreferencesThermalDetailsActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_preferences_thermal_details
    }

    override fun initData() {
        // Heading and subject are joined with ": ", so parts A and B give "A: B".
        titleText.text = TextUtils.join(SEPARATOR, listOf(getString(R.string.common_infos), getString(R.string.preferences_thermal_post_processing_title)))
    }

    /**
     * The back button and system back both finish the activity.
     */
    @OnClick(R.id.preferences_details_back)
    override fun onBackPressed() {
        finish()
    }
}
