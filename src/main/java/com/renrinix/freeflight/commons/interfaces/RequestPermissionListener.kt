/*
 * Callback for a permission request, carrying a request code, permission names and an action to
 * run.
 */
package com.renrinix.freeflight.commons.interfaces

interface RequestPermissionListener {
    fun onPermissionRequested(codeRequest: Int, permission: Array<String>, doAction: () -> Unit)
}
