/* Stand-in for the drone SDK: firmware queries; a query ends at once with nothing new. */
package com.renrinix.drone.groundsdk.facility;

import com.renrinix.drone.groundsdk.internal.Component;

public class FirmwareManager extends Component {
    private boolean querying;
    private int queryCount;

    public boolean isQueryingRemoteFirmwares() { return querying; }

    public boolean queryRemoteFirmwares() {
        queryCount++;
        notifyChanged();
        return true;
    }

    /* stand-in calls */
    public int getQueryCount() { return queryCount; }

    public void setQuerying(boolean q) { querying = q; notifyChanged(); }
}
