/*
 * Keeps the app's persistent user settings in a single SharedPreferences file whose name this
 * class passes to AbsPrefs: last used device ids, tutorial-seen flags, checklist choices, terms
 * acceptance, a flight counter, rating and onboarding state, the map camera and the controller
 * model. Every getter reads straight from sharedPrefs with a fallback, so an absent key yields
 * that fallback rather than null. Every setter opens an editor, writes one key and calls apply(),
 * which updates the in-memory preferences at once and persists to disk in the background. No call
 * order is required, and nothing is cached in this class between calls.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.piloting.tutorial.TutorialType
import com.renrinix.freeflight.util.DEFAULT_DRONE_UID

/**
 * All state lives in sharedPrefs. Fields here hold only the constant key names, so any read
 * reflects the latest value written through the same preferences.
 */
class FF6Prefs(context: Context) : AbsPrefs(context, SHARED_PREFERENCES_NAME) {

    /**
     * The getter falls back to DEFAULT_DRONE_UID when the key is absent, and the elvis also covers
     * a null result from getString. The property can therefore stay non-null.
     */
    var lastDroneUID: String
        get() = sharedPrefs.getString(LAST_DRONE_UID_KEY, DEFAULT_DRONE_UID) ?: DEFAULT_DRONE_UID
        set(value) = sharedPrefs.edit().run {
            putString(LAST_DRONE_UID_KEY, value)
            apply()
        }

    /**
     * Returns "" when no controller uid has been stored. orEmpty also maps a null result to "", so
     * callers only need to test for emptiness.
     */
    fun getLastRemoteControlUid(): String = sharedPrefs.getString(
        LAST_REMOTE_CONTROL_UID_KEY,
        ""
    ).orEmpty()

    /**
     * run returns the result of apply(), so this and the other one-line setters return Unit.
     */
    fun setLastRemoteControlUID(uid: String) = sharedPrefs.edit().run {
        putString(LAST_REMOTE_CONTROL_UID_KEY, uid)
        apply()
    }

    /**
     * Maps each tutorial type to its own boolean key, defaulting to false. The when is used as an
     * expression, so it must cover every TutorialType entry, and adding an entry will not compile
     * until a branch is added here.
     */
    fun isTutorialGotten(tutorialType: TutorialType) = when (tutorialType) {
        TutorialType.MOVE_TO -> sharedPrefs.getBoolean(USER_GOT_MOVE_TO, false)
        TutorialType.POI -> sharedPrefs.getBoolean(USER_GOT_POI, false)
        TutorialType.FOLLOW_ME_LOCK -> sharedPrefs.getBoolean(USER_GOT_FOLLOW_ME_LOCK, false)
        TutorialType.FOLLOW_ME_TRAILER -> sharedPrefs.getBoolean(USER_GOT_FOLLOW_ME_TRAILER, false)
        TutorialType.FOLLOW_ME_UTURN -> sharedPrefs.getBoolean(USER_GOT_FOLLOW_ME_UTURN, false)
        TutorialType.FOLLOW_ME_TARGET_RECT_SELECTION ->
            sharedPrefs.getBoolean(USER_GOT_FOLLOW_ME_TARGET_RECT_SELECTION, false)
        TutorialType.FOLLOW_ME_TARGET_AUTO_SELECTION ->
            sharedPrefs.getBoolean(USER_GOT_FOLLOW_ME_TARGET_AUTO_SELECTION, false)
        TutorialType.FOLLOW_ME_TARGET_REFRAMING ->
            sharedPrefs.getBoolean(USER_GOT_FOLLOW_ME_TARGET_REFRAMING, false)
        TutorialType.CAMERAMAN_TARGET_RECT_SELECTION ->
            sharedPrefs.getBoolean(USER_GOT_CAMERAMAN_TARGET_RECT_SELECTION, false)
        TutorialType.CAMERAMAN_TARGET_AUTO_SELECTION ->
            sharedPrefs.getBoolean(USER_GOT_CAMERAMAN_TARGET_AUTO_SELECTION, false)
        TutorialType.CAMERAMAN_TARGET_REFRAMING ->
            sharedPrefs.getBoolean(USER_GOT_CAMERAMAN_TARGET_REFRAMING, false)
        TutorialType.DRONIES_TARGET_RECT_SELECTION ->
            sharedPrefs.getBoolean(USER_GOT_DRONIES_TARGET_RECT_SELECTION, false)
        TutorialType.DRONIES_TARGET_AUTO_SELECTION ->
            sharedPrefs.getBoolean(USER_GOT_DRONIES_TARGET_AUTO_SELECTION, false)
        TutorialType.DRONIES_TARGET_REFRAMING ->
            sharedPrefs.getBoolean(USER_GOT_DRONIES_TARGET_REFRAMING, false)
        // All five arcade steps share one key. For example, once ARCADE_5 has been recorded,
        // ARCADE_2 also reads true.
        TutorialType.ARCADE_1,
        TutorialType.ARCADE_2,
        TutorialType.ARCADE_3,
        TutorialType.ARCADE_4,
        TutorialType.ARCADE_5 ->
            sharedPrefs.getBoolean(USER_GOT_ARCADE_MODE, false)
    }

