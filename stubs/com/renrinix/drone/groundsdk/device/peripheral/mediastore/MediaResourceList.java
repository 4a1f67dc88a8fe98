/* Stand-in for the drone SDK: older list of media resources. */
package com.renrinix.drone.groundsdk.device.peripheral.mediastore;

import java.util.ArrayList;
import java.util.Collection;

public class MediaResourceList extends ArrayList<MediaItem.Resource> {
    public MediaResourceList(Collection<? extends MediaItem.Resource> resources) { super(resources); }

    public static MediaResourceList of(Collection<? extends MediaItem.Resource> resources) { return new MediaResourceList(resources); }
}
