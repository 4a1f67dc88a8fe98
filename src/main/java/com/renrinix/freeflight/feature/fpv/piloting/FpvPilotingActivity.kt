/*
 * Hosts the FPV headset piloting screen and routes taps on its top and bottom zones and its
 * on-screen buttons to the embedded FpvHmdFragment. initData finds the fragment, passes it the
 * histogram listener and registers a preference listener that refreshes button visibility. The
 * preferred goggles' button count decides which buttons show and how zone taps map to actions.
 */
package com.renrinix.freeflight.feature.fpv.piloting

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageButton

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.feature.fpv.settings.listener.HistogramListener
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.util.device.drone.DroneWatcher

class FpvPilotingActivity : AbsActivity() {

    private var fpvHmdFragment: FpvHmdFragment? = null

    private var histogramListenerField: HistogramListener? = null
    /**
     * A value set before the fragment is found is only stored, and initData forwards it later.
     */
    var histogramListener: HistogramListener?
        get() = histogramListenerField
        set(value) {
            histogramListenerField = value
            fpvHmdFragment?.histogramListener = value
        }

    @BindView(R.id.button_see_through)
    lateinit var seeThroughButton: ImageButton
    @BindView(R.id.button_settings)
    lateinit var settingsButton: ImageButton

    /**
     * Kept in a field so that onDestroy can unregister the same instance that initData registered.
     */
    private lateinit var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener
    private val fpvPrefs: FPVPrefs by lazy(mode = LazyThreadSafetyMode.NONE) {
        FPVPrefs(this)
    }

    /**
     * This is false when the fragment is missing, and otherwise true only if see-through is on and
     * the current drone is connected.
     */
    private val canDisableSeeThrough: Boolean
        get() {
            return fpvHmdFragment?.isSeeThroughEnabled == true
                && DroneWatcher.currentDrone.isConnected()
        }

    override fun getLayoutResId(): Int? = R.layout.activity_fpv_hud

    override fun initData() {
        fpvHmdFragment = supportFragmentManager
            .findFragmentById(R.id.activity_fpv_hmd_interface) as? FpvHmdFragment
        fpvHmdFragment?.histogramListener = histogramListener
        // Only the goggles id key triggers a refresh, and other keys are ignored.
        strongReferenceSharePrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "fpv_goggles_id" -> updateButtons()
            }
        }
        fpvPrefs.registerListener(strongReferenceSharePrefListener)

        updateButtons()
    }

    override fun onDestroy() {
        fpvPrefs.unregisterListener(strongReferenceSharePrefListener)
        super.onDestroy()
    }

    private fun updateButtons() {
        val buttonCount = fpvPrefs.preferredFpvGoggles.buttonCount
        // On-screen buttons are only shown for goggles without physical buttons
        when (buttonCount) {
            // Only a count of exactly 0 shows the buttons, and any other value, negative included,
            // hides both.
            0 -> {
                settingsButton.visibility = View.VISIBLE
                seeThroughButton.visibility = View.VISIBLE
            }
            else -> {
                settingsButton.visibility = View.GONE
                seeThroughButton.visibility = View.GONE
            }
        }
    }

    /**
     * Listeners
     */

    @OnClick(R.id.back_button)
    fun onBackButtonPressed() {
        onBackPressed()
    }

    @OnClick(R.id.top_zone)
    fun onTopZoneClicked() {
        fpvHmdFragment?.let { fragment ->
            val buttonCount = fpvPrefs.preferredFpvGoggles.buttonCount
            // A visible tutorial consumes the tap. With two or more buttons, this zone always
            // toggles settings. With fewer, it toggles see-through only while see-through can be
            // disabled, and settings otherwise.
            when {
                fragment.isSeeThroughTutorialVisible -> fragment.dismissSeeThroughTutorial()
                buttonCount >= 2 || !canDisableSeeThrough -> fragment.toggleSettings()
                else -> fragment.toggleSeeThrough()
            }
        }
    }

    @OnClick(R.id.bottom_zone)
    fun onBottomZoneClicked() {
        fpvHmdFragment?.let { fragment ->
            val buttonCount = fpvPrefs.preferredFpvGoggles.buttonCount
            // With two or more buttons, this zone always toggles see-through, opposite the top
            // zone. With fewer, both zones act identically: count 1, see-through on and a
            // connected drone gives see-through from either zone.
            when {
                fragment.isSeeThroughTutorialVisible -> fragment.dismissSeeThroughTutorial()
                buttonCount >= 2 || canDisableSeeThrough -> fragment.toggleSeeThrough()
                else -> fragment.toggleSettings()
            }
        }
    }

    @OnClick(R.id.button_see_through)
    fun onSeeThroughClicked() {
        fpvHmdFragment?.toggleSeeThrough()
    }

    @OnClick(R.id.button_settings)
    fun onSettingsClicked() {
        fpvHmdFragment?.toggleSettings()
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, FpvPilotingActivity::class.java)
    }
}