    /**
     * Marks a tutorial as seen by writing true to the same key isTutorialGotten reads. The when
     * here is a statement, so any type without its own branch falls into else and writes nothing.
     */
    fun userGotTutorial(tutorialType: TutorialType) {
        when (tutorialType) {
            TutorialType.MOVE_TO -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_MOVE_TO, true)
                apply()
            }
            TutorialType.POI -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_POI, true)
                apply()
            }
            TutorialType.FOLLOW_ME_LOCK -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_FOLLOW_ME_LOCK, true)
                apply()
            }
            TutorialType.FOLLOW_ME_TRAILER -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_FOLLOW_ME_TRAILER, true)
                apply()
            }
            TutorialType.FOLLOW_ME_UTURN -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_FOLLOW_ME_UTURN, true)
                apply()
            }
            TutorialType.FOLLOW_ME_TARGET_RECT_SELECTION -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_FOLLOW_ME_TARGET_RECT_SELECTION, true)
                apply()
            }
            TutorialType.FOLLOW_ME_TARGET_AUTO_SELECTION -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_FOLLOW_ME_TARGET_AUTO_SELECTION, true)
                apply()
            }
            TutorialType.FOLLOW_ME_TARGET_REFRAMING -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_FOLLOW_ME_TARGET_REFRAMING, true)
                apply()
            }
            TutorialType.CAMERAMAN_TARGET_RECT_SELECTION -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_CAMERAMAN_TARGET_RECT_SELECTION, true)
                apply()
            }
            TutorialType.CAMERAMAN_TARGET_AUTO_SELECTION -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_CAMERAMAN_TARGET_AUTO_SELECTION, true)
                apply()
            }
            TutorialType.CAMERAMAN_TARGET_REFRAMING -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_CAMERAMAN_TARGET_REFRAMING, true)
                apply()
            }
            TutorialType.DRONIES_TARGET_RECT_SELECTION -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_DRONIES_TARGET_RECT_SELECTION, true)
                apply()
            }
            TutorialType.DRONIES_TARGET_AUTO_SELECTION -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_DRONIES_TARGET_AUTO_SELECTION, true)
                apply()
            }
            TutorialType.DRONIES_TARGET_REFRAMING -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_DRONIES_TARGET_REFRAMING, true)
                apply()
            }
            // Only the last arcade step writes the shared arcade key. ARCADE_1 to ARCADE_4 reach
            // else, so the arcade flag turns true only at step five.
            TutorialType.ARCADE_5 -> sharedPrefs.edit().run {
                putBoolean(USER_GOT_ARCADE_MODE, true)
                apply()
            }
            else -> {}
        }
    }

    /**
     * Hand launch has its own key outside TutorialType. No method here resets it.
     */
    fun isTutorialHandLaunchGotten() = sharedPrefs.getBoolean(USER_GOT_HAND_LAUNCH, false)

    fun userGotTutorialHandLaunch() = sharedPrefs.edit().run {
        putBoolean(USER_GOT_HAND_LAUNCH, true)
        apply()
    }

    fun isSpotAETutorialGotten() = sharedPrefs.getBoolean(USER_GOT_SPOT_AE_TUTORIAL, false)

    fun userGotTutorialSpotAE() = sharedPrefs.edit().run {
        putBoolean(USER_GOT_SPOT_AE_TUTORIAL, true)
        apply()
    }

    /**
     * Removing the key instead of writing false leaves the getter on its default, false, so the
     * tutorial shows as not seen again.
     */
    fun resetSpotAETutorial() = sharedPrefs.edit().run {
        remove(USER_GOT_SPOT_AE_TUTORIAL)
        apply()
    }

    fun isPanoramaEditorGotten() = sharedPrefs.getBoolean(USER_GOT_PANORAMA_EDITOR, false)

    fun userGotPanoramaEditor() = sharedPrefs.edit().run {
        putBoolean(USER_GOT_PANORAMA_EDITOR, true)
        apply()
    }

    /**
     * Reads the same key that the ARCADE branches of isTutorialGotten read.
     */
    fun isArcadeTutorialGotten(): Boolean = sharedPrefs.getBoolean(USER_GOT_ARCADE_MODE, false)

    /**
     * Defaults to true, so the Follow Me checklist is shown until false has been stored.
     */
    fun alwaysShowChecklistFollowMe(): Boolean =
        sharedPrefs.getBoolean(ALWAYS_SHOW_FOLLOW_ME_CHECKLIST, true)

    fun setAlwaysShowChecklistFollowMe(newValue: Boolean) = sharedPrefs.edit().run {
        putBoolean(ALWAYS_SHOW_FOLLOW_ME_CHECKLIST, newValue)
        apply()
    }

    /**
     * Defaults to true like the Follow Me checklist, but it is stored under a separate key.
     */
    fun alwaysShowChecklistDronies(): Boolean =
        sharedPrefs.getBoolean(ALWAYS_SHOW_DRONIES_CHECKLIST, true)

    fun setAlwaysShowChecklistDronies(newValue: Boolean) = sharedPrefs.edit().run {
        putBoolean(ALWAYS_SHOW_DRONIES_CHECKLIST, newValue)
        apply()
    }

    /**
     * Defaults to false, so a fresh install reads as terms not accepted.
     */
    val isTermOfUseAccepted: Boolean
        get() = sharedPrefs.getBoolean(IS_TOU_ACCEPTED_KEY, false)

    val isTermOfUseNotAccepted: Boolean
        get() = !isTermOfUseAccepted

    fun setTermOfUseAccepted(newValue: Boolean) = sharedPrefs.edit().run {
        putBoolean(IS_TOU_ACCEPTED_KEY, newValue)
        apply()
    }

    /**
     * Defaults to 0 before the first increment or reset.
     */
    val flightCount: Int
        get() = sharedPrefs.getInt(PHONE_FLIGHT_COUNT, 0)

    /**
     * Reads the current count through flightCount and stores it plus one. For example, a stored 3
     * becomes 4, and an absent key becomes 1.
     */
    fun incrementFlightCount() = sharedPrefs.edit().run {
        putInt(PHONE_FLIGHT_COUNT, flightCount + 1)
        apply()
    }

    /**
     * Overwrites the counter with the given value exactly as passed, with no range check.
     */
    fun resetFlightCountTo(flightCount: Int) = sharedPrefs.edit().run {
        putInt(PHONE_FLIGHT_COUNT, flightCount)
        apply()
    }

    // Ratings prefs
    var isUserRatingDone: Boolean
        get() = sharedPrefs.getBoolean(USER_RATING_DONE, false)
        set(done) = sharedPrefs.edit().run {
            putBoolean(USER_RATING_DONE, done)
            apply()
        }

    /**
     * Defaults to true, so rating prompts are enabled until false is stored.
     */
    var isUserRatingEnabled: Boolean
        get() = sharedPrefs.getBoolean(USER_RATING_ENABLED, true)
        set(enabled) = sharedPrefs.edit().run {
            putBoolean(USER_RATING_ENABLED, enabled)
            apply()
        }

    /**
     * Clears only the done flag. isUserRatingDone then reads false again, while
     * isUserRatingEnabled keeps its stored value.
     */
    fun resetUserRating() {
        sharedPrefs.edit().run {
            remove(USER_RATING_DONE)
            apply()
        }
    }

    /**
     * Defaults to false until it is explicitly set.
     */
    var isOnboardingFinished: Boolean
        get() = sharedPrefs.getBoolean(IS_ONBOARDING_FINISHED_KEY, false)
        set(newValue) = sharedPrefs.edit().run {
            putBoolean(IS_ONBOARDING_FINISHED_KEY, newValue)
            apply()
        }

    val isOnboardingNotFinished
        get() = !isOnboardingFinished

    /**
     * Class name of the onboarding screen to open at the next start; empty when onboarding
     * starts at its first screen.
     */
    var currentOnboardingStep: String
        get() = sharedPrefs.getString(CURRENT_ONBOARDING_STEP_KEY, "") ?: ""
        set(newValue) = sharedPrefs.edit().run {
            putString(CURRENT_ONBOARDING_STEP_KEY, newValue)
            apply()
        }

    /**
     * Stored as a JSON string written by Gson. The getter parses it back, and when the key is
     * absent or empty it returns a position at latitude 0, longitude 0 with bearing 0, leaving the
     * other fields to the builder's defaults.
     */
    var cameraPosition: CameraPosition
        // Use the saved camera position if possible, or
        // default if there's none.
        get() = sharedPrefs.getString(MAP_PRELOAD_CAMERA_POSITION, "")?.let {
            // An empty string is the getString fallback for a missing key. Skipping the parse for
            // it sends that case straight to the default position.
            if (it.isNotEmpty()) {
                // Gson fills a CameraPosition from the JSON fields, so it can only read back what
                // the setter's toJson wrote. If a non-empty string is not valid JSON, Gson's
                // exception propagates to the caller.
                Gson().fromJson(it, CameraPosition::class.java)
            } else null
        } ?: CameraPosition.Builder()
            .target(LatLng(0.0, 0.0))
            .bearing(0f)
            .build()
        // Save the camera position
        set(position) = sharedPrefs.edit().run {
            // Serialises the whole CameraPosition with Gson so the getter can rebuild it.
            putString(MAP_PRELOAD_CAMERA_POSITION, Gson().toJson(position))
            apply()
        }

    fun mapPreloadTutoHasBeenDisplayed(): Boolean =
        sharedPrefs.getBoolean(MAP_PRELOAD_TUTO_DISPLAYED, false)

    /**
     * Plain negation of the stored flag, which defaults to false, so this is true until
     * setMapPreloadTutoDisplayed(true) is called.
     */
    fun mapPreloadTutoHasNotBeenDisplayed() = !mapPreloadTutoHasBeenDisplayed()

    fun setMapPreloadTutoDisplayed(newValue: Boolean) {
        sharedPrefs.edit().run {
            putBoolean(MAP_PRELOAD_TUTO_DISPLAYED, newValue)
            apply()
        }
    }

    /**
     * Defaults to false when never set.
     */
    var autoRequestSeEligibility: Boolean
        get() = sharedPrefs.getBoolean(AUTO_REQUEST_SE_ELIGIBILITY, false)
        set(value) = sharedPrefs.edit().run {
            putBoolean(AUTO_REQUEST_SE_ELIGIBILITY, value)
            apply()
        }

    /**
     * Stored as the enum ordinal, with NO_CONTROLLER meaning no model. For example, a model at
     * ordinal 1 is saved as 1 and read back as values()[1]. A stored number is only meaningful
     * while RemoteControl.Model keeps its declaration order, and it must stay below the number of
     * entries to be a valid index.
     */
    var skyControllerModel: RemoteControl.Model?
        get() = sharedPrefs.getInt(SKYCONTROLLER_MODEL_KEY, NO_CONTROLLER).let {
            if (it != NO_CONTROLLER) RemoteControl.Model.values()[it]
            else null
        }
        set(model) = sharedPrefs.edit().run {
            // A null model is written as NO_CONTROLLER, which the getter maps back to null.
            putInt(SKYCONTROLLER_MODEL_KEY, model?.ordinal ?: NO_CONTROLLER)
            apply()
        }

    /**
     * These strings are the names actually stored on the device. Changing one makes any value
     * already saved under the old name unreachable, and the getter falls back to its default.
     */
    companion object {
        private const val SHARED_PREFERENCES_NAME = "ff6Prefs"
        private const val LAST_DRONE_UID_KEY = "last_drone_uid"
        private const val LAST_REMOTE_CONTROL_UID_KEY = "last_remote_control_uid"
        private const val USER_GOT_MOVE_TO = "user_got_moveto"
        private const val USER_GOT_POI = "user_got_poi"
        private const val USER_GOT_FOLLOW_ME_LOCK = "user_got_follow_me_lock"
        private const val USER_GOT_FOLLOW_ME_TRAILER = "user_got_follow_me_trailer"
        private const val USER_GOT_FOLLOW_ME_UTURN = "user_got_follow_me_uturn"
        private const val USER_GOT_FOLLOW_ME_TARGET_RECT_SELECTION =
            "user_got_follow_me_target_rect_selection"
        private const val USER_GOT_FOLLOW_ME_TARGET_AUTO_SELECTION =
            "user_got_follow_me_target_auto_selection"
        private const val USER_GOT_FOLLOW_ME_TARGET_REFRAMING =
            "user_got_follow_me_target_reframing"
        private const val USER_GOT_CAMERAMAN_TARGET_RECT_SELECTION =
            "user_got_cameraman_target_rect_selection"
        private const val USER_GOT_CAMERAMAN_TARGET_AUTO_SELECTION =
            "user_got_cameraman_target_auto_selection"
        private const val USER_GOT_CAMERAMAN_TARGET_REFRAMING =
            "user_got_cameraman_target_reframing"
        private const val USER_GOT_DRONIES_TARGET_RECT_SELECTION =
            "user_got_dronies_target_rect_selection"
        private const val USER_GOT_DRONIES_TARGET_AUTO_SELECTION =
            "user_got_dronies_target_auto_selection"
        private const val USER_GOT_DRONIES_TARGET_REFRAMING =
            "user_got_dronies_target_reframing"
        private const val USER_GOT_HAND_LAUNCH = "user_got_hand_launch_mode"
        private const val USER_GOT_SPOT_AE_TUTORIAL = "user_got_spot_ae_tutorial"
        private const val USER_GOT_PANORAMA_EDITOR = "user_got_panorama_editor"
        private const val USER_GOT_ARCADE_MODE = "user_got_arcade_mode"
        private const val ALWAYS_SHOW_FOLLOW_ME_CHECKLIST = "always_show_follow_me_checklist"
        private const val ALWAYS_SHOW_DRONIES_CHECKLIST = "always_show_dronies_checklist"
        private const val IS_TOU_ACCEPTED_KEY = "is_tou_accepted"
        private const val PHONE_FLIGHT_COUNT = "phone_flight_count"
        private const val USER_RATING_DONE = "user_rating_done"
        private const val USER_RATING_ENABLED = "user_rating_enabled"
        private const val IS_ONBOARDING_FINISHED_KEY = "is_onboarding_finished"
        private const val CURRENT_ONBOARDING_STEP_KEY = "current_onboarding_step"
        private const val MAP_PRELOAD_CAMERA_POSITION = "map_preload_camera_position"
        private const val MAP_PRELOAD_TUTO_DISPLAYED = "map_preload_tuto_displayed"
        private const val AUTO_REQUEST_SE_ELIGIBILITY = "auto_request_se_eligibility"
        /**
         * Unlike the other keys, this one is not private, so it is visible outside the class.
         */
        const val SKYCONTROLLER_MODEL_KEY = "skycontroller_model_key"
        /**
         * -1 cannot collide with an enum ordinal, because ordinals start at 0.
         */
        private const val NO_CONTROLLER = -1
    }
}
