/* Stand-in for the drone SDK: wifi channel scan; occupation rates are set by a test (-1: unknown). */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.device.peripheral.wifi.Channel;
import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumMap;
import java.util.Map;

public class WifiScanner extends Component implements Peripheral {
    private final Map<Channel, Integer> rates = new EnumMap<>(Channel.class);
    private boolean scanning;

    public boolean isScanning() { return scanning; }

    public void startScan() { scanning = true; notifyChanged(); }

    public void stopScan() { scanning = false; notifyChanged(); }

    public int getChannelOccupationRate(Channel channel) {
        Integer r = rates.get(channel);
        return r == null ? -1 : r;
    }

    public void setChannelOccupationRate(Channel channel, int rate) { rates.put(channel, rate); notifyChanged(); }
}
