/*
 * Describes one row of device information. The primary constructor sets only the row type. The
 * secondary constructor builds a TEXT_INFO row with a title, a value and optional extra text, icon
 * and start text.
 */
package com.renrinix.freeflight.feature.device.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Generated equals, hashCode and copy use only type, so two TEXT_INFO rows with different values
 * compare equal.
 */
data class DeviceInfo(val type: Type) {
    @StringRes
    var titleRes: Int = 0
        /**
         * Only the secondary constructor sets the title, so rows created from a type alone keep 0.
         */
        private set
    var value: String = ""
    var extraText: String = ""
    @DrawableRes
    var drawableStart: Int = 0
    var startText: String = ""

    constructor(
            @StringRes titleRes: Int,
            value: String,
            extraText: String = "",
            @DrawableRes drawableStart: Int = 0,
            startText: String = "") : this(Type.TEXT_INFO) {
        this.titleRes = titleRes
        this.value = value
        this.extraText = extraText
        this.drawableStart = drawableStart
        this.startText = startText
    }

    enum class Type {
        TEXT_INFO,
        SECURITY_ACTIVATION,
        RESET_FACTORY
    }

}
