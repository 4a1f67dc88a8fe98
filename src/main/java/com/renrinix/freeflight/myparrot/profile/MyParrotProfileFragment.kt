/*
 * Shows the user's profile screen by handing all view work to a MyParrotProfileController built on
 * the bound root view in initData. User-account facility updates, network changes and
 * authentication changes are forwarded to that controller, the last two posted to the UI thread.
 * The network and academy listeners are registered in onResume and removed in onPause, after the
 * profile is saved, so they are only active while the fragment is resumed. Avatar editing checks
 * the READ_EXTERNAL_STORAGE permission, opens the system image picker and passes the picked file
 * path back to the controller.
 */
package com.renrinix.freeflight.myparrot.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ViewGroup
import butterknife.BindView
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.myparrot.AbsMyParrotFragment
import com.renrinix.freeflight.util.network.NetworkStatusListener

class MyParrotProfileFragment : AbsMyParrotFragment(), MyParrotProfileController.OnLogoutListener, NetworkStatusListener {

    @BindView(R.id.myparrot_profile_root)
    lateinit var rootView: ViewGroup

    private lateinit var profileController: MyParrotProfileController

    override fun initData() {
        super.initData()
        // The controller is lateinit, so initData must run before onResume, onPause or any
        // callback that uses it.
        profileController = MyParrotProfileController(rootView)
        profileController.listener = this
        // Each UserAccount value delivered to this callback is handed to the controller.
        groundSdk.getFacility(UserAccount::class.java) { userAccount -> profileController.updateUserAccount(userAccount) }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_myparrot_profile
    }

    override fun onResume() {
        super.onResume()
        FF6Application.registerNetworkListener(this)
        AcademyManager.registerListener(profileController)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
            // A missing data URI is replaced by Uri.EMPTY rather than ending the method early.
            val selectedImage = imageReturnedIntent.data ?: Uri.EMPTY
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            // The safe calls give a null cursor when the fragment has no context, and then nothing
            // happens.
            val cursor = context?.contentResolver?.query(selectedImage, filePathColumn, null, null, null)
            if (cursor != null) {
                try {
                    cursor.moveToFirst()
                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    // This reads the DATA column of the first row; TextUtils.isEmpty is true for
                    // null as well as empty, so either leaves the avatar unchanged.
                    val picturePath = cursor.getString(columnIndex)
                    if (!TextUtils.isEmpty(picturePath)) {
                        profileController.updateAvatarFromLocalStorage(picturePath)
                    }
                } finally {
                    // The finally block closes the cursor even if reading the row throws.
                    cursor.close()
                }
            }
        }
    }

    override fun onPause() {
        // The profile is saved before the listeners are removed.
        profileController.saveProfile()
        AcademyManager.unregisterListener(profileController)
        FF6Application.unregisterNetworkListener(this)
        super.onPause()
    }

    override fun onLogout() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, because checkPermission requests exactly one
        // permission.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            editAvatar()
        }
    }

    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        // The update is posted to the UI thread so the controller touches views there; it is
        // dropped when the fragment has no activity.
        activity?.runOnUiThread { profileController.onNetworkChanged(isInternetAvailable, firstTime) }
    }

    override fun onAuthenticationChanged() {
        activity?.runOnUiThread {
            profileController.onAuthenticationChanged()
        }
    }

    override fun onEditAvatar() {
        // When the permission is missing, the picker is opened later from
        // onRequestPermissionsResult, and only if the permission is granted.
        if (checkPermission()) editAvatar()
    }

    private fun checkPermission(): Boolean {
        return if (!appContext.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), RESULT_LOAD_IMAGE)
            false
        } else {
            true
        }
    }

    private fun editAvatar() {
        val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The picked image comes back through onActivityResult under the same request code.
        startActivityForResult(i, RESULT_LOAD_IMAGE, null)
    }

    companion object {

        /**
         * The same code serves as both the permission request code and the image-pick request
         * code.
         */
        private const val RESULT_LOAD_IMAGE = 1
    }
}
