/* Stand-in for the drone SDK: what a drone and a remote control share: uid, name, state and parts by class. */
package com.renrinix.drone.groundsdk.internal;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.DeviceState;
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable;

import java.util.HashMap;
import java.util.Map;

public abstract class DeviceCore {
    private final String uid;
    private final Holder<String> name = new Holder<>();
    private final DeviceState state = new DeviceState();
    private final Holder<DeviceState> stateHolder = new Holder<>(state);
    private final Map<Class<?>, Holder<Object>> parts = new HashMap<>();

    protected DeviceCore(String uid, String name) {
        this.uid = uid;
        this.name.set(name);
    }

    public String getUid() { return uid; }

    public String getName() { return name.get(); }

    public Ref<String> getName(Ref.Observer<String> observer) { return new Ref<>(name, observer); }

    public DeviceState getState() { return state; }

    public Ref<DeviceState> getState(Ref.Observer<DeviceState> observer) { return new Ref<>(stateHolder, observer); }

    /* ---- stand-in calls for tests (each notifies observers) ---- */

    public void setName(String n) { name.set(n); }

    public void setConnectionState(DeviceState.ConnectionState s) {
        state.setConnectionState(s, DeviceState.ConnectionStateCause.NONE);
    }

    /** Puts (or with null removes) the part of that class: instrument, peripheral or piloting interface. */
    public <T> T put(Class<T> type, T part) {
        if (part instanceof ActivableItf) ((ActivableItf) part).device = this;
        slot(type).set(part);
        return part;
    }

    public void remove(Class<?> type) { slot(type).set(null); }

    /* ---- lookups used by the typed getters ---- */

    protected <T> T part(Class<T> type) {
        Holder<Object> h = parts.get(type);
        return h == null ? null : type.cast(h.get());
    }

    @SuppressWarnings("unchecked")
    protected <T> Ref<T> part(Class<T> type, Ref.Observer<? super T> observer) {
        return new Ref<>((Holder<T>) (Holder<?>) slot(type), observer);
    }

    /** The piloting interface active now, if any. */
    ActivableItf activeItf() {
        for (Holder<Object> h : parts.values()) {
            if (h.get() instanceof ActivableItf && ((ActivableItf) h.get()).getState() == Activable.State.ACTIVE) return (ActivableItf) h.get();
        }
        return null;
    }

    private Holder<Object> slot(Class<?> type) {
        return parts.computeIfAbsent(type, t -> new Holder<>());
    }
}
