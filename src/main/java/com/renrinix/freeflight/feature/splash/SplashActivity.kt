/*
 * Plays a timed splash animation and, while it runs, opens a GroundSdk session and checks the
 * stored authentication state. initData obtains the session first because loadMyParrotData needs
 * groundSdk. After a 2000 ms delay the background cross-fades to its filtered copy over 750 ms.
 * The logo and version text then fade over 750 ms, and the onboarding screen starts when the
 * version fade ends, about 3500 ms in.
 */
package com.renrinix.freeflight.feature.splash

import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.ManagedGroundSdk
import com.renrinix.drone.groundsdk.facility.FlightDataManager
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.gsdk.setPersonalDataPolicy
import com.renrinix.freeflight.feature.onboarding.OnBoardingActivity
import com.renrinix.freeflight.myparrot.MyParrotManager
import com.renrinix.freeflight.prefs.AuthenticationPrefs
import com.renrinix.freeflight.util.Constants

class SplashActivity : AbsActivity() {

    companion object {
        /**
         * Time in milliseconds that the unfiltered background stays fully visible before the
         * cross-fade begins.
         */
        private const val UNFILTERED_BACKGROUND_DELAY = 2000L
        private const val FADING_HIDE_LOGO_DELAY = 750L
        private const val FADING_FILTERING_DELAY = 750L
    }

    @BindView(R.id.background)
    lateinit var backgroundImageView: ImageView

    @BindView(R.id.background_replacement)
    lateinit var backgroundFilterImageView: ImageView

    @BindView(R.id.app_logo)
    lateinit var appLogoImageView: ImageView

    @BindView(R.id.app_version)
    lateinit var appVersionTextView: TextView

    private lateinit var groundSdk: GroundSdk

    override fun getLayoutResId(): Int? {
        return R.layout.activity_splash
    }

    override fun initData() {
        groundSdk = ManagedGroundSdk.obtainSession(this)
        setupAppVersion()
        setupDelay()
        loadMyParrotData()
    }

    private fun setupDelay() {
        // Both fades use the same delay and duration so the images cross-fade in step: the
        // background goes from visible to 0 while the filtered copy goes to 1, both over 2000 to
        // 2750 ms.
        backgroundImageView
            .animate().alpha(0.0F)
                .setDuration(FADING_FILTERING_DELAY)
                .setInterpolator(DecelerateInterpolator())
                .setStartDelay(UNFILTERED_BACKGROUND_DELAY)
                .start()

        backgroundFilterImageView
            .animate().alpha(1.0F)
                .setDuration(FADING_FILTERING_DELAY)
                .setInterpolator(AccelerateInterpolator())
                .setStartDelay(UNFILTERED_BACKGROUND_DELAY)
                .withEndAction {
                    // Runs once the cross-fade has ended. Each bound view is checked with
                    // isInitialized before it is animated.
                    if (::appLogoImageView.isInitialized) {
                        appLogoImageView.animate().alpha(0.0F)
                                .setDuration(FADING_HIDE_LOGO_DELAY)
                                .setInterpolator(DecelerateInterpolator())
                                .start()
                    }

                    if (::appVersionTextView.isInitialized) {
                        appVersionTextView.animate().alpha(0.0F)
                                .setDuration(FADING_HIDE_LOGO_DELAY)
                                .setInterpolator(DecelerateInterpolator())
                                .withEndAction {
                                    // Onboarding starts only after the version text has faded, so
                                    // the whole sequence ends at 2000 + 750 + 750 = 3500 ms.
                                    startActivity(OnBoardingActivity.newIntent(this))
                                }
                                .start()
                    } else {
                        // Without the version view there is no fade to wait for, so onboarding
                        // starts as soon as the cross-fade ends.
                        startActivity(OnBoardingActivity.newIntent(this))
                    }
                }
                .start()
    }

    private fun setupAppVersion() {
        appVersionTextView.text = Constants.appName
    }

    private fun loadMyParrotData() {
        // The value returned by getFacility is not kept. MyParrotManager is passed as the second
        // argument.
        groundSdk.getFacility(FlightDataManager::class.java, MyParrotManager.getInstance(this))
        val authenticationPrefs = AuthenticationPrefs(this)
        val userProfile = authenticationPrefs.userProfile
        // Only authenticated users are checked here, so for anyone else the personal data policy
        // is left unchanged.
        if (AuthenticationManager.isAuthenticated) {
            val academyId = userProfile.academyId
            // A null id and an empty id both lead to disconnect. With a valid id, the policy is
            // set to false only when flight data sync is disabled.
            if (academyId.isNullOrEmpty()) {
                // Authenticated user without academy id is disconnected
                AuthenticationManager.disconnect(this)
            } else if (!AuthenticationManager.isFlightDataSyncEnabled) {
                // Flight data sync is disabled
                groundSdk.setPersonalDataPolicy(academyId, false)
            }
        }
    }
}
