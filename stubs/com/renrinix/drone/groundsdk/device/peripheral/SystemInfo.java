/* Stand-in for the drone SDK: device identity and versions; a factory reset is recorded. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

public class SystemInfo extends Component implements Peripheral {
    private String serialNumber = "";
    private String hardwareVersion = "";
    private String firmwareVersion = "";
    private String boardIdentifier = "0x0";
    private boolean firmwareBlacklisted;
    private int factoryResets;

    public String getSerialNumber() { return serialNumber; }

    public String getHardwareVersion() { return hardwareVersion; }

    public String getFirmwareVersion() { return firmwareVersion; }

    public String getBoardIdentifier() { return boardIdentifier; }

    public boolean isFirmwareBlacklisted() { return firmwareBlacklisted; }

    public boolean factoryReset() { factoryResets++; notifyChanged(); return true; }

    /* stand-in calls for tests */
    public int getFactoryResetCount() { return factoryResets; }

    public void setIdentity(String serial, String hardware, String firmware, String board) {
        serialNumber = serial; hardwareVersion = hardware; firmwareVersion = firmware; boardIdentifier = board;
        notifyChanged();
    }

    public void setFirmwareBlacklisted(boolean b) { firmwareBlacklisted = b; notifyChanged(); }
}
