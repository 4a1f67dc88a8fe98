/* Stand-in for the drone SDK: a drone animation (type, status, progress) and the base of animation configs. */
package com.renrinix.drone.groundsdk.device.pilotingitf.animation;

import java.util.Map;
import java.util.TreeMap;

public class Animation {
    public enum Type {
        DRONIE, SPIRAL, PARABOLA, HORIZONTAL_PANORAMA, HORIZONTAL_REVEAL, VERTICAL_REVEAL, VERTIGO, TWIST_UP,
        SPHERICAL_PHOTO_PANORAMA, HORIZONTAL_180_PHOTO_PANORAMA, VERTICAL_180_PHOTO_PANORAMA
    }

    public enum Status { ANIMATING, ABORTING }

    public enum Mode { ONCE, ONCE_THEN_MIRRORED }

    /** A config: its type and the parameters set through its with...() calls. */
    public static abstract class Config {
        private final Type type;
        private final Map<String, Object> params = new TreeMap<>();

        protected Config(Type type) { this.type = type; }

        public Type getAnimationType() { return type; }

        @SuppressWarnings("unchecked")
        protected <C extends Config> C with(String key, Object value) {
            params.put(key, value);
            return (C) this;
        }

        @Override public boolean equals(Object o) {
            return o instanceof Config && ((Config) o).type == type && ((Config) o).params.equals(params);
        }

        @Override public int hashCode() { return type.hashCode() * 31 + params.hashCode(); }
    }

    private final Config config;
    private final Status status;
    private final int progress;

    public Animation(Config config, Status status, int progress) { this.config = config; this.status = status; this.progress = progress; }

    public Type getType() { return config.getAnimationType(); }

    public Status getStatus() { return status; }

    public int getProgress() { return progress; }

    public boolean matchesConfig(Config other) { return config.equals(other); }
}
