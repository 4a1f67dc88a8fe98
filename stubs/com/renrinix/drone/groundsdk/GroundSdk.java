/* Stand-in for the drone SDK: a session on the one in-process registry (internal.StandIn); no device. */
package com.renrinix.drone.groundsdk;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.os.Bundle;

import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.RemoteControl;
import com.renrinix.drone.groundsdk.internal.StandIn;
import com.renrinix.drone.groundsdk.stream.FileReplay;

import java.util.ArrayList;
import java.util.List;

public class GroundSdk {
    private final List<Ref<?>> refs = new ArrayList<>();
    private boolean closed;

    protected GroundSdk() {
        StandIn.onFirstSession();
    }

    public static GroundSdk newSession(Context context, Bundle savedInstanceState) { return new GroundSdk(); }

    /** The stand-in has no USB link: the accessory is ignored. */
    public static void manageRcAccessory(Context context, UsbAccessory accessory) { }

    public void resume() { }

    public void suspend() { }

    public void retain(Bundle outState) { }

    /** Closes the session and every reference it handed out. */
    public void close() {
        closed = true;
        for (Ref<?> r : refs) r.close();
        refs.clear();
    }

    public boolean isClosed() { return closed; }

    public <F> F getFacility(Class<F> type) { return StandIn.facility(type); }

    public <F> Ref<F> getFacility(Class<F> type, Ref.Observer<? super F> observer) {
        return new Ref<>(StandIn.facilityHolder(type), observer, refs::add);
    }

    public Drone getDrone(String uid) { return StandIn.drone(uid); }

    public RemoteControl getRemoteControl(String uid) { return StandIn.remoteControl(uid); }

    public boolean forgetDrone(String uid) { return StandIn.forgetDrone(uid); }

    public boolean forgetRemoteControl(String uid) { return StandIn.forgetRemoteControl(uid); }

    /** A replay stream of a local video file. */
    public Ref<FileReplay> replay(FileReplay.Source source, Ref.Observer<? super FileReplay> observer) {
        return new Ref<>(new com.renrinix.drone.groundsdk.internal.Holder<>(new FileReplay(source)), observer, refs::add);
    }
}
