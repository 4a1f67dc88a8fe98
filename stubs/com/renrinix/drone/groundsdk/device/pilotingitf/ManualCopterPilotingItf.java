/* Stand-in for the drone SDK: manual piloting; take-off/land commands flip the offered action (no flight simulation). */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.internal.ActivableItf;
import com.renrinix.drone.groundsdk.value.BooleanSetting;
import com.renrinix.drone.groundsdk.value.DoubleSetting;
import com.renrinix.drone.groundsdk.value.OptionalDoubleSetting;

public class ManualCopterPilotingItf extends ActivableItf {
    public enum SmartTakeOffLandAction { NONE, TAKE_OFF, THROWN_TAKE_OFF, LAND }

    private final DoubleSetting maxPitchRoll = own(new DoubleSetting(5, 20, 40));
    private final OptionalDoubleSetting maxPitchRollVelocity = own(new OptionalDoubleSetting(10, 100, 300));
    private final DoubleSetting maxVerticalSpeed = own(new DoubleSetting(0.5, 2, 4));
    private final DoubleSetting maxYawRotationSpeed = own(new DoubleSetting(3, 90, 200));
    private final BooleanSetting bankedTurnMode = own(new BooleanSetting(false));
    private final BooleanSetting thrownTakeOffMode = own(new BooleanSetting(false));
    private SmartTakeOffLandAction smartTakeOffLandAction = SmartTakeOffLandAction.TAKE_OFF;
    private int emergencyCutOuts;

    public DoubleSetting getMaxPitchRoll() { return maxPitchRoll; }

    public OptionalDoubleSetting getMaxPitchRollVelocity() { return maxPitchRollVelocity; }

    public DoubleSetting getMaxVerticalSpeed() { return maxVerticalSpeed; }

    public DoubleSetting getMaxYawRotationSpeed() { return maxYawRotationSpeed; }

    public BooleanSetting getBankedTurnMode() { return bankedTurnMode; }

    public BooleanSetting getThrownTakeOffMode() { return thrownTakeOffMode; }

    public SmartTakeOffLandAction getSmartTakeOffLandAction() { return smartTakeOffLandAction; }

    public void smartTakeOffLand() {
        setSmartTakeOffLandAction(smartTakeOffLandAction == SmartTakeOffLandAction.LAND ? SmartTakeOffLandAction.TAKE_OFF : SmartTakeOffLandAction.LAND);
    }

    public void takeOff() { setSmartTakeOffLandAction(SmartTakeOffLandAction.LAND); }

    public void land() { setSmartTakeOffLandAction(SmartTakeOffLandAction.TAKE_OFF); }

    public void emergencyCutOut() { emergencyCutOuts++; notifyChanged(); }

    public int getEmergencyCutOutCount() { return emergencyCutOuts; }

    public void setSmartTakeOffLandAction(SmartTakeOffLandAction a) { smartTakeOffLandAction = a; notifyChanged(); }
}
