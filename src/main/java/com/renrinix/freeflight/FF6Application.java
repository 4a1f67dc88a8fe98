package com.renrinix.freeflight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrinix.freeflight.commons.BaseApplication;
import com.renrinix.freeflight.util.network.NetworkStatusListener;
import com.renrinix.freeflight.util.network.NetworkStatusReceiver;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import com.renrinix.freeflight.flightplan.model.SavedPlanParser;

/**
 * The application: holds the application context and the internet reachability that the
 * NetworkStatusReceiver reports, and starts the managers that run for the whole process.
 */
public class FF6Application extends BaseApplication {

    public static Context appContext;

    public static boolean isInternetAvailable;

    private static final Set<NetworkStatusListener> sNetworkListeners = new CopyOnWriteArraySet<>();

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    /** Registers a listener and calls it at once with the current state (firstTime true). */
    public static void registerNetworkListener(NetworkStatusListener listener) {
        sNetworkListeners.add(listener);
        listener.onNetworkChanged(isInternetAvailable, true);
    }

    public static void unregisterNetworkListener(NetworkStatusListener listener) {
        sNetworkListeners.remove(listener);
    }

    @Override
    public void onCreate() {
        // Object initialisers read appContext, so it is set before anything else.
        appContext = this;
        super.onCreate();
        // The flight plan's file paths, which FlightPlanDataCenter reads when it is first used.
        SavedPlanParser.INSTANCE.initWith(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isInternetAvailable = intent.getBooleanExtra(NetworkStatusReceiver.INTERNET_REACHABLE_KEY, false);
                for (NetworkStatusListener listener : sNetworkListeners) {
                    listener.onNetworkChanged(isInternetAvailable, false);
                }
            }
        }, new IntentFilter(NetworkStatusReceiver.NETWORK_STATUS_CHANGED_NOTIFICATION));
        registerReceiver(new NetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
