/* Stand-in for the drone SDK: guided piloting; a move-to becomes the current directive and activates it. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.internal.ActivableItf;

public class GuidedPilotingItf extends ActivableItf {
    public enum Type { ABSOLUTE_LOCATION, RELATIVE_MOVE }

    public static class Directive {
        private final Type type;

        protected Directive(Type type) { this.type = type; }

        public Type getType() { return type; }
    }

    public static class LocationDirective extends Directive {
        public enum Orientation { NONE, TO_TARGET }

        private final double latitude;
        private final double longitude;
        private final double altitude;
        private final Orientation orientation;

        public LocationDirective(double latitude, double longitude, double altitude, Orientation orientation) {
            super(Type.ABSOLUTE_LOCATION);
            this.latitude = latitude; this.longitude = longitude; this.altitude = altitude; this.orientation = orientation;
        }

        public double getLatitude() { return latitude; }

        public double getLongitude() { return longitude; }

        public double getAltitude() { return altitude; }

        public Orientation getOrientation() { return orientation; }
    }

    private Directive currentDirective;

    public Directive getCurrentDirective() { return currentDirective; }

    public void moveToLocation(double latitude, double longitude, double altitude, LocationDirective.Orientation orientation) {
        currentDirective = new LocationDirective(latitude, longitude, altitude, orientation);
        setState(State.ACTIVE);
    }

    @Override public boolean deactivate() {
        currentDirective = null;
        return super.deactivate();
    }
}
