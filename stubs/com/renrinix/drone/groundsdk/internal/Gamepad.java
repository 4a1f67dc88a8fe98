/* Stand-in for the drone SDK: what both remote control gamepads share: grabbed inputs, mappings, reversed axes. */
package com.renrinix.drone.groundsdk.internal;

import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.value.BooleanSetting;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * In this stub a registered mapping entry or a reversed axis takes effect at once and observers
 * are told straight away; no remote control is involved.
 */
public class Gamepad<B extends Enum<B>, A extends Enum<A>, M> extends Component {
    private final Class<B> buttonType;
    private final Class<A> axisType;
    private final Function<M, Object> slotOf;
    private final EnumSet<B> grabbedButtons;
    private final EnumSet<A> grabbedAxes;
    private final Map<Drone.Model, Set<M>> mappings = new EnumMap<>(Drone.Model.class);
    private final Map<Drone.Model, EnumSet<A>> reversed = new EnumMap<>(Drone.Model.class);
    private final BooleanSetting volatileMapping = own(new BooleanSetting(false));

    /** {@code slotOf}: what a new mapping entry replaces (the entry with the same axis and buttons). */
    protected Gamepad(Class<B> buttonType, Class<A> axisType, Function<M, Object> slotOf) {
        this.buttonType = buttonType;
        this.axisType = axisType;
        this.slotOf = slotOf;
        grabbedButtons = EnumSet.noneOf(buttonType);
        grabbedAxes = EnumSet.noneOf(axisType);
    }

    /** Grabbing the inputs already grabbed changes nothing and tells no observer. */
    public void grabInputs(Set<B> buttons, Set<A> axes) {
        if (grabbedButtons.equals(buttons) && grabbedAxes.equals(axes)) return;
        grabbedButtons.clear(); grabbedButtons.addAll(buttons);
        grabbedAxes.clear(); grabbedAxes.addAll(axes);
        notifyChanged();
    }

    public Set<B> getGrabbedButtons() { return EnumSet.copyOf(grabbedButtons); }

    public Set<A> getGrabbedAxes() { return EnumSet.copyOf(grabbedAxes); }

    public Set<M> getMapping(Drone.Model model) {
        Set<M> m = mappings.get(model);
        return m == null ? new HashSet<>() : new HashSet<>(m);
    }

    public void registerMappingEntry(M entry, Drone.Model model) {
        Set<M> m = mappings.computeIfAbsent(model, k -> new HashSet<>());
        Object slot = slotOf.apply(entry);
        m.removeIf(e -> slotOf.apply(e).equals(slot));
        m.add(entry);
        notifyChanged();
    }

    public Set<A> getReversedAxes(Drone.Model model) {
        EnumSet<A> r = reversed.get(model);
        return r == null ? EnumSet.noneOf(axisType) : EnumSet.copyOf(r);
    }

    public void reverseAxis(Drone.Model model, A axis) {
        EnumSet<A> r = reversed.computeIfAbsent(model, k -> EnumSet.noneOf(axisType));
        if (!r.remove(axis)) r.add(axis);
        notifyChanged();
    }

    public BooleanSetting volatileMapping() { return volatileMapping; }
}
