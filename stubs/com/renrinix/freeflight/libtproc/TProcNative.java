/* Stand-in for the native tproc library (thermal colorization on the GL thread): the project's
   TProc classes call these where their JNI calls were. It hands out renderer and picture handles
   and keeps what it is sent; it draws nothing and reads no temperatures, so no state is reported. */
package com.renrinix.freeflight.libtproc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class TProcNative {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** Handles of the started renderers, with the TProc that started each. */
    private static final Map<Long, TProcCore> RENDERERS = new ConcurrentHashMap<>();

    /** Handles of the pictures read, with their file paths. */
    private static final Map<Long, String> PICTURES = new ConcurrentHashMap<>();

    private TProcNative() {
    }

    static void nativeClassInit() {
    }

    static long nativeStartVideoRenderer(TProcCore core, int thermalCamera, int width, int height) {
        return startRenderer(core);
    }

    static long nativeStartPictureRenderer(TProcCore core, int thermalCamera, int width, int height) {
        return startRenderer(core);
    }

    private static long startRenderer(TProcCore core) {
        final long handle = NEXT_HANDLE.getAndIncrement();
        RENDERERS.put(handle, core);
        return handle;
    }

    static void nativeStopRenderer(long rendererHandle) {
        RENDERERS.remove(rendererHandle);
    }

    static void nativeRenderVideo(long rendererHandle, int width, int height, long frameHandle,
                                  long frameUserDataHandle, long frameUserDataSize,
                                  long sessionMetadataHandle) {
    }

    static void nativeRenderPicture(long rendererHandle, int width, int height, long pictureHandle) {
    }

    static void nativeSetPaletteColors(long thermalHandle, float[][] colors) {
    }

    static void nativeSetPaletteParams(long thermalHandle, int type, float lowestTemp,
                                       float highestTemp, boolean limitHighestTemp,
                                       boolean lockHighestTemp, int normalizedType,
                                       float normalizationRange, int colorRange) {
    }

    static void nativeSetRenderParams(long thermalHandle, double emissivity, double backgroundTemp,
                                      int renderingMode, double blendingRate, float probePositionX,
                                      float probePositionY) {
    }

    static void nativeReadMetadata(long frameMetadataHandle, TProc.State state) {
    }

    /** A handle for a JPEG file, 0 for anything else. */
    static long nativeReadPicture(String path) {
        try (InputStream in = new FileInputStream(path)) {
            if (in.read() != 0xFF || in.read() != 0xD8) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        final long handle = NEXT_HANDLE.getAndIncrement();
        PICTURES.put(handle, path);
        return handle;
    }

    /** The picture's drone model is in its thermal metadata, which this stand-in does not read. */
    static int nativeGetDroneModelId(long pictureHandle) {
        return -1;
    }
}
