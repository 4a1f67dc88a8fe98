/*
 * Sets the completion screen's texts and fly button from the current drone, and leaves for home or
 * piloting. setDrone sets both the texts and the button, while updateDroneState only refreshes the
 * button, so connection changes never reset the texts. Pressing fly first checks storage access to
 * the app's OBB directory. If a permission request is needed, piloting starts from
 * onRequestPermissionsResult once access is granted; otherwise it starts at once. Both exits
 * navigate through the host activity and do nothing while the fragment is detached.
 */
package com.renrinix.freeflight.feature.configuration

import android.Manifest
import android.app.TaskStackBuilder
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.extensions.toast
import com.renrinix.freeflight.commons.extensions.gsdk.device.hasThermalSupport
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout
import com.renrinix.freeflight.feature.home.HomeActivity
import com.renrinix.freeflight.piloting.PilotingActivity
import com.renrinix.freeflight.util.DEFAULT_DRONE_UID

class CompletedConfigFragment : AbsAutoConnectionFragment() {

    /**
     * Bound from the layout by ButterKnife; being lateinit, these views are only usable after
     * binding.
     */
    @BindView(R.id.completed_config_title) lateinit var titleView: TextView
    @BindView(R.id.completed_config_subtitle) lateinit var subtitleView: TextView
    @BindView(R.id.completed_config_instructions_title) lateinit var instructionsTitleView: TextView
    @BindView(R.id.completed_config_fly) lateinit var flyBtn: CheckableConstraintLayout
    @BindView(R.id.completed_config_fly_image) lateinit var flyBtnImage: ImageView
    @BindView(R.id.completed_config_fly_text) lateinit var flyBtnText: TextView

    override fun getLayoutResId() = R.layout.fragment_completed_config

    @OnClick(R.id.completed_config_skip) internal fun onClickButtonNotReady() {
        activity?.run { goTo(Intent(this, HomeActivity::class.java), true) }
    }

    @OnClick(R.id.completed_config_fly) internal fun onClickButtonFly() {
        // When a permission request is sent, piloting waits for the result callback instead of
        // starting here.
        if (!checkIfPermissionIsRequired()) {
            startPilotingActivity()
        }
    }

    override fun setDrone(drone: Drone?) {
        configureTextView(drone)
        configureFlyButton(drone)
    }

    override fun updateDroneState(deviceState: DeviceState?) {
        // Ignores deviceState and re-reads currentDrone, so only the fly button follows connection
        // changes.
        configureFlyButton(currentDrone)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the request sent by checkIfPermissionIsRequired is handled, and nothing happens
        // without a context.
        if (requestCode == REQUEST_PERMISSIONS_FOR_PILOTING) {
            context?.let {
                // Only one permission is requested, so the first result decides; an empty result
                // (an interrupted request) counts as denied and shows the toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPilotingActivity()
                } else {
                    it.toast(it.getString(R.string.storage_access_request))
                }
            }
        }
    }

    /**
     * Returns true only after sending a request, when the OBB directory is unreadable and
     * READ_EXTERNAL_STORAGE is not held. A null context or obbDir returns false, so piloting
     * starts unchecked.
     */
    private fun checkIfPermissionIsRequired(): Boolean {
        context?.obbDir?.also {
            if (!it.canRead() && !context!!.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSIONS_FOR_PILOTING)
                return true
            }
        }
        return false
    }

    private fun startPilotingActivity() {
        activity?.also {
            // Builds a HomeActivity then PilotingActivity stack, so going back from piloting
            // reaches home. The host activity is then finished so this screen does not remain.
            TaskStackBuilder.create(it)
                    .addNextIntent(Intent(it, HomeActivity::class.java))
                    .apply { addNextIntent(PilotingActivity.newIntent(it)) }
                    .startActivities()
            it.finish()
        }
    }

    private fun configureTextView(drone: Drone?) {
        // A null drone leaves every view as it was.
        drone?.also {
            // Special boards and thermal-capable drones share the special texts and hide the
            // subtitle. The else branch restores all three views, because they may still show an
            // earlier drone's settings.
            if (it.isSpecialBoard() || it.hasThermalSupport()) {
                titleView.setText(R.string.configuration_completed_title_special)
                subtitleView.visibility = View.GONE
                instructionsTitleView.setText(R.string.configuration_completed_instruction_title_special)
            } else {
                titleView.setText(R.string.configuration_completed_title)
                subtitleView.visibility = View.VISIBLE
                instructionsTitleView.setText(R.string.configuration_completed_instruction_title)
            }
        }
    }

    private fun configureFlyButton(drone: Drone?) {
        drone?.also {
            // update in case military drone is detected
            if (it.isSpecialBoard()) {
                flyBtn.setBackgroundResource(R.drawable.button_fly_mil_background_selector)
                flyBtnText.setTextColor(ContextCompat.getColorStateList(appContext, R.color.button_fly_mil_text_color_selector))
                flyBtnImage.setImageResource(R.drawable.anim_fly_mil)
            } else {
                flyBtn.setBackgroundResource(R.drawable.button_fly_background_selector)
                flyBtnText.setTextColor(ContextCompat.getColorStateList(appContext, R.color.button_fly_text_color_selector))
                flyBtnImage.setImageResource(R.drawable.anim_fly)
            }

            // Connected: checked button, visible image and running animation. The cast requires
            // both anim_fly and anim_fly_mil to be AnimationDrawables.
            if (it.isConnected()) {
                flyBtn.isChecked = true
                flyBtnImage.visibility = View.VISIBLE
                (flyBtnImage.drawable as AnimationDrawable).start()
                flyBtnText.setText(R.string.action_fly)
            } else {
                // Disconnected: image hidden; the text is action_try only when uid equals
                // DEFAULT_DRONE_UID, otherwise action_fly.
                flyBtn.isChecked = false
                flyBtnImage.visibility = View.GONE
                flyBtnText.setText(if (it.uid == DEFAULT_DRONE_UID) R.string.action_try else R.string.action_fly)
            }
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the piloting storage request.
         */
        private const val REQUEST_PERMISSIONS_FOR_PILOTING = 1
    }
}
