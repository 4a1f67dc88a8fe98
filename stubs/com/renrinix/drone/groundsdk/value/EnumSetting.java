/* Stand-in for the drone SDK: a choice among available enum values; a set of an available value applies at once. */
package com.renrinix.drone.groundsdk.value;

import com.renrinix.drone.groundsdk.internal.Setting;

import java.util.EnumSet;

public class EnumSetting<E extends Enum<E>> extends Setting<E> {
    private final EnumSet<E> availableValues;

    public EnumSetting(E value, EnumSet<E> availableValues) {
        super(value);
        this.availableValues = EnumSet.copyOf(availableValues);
    }

    /** All constants of the enum available. */
    public EnumSetting(E value) { this(value, EnumSet.allOf(value.getDeclaringClass())); }

    public E getValue() { return value; }

    public void setValue(E v) { if (v != null && availableValues.contains(v)) apply(v); }

    public EnumSet<E> getAvailableValues() { return EnumSet.copyOf(availableValues); }

    /* stand-in call for tests */
    public void setAvailableValues(EnumSet<E> values) {
        availableValues.clear();
        availableValues.addAll(values);
        notifyChanged();
    }
}
