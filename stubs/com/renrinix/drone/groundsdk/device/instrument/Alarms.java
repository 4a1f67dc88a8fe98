/* Stand-in for the drone SDK: the drone's alarms, all OFF until a test raises one. */
package com.renrinix.drone.groundsdk.device.instrument;

import com.renrinix.drone.groundsdk.internal.Component;

import java.util.EnumMap;
import java.util.Map;

public class Alarms extends Component implements Instrument {
    public static class Alarm {
        public enum Kind {
            POWER, MOTOR_CUT_OUT, MOTOR_ERROR, BATTERY_TOO_HOT, BATTERY_TOO_COLD, STRONG_WIND, STRONG_VIBRATIONS,
            HOVERING_DIFFICULTIES_NO_GPS_TOO_DARK, HOVERING_DIFFICULTIES_NO_GPS_TOO_HIGH,
            AUTOMATIC_LANDING_BATTERY_ISSUE, HEADING_LOCK, UNRELIABLE_CONTROLLER_LOCATION, VERTICAL_CAMERA
        }

        public enum Level { OFF, WARNING, CRITICAL }

        private final Kind kind;
        private final Level level;

        public Alarm(Kind kind, Level level) { this.kind = kind; this.level = level; }

        public Kind getKind() { return kind; }

        public Level getLevel() { return level; }
    }

    private final Map<Alarm.Kind, Alarm.Level> levels = new EnumMap<>(Alarm.Kind.class);
    private int automaticLandingDelay;

    public Alarm getAlarm(Alarm.Kind kind) {
        Alarm.Level l = levels.get(kind);
        return new Alarm(kind, l == null ? Alarm.Level.OFF : l);
    }

    public int automaticLandingDelay() { return automaticLandingDelay; }

    public void setAlarmLevel(Alarm.Kind kind, Alarm.Level level) { levels.put(kind, level); notifyChanged(); }

    public void setAutomaticLandingDelay(int seconds) { automaticLandingDelay = seconds; notifyChanged(); }
}
