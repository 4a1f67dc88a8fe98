/*
 * Explains that a controller is missing and lets the user go back or fly anyway. A boolean extra,
 * read in initData, swaps in the controller-required title and instruction and hides the
 * fly-anyway button, which leaves back as the only way out. Back returns RESULT_CANCELED and fly
 * anyway returns RESULT_OK, so a caller that started this screen for a result learns the choice.
 */
package com.renrinix.freeflight.feature.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class ControllerMissingActivity : AbsActivity() {
    companion object {
        private const val EXTRA_IS_CONTROLLER_REQUIRED = "EXTRA_IS_CONTROLLER_REQUIRED"

        fun newIntent(context: Context, isControllerRequired: Boolean): Intent {
            return Intent(context, ControllerMissingActivity::class.java).apply {
                putExtra(EXTRA_IS_CONTROLLER_REQUIRED, isControllerRequired)
            }
        }
    }

    @BindView(R.id.controller_needed_title)
    lateinit var title: TextView

    @BindView(R.id.controller_needed_instruction)
    lateinit var instruction: TextView

    @BindView(R.id.controller_needed_fly_anyway_button)
    lateinit var flyAnyway: Button

    override fun getLayoutResId() = R.layout.activity_controller_needed

    override fun initData() {
        // A missing extra reads as false, which keeps the layout's default texts and button.
        if (intent.getBooleanExtra(EXTRA_IS_CONTROLLER_REQUIRED, false)) {
            title.text = getString(R.string.fpv_error_controller_required_title)
            instruction.text = getString(R.string.fpv_error_controller_required_instruction)
            flyAnyway.visibility = View.GONE
        }
    }

    @OnClick(R.id.controller_needed_button_back)
    internal fun onClickButtonBack() {
        // The result is set before onBackPressed closes the screen, so this cancel result is the
        // one delivered.
        setResult(Activity.RESULT_CANCELED)
        onBackPressed()
    }

    @OnClick(R.id.controller_needed_fly_anyway_button)
    internal fun onClickFlyAnyway() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
