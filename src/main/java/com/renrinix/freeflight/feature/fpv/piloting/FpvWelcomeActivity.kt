/*
 * Runs the FPV onboarding steps recorded in FPVPrefs: the welcome screen, then a tutorial for the
 * preferred goggles, then finishes with RESULT_OK. Each step's fragment calls back here; the
 * activity saves that step in the prefs and evaluates the next step again, so the stored flags
 * decide which screen comes next. Before the tutorial it asks for camera permission and shows the
 * tutorial whether or not permission is granted.
 */
package com.renrinix.freeflight.feature.fpv.piloting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.feature.fpv.goggles.GogglesRepository
import com.renrinix.freeflight.prefs.settings.FPVPrefs

class FpvWelcomeActivity : AbsActivity(), FpvWelcomeFragment.FpvWelcomeListener, FpvTutorialFragment.FpvWelcomeTutorialListener {

    private val fpvPrefs: FPVPrefs by lazy {
        FPVPrefs(this)
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_fpv_welcome
    }

    override fun initData() {
        // Only on first creation, so that a recreated activity does not add its step fragment
        // again.
        if (isFirstCreation) {
            this.goToNextStep()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The grant results are not read: the tutorial is shown either way, and passing false
        // keeps it from asking again.
        if (requestCode == CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE) {
            this.goToTutorialScreen(false)
        }
    }

    private fun goToNextStep() {
        // The goggles tutorial counts as done only when the stored id matches the id of the
        // currently preferred goggles, so choosing other goggles brings the tutorial back.
        when {
            // User do not see welcome page yet
            !this.fpvPrefs.isFpvWelcomeTutorialGotten -> this.goToWelcomeScreen()
            // User do not see Tutorial page of the preferred goggles yet
            this.fpvPrefs.lastGogglesTutorialGotten != GogglesRepository.getGoggleId(this.fpvPrefs.preferredFpvGoggles) -> this.goToTutorialScreen()
            // User did all tutorials
            else -> this.closeTutorial()
        }
    }

    private fun goToWelcomeScreen() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.activity_fpv_welcome_interface, FpvWelcomeFragment())
        transaction.commit()
    }

    private fun goToTutorialScreen(askForPermission: Boolean = true) {
        // Goggles without buttons skip the tutorial and are marked as done through
        // onTutorialGotten, which evaluates the next step again.
        if (this.fpvPrefs.preferredFpvGoggles.buttonCount > 0) {
            if (!applicationContext.hasPermission(Manifest.permission.CAMERA) && askForPermission) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE)
            } else {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.activity_fpv_welcome_interface, FpvTutorialFragment())
                transaction.commit()
            }
        } else {
            this.onTutorialGotten()
        }
    }

    private fun closeTutorial() {
        this.setResult(Activity.RESULT_OK)
        this.finish()
    }

    override fun onWelcomeGotten() {
        this.fpvPrefs.userGotFpvWelcomeTutorial(true)
        this.goToNextStep()
    }

    override fun onTutorialGotten() {
        // Stores the current preferred goggles, so the id check in goToNextStep passes and the
        // activity closes.
        this.fpvPrefs.userGotGogglesTutorial(this.fpvPrefs.preferredFpvGoggles)
        this.goToNextStep()
    }

    companion object {
        private const val CAMERA_PERMISSION_FOR_SEE_THROUGH_REQUEST_CODE = 100

        fun newIntent(context: Context) = Intent(context, FpvWelcomeActivity::class.java)
    }
}
