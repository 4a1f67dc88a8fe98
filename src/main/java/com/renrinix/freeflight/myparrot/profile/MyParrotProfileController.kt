package com.renrinix.freeflight.myparrot.profile

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bumptech.glide.signature.ObjectKey
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.model.UserProfile
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.android.applyLowerCaseFilter
import com.renrinix.freeflight.prefs.AuthenticationPrefs
import com.renrinix.freeflight.prefs.MyParrotPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.LazyThreadSafetyMode
import com.renrinix.freeflight.academy.client.AcademyModule

/**
 * Profile screen for the signed-in user: shows names and e-mail, saves name edits and avatar
 * uploads, and handles logout. Field editing follows network availability.
 */
class MyParrotProfileController(rootView: ViewGroup) :
    AbsViewController(rootView), AcademyManager.Listener, NetworkStatusListener {

    /** Avatar image view.  */
    @BindView(R.id.myparrot_profile_avatar)
    lateinit var avatarView: ImageView

    /** Progress bar shown during avatar process.  */
    @BindView(R.id.myparrot_profile_avatar_progress)
    lateinit var avatarUploadProgress: ProgressBar

    /** First name text view.  */
    @BindView(R.id.myparrot_profile_firstname_text)
    lateinit var firstNameView: EditText

    /** Last name text view.  */
    @BindView(R.id.myparrot_profile_lastname_text)
    lateinit var lastNameView: EditText

    /** E-mail text view.  */
    @BindView(R.id.myparrot_profile_mail_text)
    lateinit var emailView: EditText

    /** Edit avatar button.  */
    @BindView(R.id.myparrot_profile_editphoto_button)
    lateinit var editAvatarButton: TextView

    var listener: OnLogoutListener? = null

    private var avatarPicturePath: String? = null

    private var userAccount: UserAccount? = null

    /**
     * Built on first use without locking, so these must be read from one thread only.
     */
    private val authenticationPrefs: AuthenticationPrefs by lazy(LazyThreadSafetyMode.NONE) { AuthenticationPrefs(rootView.context) }
    private val myParrotPrefs: MyParrotPrefs by lazy(LazyThreadSafetyMode.NONE) { MyParrotPrefs(rootView.context) }
    private val dateFormat: DateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
    /** Avatar update listener.  */
    private var avatarUpdateListener: AcademyAvatarUpdateListener

    init {
        // Binding must come first; every view field used below is lateinit and set here.
        ButterKnife.bind(this, rootView)

        emailView.applyLowerCaseFilter()

        // TYPE_NULL keeps the keyboard from editing the e-mail; the field is only filled from the
        // stored profile.
        emailView.inputType = InputType.TYPE_NULL
        setupUserView()
        // The cached profile is shown first; a fetched one may replace it later through the
        // callback.
        requestUpdatedProfileIfNeeded()

        avatarUpdateListener = AcademyAvatarUpdateListener(this)

        AcademyManager.profile?.let { profile ->
            val requestBuilder = GlideApp.with(rootView)
                .load("${AcademyModule.ACADEMY_AVATAR_PATH}${profile.avatar}")
                .signature(ObjectKey(profile.modificationDate.toString()))

            requestBuilder.into(avatarView)
        }
    }

    /** Setup user view.  */
    @VisibleForTesting
    fun setupUserView() {
        with(AuthenticationManager.userProfile) {
            firstNameView.setText(firstName)
            lastNameView.setText(lastName)
            emailView.setText(email)
        }
    }

    /** Updates the avatar after an authentication change.  */
    fun onAuthenticationChanged() {
        updateAvatar()
    }

    /**
     * Updates user account.
     *
     * @param userAccount the user account (can be `null`)
     */
    fun updateUserAccount(userAccount: UserAccount?) {
        this.userAccount = userAccount
    }

    /**
     * Saves the new avatar if the user is authenticated and avatar picture has been picked.
     * Shows an upload progress if it is the case
     */
    @VisibleForTesting
    fun saveAvatar() {
        // Uploads only when signed in and a picture was picked; otherwise nothing happens and no
        // progress is shown.
        val avatarPath = if (AuthenticationManager.isAuthenticated) avatarPicturePath else null
        if (avatarPath != null) {
            // Hidden again by AcademyAvatarUpdateListener.onSuccess.
            avatarUploadProgress.visibility = View.VISIBLE
            AcademyManager.updateAvatar(avatarPath, avatarUpdateListener)
        }
    }

    /**
     * Persists any user profile change.
     */
    @VisibleForTesting
    fun saveProfile() {
        if (hasModifications()) {
            AuthenticationManager.saveUserProfile(
                UserProfile(
                    AuthenticationManager.userProfile.email,
                    AuthenticationManager.userProfile.academyId,
                    firstName = firstNameView.text.toString(),
                    lastName = lastNameView.text.toString()
                ), true
            )
        }
    }

    /**
     * Updates and saves the user avatar.
     *
     * @param picturePath the local storage picture path to use
     */
    fun updateAvatarFromLocalStorage(picturePath: String) {
        avatarPicturePath = picturePath
        saveAvatar()
    }

    /**  Updates the avatar picture in the avatar image view.  */
    private fun updateAvatar() {
        AcademyManager.profile?.let {
            val requestBuilder = GlideApp.with(rootView)
                .load("${AcademyModule.ACADEMY_AVATAR_PATH}${it.avatar}")
                .signature(ObjectKey(it.modificationDate.toString()))

            requestBuilder.into(avatarView)
        }
    }

    @OnClick(R.id.myparrot_profile_editphoto_button)
    fun onEditAvatarClicked() {
        listener?.onEditAvatar()
    }

    @OnClick(R.id.myparrot_logout_button)
    @VisibleForTesting
    fun logout() {
        if (AuthenticationManager.isAuthenticated) {
            // Clear the cached repository
            val defaultDataPolicy = AuthenticationManager.getAnonymousDataPolicy()
            // userAccount stays null until updateUserAccount is called; then this clear is
            // skipped.
            userAccount?.clear(defaultDataPolicy)
            myParrotPrefs.clear()

            AuthenticationManager.disconnect(rootView.context)
        }
        // The listener is told of logout even when not authenticated.
        listener?.onLogout()
    }

    /**
     * Checks whether there is some modifications to save or not.
     *
     * @return `true` if there is some modifications to save, otherwise `false`
     */
    private fun hasModifications(): Boolean {
        // Builds the profile as it would be saved, copying e-mail and academyId from the stored
        // one, and compares the two.
        return AuthenticationManager.userProfile !=
                UserProfile(
                    email = AuthenticationManager.userProfile.email,
                    academyId = AuthenticationManager.userProfile.academyId,
                    firstName = firstNameView.text.toString(),
                    lastName = lastNameView.text.toString()
                )
    }

    /**
     * Request profile if needed.
     */
    private fun requestUpdatedProfileIfNeeded() {
        // Fetches only when internet is available and the last sync falls on another calendar day,
        // as formatted by the locale's short date.
        if (FF6Application.isInternetAvailable() &&
            dateFormat.format(authenticationPrefs.getUserProfileLastSync()) != dateFormat.format(Date())
        ) {
            AuthenticationManager.requestUserProfile { isSuccess, userProfile ->
                if (isSuccess) {
                    if (AuthenticationManager.userProfile != userProfile) {
                        AuthenticationManager.saveUserProfile(userProfile)
                        setupUserView()
                    } else {
                        // The sync stamp is written only here, when the fetched profile matches
                        // the stored one.
                        authenticationPrefs.updateUserProfileLastSync()
                    }
                }
            }
        }
    }

    ////////// Network status listener implementation ///////////

    /**
     * Enables or disables text fields and shows or hides the edit avatar button
     * according to network availability.
     */
    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        firstNameView.isEnabled = isInternetAvailable
        lastNameView.isEnabled = isInternetAvailable
        // The e-mail field is left untouched; it takes no typed input anyway.
        editAvatarButton.visibility = if (isInternetAvailable) View.VISIBLE else View.GONE
    }

    ///////// Academy manager listener implementation ////////////

    override fun onProfileChanged() = updateAvatar()

    /**
     * Flight list changes do not affect this screen.
     */
    override fun onFlightListChanged() {}

    ///////////////// private classes //////////////////////

    /**
     * Avatar update listener.
     */
    private class AcademyAvatarUpdateListener(profileController: MyParrotProfileController) :
        AcademyManager.AcademyRequestListener<MyParrotProfileController, RoundedBitmapDrawable?>(profileController) {
        override fun onSuccess(result: RoundedBitmapDrawable?) {
            // The controller is held weakly; if it has been collected, the result is dropped.
            mWeakReference.get()?.avatarUploadProgress?.isVisible = false
        }

        override fun onError(error: ARAcademyError, extra: Any?) {
            ULog.e(Logging.TAG_MY_PARROT, "Avatar request error :$error")
            mWeakReference.get()?.avatarUploadProgress?.isVisible = false
        }
    }

    /**
     * Listener used to retrieve logout events.
     */
    interface OnLogoutListener {
        /**
         * Notifies that the edit avatar button has been clicked.
         */
        fun onEditAvatar()

        /**
         * Notifies of the logout event to unload the fragment.
         */
        fun onLogout()
    }
}
