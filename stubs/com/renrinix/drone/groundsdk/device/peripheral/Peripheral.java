/* Stand-in for the drone SDK: marker of peripherals and the provider that holds them. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.Ref;

public interface Peripheral {
    interface Provider {
        <P extends Peripheral> P getPeripheral(Class<P> type);

        <P extends Peripheral> Ref<P> getPeripheral(Class<P> type, Ref.Observer<? super P> observer);
    }
}
