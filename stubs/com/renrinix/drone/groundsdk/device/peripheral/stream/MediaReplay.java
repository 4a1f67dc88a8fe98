/* Stand-in for the drone SDK: replay of a media on the drone (no video). */
package com.renrinix.drone.groundsdk.device.peripheral.stream;

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem;
import com.renrinix.drone.groundsdk.stream.Replay;

public class MediaReplay extends Replay {
    public static class Source {
        private final MediaItem.Resource resource;
        private final MediaItem.Track track;

        Source(MediaItem.Resource resource, MediaItem.Track track) { this.resource = resource; this.track = track; }

        public MediaItem.Resource resource() { return resource; }

        public MediaItem.Track track() { return track; }
    }

    public static Source videoTrackOf(MediaItem.Resource resource, MediaItem.Track track) { return new Source(resource, track); }

    private final Source source;

    public MediaReplay(Source source) {
        this.source = source;
        setDuration(source.resource().getDuration());
    }

    public Source source() { return source; }
}
