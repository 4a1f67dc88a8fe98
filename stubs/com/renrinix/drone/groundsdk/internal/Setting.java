/* Stand-in for the drone SDK: base of every setting: value, bounds, availability and updating flag. */
package com.renrinix.drone.groundsdk.internal;

public class Setting<T> extends Component {
    protected T value;
    protected T min;
    protected T max;
    private boolean updating;
    private boolean available = true;

    public Setting(T value) { this.value = value; }

    public boolean isUpdating() { return updating; }

    public boolean isAvailable() { return available; }

    /** The stand-in applies a set at once: the value changes and observers are called; the current value changes nothing. */
    protected void apply(T v) {
        if (java.util.Objects.equals(value, v)) return;
        value = v;
        notifyChanged();
    }

    /** As apply(v); a set that changes another part of the setting (a format, a resolution) while its value stays is a change too. */
    protected void apply(T v, boolean partChanged) {
        if (partChanged && java.util.Objects.equals(value, v)) notifyChanged(); else apply(v);
    }

    /* stand-in calls for tests (each notifies) */
    public void setUpdating(boolean u) { updating = u; notifyChanged(); }

    public void setAvailable(boolean a) { available = a; notifyChanged(); }

    public void setBounds(T lower, T upper) { min = lower; max = upper; notifyChanged(); }
}
