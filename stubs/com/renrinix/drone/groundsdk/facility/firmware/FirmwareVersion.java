/* Stand-in for the drone SDK: a firmware version major.minor.patch. */
package com.renrinix.drone.groundsdk.facility.firmware;

public class FirmwareVersion implements Comparable<FirmwareVersion> {
    private final int major;
    private final int minor;
    private final int patchLevel;

    public FirmwareVersion(int major, int minor, int patchLevel) {
        this.major = major; this.minor = minor; this.patchLevel = patchLevel;
    }

    public int getMajor() { return major; }

    public int getMinor() { return minor; }

    public int getPatchLevel() { return patchLevel; }

    @Override public int compareTo(FirmwareVersion o) {
        if (major != o.major) return Integer.compare(major, o.major);
        if (minor != o.minor) return Integer.compare(minor, o.minor);
        return Integer.compare(patchLevel, o.patchLevel);
    }

    @Override public boolean equals(Object o) { return o instanceof FirmwareVersion && compareTo((FirmwareVersion) o) == 0; }

    @Override public int hashCode() { return (major * 31 + minor) * 31 + patchLevel; }

    @Override public String toString() { return major + "." + minor + "." + patchLevel; }
}
