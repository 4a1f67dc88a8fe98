package com.renrinix.freeflight.libtproc;

import androidx.annotation.NonNull;

/**
 * A TProc that colorizes the frames of a live or replayed thermal stream. The renderer is started
 * on the GL thread once the texture size is known, and renders each frame there.
 */
public interface TProcVideo extends TProc {

    void startRenderer(@NonNull ThermalCamera thermalCamera, int width, int height);

    boolean rendererIsStarted();

    void render(int width, int height, long frameHandle, long frameUserDataHandle,
                long frameUserDataSize, long sessionMetadataHandle);

    void stopRenderer();
}
