/* Stand-in for the drone SDK: a video stream; no frames flow, a sink only starts and stops. */
package com.renrinix.drone.groundsdk.stream;

import com.renrinix.drone.groundsdk.internal.Component;

public class Stream extends Component {
    public enum State { STOPPED, STARTING, STARTED, SUSPENDED }

    public interface Sink {
        interface Config {
            Sink open(Stream stream);
        }

        void close();
    }

    private State state = State.STOPPED;

    public State state() { return state; }

    public Sink openSink(Sink.Config config) { return config.open(this); }

    /* stand-in call (commands and tests) */
    public void setState(State s) { state = s; notifyChanged(); }
}
