/*
 * Hosts the piloting HUD fragment and opens the settings and FPV screens. On first creation,
 * initData adds a PilotingFragment with the FPV flag from the launching intent and resets the spot
 * AE tutorial preference. Each resume compares the measurement system preference with the cached
 * one, and a change rebuilds the fragment so it shows the new units. goToFpv opens the FPV welcome
 * screen for a result when the tutorial has not been seen for the current goggles, and
 * onActivityResult starts FPV piloting once that screen returns OK. Touch events reach the
 * fragment before normal dispatch.
 */
package com.renrinix.freeflight.piloting

import android.content.Context
import android.content.Intent
import android.view.MotionEvent

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.feature.fpv.goggles.GogglesRepository
import com.renrinix.freeflight.feature.fpv.piloting.FpvPilotingActivity
import com.renrinix.freeflight.feature.fpv.piloting.FpvWelcomeActivity
import com.renrinix.freeflight.feature.settings.PreferencesActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs

/**
 * Activity hosting the piloting hud fragment.
 */
class PilotingActivity : AbsActivity() {

    companion object {

        /**
         * Matched in onActivityResult to continue into FPV piloting after the welcome screen.
         */
        private const val REQUEST_CODE_WELCOME = 1

        private const val EXTRA_FPV_MODE = "fpv_mode"

        /**
         * Creates an Intent to open this Activity.
         *
         * @param context the calling context
         * @param openFpv whether the piloting fragment is created in FPV mode
         */
        fun newIntent(context: Context, openFpv: Boolean = false): Intent = Intent(context, PilotingActivity::class.java)
                .apply {
                    putExtra(EXTRA_FPV_MODE, openFpv)
                }
    }

    /**
     * Assigned in initData only on first creation, and reassigned in updateMeasurementSystem.
     * After recreation it can stay uninitialized, which is why dispatchTouchEvent checks
     * isInitialized.
     */
    internal lateinit var pilotingFragment: PilotingFragment

    private val interfacePrefs = InterfacePrefs(FF6Application.appContext)

    private val ff6Prefs = FF6Prefs(FF6Application.appContext)

    /**
     * Built on first access in goToFpv; NONE skips synchronization, so it must only be read from
     * one thread.
     */
    private val fpvPrefs by
    lazy(LazyThreadSafetyMode.NONE) {
        FPVPrefs(FF6Application.appContext)
    }

    /**
     * Captured when the activity instance is built, so the first onResume rebuilds only if the
     * preference changed in between.
     */
    private var currentMeasurementSystem = interfacePrefs.measurementSystem

    override fun getLayoutResId(): Int? = R.layout.activity_hud

    override fun initData() {
        // Adding again on recreation would put a second fragment over the one the fragment manager
        // restores.
        if (isFirstCreation) {
            pilotingFragment = PilotingFragment.newInstance(intent.getBooleanExtra(EXTRA_FPV_MODE, false))

            supportFragmentManager.beginTransaction().apply {
                add(R.id.activity_hud_container, pilotingFragment)
                commit()
            }

            ff6Prefs.resetSpotAETutorial()
        }
    }

    override fun onResume() {
        super.onResume()

        updateMeasurementSystem()
    }


    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode,
            resultCode,
            data)

        when (requestCode) {
            REQUEST_CODE_WELCOME -> {
                if (resultCode == RESULT_OK) {
                    startActivity(FpvPilotingActivity.newIntent(this))
                }
            }
        }
    }

    /**
     * Shows preferences.
     *
     * @param category preferences category. See [PrefCategory].
     */
    fun showSettings(category: PrefCategory) {
        startActivity(PreferencesActivity.newIntent(this,
            category))
        overridePendingTransition(android.R.anim.fade_in,
            android.R.anim.fade_out)
    }

    /**
     * Opens the FPV piloting screen, showing the welcome tutorial first when needed.
     */
    fun goToFpv() {
        // The welcome screen shows if the tutorial was never completed, or was completed for a
        // different goggle id than the preferred goggles map to. For example, a tutorial seen with
        // one goggle id followed by a switch to goggles with another id shows the welcome again.
        if (!fpvPrefs.isFpvWelcomeTutorialGotten
            || fpvPrefs.lastGogglesTutorialGotten != GogglesRepository.getGoggleId(fpvPrefs.preferredFpvGoggles)) {
            startActivityForResult(FpvWelcomeActivity.newIntent(this),
                REQUEST_CODE_WELCOME)
        } else {
            startActivity(FpvPilotingActivity.newIntent(this))
        }
    }

    private fun updateMeasurementSystem() {
        val measurementSystem = interfacePrefs.measurementSystem
        if (measurementSystem != currentMeasurementSystem) {
            currentMeasurementSystem = measurementSystem

            // The fragment is replaced only when one is already attached to the container, and the
            // new one keeps the intent's FPV flag.
            supportFragmentManager.findFragmentById(R.id.activity_hud_container)?.takeIf { it.isAdded }
                ?.run {
                    pilotingFragment = PilotingFragment.newInstance(intent.getBooleanExtra(EXTRA_FPV_MODE, false))
                    this@PilotingActivity.replaceFragment(R.id.activity_hud_container, pilotingFragment)
                }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Guards against touches that arrive before the fragment has been assigned.
        if (::pilotingFragment.isInitialized) {
            pilotingFragment.dispatchTouchEvent(ev)
        }

        // The activity's own dispatch always runs after the fragment's, and its result is
        // returned.
        return super.dispatchTouchEvent(ev)
    }
}
