/* Stand-in for the drone SDK: base of every part that holds state and calls its observers. */
package com.renrinix.drone.groundsdk.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Component {
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    /** Calls {@code l} on every change; returns what removes it. */
    public Runnable listen(Runnable l) {
        listeners.add(l);
        return () -> listeners.remove(l);
    }

    private boolean notifying;
    private boolean changedAgain;

    /**
     * Tells every observer that this part changed (tests call it after direct field changes). A
     * change made by an observer while they are told is told after that round, not inside it.
     */
    public void notifyChanged() {
        if (notifying) {
            changedAgain = true;
            return;
        }
        notifying = true;
        try {
            do {
                changedAgain = false;
                for (Runnable l : listeners) l.run();
            } while (changedAgain);
        } finally {
            notifying = false;
        }
    }

    /** A part owned by this one: its changes count as changes of this one. */
    protected <C extends Component> C own(C part) {
        part.listen(this::notifyChanged);
        return part;
    }
}
