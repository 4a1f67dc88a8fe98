/* Stand-in for the drone SDK: maps an axis (with buttons held) to an action, for a drone model. */
package com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua;

import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.AxisMappableAction;

import java.util.EnumSet;
import java.util.Objects;

public class AxisMappingEntry {
    private final Drone.Model droneModel;
    private final AxisMappableAction action;
    private final AxisEvent axisEvent;
    private final EnumSet<ButtonEvent> buttonEvents;

    public AxisMappingEntry(Drone.Model droneModel, AxisMappableAction action, AxisEvent axisEvent, EnumSet<ButtonEvent> buttonEvents) {
        this.droneModel = droneModel; this.action = action; this.axisEvent = axisEvent; this.buttonEvents = EnumSet.copyOf(buttonEvents);
    }

    public Drone.Model getDroneModel() { return droneModel; }

    public AxisMappableAction getAction() { return action; }

    public AxisEvent getAxisEvent() { return axisEvent; }

    public EnumSet<ButtonEvent> getButtonEvents() { return EnumSet.copyOf(buttonEvents); }

    @Override public boolean equals(Object o) {
        if (!(o instanceof AxisMappingEntry)) return false;
        AxisMappingEntry e = (AxisMappingEntry) o;
        return droneModel == e.droneModel && action == e.action && axisEvent == e.axisEvent && buttonEvents.equals(e.buttonEvents);
    }

    @Override public int hashCode() { return Objects.hash(droneModel, action, axisEvent, buttonEvents); }
}
