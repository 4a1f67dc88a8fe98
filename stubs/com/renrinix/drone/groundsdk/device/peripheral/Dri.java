/* Stand-in for the drone SDK: drone remote id: on/off setting and operator type config; a set config is configured at once. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.value.BooleanSetting;

public class Dri extends Component implements Peripheral {
    public static class TypeConfig {
        private final String operatorId;

        private TypeConfig(String operatorId) { this.operatorId = operatorId; }

        /** Operator id "XXXyyyyyyyyyyyyy-zzz": 3 upper-case letters, 13 and 3 lower-case letters or digits. */
        public static TypeConfig ofEn4709002(String operatorId) { return new TypeConfig(operatorId); }

        public String getOperatorId() { return operatorId; }

        public boolean isValid() { return operatorId != null && operatorId.matches("[A-Z]{3}[a-z0-9]{13}-[a-z0-9]{3}"); }
    }

    public static class TypeConfigState {
        public enum State { UPDATING, CONFIGURED, FAILURE, INVALID_OPERATOR_ID }

        private final State state;
        private final TypeConfig config;

        public TypeConfigState(State state, TypeConfig config) { this.state = state; this.config = config; }

        public State getState() { return state; }

        public TypeConfig getConfig() { return config; }
    }

    public static class DroneId {
        private final String id;

        public DroneId(String id) { this.id = id; }

        public String getId() { return id; }
    }

    private final BooleanSetting state = own(new BooleanSetting(false));
    private TypeConfig typeConfig;
    private TypeConfigState typeConfigState;
    private DroneId droneId = new DroneId("");

    public BooleanSetting state() { return state; }

    public TypeConfig getTypeConfig() { return typeConfig; }

    public TypeConfigState getTypeConfigState() { return typeConfigState; }

    public DroneId getDroneId() { return droneId; }

    public void setTypeConfig(TypeConfig config) {
        typeConfig = config;
        typeConfigState = config == null ? null : new TypeConfigState(
                config.isValid() ? TypeConfigState.State.CONFIGURED : TypeConfigState.State.INVALID_OPERATOR_ID, config);
        notifyChanged();
    }

    public void setDroneId(String id) { droneId = new DroneId(id); notifyChanged(); }
}
