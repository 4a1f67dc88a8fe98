/* Stand-in for the drone SDK: the drone's wifi access point: name, environment, security and channel. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.device.peripheral.wifi.Channel;
import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.internal.Setting;
import com.renrinix.drone.groundsdk.value.EnumSetting;

import java.util.EnumSet;
import java.util.Set;

public class WifiAccessPoint extends Component implements Peripheral {
    public enum Environment { INDOOR, OUTDOOR }

    public static class StringSetting extends Setting<String> {
        public StringSetting(String v) { super(v); }

        public String getValue() { return value; }

        public void setValue(String v) { apply(v); }
    }

    public static class SecuritySetting extends Setting<String> {
        public SecuritySetting() { super(null); }

        /** The WPA2 password, null while the access point is open. */
        public String getPassword() { return value; }

        public boolean secureWithWPA2(String password) {
            if (password == null || password.length() < 8 || password.length() > 63) return false;
            apply(password);
            return true;
        }

        public void open() { apply(null); }
    }

    public static class ChannelSetting extends Setting<Channel> {
        public enum SelectionMode { MANUAL, AUTO }

        private SelectionMode selectionMode = SelectionMode.MANUAL;

        public ChannelSetting() { super(Channel.BAND_2_4_CHANNEL_6); }

        public Channel get() { return value; }

        public SelectionMode getSelectionMode() { return selectionMode; }

        public Set<Channel> getAvailableChannels() { return EnumSet.allOf(Channel.class); }

        public boolean canAutoSelect() { return true; }

        public void autoSelect() { selectionMode = SelectionMode.AUTO; notifyChanged(); }

        public void select(Channel c) {
            selectionMode = SelectionMode.MANUAL;
            apply(c);
        }
    }

    private final StringSetting ssid = own(new StringSetting("StandInDrone"));
    private final EnumSetting<Environment> environment = own(new EnumSetting<>(Environment.OUTDOOR));
    private final SecuritySetting security = own(new SecuritySetting());
    private final ChannelSetting channel = own(new ChannelSetting());

    public StringSetting ssid() { return ssid; }

    public EnumSetting<Environment> environment() { return environment; }

    public SecuritySetting security() { return security; }

    public ChannelSetting channel() { return channel; }
}
