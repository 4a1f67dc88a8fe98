/* Stand-in for the drone SDK: the alert sound; start/stop change whether it plays. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

public class Beeper extends Component implements Peripheral {
    private boolean playing;

    public boolean isAlertSoundPlaying() { return playing; }

    public boolean startAlertSound() { playing = true; notifyChanged(); return true; }

    public boolean stopAlertSound() { playing = false; notifyChanged(); return true; }
}
