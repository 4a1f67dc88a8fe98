package com.renrinix.freeflight.feature.update.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import butterknife.BindView

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R

/**
 * View to display and handle update progress applied on a battery.
 */
class BatteryUpdateAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsUpdateAnimationView(context, attrs, defStyleAttr) {

    @BindView(R.id.battery_body)
    internal lateinit var batteryBody: ImageView

    private var currentDrone: Drone? = null

    /**
     * Sets the drone whose model selects the battery image.
     *
     * @param drone concerned drone
     */
    fun setDrone(drone: Drone?) {
        // Only stores the drone; the image changes on the next initBackground call.
        currentDrone = drone
    }

    override fun initBackground() {
        val backgroundId: Int
        // ANAFI_USA and ANAFI_UA share one image; a null drone or any other model gets the default
        // image.
        when (currentDrone?.model) {
            Drone.Model.ANAFI_USA,
            Drone.Model.ANAFI_UA -> backgroundId = R.drawable.illu_battery_ua
            else -> backgroundId = R.drawable.illu_battery

        }
        batteryBody.setImageResource(backgroundId)
    }

}
