/* Stand-in for the drone SDK: developer tools; debug tags are kept in a list. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.internal.Component;

import java.util.ArrayList;
import java.util.List;

public class DevToolbox extends Component implements Peripheral {
    private final List<String> debugTags = new ArrayList<>();

    public void sendDebugTag(String tag) { debugTags.add(tag); notifyChanged(); }

    public List<String> getDebugTags() { return new ArrayList<>(debugTags); }
}
