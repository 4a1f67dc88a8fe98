/* Stand-in for the drone SDK: marker of instruments and the provider that holds them. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.Ref;

public interface Instrument {
    interface Provider {
        <I extends Instrument> I getInstrument(Class<I> type);

        <I extends Instrument> Ref<I> getInstrument(Class<I> type, Ref.Observer<? super I> observer);
    }
}
