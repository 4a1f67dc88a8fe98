/*
 * Waits for a drone connected directly to the phone, then runs the configuration steps in order:
 * an update screen if ConfigHelper returns an update intent, a calibration screen if the connected
 * drone is not calibrated, then the completed-configuration screen. Each screen is started for a
 * result, and onActivityResult moves to the next step on RESULT_OK or goes home on any other
 * result. autoRedirectionEnabled is shared by these steps: it is cleared when a screen is launched
 * so that one connection callback is ignored. The texts and buttons switch between a first-try and
 * a reconnect layout.
 */
package com.renrinix.freeflight.feature.configuration

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isNotCalibrated
import com.renrinix.freeflight.commons.text.CustomTypefaceSpan
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.home.HomeActivity

class ConnectWifiConfigFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.connect_wifi_config_title)
    lateinit var title: TextView
    @BindView(R.id.connect_wifi_config_subtitle)
    lateinit var subtitle: TextView
    @BindView(R.id.connect_wifi_config_tip_text)
    lateinit var tipText: TextView
    @BindView(R.id.connect_wifi_config_back)
    lateinit var backBtn: ImageButton
    @BindView(R.id.connect_wifi_config_cancel)
    lateinit var cancelBtn: Button

    // Disabled while an update or calibration screen is open, so that the next connection event is skipped
    private var autoRedirectionEnabled = true

    override fun initData() {
        super.initData()
        initTitlesAndButtons()
        initTipTextStyle()
    }

    /**
     * The first callback after a screen was launched only re-arms the flag, so returning from that
     * screen does not restart the chain; otherwise the chain starts only when ConfigHelper reports
     * a phone connection.
     */
    override fun onConnectionEstablished() {
        if (autoRedirectionEnabled) {
            if (ConfigHelper.isDroneConnectedWithPhone(currentDrone, currentRemoteControl)) {
                checkUpdate()
            }
        } else {
            autoRedirectionEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A successful update can still leave the drone disconnected; calibration is then
                // not checked and the reconnect texts are shown instead.
                REQUEST_ACTIVITY_UPDATE -> if (currentDrone?.isConnected() == true) {
                    checkCalibration()
                } else {
                    setReconnectUi()
                }
                REQUEST_ACTIVITY_CALIBRATION -> endConfiguration()
            }
        } else {
            // Any result other than RESULT_OK, such as a cancel, ends the flow for either request
            // code.
            stopConfiguration()
        }
    }

    @OnClick(R.id.connect_wifi_config_back)
    internal fun onClickButtonBack() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.connect_wifi_config_cancel)
    internal fun onClickButtonCancel() {
        activity?.also {
            it.goTo(Intent(it, HomeActivity::class.java), true)
        }
    }

    private fun initTitlesAndButtons() {
        // A missing extra defaults to true and shows the first-try texts, while a null activity or
        // intent makes the comparison false and shows the reconnect texts.
        if (activity?.intent?.getBooleanExtra(ConnectWifiConfigActivity.FIRST_TRY_INTENT_EXTRA, true) == true) {
            setFirstTryUi()
        } else {
            setReconnectUi()
        }
    }

    private fun setFirstTryUi() {
        title.text = getString(R.string.configuration_first_met)
        subtitle.text = getString(R.string.configuration_connect_wifi_first_try_subtitle)
        backBtn.visibility = View.VISIBLE
        cancelBtn.visibility = View.GONE
    }

    private fun setReconnectUi() {
        title.text = getString(R.string.configuration_connect_wifi_reconnect_title)
        subtitle.text = getString(R.string.configuration_connect_wifi_reconnect_subtitle)
        // INVISIBLE keeps the back button's layout space while hiding it, whereas the cancel
        // button uses GONE in the first-try state.
        backBtn.visibility = View.INVISIBLE
        cancelBtn.visibility = View.VISIBLE
    }

    // Sets the bold font on the tip text before its first colon
    private fun initTipTextStyle() {
        // indexOf returns -1 when there is no colon and 0 when the text starts with one, and both
        // skip styling; for "Tip: ...", index is 3 and the span covers "Tip" but not the colon.
        val index = tipText.text.indexOf(":")
        if (index > 0) {
            val ssb = SpannableStringBuilder(tipText.text)
            // Without a context the text keeps its plain style.
            context?.also {
                val typeface = Typeface.create(ResourcesCompat.getFont(it, R.font.rajdhani_bold), Typeface.NORMAL)
                ssb.setSpan(CustomTypefaceSpan(typeface), 0, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tipText.text = ssb
            }
        }
    }

    /**
     * Update is checked before calibration; calibration follows here directly or later through
     * onActivityResult.
     */
    private fun checkUpdate() {
        val updateIntent = ConfigHelper.getUpdateIntent(context, currentDrone, currentRemoteControl)

        if (updateIntent != null) {
            autoRedirectionEnabled = false
            startActivityForResult(updateIntent, REQUEST_ACTIVITY_UPDATE)
        } else {
            checkCalibration()
        }
    }

    private fun checkCalibration() {
        // The return inside the lambdas leaves checkCalibration; a null drone, a disconnected or
        // calibrated drone, or a null activity falls through to endConfiguration.
        currentDrone?.let { drone ->
            if (drone.isConnected() && drone.isNotCalibrated()) {
                activity?.let { activity ->
                    autoRedirectionEnabled = false
                    startActivityForResult(DroneCalibrationActivity.newIntent(activity), REQUEST_ACTIVITY_CALIBRATION)
                    return
                }
            }
        }
        endConfiguration()
    }

    private fun endConfiguration() {
        activity?.also {
            it.goTo(CompletedConfigActivity.newIntent(it), true)
        }
    }

    private fun stopConfiguration() {
        activity?.also {
            // CLEAR_TASK together with NEW_TASK makes the home screen the only activity left in
            // the task.
            val intent = Intent(it, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            it.goTo(intent, true)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_connect_wifi_config
    }

    companion object {
        /**
         * These codes tell onActivityResult which of the two launched screens returned.
         */
        private const val REQUEST_ACTIVITY_UPDATE = 501
        private const val REQUEST_ACTIVITY_CALIBRATION = 502
    }
}
