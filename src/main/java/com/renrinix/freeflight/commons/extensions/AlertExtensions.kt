package com.renrinix.freeflight.commons.extensions

import com.renrinix.freeflight.piloting.alert.Alert
import com.renrinix.freeflight.piloting.alert.AlertType

/**
 * Returns `true` if an [Alert] has a higher priority than another [Alert], `false` otherwise.
 */
infix fun Alert.hasHigherPriority(otherAlert: Alert?) = type hasHigherPriority otherAlert?.type

/**
 * Returns `true` if an [Alert] has a higher priority than another [AlertType], `false` otherwise.
 */
infix fun Alert.hasHigherPriority(otherAlertType: AlertType?) = type hasHigherPriority otherAlertType

/**
 * Returns `true` if an [AlertType] has a higher priority than another [AlertType], `false` otherwise.
 */
infix fun AlertType.hasHigherPriority(otherAlertType: AlertType?) = otherAlertType === null || ordinal <= otherAlertType.ordinal
