package com.renrinix.freeflight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrinix.drone.groundsdk.GroundSdk;
import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.renrinix.freeflight.academy.AcademyManager;
import com.renrinix.freeflight.authentication.AuthenticationManager;
import com.renrinix.freeflight.commons.BaseApplication;
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities;
import com.renrinix.freeflight.feature.blackbox.BlackboxManager;
import com.renrinix.freeflight.feature.externalservices.airdata.AirDataManager;
import com.renrinix.freeflight.feature.externalservices.dronelogbook.DroneLogBookManager;
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardManager;
import com.renrinix.freeflight.feature.inapp.InAppManager;
import com.renrinix.freeflight.util.device.drone.DroneWatcher;
import com.renrinix.freeflight.util.network.NetworkStatusListener;
import com.renrinix.freeflight.util.network.NetworkStatusReceiver;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import com.renrinix.freeflight.flightplan.model.SavedPlanParser;

import jonathanfinerty.once.Once;

/**
 * The application: holds the application context and the internet reachability that the
 * NetworkStatusReceiver reports, and starts the managers that run for the whole process.
 */
public class FF6Application extends BaseApplication {

    public static Context appContext;

    /** The app's external files sub-folder that holds the flight blackboxes. */
    public static final String BLACKBOX_FOLDER = "blackbox";

    public static boolean isInternetAvailable;

    private static final Set<NetworkStatusListener> sNetworkListeners = new CopyOnWriteArraySet<>();

    private GroundSdk mGroundSdk;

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
        // Keeps the newest flight blackboxes in the app's external files folder.
        BlackboxManager.INSTANCE.start(this, BLACKBOX_FOLDER);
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

        Once.initialise(this);
        AuthenticationManager.INSTANCE.start(this);
        // One session for the whole process: the flight log managers follow its facilities.
        mGroundSdk = GroundSdk.newSession(this, null);
        AcademyManager.INSTANCE.init(mGroundSdk);
        AirDataManager.INSTANCE.init(mGroundSdk);
        DroneLogBookManager.INSTANCE.init(mGroundSdk);
        SkywardManager.INSTANCE.init(mGroundSdk);
        InAppManager.INSTANCE.start();
        watchAutoConnectedDrone();
    }

    /** DroneWatcher follows the drone of the AutoConnection facility for the whole process. */
    private void watchAutoConnectedDrone() {
        ReferenceCapabilities droneRefs = new ReferenceCapabilities() {
            private final Set<Ref<?>> mRefs = new HashSet<>();

            @Override
            public void closeAllRefs() {
                for (Ref<?> ref : mRefs) {
                    ref.close();
                }
                mRefs.clear();
            }

            @Override
            public void addRef(Ref<?> ref) {
                mRefs.add(ref);
            }
        };
        mGroundSdk.getFacility(AutoConnection.class, autoConnection -> {
            droneRefs.closeAllRefs();
            DroneWatcher.INSTANCE.setDrone(autoConnection == null ? null : autoConnection.getDrone(), droneRefs);
        });
    }

    @Override
    public void onForeground() {
        super.onForeground();
        AcademyManager.INSTANCE.resume();
        AirDataManager.INSTANCE.resume();
        DroneLogBookManager.INSTANCE.resume();
        SkywardManager.INSTANCE.resume();
        DroneWatcher.INSTANCE.resume();
    }

    @Override
    public void onBackground() {
        DroneWatcher.INSTANCE.pause();
        AcademyManager.INSTANCE.pause();
        AirDataManager.INSTANCE.pause();
        DroneLogBookManager.INSTANCE.pause();
        SkywardManager.INSTANCE.pause();
        super.onBackground();
    }
}
