package com.renrinix.freeflight.libtproc;

import androidx.annotation.NonNull;

/**
 * A TProc that colorizes one thermal picture, read into a TProcPictureData. The renderer is
 * started on the GL thread once the surface size is known.
 */
public interface TProcPicture extends TProc {

    void startRenderer(@NonNull ThermalCamera thermalCamera, int width, int height);

    boolean rendererIsStarted();

    void render(int width, int height, @NonNull TProcPictureData picture);

    void stopRenderer();
}
