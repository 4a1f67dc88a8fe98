/* Stand-in for the native 360 viewer renderer of the photopano library: ViewRenderer calls these
   where its JNI calls were. It draws nothing (the GL view stays blank); it keeps each viewer's
   orientation as set and hands it back from render as the view description. */
package com.renrinix.freeflight.libphotopano;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ViewRendererNative {

    private static final float DEFAULT_HFOV = 90f;

    private static final class Viewer {
        final float[] desc = {1f, 0f, 0f, 0f, DEFAULT_HFOV, 0f, 0f, 1f};
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Viewer> VIEWERS = new ConcurrentHashMap<>();

    private ViewRendererNative() {
    }

    static long nativeInit(String path, int fovControl, boolean splitR3D) {
        final long handle = NEXT_HANDLE.getAndIncrement();
        VIEWERS.put(handle, new Viewer());
        return handle;
    }

    static void nativeDispose(long nativePtr) {
        VIEWERS.remove(nativePtr);
    }

    static boolean nativeSetParam(long nativePtr, int width, int height, int ratio, int gridMode,
                                  int gridDivisions) {
        return VIEWERS.containsKey(nativePtr);
    }

    static boolean nativeRender(long nativePtr, float[] desc) {
        final Viewer viewer = VIEWERS.get(nativePtr);
        if (viewer == null) {
            return false;
        }
        System.arraycopy(viewer.desc, 0, desc, 0, viewer.desc.length);
        return true;
    }

    static void nativeSetQuaternion(long nativePtr, float rotation, float vecX, float vecY, float vecZ,
                                    int orientation) {
        final Viewer viewer = VIEWERS.get(nativePtr);
        if (viewer != null) {
            viewer.desc[0] = rotation;
            viewer.desc[1] = vecX;
            viewer.desc[2] = vecY;
            viewer.desc[3] = vecZ;
        }
    }

    static void nativeCenterView(long nativePtr) {
        nativeSetQuaternion(nativePtr, 1f, 0f, 0f, 0f, 0);
    }

    static void nativeOnTouchDown(long nativePtr) {
    }

    static void nativeOnTouchUp(long nativePtr) {
    }

    static void nativeStartPan(long nativePtr, int n) {
    }

    static void nativeUpdatePan(long nativePtr, float x, float y) {
    }

    static void nativeEndPan(long nativePtr) {
    }

    static void nativeStartPinch(long nativePtr) {
    }

    static void nativeUpdatePinch(long nativePtr, float f) {
    }

    static void nativeEndPinch(long nativePtr) {
    }

    static void nativeStartRotate(long nativePtr) {
    }

    static void nativeUpdateRotate(long nativePtr, float rad) {
    }

    static void nativeEndRotate(long nativePtr) {
    }
}
