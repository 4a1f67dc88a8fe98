package com.renrinix.freeflight.commons.permission

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.util.Feature

/**
 * Handles storage permission.
 */
class StoragePermissionFragment : AbsAutoConnectionFragment() {

    /** Offline maps import text */
    @BindView(R.id.media_access_import_offline_maps)
    lateinit var importOfflineMapsText: TextView

    /**
     * @inheritdoc
     */
    @LayoutRes
    override fun getLayoutResId() = R.layout.fragment_storage_permission

    /**
     * Updates the offline maps import text visibility.
     */
    override fun setDrone(drone: Drone?) {
        // Any drone change re-evaluates the visibility, reading currentDrone rather than the
        // parameter.
        updateImportTextVisibility()
    }

    /**
     *
     * Updates the visibility of the offline maps import message.
     */
    private fun updateImportTextVisibility() {
        // China builds always hide the text. Other builds show it only when currentDrone reports
        // OFFLINE_MAP_IMPORT.
        importOfflineMapsText.visibility = if (BuildConfig.IS_CHINA || !currentDrone.isFeatureAvailable(Feature.OFFLINE_MAP_IMPORT)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Checks if phone storage permission is granted:
     *
     *  * If not, request the permission users
     *  * If yes, set `RESULT_OK` as the activity result
     */
    @OnClick(R.id.authorize_phone_media_access)
    internal fun onClickAuthorize() {
        // Clicks made while the fragment is detached from its activity do nothing.
        activity?.let {
            if (PhoneMediaManager.isPermissionGranted(appContext)) {
                // With the permission already granted, the result is set and the activity finishes,
                // without prompting.
                it.setResult(Activity.RESULT_OK)
                it.finish()
                return
            }
            // The request goes through the activity, so
            // StoragePermissionActivity.onRequestPermissionsResult receives the answer. READ must
            // stay first because that handler checks only grantResults[0].
            ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), ACCESS_EXTERNAL_STORAGE_REQUEST)
        }
    }

    /**
     * Cancels the phone media activation.
     */
    @OnClick(R.id.cancel_authorize_phone_media_access)
    internal fun onClickCancel() {
        activity?.let {
            it.setResult(Activity.RESULT_CANCELED)
            it.finish()
        }
    }

    /**
     * This must stay equal to the code StoragePermissionActivity checks (507), or grants are
     * ignored.
     */
    companion object {

        /** Request code to access external storage  */
        private const val ACCESS_EXTERNAL_STORAGE_REQUEST = 507
    }
}
