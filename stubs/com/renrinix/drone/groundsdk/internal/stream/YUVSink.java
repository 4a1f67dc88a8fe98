/* Stand-in for the drone SDK: a sink for decoded frames; the stand-in stream decodes no video, so an open
   sink hands on a blank frame (no pixels) every FRAME_MS until closed. */
package com.renrinix.drone.groundsdk.internal.stream;

import android.os.Handler;
import android.os.Looper;

import com.renrinix.drone.groundsdk.stream.Stream;

public class YUVSink implements Stream.Sink {
    public interface Callback {
        void onStart(YUVSink sink);

        void onFrame(YUVSink sink, Frame frame);

        void onStop(YUVSink sink);
    }

    public interface Frame {
        long nativePtr();

        void release();
    }

    public static Stream.Sink.Config config(Looper looper, Callback callback) {
        return stream -> new YUVSink(looper, callback);
    }

    private final Handler handler;
    private final Callback callback;
    private boolean open = true;

    private YUVSink(Looper looper, Callback callback) {
        this.handler = new Handler(looper);
        this.callback = callback;
        handler.post(() -> { if (open) callback.onStart(this); });
        handler.postDelayed(nextFrame, FRAME_MS);
    }

    private static final long FRAME_MS = 100;

    /**
     * The one blank frame has native pointer 0, and releasing it does nothing.
     */
    private static final Frame BLANK = new Frame() {
        @Override
        public long nativePtr() { return 0; }

        @Override
        public void release() { }
    };

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!open) return;
            callback.onFrame(YUVSink.this, BLANK);
            handler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    public void close() {
        if (!open) return;
        open = false;
        handler.post(() -> callback.onStop(this));
    }
}
