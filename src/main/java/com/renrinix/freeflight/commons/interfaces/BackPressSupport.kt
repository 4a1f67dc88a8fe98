/*
 * Contract for handling a back press, given an action to run on confirmation.
 */
package com.renrinix.freeflight.commons.interfaces

interface BackPressSupport {
    fun onBackPressed(onConfirmAction: () -> Unit)
}
