/*
 * Delivers AcademyManager's service results on the looper given at construction. REQUEST_PROFILE
 * messages set the profile from msg.obj. Any other message is read as a HandlerHolder, whose
 * listener gets onError with the stored error, or onSuccess with null when there is none.
 */
package com.renrinix.freeflight.academy

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.academy.model.ARAcademyProfile

class AcademyManagerHandler internal constructor(looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            AcademyManager.REQUEST_PROFILE -> {
                ULog.d(Logging.TAG_MY_PARROT, "handleMessage (REQUEST_PROFILE)")
                // The profile setter already notifies listeners, so the next call makes them
                // receive onProfileChanged a second time.
                AcademyManager.profile = msg.obj as ARAcademyProfile?
                AcademyManager.notifyProfileUpdated()
            }
            else -> {
                val holder = msg.obj as AcademyManager.HandlerHolder

                if (holder.error != null) {
                    holder.listener.onError(holder.error!!, null)
                } else {
                    (holder.listener as AcademyManager.AcademyRequestListener<*, Any?>).onSuccess(null)
                }
            }
        }
    }
}
