/*
 * Wraps the Academy web API in asynchronous request methods. Each one builds a Retrofit call,
 * enqueues it, and reports the outcome to an optional listener as an ARACADEMY_ERROR_ENUM code,
 * plus a result object where there is one. Every enqueued call is stored in a sparse array under
 * an increasing integer id, which the method returns so the caller can later cancel it with
 * cancelRequest or cancelAllRequests. Both callback paths, response and failure, remove their call
 * from that array after the listener has been told. The API object is fetched once from a shared
 * module at construction; when it is null, no call is made and every request method returns -1.
 */
package com.renrinix.freeflight.academy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.renrinix.drone.sdkcore.ulog.ULog;
import com.renrinix.freeflight.Logging;
import com.renrinix.freeflight.academy.client.AcademyAPI;
import com.renrinix.freeflight.academy.client.AcademyModule;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthAddDroneListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthDeleteProfileListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthDeleteRunListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthGetPilotByUsernameListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthGetPilotListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthGetProfileListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthGetRunJsonDetailsListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthGetRunsListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthPostRunToEmailListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthPostRunVideoListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthPostRunsGradeVisibleListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthRunsDeletionDateListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthSetProfileListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthUpdateAvatarListener;
import com.renrinix.freeflight.academy.listener.ARAcademyAuthUpdateEmailListener;
import com.renrinix.freeflight.academy.listener.ARAcademyGetAllCountryListener;
import com.renrinix.freeflight.academy.listener.ARAcademyPostResetPasswordListener;
import com.renrinix.freeflight.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.academy.model.ARAcademyCountry;
import com.renrinix.freeflight.academy.model.ARAcademyDate;
import com.renrinix.freeflight.academy.model.ARAcademyDrone;
import com.renrinix.freeflight.academy.model.ARAcademyEmail;
import com.renrinix.freeflight.academy.model.ARAcademyPilot;
import com.renrinix.freeflight.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.academy.model.ARAcademyResetPassword;
import com.renrinix.freeflight.academy.model.ARAcademyRun;
import com.renrinix.freeflight.academy.model.ARAcademyRunGradeVisible;
import com.renrinix.freeflight.academy.model.ARAcademyRunMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcademyService {
    /**
     * Next request id to hand out. It starts at 0 and only grows, so every id issued is
     * non-negative and -1 can mean that nothing was sent, as long as the counter has not passed
     * Integer.MAX_VALUE and wrapped.
     */
    private int lastCallId = 0;
    /**
     * Retrofit service interface, set only in the constructor. Every async method checks it for
     * null and skips the request entirely when it is absent, so no listener callback ever fires in
     * that case.
     */
    @Nullable
    private AcademyAPI mAcademyAPI;
    /**
     * Maps each request id to its in-flight Call. An entry is added right after enqueue and
     * removed by that call's callback, by cancelRequest or by cancelAllRequests. Its size is
     * therefore the number of calls still being tracked.
     */
    private final SparseArray<Call> mPendingCalls = new SparseArray<>();

    /**
     * Sets the shared module's cache directory from the context, then takes the API object from
     * that same module. If the module yields null here, the service stays usable but every request
     * method returns -1 without contacting the server.
     */
    public AcademyService(Context context) {
        AcademyModule.INSTANCE.setCacheDir(context.getCacheDir());
        mAcademyAPI = AcademyModule.INSTANCE.getAcademyAPI();
    }

    /**
     * Uses the current counter value as the id and then increments it. For example, with
     * lastCallId at 7, the call is stored under key 7 and the counter becomes 8. The returned id
     * is what each public method hands back to its caller.
     */
    private int addPendingCall(@NonNull Call pendingCall) {
        int requestId = lastCallId++;
        mPendingCalls.put(requestId, pendingCall);
        return requestId;
    }

    /**
     * Looks the call up by value rather than by key, because the callbacks hold only the Call
     * object and not its id. SparseArray.indexOfValue scans linearly, compares with ==, and
     * returns a position in the array rather than a key, so removeAt is used instead of remove. A
     * negative result means the call was already gone, for example after cancelRequest dropped it,
     * and then nothing is removed. Callers here ignore the returned position.
     */
    private int removePendingCall(@NonNull Call pendingCall) {
        int requestId = mPendingCalls.indexOfValue(pendingCall);
        if (requestId >= 0) {
            mPendingCalls.removeAt(requestId);
        }

        return requestId;
    }

    /**
     * Cancels every tracked call by passing each stored key to cancelRequest, which leaves the
     * array empty. Retrofit reports cancellation of an enqueued call through onFailure, so
     * listeners of cancelled requests still receive ARACADEMY_ERROR.
     */
    public void cancelAllRequests() {
        // Iterate backwards since cancelRequest removes entries from the array
        for (int i = mPendingCalls.size() - 1; i >= 0; --i) {
            // keyAt gives the request id stored at position i, which is the key cancelRequest
            // expects.
            int key = mPendingCalls.keyAt(i);
            cancelRequest(key);
        }
    }

    /**
     * Unknown ids are harmless, including the -1 returned when no API was available. In that case
     * get returns null, nothing is cancelled, and remove on a missing key does nothing.
     */
    public void cancelRequest(int requestId) {
        Call call = mPendingCalls.get(requestId);

        // The null check covers ids that were never issued and calls whose callback already
        // finished and removed them. isCanceled avoids cancelling the same call twice.
        if ((call != null) && !call.isCanceled()) {
            call.cancel();
        }

        // The entry is removed even when nothing was cancelled here, so the id is forgotten in
        // every case. The onFailure that follows a cancellation then finds no entry and removes
        // nothing.
        mPendingCalls.remove(requestId);
    }

    //region GetAllCountry
    public
    int asyncGetAllCountry(@Nullable final ARAcademyGetAllCountryListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncGetAllCountry()");

        // Stays -1 when mAcademyAPI is null: no request is sent, no id is consumed, and the
        // listener is never called.
        int requestId = -1;

        if(mAcademyAPI != null) {
            // Building the Call does not contact the server. The request is sent only by enqueue,
            // and the outcome arrives asynchronously in one of the two callbacks below.
            Call<List<ARAcademyCountry>> response = mAcademyAPI.getAllCountry();
            response.enqueue(new Callback<List<ARAcademyCountry>>() {
                @Override
                public void onResponse(@NonNull Call<List<ARAcademyCountry>> call, @NonNull Response<List<ARAcademyCountry>> response) {
                    if (listener != null) {
                        // isSuccessful is true only for HTTP codes 200 to 299. A reply such as 401
                        // or 500 therefore takes the error branch with a null list, even though
                        // the server did answer.
                        if (response.isSuccessful()) {
                            // The parsed body is passed on as is; Retrofit can still hand back a
                            // null body for a successful reply with no content, so listeners may
                            // see ARACADEMY_OK with null.
                            listener.onGetAllCountryResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onGetAllCountryResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    // Cleanup runs whether or not a listener was given, so requests made with a
                    // null listener also stop being tracked once they finish.
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<List<ARAcademyCountry>> call, @NonNull Throwable t) {
                    // onFailure covers network errors, body conversion errors and cancellation
                    // alike. All of them are reported as plain ARACADEMY_ERROR, and the Throwable
                    // is not passed on.
                    if (listener != null) {
                        listener.onGetAllCountryResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            // The call is registered only after enqueue has succeeded, and its key becomes the id
            // returned to the caller for use with cancelRequest.
            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion GetAllCountry

    //region AuthGetProfile
    public
    int asyncAuthGetProfile(@Nullable final ARAcademyAuthGetProfileListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetProfile()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Takes no arguments, so which profile comes back is decided by the API call itself.
            // On success the parsed body goes to the listener unchanged.
            Call<ARAcademyProfile> response = mAcademyAPI.getProfile();
            response.enqueue(new Callback<ARAcademyProfile>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyProfile> call, @NonNull Response<ARAcademyProfile> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyProfile> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            // Same bookkeeping as asyncGetAllCountry: an id is issued only when a call was
            // actually enqueued.
            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthGetProfile

    //region AuthSetProfile
    public
    int asyncAuthSetProfile(@NonNull ARAcademyProfile newModel, @NonNull ARAcademyProfile oldModel, @Nullable final ARAcademyAuthSetProfileListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthSetProfile()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // The reply is typed Void, so the listener receives only a status code and no updated
            // profile. Only newModel is sent to the server.
            Call<Void> response = mAcademyAPI.updateProfile(newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        // A failed update carries no detail beyond the error code. The caller only
                        // learns that the update did not complete and cannot tell a network error
                        // from a cancellation.
                        listener.onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthSetProfile

    //region AuthDeleteProfile
    public
    int asyncAuthDeleteProfile(@NonNull ARAcademyProfile modelToDelete, @Nullable final ARAcademyAuthDeleteProfileListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthDeleteProfile()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // The profile to delete is sent as the request's model, and the outcome is reported as
            // a status only, with no body.
            Call<Void> response = mAcademyAPI.deleteProfile(modelToDelete);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthDeleteProfileResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthDeleteProfile

    //region AuthGetPilot
    public
    int asyncAuthGetPilot(int pilotID, @Nullable final ARAcademyAuthGetPilotListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetPilot()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // The numeric pilot id is passed straight to the API call. On success the listener
            // receives the pilot parsed from the body; on any error it receives null.
            Call<ARAcademyPilot> response = mAcademyAPI.getPilot(pilotID);
            response.enqueue(new Callback<ARAcademyPilot>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyPilot> call, @NonNull Response<ARAcademyPilot> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthGetPilotResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onAuthGetPilotResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyPilot> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthGetPilotResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthGetPilot

    //region AuthGetPilotByUsername
    public
    int asyncAuthGetPilotByUsername(@NonNull String pilotUsername, @Nullable final ARAcademyAuthGetPilotByUsernameListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetPilotByUsername()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Same flow as asyncAuthGetPilot, but the pilot is looked up by a username string
            // instead of a numeric id.
            Call<ARAcademyPilot> response = mAcademyAPI.getPilotByUsername(pilotUsername);
            response.enqueue(new Callback<ARAcademyPilot>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyPilot> call, @NonNull Response<ARAcademyPilot> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthGetPilotByUsernameResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onAuthGetPilotByUsernameResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyPilot> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthGetPilotByUsernameResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthGetPilotByUsername

    //region AuthUpdateAvatar
    public
    int asyncAuthUpdateAvatar(@NonNull File avatar, @Nullable final ARAcademyAuthUpdateAvatarListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthUpdateAvatar()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            final MultipartBody.Part aFilePart = MultipartBody.Part.createFormData("avatar", "avatar.png",MultipartBody.create(MediaType.parse("image/*"), avatar));

            Call<Void> response = mAcademyAPI.updateAvatar(aFilePart);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthUpdateAvatarResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthUpdateAvatarResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthUpdateAvatarResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthUpdateAvatar

    //region AuthAddDrone
    public
    int asyncAuthAddDrone(@NonNull final ARAcademyDrone newModel, @Nullable final ARAcademyAuthAddDroneListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthAddDrone()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // The reply has no body, so the drone sent is the only object available to report
            // back.
            Call<Void> response = mAcademyAPI.addDrone(newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            // On success the listener receives the same drone object that was
                            // sent, which is why newModel is declared final for capture by the
                            // callback. On any error it receives null instead.
                            listener.onAuthAddDroneResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, newModel);
                        } else {
                            listener.onAuthAddDroneResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthAddDroneResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthAddDrone

    //region PostResetPassword
    public
    int asyncPostResetPassword(@NonNull final ARAcademyResetPassword newModel, @Nullable final ARAcademyPostResetPasswordListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncPostResetPassword()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // The reset request carries no response body.
            Call<Void> response = mAcademyAPI.resetPassword(newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            // As with asyncAuthAddDrone, success hands back the request model
                            // itself rather than data from the server.
                            listener.onPostResetPasswordResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, newModel);
                        } else {
                            listener.onPostResetPasswordResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onPostResetPasswordResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion PostResetPassword

    //region AuthUpdateEmail
    public
    int asyncAuthUpdateEmail(@NonNull final ARAcademyEmail newModel, @Nullable final ARAcademyAuthUpdateEmailListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthUpdateEmail()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // The call is typed to return an ARAcademyEmail, but that parsed body is not used by
            // the callback.
            Call<ARAcademyEmail> response = mAcademyAPI.updateEmail(newModel);
            response.enqueue(new Callback<ARAcademyEmail>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyEmail> call, @NonNull Response<ARAcademyEmail> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            // The listener receives newModel, the address that was sent, not the
                            // server's reply. On error it receives null.
                            listener.onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, newModel);
                        } else {
                            listener.onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyEmail> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthUpdateEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthUpdateEmail

    //region AuthGetRunJsonDetails
    public
    int asyncAuthGetRunJsonDetails(int runId, @Nullable final ARAcademyAuthGetRunJsonDetailsListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetRunJsonDetails()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // The run details arrive as a raw String, which this method parses itself into a
            // JSONObject instead of relying on a model class.
            Call<String> response = mAcademyAPI.getRunDetails(runId);
            response.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            JSONObject json;
                            try {
                                // A body that is not a well-formed JSON object throws
                                // JSONException here, and the catch below takes over before the
                                // success callback is made.
                                json = new JSONObject(response.body());
                                listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse failures get their own code,
                                // ARACADEMY_ERROR_MANAGER_JSON_PARSSING, so the listener can tell
                                // a bad payload from an HTTP or network error, which both map to
                                // ARACADEMY_ERROR. The stack trace is only printed.
                                listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER_JSON_PARSSING, null);
                            }
                        } else {
                            listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }

                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthGetRunJsonDetailsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthGetRunJsonDetails

    //region AuthGetRuns
    public
    int asyncAuthGetRuns(@Nullable final ARAcademyAuthGetRunsListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetRuns()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Fetches runs with no date or model filter. The overload below sends the same request
            // with a date range and model code.
            Call<List<ARAcademyRun>> response = mAcademyAPI.getRuns();
            response.enqueue(new Callback<List<ARAcademyRun>>() {
                @Override
                public void onResponse(@NonNull Call<List<ARAcademyRun>> call, @NonNull Response<List<ARAcademyRun>> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            // The list is forwarded as parsed. An empty list still reports
                            // ARACADEMY_OK, so callers must check the list's size rather than the
                            // code to detect "no runs".
                            List<ARAcademyRun> runList = response.body();
                            listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, runList);
                        } else {
                            listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<List<ARAcademyRun>> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthGetRuns

    //region AuthGetRuns
    public
    int asyncAuthGetRuns(Date startDate, Date endDate, int modelCode, @Nullable final ARAcademyAuthGetRunsListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetRuns()");

        int requestId = -1;
        // Dates are sent as eight digits, year then month then day with no separators, in the
        // device's default time zone. Locale.US keeps the digits ASCII whatever the user's locale.
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);

        if(mAcademyAPI != null) {
            // Both dates are formatted before the call is built, so formatting a null date throws
            // here, before any request exists. modelCode is passed through unchanged. The
            // callbacks match the unfiltered overload and report to the same listener type.
            Call<List<ARAcademyRun>> response = mAcademyAPI.getRuns(sdf.format(startDate), sdf.format(endDate), modelCode);
            response.enqueue(new Callback<List<ARAcademyRun>>() {
                @Override
                public void onResponse(@NonNull Call<List<ARAcademyRun>> call, @NonNull Response<List<ARAcademyRun>> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            List<ARAcademyRun> runList = response.body();
                            listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, runList);
                        } else {
                            listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<List<ARAcademyRun>> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthGetRunsResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthGetRuns

    //region AuthPostRunToEmail
    public
    int asyncAuthPostRunToEmail(int runId, @NonNull final ARAcademyRun newModel, @Nullable final ARAcademyAuthPostRunToEmailListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthPostRunToEmail()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Both the run id and the run model are sent. The reply carries no body, so only a
            // status code reaches the listener.
            Call<Void> response = mAcademyAPI.runToEmail(runId, newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthPostRunToEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthPostRunToEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthPostRunToEmailResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthPostRunToEmail

    //region AuthDeleteRun
    public
    int asyncAuthDeleteRun(int runId, @Nullable final ARAcademyAuthDeleteRunListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthDeleteRun()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Deletes by run id alone. No data comes back, so any local list of runs is not
            // updated by this method.
            Call<Void> response = mAcademyAPI.deleteRun(runId);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthDeleteRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthDeleteRun

    //region AuthRunsDeletionDate
    public
    int asyncAuthRunsDeletionDate(@Nullable final ARAcademyAuthRunsDeletionDateListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthRunsDeletionDate()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Asks the server for a date and reports it through onAuthDeleteAllRunResponse.
            Call<ARAcademyDate> response = mAcademyAPI.runsDeletionDate();
            response.enqueue(new Callback<ARAcademyDate>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyDate> call, @NonNull Response<ARAcademyDate> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            ARAcademyDate deletionDateResult = response.body();
                            Date deletionDate = null;
                            // A successful reply with an empty body still reports ARACADEMY_OK,
                            // but with a null date. Listeners therefore cannot assume the date is
                            // set whenever the code is OK.
                            if(deletionDateResult != null) {
                                deletionDate = deletionDateResult.getDate();
                            }
                            listener.onAuthDeleteAllRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, deletionDate);
                        } else {
                            listener.onAuthDeleteAllRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyDate> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthDeleteAllRunResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthRunsDeletionDate

    //region AuthPostRunsGradeVisible
    public
    int asyncAuthPostRunsGradeVisible(int runId, @NonNull final ARAcademyRunGradeVisible newModel, @Nullable final ARAcademyAuthPostRunsGradeVisibleListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthPostRunsGradeVisible()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Sends the visibility model for one run. Unlike the add-drone, reset-password and
            // email methods, it hands the listener the object returned by the server rather than
            // the one that was sent.
            Call<ARAcademyRunGradeVisible> response = mAcademyAPI.runsGradeVisible(runId, newModel);
            response.enqueue(new Callback<ARAcademyRunGradeVisible>() {
                @Override
                public void onResponse(@NonNull Call<ARAcademyRunGradeVisible> call, @NonNull Response<ARAcademyRunGradeVisible> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthPostRunsGradeVisibleResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK, response.body());
                        } else {
                            listener.onAuthPostRunsGradeVisibleResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<ARAcademyRunGradeVisible> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthPostRunsGradeVisibleResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR, null);
                    }
                    removePendingCall(call);
                }
            });

            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthPostRunsGradeVisible

    //region AuthPostRunVideo
    public
    int asyncAuthPostRunVideo(@NonNull String uuid, @NonNull final ARAcademyRunMedia newModel, @Nullable final ARAcademyAuthPostRunVideoListener listener) {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthPostRunVideo()");

        int requestId = -1;

        if(mAcademyAPI != null) {
            // Posts the media model under a string uuid rather than a numeric run id. Success and
            // failure reach the listener as status codes only.
            Call<Void> response = mAcademyAPI.postRunVideo(uuid, newModel);
            response.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    if (listener != null) {
                        if (response.isSuccessful()) {
                            listener.onAuthPostRunVideoResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_OK);
                        } else {
                            listener.onAuthPostRunVideoResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                        }
                    }
                    removePendingCall(call);
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    if (listener != null) {
                        listener.onAuthPostRunVideoResponse(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR);
                    }
                    removePendingCall(call);
                }
            });

            // As in every method here, the returned id stays usable with cancelRequest until one
            // of the callbacks above removes the call from mPendingCalls.
            requestId = addPendingCall(response);
        }

        return requestId;
    }
    //endregion AuthPostRunVideo
}
