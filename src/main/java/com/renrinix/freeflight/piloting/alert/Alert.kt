/*
 * Pairs an alert type with an optional, mutable message argument.
 */
package com.renrinix.freeflight.piloting.alert

data class Alert(
    val type: AlertType,
    var messageArg: String? = null
)
