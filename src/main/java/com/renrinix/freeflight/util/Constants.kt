package com.renrinix.freeflight.util

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R

object Constants {
    /**
     * Read from the package manager on every access, giving "<app_name> v<versionName>".
     */
    val appName: String
        get() = with(FF6Application.appContext) {
            val versionName = packageManager
                .getPackageInfo(packageName, 0)
                .versionName
            return "${getString(R.string.app_name)} v$versionName"
        }
}
