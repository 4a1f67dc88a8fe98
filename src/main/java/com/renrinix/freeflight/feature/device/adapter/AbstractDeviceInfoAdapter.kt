/*
 * Base RecyclerView adapter for device information rows, where each subclass fills mItems and
 * reports the indices of the name, serial, hardware, software and board id rows. The setters write
 * values into those indices and notify the list. When the board id holds no meaningful value, its
 * row is hidden: the item count drops by one, and getOffsetPosition maps adapter positions past it
 * to the next item. Clicks come back from the holders through onValueClicked, and only the
 * software row forwards them to the listener.
 */
package com.renrinix.freeflight.feature.device.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.device.holder.AbstractDeviceViewHolder
import com.renrinix.freeflight.feature.device.holder.DeviceInfoViewHolder
import com.renrinix.freeflight.feature.device.model.DeviceInfo

abstract class AbstractDeviceInfoAdapter(val context: Context?,
                                         val listener: AbstractDeviceInfoAdapterListener?) :
    RecyclerView.Adapter<AbstractDeviceViewHolder>(), AbstractDeviceViewHolder.DeviceViewHolderListener {

    companion object {

        const val NO_VALUE = "-"
    }

    /**
     * Holders render the connection state, so changing it rebinds every row.
     */
    var isDeviceConnected = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    protected val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    protected var mItems: ArrayList<DeviceInfo> = ArrayList()

    var hasFirmwareUpdate = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractDeviceViewHolder {
        val view = mLayoutInflater.inflate(R.layout.list_item_device_info, parent, false)
        // The adapter passes itself as the holder listener so that value clicks reach
        // onValueClicked.
        val viewHolder = DeviceInfoViewHolder(view, this)
        view.tag = viewHolder
        return viewHolder
    }

    override fun onBindViewHolder(holder: AbstractDeviceViewHolder, position: Int) {
        holder.bind(mItems[getOffsetPosition(position)], isDeviceConnected)
    }

    override fun getItemCount(): Int {
        // An empty list returns 0 before isCommonBoardId can index into mItems; otherwise, for
        // example, 6 items with a hidden board id row give 5.
        return (mItems.ifEmpty { null })?.run { size - if (isCommonBoardId()) 1 else 0 } ?: 0
    }

    fun setModelName(name: String?) {
        mItems[getNamePosition()].value = name ?: NO_VALUE
        notifyItemChanged(getNamePosition())
    }

    fun setSystemInfo(systemInfo: SystemInfo?) {
        // Missing info or a null field shows NO_VALUE; the board id slot is written only when the
        // subclass reports one.
        mItems[getSerialPosition()].value = systemInfo?.serialNumber ?: NO_VALUE
        mItems[getHardwarePosition()].value = systemInfo?.hardwareVersion ?: NO_VALUE
        mItems[getSoftwarePosition()].value = systemInfo?.firmwareVersion ?: NO_VALUE
        if (getBoardIdPosition() >= 0) {
            mItems[getBoardIdPosition()].value = systemInfo?.boardIdentifier ?: NO_VALUE
        }
        notifyDataSetChanged()
    }

    @SuppressLint("DefaultLocale")
    open fun setFirmwareUpdater(version: FirmwareVersion?, isBlacklisted: Boolean) {
        mItems[getSoftwarePosition()].apply {
            // A null version means no update, so the row gets a check icon and latest-version text
            // instead of update text.
            if (version == null) {
                hasFirmwareUpdate = false
                extraText = ""
                drawableStart = R.drawable.ic_check
                startText = context?.getString(R.string.device_info_latest_version) ?: ""
            } else {
                hasFirmwareUpdate = true
                extraText = StringBuilder().let {
                    it.append(context?.getString(R.string.device_info_update)?.toUpperCase())
                        .append(' ')
                        .append(version.toString())
                }.toString()
                drawableStart = if (isBlacklisted) R.drawable.ic_update_obsolete else 0
            }
            notifyItemChanged(getSoftwarePosition())
        }
    }

    override fun onValueClicked(position: Int) {
        // Only the software row, after offset mapping, triggers updateSoftware.
        if (getOffsetPosition(position) == getSoftwarePosition()) {
            listener?.updateSoftware()
        }
    }

    /**
     * Example: with the board id at index 3 and hidden, adapter positions 0 to 2 map to themselves
     * and position 3 maps to item 4.
     */
    protected open fun getOffsetPosition(position: Int): Int =
        position + if (isCommonBoardId() && position >= getBoardIdPosition()) 1 else 0

    // The board id row is hidden when it holds no meaningful value.
    private fun isCommonBoardId(): Boolean {
        // A negative board id position yields an empty value, which counts as common.
        val value = if (getBoardIdPosition() >= 0) mItems[getBoardIdPosition()].value ?: "" else ""
        return value == "0x0" || value == NO_VALUE || value.isEmpty()
    }

    abstract fun getNamePosition(): Int
    abstract fun getSerialPosition(): Int
    abstract fun getHardwarePosition(): Int
    abstract fun getSoftwarePosition(): Int
    abstract fun getBoardIdPosition(): Int

    interface AbstractDeviceInfoAdapterListener {
        fun updateSoftware()
    }
}
