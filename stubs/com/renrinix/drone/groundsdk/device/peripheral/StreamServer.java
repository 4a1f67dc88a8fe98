/* Stand-in for the drone SDK: hands out the live stream and media replays while streaming is enabled. */
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive;
import com.renrinix.drone.groundsdk.device.peripheral.stream.MediaReplay;
import com.renrinix.drone.groundsdk.internal.Component;
import com.renrinix.drone.groundsdk.internal.Holder;

public class StreamServer extends Component implements Peripheral {
    private final Holder<CameraLive> live = new Holder<>(new CameraLive());
    private boolean streamingEnabled = true;

    public boolean streamingEnabled() { return streamingEnabled; }

    /** Observers are told of a real change only: the app enables streaming on each update it is told of. */
    public void enableStreaming(boolean enable) {
        if (streamingEnabled == enable) return;
        streamingEnabled = enable;
        if (!enable) live.get().stop();
        notifyChanged();
    }

    public Ref<CameraLive> live(Ref.Observer<? super CameraLive> observer) { return new Ref<>(live, observer); }

    public Ref<MediaReplay> replay(MediaReplay.Source source, Ref.Observer<? super MediaReplay> observer) {
        return new Ref<>(new Holder<>(new MediaReplay(source)), observer);
    }
}
