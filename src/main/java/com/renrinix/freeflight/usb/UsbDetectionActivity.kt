package com.renrinix.freeflight.usb

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Bundle
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.freeflight.feature.splash.SplashActivity

/**
 * This class handles USB_ACCESSORY_ATTACHED intents;
 * it starts Freeflight main activity if it is not already running
 * and forwards the accessory to the SDK.
 */
class UsbDetectionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other action just finishes without starting or forwarding anything.
        if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED == intent.action) {
            if (!bringAppToFrontIfRunning()) {
                val intent = Intent(this, SplashActivity::class.java)
                // Starts the splash in its own task, apart from this one, which is about to
                // finish.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            // The accessory is forwarded whether the app was brought to front or freshly started.
            forwardAccessoryToSdk()
        }

        // ends activity immediately
        finish()
    }

    /**
     * Forward the usb accessory to SDK
     */
    private fun forwardAccessoryToSdk() {
        GroundSdk.manageRcAccessory(applicationContext, intent.getParcelableExtra<UsbAccessory>(UsbManager.EXTRA_ACCESSORY))
    }

    /**
     * Tries to find and bring freeflight to front
     *
     * @return whether freeflight was brought in front
     */
    private fun bringAppToFrontIfRunning(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val task = am.appTasks.firstOrNull {
            // Skips the task holding this activity, because it finishes at once. Also skips tasks
            // with no top activity.
            it.taskInfo?.id != taskId && it.taskInfo.topActivity != null
        }
        if (task != null) {
            task.moveToFront()
            return true
        }
        return false
    }

}
