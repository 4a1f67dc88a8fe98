package com.renrinix.freeflight.util.network

/**
 * Told of each change of internet reachability; [firstTime] is true for the call made at
 * registration, with the state known then.
 */
interface NetworkStatusListener {
    fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean)
}
