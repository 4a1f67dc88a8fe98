/* Stand-in for the drone SDK: a replay stream; play/pause/seek change its state, no video is decoded. */
package com.renrinix.drone.groundsdk.stream;

public class Replay extends Stream {
    public enum PlayState { NONE, PLAYING, PAUSED }

    private PlayState playState = PlayState.NONE;
    private long position;
    private long duration;

    public PlayState playState() { return playState; }

    public long position() { return position; }

    public long duration() { return duration; }

    public boolean play() { return set(PlayState.PLAYING); }

    public boolean pause() { return set(PlayState.PAUSED); }

    public boolean seekTo(long pos) {
        position = Math.max(0, Math.min(duration, pos));
        notifyChanged();
        return true;
    }

    public void stop() {
        playState = PlayState.NONE;
        position = 0;
        setState(State.STOPPED);
    }

    public void setDuration(long d) { duration = d; notifyChanged(); }

    private boolean set(PlayState p) {
        playState = p;
        setState(State.STARTED);
        return true;
    }
}
