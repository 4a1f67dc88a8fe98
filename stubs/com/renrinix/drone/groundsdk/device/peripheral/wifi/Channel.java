/* Stand-in for the drone SDK: a few wifi channels of each band. */
package com.renrinix.drone.groundsdk.device.peripheral.wifi;

public enum Channel {
    BAND_2_4_CHANNEL_1(Band.B_2_4_GHZ, 1), BAND_2_4_CHANNEL_6(Band.B_2_4_GHZ, 6), BAND_2_4_CHANNEL_11(Band.B_2_4_GHZ, 11),
    BAND_5_CHANNEL_36(Band.B_5_GHZ, 36), BAND_5_CHANNEL_149(Band.B_5_GHZ, 149);

    private final Band band;
    private final int channelId;

    Channel(Band band, int channelId) { this.band = band; this.channelId = channelId; }

    public Band getBand() { return band; }

    public int getChannelId() { return channelId; }
}
