/* Stand-in for the drone SDK: marker of piloting interfaces and the provider that holds them. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.Ref;

public interface PilotingItf {
    interface Provider {
        <P extends PilotingItf> P getPilotingItf(Class<P> type);

        <P extends PilotingItf> Ref<P> getPilotingItf(Class<P> type, Ref.Observer<? super P> observer);
    }
}
