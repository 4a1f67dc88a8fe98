/*
 * Stand-in for the drone SDK: the one in-process registry behind every GroundSdk session (no device).
 *
 * System property gsdk.standin.drone=MODEL (a Drone.Model name; empty means the code's DEFAULT_DRONE_MODEL,
 * the first Drone.Model): when the first session is made, a drone of that model and a remote control are
 * created, equipped with plain parts and connected through the AutoConnection facility.
 * gsdk.standin.remote=MODEL picks the RemoteControl.Model (default: see defaultRemote). Without
 * gsdk.standin.drone nothing is connected. gsdk.standin.media=DIR is where downloaded media go (default: <tmpdir>/gsdk-standin).
 *
 * Tests: StandIn.connectDrone(model), StandIn.connectRemoteControl(model), then the parts' own setters
 * (e.g. drone.getInstrument(BatteryInfo.class).setBatteryLevel(50); the drone's media:
 * getPeripheral(MediaStore.class).setMedia(StandInMediaItems, each with its photo mode and panorama type)),
 * drone.put(Class, part) to add or replace a part; StandIn.reset() between tests.
 */
package com.renrinix.drone.groundsdk.internal;

import com.renrinix.drone.groundsdk.device.DeviceState;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.RemoteControl;
import com.renrinix.drone.groundsdk.device.instrument.*;
import com.renrinix.drone.groundsdk.device.peripheral.*;
import com.renrinix.drone.groundsdk.device.pilotingitf.*;
import com.renrinix.drone.groundsdk.facility.*;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandIn {
    public static final String PROPERTY_DRONE = "gsdk.standin.drone";
    public static final String PROPERTY_REMOTE = "gsdk.standin.remote";
    public static final String PROPERTY_MEDIA = "gsdk.standin.media";

    private static final Map<String, Drone> drones = new LinkedHashMap<>();
    private static final Map<String, RemoteControl> remotes = new LinkedHashMap<>();
    private static final Map<String, Drone> placeholders = new HashMap<>();
    private static final Map<Class<?>, Holder<Object>> facilities = new HashMap<>();
    private static boolean started;

    static { makeFacilities(); }

    /** Called by each new session; the first one applies the system property. */
    public static synchronized void onFirstSession() {
        if (started) return;
        started = true;
        String droneModel = System.getProperty(PROPERTY_DRONE);
        if (droneModel == null) return;
        Drone.Model model = droneModel.trim().isEmpty() ? Drone.Model.ANAFI_4K : Drone.Model.valueOf(droneModel.trim());
        String rc = System.getProperty(PROPERTY_REMOTE, "").trim();
        connectRemoteControl(rc.isEmpty() ? defaultRemote(model) : RemoteControl.Model.valueOf(rc));
        connectDrone(model);
    }

    /** Forgets every device and part, renews the facilities; the next session reads the property again. */
    public static synchronized void reset() {
        drones.clear();
        remotes.clear();
        placeholders.clear();
        facilities.clear();
        makeFacilities();
        started = false;
    }

    /* ---- devices ---- */

    /** Creates (if new), equips and connects the stand-in drone of that model, its uid its serial as on a real drone; AutoConnection points at it. */
    public static Drone connectDrone(Drone.Model model) {
        return connectDrone("STANDIN" + model.name(), "StandIn " + model.name(), model);
    }

    public static synchronized Drone connectDrone(String uid, String name, Drone.Model model) {
        Drone d = drones.get(uid);
        if (d == null) {
            d = equip(new Drone(uid, name, model), "STANDIN" + model.name());
            drones.put(uid, d);
        }
        AutoConnection ac = facility(AutoConnection.class);
        Drone old = ac.getDrone();
        if (old != null && old != d) old.setConnectionState(DeviceState.ConnectionState.DISCONNECTED);
        d.setConnectionState(DeviceState.ConnectionState.CONNECTED);
        ac.setDrone(d);
        return d;
    }

    public static synchronized RemoteControl connectRemoteControl(RemoteControl.Model model) {
        String uid = "standin-" + model.name().toLowerCase();
        RemoteControl rc = remotes.get(uid);
        if (rc == null) {
            rc = equip(new RemoteControl(uid, "StandIn " + model.name(), model));
            remotes.put(uid, rc);
        }
        rc.setConnectionState(DeviceState.ConnectionState.CONNECTED);
        facility(AutoConnection.class).setRemoteControl(rc);
        return rc;
    }

    /** Adds a device as it is (no parts added, state unchanged). */
    public static synchronized void add(Drone drone) { drones.put(drone.getUid(), drone); }

    public static synchronized void add(RemoteControl rc) { remotes.put(rc.getUid(), rc); }

    /** A known drone, or the never-connected placeholder drone of a model's default uid, or null. */
    public static synchronized Drone drone(String uid) {
        Drone d = drones.get(uid);
        if (d != null || uid == null) return d;
        for (Drone.Model m : Drone.Model.values()) {
            if (m.defaultDeviceUid().equals(uid)) return placeholders.computeIfAbsent(uid, u -> new Drone(u, m.name(), m));
        }
        return null;
    }

    public static synchronized RemoteControl remoteControl(String uid) { return remotes.get(uid); }

    public static synchronized boolean forgetDrone(String uid) {
        Drone d = drones.remove(uid);
        if (d == null) return false;
        d.setConnectionState(DeviceState.ConnectionState.DISCONNECTED);
        AutoConnection ac = facility(AutoConnection.class);
        if (ac.getDrone() == d) ac.setDrone(null);
        return true;
    }

    public static synchronized boolean forgetRemoteControl(String uid) {
        RemoteControl rc = remotes.remove(uid);
        if (rc == null) return false;
        rc.setConnectionState(DeviceState.ConnectionState.DISCONNECTED);
        AutoConnection ac = facility(AutoConnection.class);
        if (ac.getRemoteControl() == rc) ac.setRemoteControl(null);
        return true;
    }

    /* ---- facilities ---- */

    public static synchronized <F> F facility(Class<F> type) {
        Holder<Object> h = facilities.get(type);
        return h == null ? null : type.cast(h.get());
    }

    @SuppressWarnings("unchecked")
    public static synchronized <F> Holder<F> facilityHolder(Class<F> type) {
        return (Holder<F>) (Holder<?>) facilities.computeIfAbsent(type, t -> new Holder<>());
    }

    /** Root folder of downloaded media. */
    public static File mediaRoot() {
        String dir = System.getProperty(PROPERTY_MEDIA);
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "gsdk-standin");
    }

    private static void makeFacilities() {
        Object[] all = { new AutoConnection(), new FirmwareManager(), new FlightDataManager(), new GutmaLogManager(),
                new UserAccount(), new UserHeading(), new UserLocation() };
        for (Object f : all) facilities.put(f.getClass(), new Holder<>(f));
    }

    private static RemoteControl.Model defaultRemote(Drone.Model model) {
        return model == Drone.Model.ANAFI_UA ? RemoteControl.Model.SKY_CONTROLLER_UA : RemoteControl.Model.STANDARD;
    }

    /* ---- plain parts of a new stand-in device ---- */

    private static Drone equip(Drone d, String serial) {
        Object[] parts = { new Alarms(), new Altimeter(), new AttitudeIndicator(), new BatteryInfo(), new CameraExposureValues(),
                new Compass(), new FlightMeter(), new FlyingIndicators(), new Gps(), new PhotoProgressIndicator(), new Radio(),
                new Speedometer(), new SystemInfo(), new AntiFlicker(), new Beeper(), new CopterMotors(), new Dri(), new Geofence(), new Gimbal(),
                new LogControl(), new MainCamera(), new MediaStore(), new PilotingControl(), new PreciseHome(),
                new RemovableUserStorage(), new StreamServer(), new TargetTracker(), new Updater(), new WifiAccessPoint(),
                new WifiScanner(), new AnimationItf(), new FlightPlanPilotingItf(), new FollowMePilotingItf(),
                new GuidedPilotingItf(), new LookAtPilotingItf(), new ManualCopterPilotingItf(),
                new PointOfInterestPilotingItf(), new ReturnHomePilotingItf() };
        for (Object p : parts) putPart(d, p);
        d.getInstrument(CameraExposureValues.class).follow(d.getPeripheral(MainCamera.class).exposure());
        MagnetometerWith3StepCalibration mag = new MagnetometerWith3StepCalibration();
        d.put(MagnetometerWith3StepCalibration.class, mag);
        d.put(Magnetometer.class, mag);
        if (d.getModel() != Drone.Model.ANAFI_4K) {
            putPart(d, new ThermalControl());
            putPart(d, new ThermalCamera());
            putPart(d, new BlendedThermalCamera());
        }
        d.getPeripheral(SystemInfo.class).setIdentity(serial, "1.0", "1.0.0", "0x0");
        d.getPilotingItf(ManualCopterPilotingItf.class).setState(Activable.State.ACTIVE);
        return d;
    }

    private static RemoteControl equip(RemoteControl rc) {
        Object[] parts = { new BatteryInfo(), new Compass(), new SystemInfo(), new DroneFinder(), new Updater(),
                rc.getModel() == RemoteControl.Model.SKY_CONTROLLER_UA ? new SkyControllerUaGamepad() : new SkyController3Gamepad() };
        for (Object p : parts) putPart(rc, p);
        MagnetometerWith1StepCalibration mag = new MagnetometerWith1StepCalibration();
        rc.put(MagnetometerWith1StepCalibration.class, mag);
        rc.put(Magnetometer.class, mag);
        rc.getPeripheral(SystemInfo.class).setIdentity("STANDINRC" + rc.getModel().name(), "1.0", "1.0.0", "0x0");
        return rc;
    }

    @SuppressWarnings("unchecked")
    private static void putPart(DeviceCore device, Object part) {
        device.put((Class<Object>) part.getClass(), part);
    }

    private StandIn() { }
}
