/* Stand-in for the drone SDK: point-of-interest piloting; start sets the point and activates it. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.internal.ActivableItf;

public class PointOfInterestPilotingItf extends ActivableItf {
    public static class PointOfInterest {
        private final double latitude;
        private final double longitude;
        private final double altitude;

        public PointOfInterest(double latitude, double longitude, double altitude) {
            this.latitude = latitude; this.longitude = longitude; this.altitude = altitude;
        }

        public double getLatitude() { return latitude; }

        public double getLongitude() { return longitude; }

        public double getAltitude() { return altitude; }
    }

    private PointOfInterest current;

    public PointOfInterest getCurrentPointOfInterest() { return current; }

    public void start(double latitude, double longitude, double altitude) {
        current = new PointOfInterest(latitude, longitude, altitude);
        setState(State.ACTIVE);
    }

    @Override public boolean deactivate() {
        current = null;
        return super.deactivate();
    }
}
