/*
 * Picks the screen that follows the splash, terms-of-use or expansion-download step, starts it
 * with a fade transition and finishes the calling activity. openAfterSplashScreen reads FF6Prefs
 * and checks conditions in a fixed priority order. The other two methods resume that same sequence
 * from a later point. Each method launches exactly one intent.
 */
package com.renrinix.freeflight.coordinator

import android.content.Intent

import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.configuration.ControllerChoiceActivity
import com.renrinix.freeflight.feature.expansion.ExpansionFileDownloadActivity
import com.renrinix.freeflight.feature.home.HomeActivity
import com.renrinix.freeflight.feature.onboarding.GPSAccessActivity
import com.renrinix.freeflight.feature.tou.TermOfUseActivity
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.util.DEFAULT_DRONE_UID

class SplashCoordinator {

    fun openAfterSplashScreen(activity: AbsActivity) {
        val ff6Prefs = FF6Prefs(activity)
        // The first true branch wins: terms of use, then the expansion file, then onboarding, then
        // controller choice while lastDroneUID still equals DEFAULT_DRONE_UID, and otherwise home.
        val intent =  when {
            ff6Prefs.isTermOfUseNotAccepted-> TermOfUseActivity.newIntent(activity)
            ExpansionFileDownloadActivity.shouldDownloadFile(activity) ->
                Intent(activity, ExpansionFileDownloadActivity::class.java)
            ff6Prefs.isOnboardingNotFinished ->  {
                val currentOnboardingStep = ff6Prefs.currentOnboardingStep
                if(currentOnboardingStep.isNotEmpty()){
                    // The saved step is used as a fully qualified class name, and Class.forName
                    // throws ClassNotFoundException if no such class exists.
                    Intent(activity, Class.forName(currentOnboardingStep))
                }else{
                    GPSAccessActivity.newIntent(activity)
                }
            }
            ff6Prefs.lastDroneUID == DEFAULT_DRONE_UID -> ControllerChoiceActivity.newIntent(activity)
            else -> Intent(activity, HomeActivity::class.java)
        }

        activity.startActivity(intent)
        // The fade is applied to the transition that startActivity just requested, so it must
        // follow that call.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity.finish()
    }

    fun openAfterTermOfUse(activity: AbsActivity) {
        // After the terms are accepted, onboarding always restarts at GPS access, and no saved
        // onboarding step is consulted.
        val intent = if(ExpansionFileDownloadActivity.shouldDownloadFile(activity)) {
            Intent(activity, ExpansionFileDownloadActivity::class.java)
        } else{
            GPSAccessActivity.newIntent(activity)
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity.finish()
    }

    fun openAfterExpansionFileDownload(activity: AbsActivity) {
        val intent = GPSAccessActivity.newIntent(activity)
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity.finish()
    }
}
