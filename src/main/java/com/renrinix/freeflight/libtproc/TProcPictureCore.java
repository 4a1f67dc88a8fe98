package com.renrinix.freeflight.libtproc;

import androidx.annotation.NonNull;

/**
 * Holds the native picture renderer handle. The settings kept by TProcCore are pushed before each
 * render; the colors are forced once when the renderer starts.
 */
class TProcPictureCore extends TProcCore implements TProcPicture {

    private long mRendererHandle;

    TProcPictureCore(Listener listener) {
        super(listener);
    }

    @Override
    public synchronized void startRenderer(@NonNull ThermalCamera thermalCamera, int width, int height) {
        if (mRendererHandle == 0) {
            mRendererHandle = nativeStartPictureRenderer(getNativeThermalCamera(thermalCamera), width, height);
            setRenderParameters(mRendererHandle, true);
        }
    }

    @Override
    public synchronized boolean rendererIsStarted() {
        return mRendererHandle != 0;
    }

    @Override
    public synchronized void render(int width, int height, @NonNull TProcPictureData picture) {
        if (mRendererHandle != 0) {
            setRenderParameters(mRendererHandle, false);
            nativeRenderPicture(mRendererHandle, width, height, picture.getNativeHandle());
        }
    }

    @Override
    public synchronized void stopRenderer() {
        if (mRendererHandle != 0) {
            nativeStopRenderer(mRendererHandle);
            mRendererHandle = 0;
        }
    }

    // native side: TProcNative (stubs/) stands in for the absent tproc library
    private long nativeStartPictureRenderer(int thermalCamera, int width, int height) {
        return TProcNative.nativeStartPictureRenderer(this, thermalCamera, width, height);
    }

    private static void nativeRenderPicture(long rendererHandle, int width, int height, long pictureHandle) {
        TProcNative.nativeRenderPicture(rendererHandle, width, height, pictureHandle);
    }

    private static void nativeStopRenderer(long rendererHandle) {
        TProcNative.nativeStopRenderer(rendererHandle);
    }
}
