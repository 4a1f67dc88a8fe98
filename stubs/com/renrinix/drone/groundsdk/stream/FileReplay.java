/* Stand-in for the drone SDK: replay of a local video file. */
package com.renrinix.drone.groundsdk.stream;

import java.io.File;

public class FileReplay extends Replay {
    public static class Source {
        private final File file;
        private final String trackName;

        Source(File file, String trackName) { this.file = file; this.trackName = trackName; }

        public File file() { return file; }

        public String trackName() { return trackName; }
    }

    public static Source videoTrackOf(File file, String trackName) { return new Source(file, trackName); }

    public static Source defaultVideoTrackOf(File file) { return new Source(file, null); }

    private final Source source;

    /**
     * The stub only keeps the source; nothing is played.
     */
    public FileReplay(Source source) { this.source = source; }

    public Source source() { return source; }
}
