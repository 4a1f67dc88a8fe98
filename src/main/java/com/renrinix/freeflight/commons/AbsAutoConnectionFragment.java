package com.renrinix.freeflight.commons;

import android.os.Bundle;
import android.view.View;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.DeviceState;
import com.renrinix.drone.groundsdk.device.RemoteControl;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.renrinix.freeflight.util.device.DroneProviderKt;
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager;

/**
 * A fragment that follows the drone and the remote control that the AutoConnection facility
 * connects (or the last ones known): at each report of the facility (a new device, or a change of
 * a device's connection) the current ones are handed to setDrone / setRemoteControl, the drone's
 * connection state to updateDroneState, and onConnectionEstablished follows each report.
 */
public abstract class AbsAutoConnectionFragment extends AbsFragment {

    private Drone mCurrentDrone;

    private RemoteControl mCurrentRemoteControl;

    private PilotingControlsManager mControlsManager;

    private boolean mNewDrone;

    private Ref<DeviceState> mDroneStateRef;

    private boolean mNewRemoteControl;

    public Drone getCurrentDrone() {
        return mCurrentDrone;
    }

    public RemoteControl getCurrentRemoteControl() {
        return mCurrentRemoteControl;
    }

    public PilotingControlsManager getControlsManager() {
        return mControlsManager;
    }

    /**
     * During a report (setDrone, onConnectionEstablished): true when its drone is handed on for
     * the first time, false when the same drone is handed again (its connection changed), so its
     * observers are not added twice.
     */
    public boolean isNewDrone() {
        return mNewDrone;
    }

    /** As isNewDrone, for the remote control that setRemoteControl is handed. */
    public boolean isNewRemoteControl() {
        return mNewRemoteControl;
    }

    @Override
    public void initData() {
        mControlsManager = new PilotingControlsManager(getAppContext());
        addToLifeCycleObservers(mControlsManager);
    }

    /**
     * The devices are followed once initData has run to its end (subclasses call super.initData()
     * first, then build what their setDrone uses) and the view is on screen, as when the drone
     * answers.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            view.post(this::followDevices);
        } else {
            followDevices();
        }
    }

    private void followDevices() {
        if (!isAdded()) {
            return;
        }
        addRef(getGroundSdk().getFacility(AutoConnection.class, autoConnection -> {
            Drone drone = DroneProviderKt.getCurrentDroneOrLastOrDefault(getPrefs(), getGroundSdk(), autoConnection);
            mNewDrone = drone != null && (mCurrentDrone == null || !drone.getUid().equals(mCurrentDrone.getUid()));
            if (drone != null) {
                mCurrentDrone = drone;
                if (mNewDrone) {
                    mControlsManager.setDrone(drone, this);
                }
                setDrone(drone);
                if (mNewDrone) {
                    if (mDroneStateRef != null) {
                        mDroneStateRef.close();
                    }
                    mDroneStateRef = drone.getState(state -> {
                        if (state != null) {
                            updateDroneState(state);
                        }
                    });
                    addRef(mDroneStateRef);
                }
            }
            RemoteControl remoteControl = DroneProviderKt.getCurrentRemoteControlOrLastOrNull(getPrefs(), getGroundSdk(), autoConnection);
            mNewRemoteControl = remoteControl != null && (mCurrentRemoteControl == null
                    || !remoteControl.getUid().equals(mCurrentRemoteControl.getUid()));
            if (remoteControl != null) {
                mCurrentRemoteControl = remoteControl;
                if (mNewRemoteControl) {
                    mControlsManager.setRemoteControl(remoteControl, this);
                }
                setRemoteControl(remoteControl);
            }
            onConnectionEstablished();
        }));
    }

    /** Called with the current drone at each report (isNewDrone tells a new one). */
    public void setDrone(Drone drone) {
    }

    /** Called with the current remote control at each report (isNewRemoteControl tells a new one). */
    public void setRemoteControl(RemoteControl remoteControl) {
    }

    /** Called with each connection state of the current drone. */
    public void updateDroneState(DeviceState deviceState) {
    }

    /** Called after each report of the AutoConnection facility, once the devices are handed on. */
    public void onConnectionEstablished() {
    }
}
