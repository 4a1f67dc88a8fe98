/* Stand-in for the native iproc library (the visual target tracker): IProc calls these where its
   JNI calls were. It detects nothing in the frames: a selected box is held as the tracked target
   (ACTIVE, at full quality), a point to select an object at is searched for and never found (SEARCHING), and
   nothing selected is INACTIVE. */
package com.renrinix.freeflight.libiproc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class IProcNative {

    private static final class Tracker {
        int state = IProc.IPROC_TRACKING_STATE_INACTIVE;
        boolean isNewTarget;
        float x, y, w, h;
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Tracker> TRACKERS = new ConcurrentHashMap<>();

    private IProcNative() {
    }

    static void nativeClassInit(Class<IProc.TrackingStatus> trackingStatusClass) {
    }

    static long nativeInit(String modelPriorsPath, String modelNetworkPath, String logDir) {
        final long handle = NEXT_HANDLE.getAndIncrement();
        TRACKERS.put(handle, new Tracker());
        return handle;
    }

    static void nativeDispose(long ptr) {
        TRACKERS.remove(ptr);
    }

    static void nativeProcessFrame(long ptr, long frameHandle, IProc.TrackingStatus trackingStatus) {
        final Tracker tracker = TRACKERS.get(ptr);
        if (tracker == null) {
            return;
        }
        synchronized (tracker) {
            trackingStatus.update(tracker.state,
                    tracker.state == IProc.IPROC_TRACKING_STATE_ACTIVE ? 255 : 0, tracker.isNewTarget, 1f, 0L,
                    tracker.x, tracker.y, tracker.w, tracker.h, 0f, 0f);
            tracker.isNewTarget = false;
        }
    }

    static void nativeAutoSelect(long ptr, float x, float y) {
        select(ptr, IProc.IPROC_TRACKING_STATE_SEARCHING, x, y, 0f, 0f);
    }

    static void nativeSelectBox(long ptr, float x, float y, float w, float h) {
        select(ptr, IProc.IPROC_TRACKING_STATE_ACTIVE, x, y, w, h);
    }

    static void nativeUnSelect(long ptr) {
        select(ptr, IProc.IPROC_TRACKING_STATE_INACTIVE, 0f, 0f, 0f, 0f);
    }

    private static void select(long ptr, int state, float x, float y, float w, float h) {
        final Tracker tracker = TRACKERS.get(ptr);
        if (tracker != null) {
            synchronized (tracker) {
                tracker.state = state;
                tracker.isNewTarget = state == IProc.IPROC_TRACKING_STATE_ACTIVE;
                tracker.x = x;
                tracker.y = y;
                tracker.w = w;
                tracker.h = h;
            }
        }
    }
}
