/*
 * Wraps one native video renderer handle behind synchronized start, render and stop calls, where a
 * handle of zero means no renderer. Calls must go start, then any number of renders, then stop:
 * render and stop do nothing while the handle is zero, and start does nothing once a handle
 * exists. Because every public method locks on this object, a stop from another thread cannot
 * release the handle in the middle of a render.
 */
package com.renrinix.freeflight.libtproc;

import androidx.annotation.NonNull;

/**
 * Holds the native video renderer handle. The settings kept by TProcCore are pushed before each
 * frame; the colors are forced once when the renderer starts.
 */
class TProcVideoCore extends TProcCore implements TProcVideo {

    /**
     * Zero while stopped; a nonzero value belongs to this object until stopRenderer passes it back
     * to the native side.
     */
    private long mRendererHandle;

    TProcVideoCore(Listener listener) {
        super(listener);
    }

    @Override
    public synchronized void startRenderer(@NonNull ThermalCamera thermalCamera, int width, int height) {
        // A second start while running is ignored, so its width and height never reach the native
        // side; stop first to restart at another size.
        if (mRendererHandle == 0) {
            mRendererHandle = nativeStartVideoRenderer(getNativeThermalCamera(thermalCamera), width, height);
            setRenderParameters(mRendererHandle, true);
        }
    }

    @Override
    public synchronized boolean rendererIsStarted() {
        return mRendererHandle != 0;
    }

    @Override
    public synchronized void render(int width, int height, long frameHandle, long frameUserDataHandle,
                                    long frameUserDataSize, long sessionMetadataHandle) {
        // A frame that arrives before start or after stop is dropped without any call to the
        // native side.
        if (mRendererHandle != 0) {
            setRenderParameters(mRendererHandle, false);
            nativeRenderVideo(mRendererHandle, width, height, frameHandle, frameUserDataHandle,
                    frameUserDataSize, sessionMetadataHandle);
        }
    }

    @Override
    public synchronized void stopRenderer() {
        if (mRendererHandle != 0) {
            nativeStopRenderer(mRendererHandle);
            // Clearing the handle turns later render and stop calls into no-ops, so a repeated
            // stop never releases the same native handle twice.
            mRendererHandle = 0;
        }
    }

    // native side: TProcNative (stubs/) stands in for the absent tproc library
    private long nativeStartVideoRenderer(int thermalCamera, int width, int height) {
        return TProcNative.nativeStartVideoRenderer(this, thermalCamera, width, height);
    }

    private void nativeRenderVideo(long rendererHandle, int width, int height, long frameHandle,
                                   long frameUserDataHandle, long frameUserDataSize,
                                   long sessionMetadataHandle) {
        TProcNative.nativeRenderVideo(rendererHandle, width, height, frameHandle, frameUserDataHandle,
                frameUserDataSize, sessionMetadataHandle);
    }

    private static void nativeStopRenderer(long rendererHandle) {
        TProcNative.nativeStopRenderer(rendererHandle);
    }
}
