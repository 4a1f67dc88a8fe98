/*
 * Turns the answer to the storage permission request into a result for this activity's caller.
 * StoragePermissionFragment asks for read and write storage access with this activity as the
 * target and the same request code, 507. A grant creates the custom map folder and returns
 * RESULT_OK. A denial either returns a separate never-ask-again code or finishes with no result
 * set.
 */
package com.renrinix.freeflight.commons.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.util.FileUtils
import java.io.File

/**
 * An activity to handle the storage permission.
 */
class StoragePermissionActivity : AbsActivity() {

    /**
     * @inheritdoc
     */
    @LayoutRes
    override fun getLayoutResId() = R.layout.activity_storage_permission

    /**
     * @inheritdoc
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE in the order
            // the fragment requests it; an empty array, as from an interrupted request, counts as
            // a denial.
            ACCESS_EXTERNAL_STORAGE_REQUEST -> if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createCustomMapFolder()
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                // A denial after which the system will not show a rationale is reported with its
                // own code; any other denial finishes with no result set, so the caller receives
                // RESULT_CANCELED.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    setResult(RESULT_NEVER_ASK_AGAIN)
                }
                finish()
            }
        }
    }

    /**
     * Creates custom map folder if does not exist.
     */
    private fun createCustomMapFolder() {
        // mkdirs also creates missing parent folders; its return value is ignored, so the caller
        // still receives RESULT_OK even if the folder could not be made.
        val customMapPath = FileUtils.getPublicAppFolderPath("Custom maps")
        val customMapsDirectory = File(customMapPath)
        if (!customMapsDirectory.exists()) {
            customMapsDirectory.mkdirs()
        }
    }

    /**
     * @inheritdoc
     */
    override fun initData() {
    }

    companion object {

        /** Request code to access external storage  */
        private const val ACCESS_EXTERNAL_STORAGE_REQUEST = 507

        /**
         * This is a result code distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the
         * caller can tell it apart from both.
         */
        private const val RESULT_NEVER_ASK_AGAIN = 5

        /**
         * Creates a new activity intent.
         *
         * @param context caller context
         * @return build intent
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, StoragePermissionActivity::class.java)
        }
    }
}
