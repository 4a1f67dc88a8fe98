/* Stand-in for the drone SDK: link quality of the radio, set by a test. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;

public class Radio extends Component implements Instrument {
    private int linkSignalQuality = 4;
    private int rssi = -40;
    private boolean linkPerturbed;
    private boolean interfering4G;

    public int getLinkSignalQuality() { return linkSignalQuality; }

    public int getRssi() { return rssi; }

    public boolean isLinkPerturbed() { return linkPerturbed; }

    public boolean is4GInterfering() { return interfering4G; }

    public void setLink(int quality, int rssi, boolean perturbed, boolean interfering4G) {
        linkSignalQuality = quality; this.rssi = rssi; linkPerturbed = perturbed; this.interfering4G = interfering4G;
        notifyChanged();
    }
}
