/* Stand-in for the drone SDK: a sink for decoded frames; it starts and stops, no frame is ever sent. */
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
    }

    @Override
    public void close() {
        if (!open) return;
        open = false;
        handler.post(() -> callback.onStop(this));
    }
}
