/* Stand-in for the drone SDK: the live camera stream; play/pause/stop change its state (no video). */
package com.renrinix.drone.groundsdk.device.peripheral.stream;

import com.renrinix.drone.groundsdk.stream.Stream;

public class CameraLive extends Stream {
    public enum PlayState { NONE, PLAYING, PAUSED }

    private PlayState playState = PlayState.NONE;

    public PlayState playState() { return playState; }

    public boolean play() { return set(PlayState.PLAYING, State.STARTED); }

    public boolean pause() { return set(PlayState.PAUSED, State.STARTED); }

    public void stop() { set(PlayState.NONE, State.STOPPED); }

    /** A play of a playing stream changes nothing and tells no observer (as on a drone). */
    private boolean set(PlayState p, State s) {
        if (playState == p && state() == s) return true;
        playState = p;
        setState(s);
        return true;
    }
}
