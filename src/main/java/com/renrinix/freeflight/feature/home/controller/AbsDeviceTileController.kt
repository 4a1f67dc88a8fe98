package com.renrinix.freeflight.feature.home.controller

import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.feature.home.view.BatteryLevelTextView
import com.renrinix.freeflight.util.device.DeviceUpdateManager

/**
 * Base controller for device tiles
 */
abstract class AbsDeviceTileController(rootView: ViewGroup) : AbsViewController(rootView) {

    /**
     * These values are written straight into the root background's drawable level, so they must
     * match the levels that drawable distinguishes.
     */
    companion object {

        const val OK_STATUS = 1

        const val WARNING_STATUS = 2

        const val ERROR_STATUS = 3

        /**
         * Default tile status
         */
        private const val DEFAULT_STATUS = 0
    }

    /**
     * Tile icon view
     */
    @BindView(R.id.tile_device_icon)
    protected lateinit var iconView: ImageView

    /**
     * Tile warning view
     */
    @BindView(R.id.tile_device_warning)
    protected lateinit var warningView: ImageView

    /**
     * Tile update number count view
     */
    @BindView(R.id.tile_device_update_count)
    protected lateinit var droneUpdateCountView: TextView

    /**
     * Tile battery view
     */
    @BindView(R.id.tile_device_battery)
    lateinit var batteryView: BatteryLevelTextView

    /**
     * Constructor
     * @param rootView Screen root view
     */
    init {
        // Views are bound before initView runs, so subclasses can use them there. This runs in the
        // base init, before subclass property initializers.
        ButterKnife.bind(this, rootView)
        initView()
    }

    /**
     * Initialize device tiles view
     */
    abstract fun initView()

    /**
     * Set device connected/disconnected
     */
    protected open fun setIsConnected(isConnected: Boolean) {
        // Connecting shows the battery but leaves the warning and update badge to later calls.
        // Disconnecting resets the level to the default of 0 and hides all three.
        if (isConnected) {
            setTileStatus(OK_STATUS)
            batteryView.visibility = VISIBLE
        } else {
            setTileStatus(DEFAULT_STATUS)
            batteryView.visibility = GONE
            warningView.visibility = GONE
            droneUpdateCountView.visibility = GONE
        }
    }

    /**
     * Update battery info
     */
    protected fun updateBatteryInfo(batteryInfo: BatteryInfo?) {
        // Null info passes a null level and treats charging as false.
        batteryView.setValue(batteryInfo?.batteryLevel, batteryInfo?.isCharging ?: false)
    }

    /**
     * Set device tile background level from the given status
     * @param errorStatus Error status
     */
    protected fun setTileStatus(errorStatus: Int) {
        // Only the level changes, so a level-aware background picks the look for the status.
        val background = rootView.background
        background.level = errorStatus
    }

    /**
     * Set warning icon and its visibility from the given status
     * @param errorStatus Error status
     */
    protected fun setWarningStatus(errorStatus: Int) {
        // Every status but ERROR_STATUS gets the orange icon. Only OK_STATUS hides it, so the
        // default 0 shows the orange icon.
        warningView.setImageResource(if (errorStatus == ERROR_STATUS)
            R.drawable.ic_warning_red else R.drawable.ic_warning_orange)
        warningView.visibility = if (errorStatus == OK_STATUS) GONE else VISIBLE
    }

    /**
     * Show connected status
     */
    protected fun showConnectedStatus() {
        setTileStatus(OK_STATUS)
        setWarningStatus(OK_STATUS)
    }

    /**
     * Show warning status
     */
    protected fun showWarningStatus() {
        setTileStatus(WARNING_STATUS)
        setWarningStatus(WARNING_STATUS)
    }

    /**
     * Show error status
     */
    protected fun showErrorStatus() {
        setTileStatus(ERROR_STATUS)
        setWarningStatus(ERROR_STATUS)
    }

    /**
     * Set tile icon
     * @param resId Tile icon resource id
     */
    protected fun setIconView(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
    }

    /**
     * Set Update status
     * @param status Device update status
     */
    open fun setUpdateStatus(status: DeviceUpdateManager.UpdateStatus) {
        // Both update states show the badge and differ only in background; the mandatory one uses
        // its own drawable.
        when (status) {
            DeviceUpdateManager.UpdateStatus.NEED_UPDATE -> {
                droneUpdateCountView.background = ContextCompat.getDrawable(
                        rootView.context, R.drawable.background_mandatory_notification_count)

                droneUpdateCountView.visibility = VISIBLE
            }

            DeviceUpdateManager.UpdateStatus.UPDATE_AVAILABLE -> {
                droneUpdateCountView.background = ContextCompat.getDrawable(
                        rootView.context, R.drawable.background_notification_count)

                droneUpdateCountView.visibility = VISIBLE
            }

            DeviceUpdateManager.UpdateStatus.NO_UPDATE -> droneUpdateCountView.visibility = GONE
        }
    }
}
