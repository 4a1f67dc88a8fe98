/* Stand-in for the drone SDK: a drone holding its instruments, peripherals and piloting interfaces; no device. */
package com.renrinix.drone.groundsdk.device;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.instrument.Instrument;
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral;
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf;
import com.renrinix.drone.groundsdk.internal.DeviceCore;

public class Drone extends DeviceCore implements Instrument.Provider, Peripheral.Provider, PilotingItf.Provider {
    public enum Model {
        ANAFI_4K(1), ANAFI_THERMAL(2), ANAFI_USA(3), ANAFI_UA(4);

        private final int id;

        Model(int id) { this.id = id; }

        public int id() { return id; }

        /** Uid of the model's placeholder drone (never connected). */
        public String defaultDeviceUid() { return "default-" + name().toLowerCase(); }
    }

    private final Model model;

    public Drone(String uid, String name, Model model) {
        super(uid, name);
        this.model = model;
    }

    public Model getModel() { return model; }

    @Override public <I extends Instrument> I getInstrument(Class<I> type) { return part(type); }

    @Override public <I extends Instrument> Ref<I> getInstrument(Class<I> type, Ref.Observer<? super I> observer) { return part(type, observer); }

    @Override public <P extends Peripheral> P getPeripheral(Class<P> type) { return part(type); }

    @Override public <P extends Peripheral> Ref<P> getPeripheral(Class<P> type, Ref.Observer<? super P> observer) { return part(type, observer); }

    @Override public <P extends PilotingItf> P getPilotingItf(Class<P> type) { return part(type); }

    @Override public <P extends PilotingItf> Ref<P> getPilotingItf(Class<P> type, Ref.Observer<? super P> observer) { return part(type, observer); }
}
