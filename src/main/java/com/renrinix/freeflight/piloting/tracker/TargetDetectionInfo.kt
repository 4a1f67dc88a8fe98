/*
 * Mutable holder for one target detection that implements the TargetTracker detection interface.
 * Each nullable value reads back as zero (0L for the timestamp) while it is unset, so callers of
 * the getters never see null.
 */
package com.renrinix.freeflight.piloting.tracker

import com.renrinix.drone.groundsdk.device.peripheral.TargetTracker

class TargetDetectionInfo(
    var azimuth: Double? = null,

    var elevation: Double? = null,

    var changeOfScale: Double? = null,

    var newTarget: Boolean = false,

    var confidence: Double? = null,

    var time: Long? = null
) : TargetTracker.TargetDetectionInfo {

    override fun getTargetAzimuth() = azimuth ?: 0.0

    override fun getTargetElevation() = elevation ?: 0.0

    override fun getChangeOfScale() = changeOfScale ?: 0.0

    override fun isNewTarget() = newTarget

    override fun getConfidenceLevel() = confidence ?: 0.0

    override fun getTimestamp() = time ?: 0L
}
