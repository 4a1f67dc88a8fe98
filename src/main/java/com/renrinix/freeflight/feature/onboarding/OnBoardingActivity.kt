package com.renrinix.freeflight.feature.onboarding

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.coordinator.SplashCoordinator

/**
 * Opened after the splash screen. It has no view of its own: it opens the first screen that is
 * due, as SplashCoordinator routes it (terms of use, expansion file, the saved onboarding step,
 * controller choice or home), and closes.
 */
class OnBoardingActivity : AbsActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, OnBoardingActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int? = null

    override fun initData() {
        SplashCoordinator().openAfterSplashScreen(this)
    }
}
