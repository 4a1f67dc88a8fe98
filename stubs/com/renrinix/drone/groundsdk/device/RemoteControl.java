/* Stand-in for the drone SDK: a remote control holding its instruments and peripherals; no device. */
package com.renrinix.drone.groundsdk.device;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.instrument.Instrument;
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral;
import com.renrinix.drone.groundsdk.internal.DeviceCore;

public class RemoteControl extends DeviceCore implements Instrument.Provider, Peripheral.Provider {
    public enum Model {
        STANDARD, SKY_CONTROLLER_UA;

        public String defaultDeviceUid() { return "default-" + name().toLowerCase(); }
    }

    private final Model model;

    public RemoteControl(String uid, String name, Model model) {
        super(uid, name);
        this.model = model;
    }

    public Model getModel() { return model; }

    @Override public <I extends Instrument> I getInstrument(Class<I> type) { return part(type); }

    @Override public <I extends Instrument> Ref<I> getInstrument(Class<I> type, Ref.Observer<? super I> observer) { return part(type, observer); }

    @Override public <P extends Peripheral> P getPeripheral(Class<P> type) { return part(type); }

    @Override public <P extends Peripheral> Ref<P> getPeripheral(Class<P> type, Ref.Observer<? super P> observer) { return part(type, observer); }
}
