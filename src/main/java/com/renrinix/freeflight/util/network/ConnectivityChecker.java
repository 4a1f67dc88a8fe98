/*
 * Static helpers that read the active network from a ConnectivityManager and report whether it is
 * connected or connecting, optionally also requiring a given network type.
 */
package com.renrinix.freeflight.util.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

public class ConnectivityChecker {

  public static boolean isConnected(@NonNull ConnectivityManager connectivityManager) {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A null NetworkInfo means there is no active network, so the result is false.
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }

  public static boolean isConnectedWith(@NonNull ConnectivityManager connectivityManager,
                                        int connectivityType) {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // connectivityType is compared with NetworkInfo.getType(), for example
    // ConnectivityManager.TYPE_WIFI.
    return networkInfo != null && networkInfo.isConnectedOrConnecting()
            && networkInfo.getType() == connectivityType;
  }

}
