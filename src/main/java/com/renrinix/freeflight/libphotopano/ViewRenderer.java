/*
 * Wraps a native panorama viewer handle behind synchronized methods and translates the public view
 * enums into the integer codes the native side takes. start creates the handle from a file path,
 * and stop disposes it and sets it back to zero, after which start may be called again. Every
 * other call reaches the native side only while the handle is nonzero, and does nothing otherwise.
 * render pushes display parameters, draws a frame, and copies eight floats written by the native
 * side into one reused ViewDescription that each call returns.
 */
package com.renrinix.freeflight.libphotopano;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All mutable state is the native handle plus the two reused description objects, and every
 * non-private method is synchronized on this instance, so a render cannot interleave with stop,
 * start or a gesture call made from another thread.
 */
class ViewRenderer {

    /**
     * These annotations have source retention and only let lint check the int constants; the
     * numeric values below are what the native backend actually receives, so changing one changes
     * the native behaviour selected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
             FOV_CONTROL_FULL, FOV_CONTROL_RECTILINEAR
    })
    @interface NativeFovControl {
    }

    /**
     * Codes produced by getNativeFovControl and passed once, to nativeInit.
     */
    private static final int FOV_CONTROL_FULL = 0;
    private static final int FOV_CONTROL_RECTILINEAR = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
             NATIVE_ASPECT_RATIO_1_1, NATIVE_ASPECT_RATIO_4_3, NATIVE_ASPECT_RATIO_3_2,
             NATIVE_ASPECT_RATIO_16_9, NATIVE_ASPECT_RATIO_2_1, NATIVE_ASPECT_RATIO_NONE,
    })
    @interface NativeAspectRatio {
    }

    /**
     * NATIVE_ASPECT_RATIO_NONE (5) is also what getNativeAspectRatio returns for any AspectRatio
     * constant without its own case.
     */
    private static final int NATIVE_ASPECT_RATIO_1_1 = 0;
    private static final int NATIVE_ASPECT_RATIO_4_3 = 1;
    private static final int NATIVE_ASPECT_RATIO_3_2 = 2;
    private static final int NATIVE_ASPECT_RATIO_16_9 = 3;
    private static final int NATIVE_ASPECT_RATIO_2_1 = 4;
    private static final int NATIVE_ASPECT_RATIO_NONE = 5;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
             GRIDMODE_DISABLED, GRIDMODE_ENABLED, GRIDMODE_ONDEMAND,
    })
    @interface NativeGridMode {
    }

    /**
     * Grid mode codes sent with every render through nativeSetParam.
     */
    private static final int GRIDMODE_DISABLED = 0;
    private static final int GRIDMODE_ENABLED = 1;
    private static final int GRIDMODE_ONDEMAND = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
             PHOTOPANOVIEW_ORIENTATION_0, PHOTOPANOVIEW_ORIENTATION_90,
             PHOTOPANOVIEW_ORIENTATION_180, PHOTOPANOVIEW_ORIENTATION_270,
    })
    @interface NativeOrientation {
    }

    /**
     * Orientation codes are indices 0 to 3, not degrees: ORIENTATION_90 is sent as 1 and
     * ORIENTATION_270 as 3.
     */
    private static final int PHOTOPANOVIEW_ORIENTATION_0 = 0;
    private static final int PHOTOPANOVIEW_ORIENTATION_90 = 1;
    private static final int PHOTOPANOVIEW_ORIENTATION_180 = 2;
    private static final int PHOTOPANOVIEW_ORIENTATION_270 = 3;

    /**
     * Scratch buffer that nativeRender fills; updateDesc reads exactly eight slots from it in a
     * fixed order, and reusing it means a frame allocates nothing here.
     */
    private final float[] mDescVal = new float[8];

    /**
     * Single instance mutated by each render and handed back to the caller, so a caller keeping
     * the reference sees later frames' values.
     */
    private final ViewDescription mDescription = new ViewDescription();
    /**
     * Zero means not started; any nonzero value is the handle returned by nativeInit and is what
     * every native call receives.
     */
    private long mNativePtr;

    /**
     * Throws AssertionError if already started; if nativeInit returns 0 it also throws, but the
     * field is left at 0 so start can be tried again.
     */
    synchronized void start(@NonNull final String path,
                            @NonNull final PhotoPanoView.FovControl fovControl,
                            final boolean splitR3D) {
        if (mNativePtr != 0) {
            throw new AssertionError("PhotoPanoViewer renderer already started");
        }
        mNativePtr = nativeInit(path, getNativeFovControl(fovControl), splitR3D);
        if (mNativePtr == 0) {
            throw new AssertionError("Failed to create PhotoPanoViewer native backend");
        }
    }

    /**
     * Size, ratio, grid mode and grid divisions are pushed before every frame so each render
     * uses the current values. The boolean results of both native calls are ignored, and the
     * description is refreshed either way. When not started, this returns the description from the
     * last render, or the initial one.
     */
    synchronized ViewDescription render(final int width, final int height,
                                        @NonNull final PhotoPanoView.AspectRatio aspectRatio,
                                        @NonNull final PhotoPanoView.GridMode gridMode,
                                        final int gridDivisions) {
        if (mNativePtr != 0) {
            final int ratio = getNativeAspectRatio(aspectRatio);
            final int mode = getNativeGridMode(gridMode);
            nativeSetParam(mNativePtr, width, height, ratio, mode, gridDivisions);
            nativeRender(mNativePtr, mDescVal);
            updateDesc(mDescVal);
        }
        return mDescription;
    }

    /**
     * Calling stop twice, or before start, does nothing, because the handle is zeroed right after
     * dispose and checked first.
     */
    synchronized void stop() {
        if (mNativePtr != 0) {
            nativeDispose(mNativePtr);
            mNativePtr = 0;
        }
    }

    synchronized boolean rendererIsStarted() {
        return mNativePtr != 0;
    }

    /**
     * The quaternion is flattened into rotation followed by the x, y and z vector parts, plus the
     * orientation code; nothing happens before start.
     */
    synchronized void setQuaternion(@NonNull final ViewDescription.Quaternion q,
                                    @NonNull final PhotoPanoView.Orientation orientation) {
        if (mNativePtr != 0) {
            nativeSetQuaternion(mNativePtr, q.getRotation(), q.getVectorX(), q.getVectorY(),
                                q.getVectorZ(), getNativeOrientation(orientation));
        }
    }

    /**
     * Touch down and up are forwarded as bare events; they are ignored when not started.
     */
    synchronized void onTouchDown() {
        if (mNativePtr != 0) {
            nativeOnTouchDown(mNativePtr);
        }
    }

    synchronized void onTouchUp() {
        if (mNativePtr != 0) {
            nativeOnTouchUp(mNativePtr);
        }
    }

    /**
     * The int is forwarded unchanged; like every gesture call, this is a no-op while the handle is
     * zero.
     */
    synchronized void startPan(final int n) {
        if (mNativePtr != 0) {
            nativeStartPan(mNativePtr, n);
        }
    }

    /**
     * Each update carries the current x and y, sent unchanged between startPan and endPan.
     */
    synchronized void updatePan(final float x, final float y) {
        if (mNativePtr != 0) {
            nativeUpdatePan(mNativePtr, x, y);
        }
    }

    synchronized void endPan() {
        if (mNativePtr != 0) {
            nativeEndPan(mNativePtr);
        }
    }

    /**
     * Pinch is a start, update, end sequence forwarded call by call; the float passed to
     * updatePinch is not changed here.
     */
    synchronized void startPinch() {
        if (mNativePtr != 0) {
            nativeStartPinch(mNativePtr);
        }
    }

    synchronized void updatePinch(final float f) {
        if (mNativePtr != 0) {
            nativeUpdatePinch(mNativePtr, f);
        }
    }

    synchronized void endPinch() {
        if (mNativePtr != 0) {
            nativeEndPinch(mNativePtr);
        }
    }

    /**
     * Rotate follows the same start, update, end shape as pan and pinch, with one float per
     * update.
     */
    synchronized void startRotate() {
        if (mNativePtr != 0) {
            nativeStartRotate(mNativePtr);
        }
    }

    synchronized void updateRotate(final float rad) {
        if (mNativePtr != 0) {
            nativeUpdateRotate(mNativePtr, rad);
        }
    }

    synchronized void endRotate() {
        if (mNativePtr != 0) {
            nativeEndRotate(mNativePtr);
        }
    }

    /**
     * Forwarded with no arguments beyond the handle; ignored when not started.
     */
    synchronized void centerView() {
        if (mNativePtr != 0) {
            nativeCenterView(mNativePtr);
        }
    }

    /**
     * A null argument throws NullPointerException in the switch; the trailing return is only
     * reached for a FovControl constant with no case, and then yields FULL.
     */
    private int getNativeFovControl(@NonNull final PhotoPanoView.FovControl fovControl) {
        switch (fovControl) {
            case FULL:
                return FOV_CONTROL_FULL;

            case RECTILINEAR:
                return FOV_CONTROL_RECTILINEAR;
        }
        return FOV_CONTROL_FULL;
    }

    /**
     * Five ratios map one to one; the default branch sends every other AspectRatio constant as
     * NATIVE_ASPECT_RATIO_NONE.
     */
    private int getNativeAspectRatio(@NonNull final PhotoPanoView.AspectRatio ratio) {
        switch (ratio) {
            case ASPECT_RATIO_1_1:
                return NATIVE_ASPECT_RATIO_1_1;

            case ASPECT_RATIO_4_3:
                return NATIVE_ASPECT_RATIO_4_3;

            case ASPECT_RATIO_3_2:
                return NATIVE_ASPECT_RATIO_3_2;

            case ASPECT_RATIO_16_9:
                return NATIVE_ASPECT_RATIO_16_9;

            case ASPECT_RATIO_2_1:
                return NATIVE_ASPECT_RATIO_2_1;

            default:
                return NATIVE_ASPECT_RATIO_NONE;
        }
    }

    /**
     * Falls back to GRIDMODE_DISABLED for a GridMode constant without a case.
     */
    private int getNativeGridMode(@NonNull final PhotoPanoView.GridMode gridMode) {
        switch (gridMode) {
            case DISABLED:
                return GRIDMODE_DISABLED;

            case ENABLED:
                return GRIDMODE_ENABLED;

            case ONDEMAND:
                return GRIDMODE_ONDEMAND;
        }
        return GRIDMODE_DISABLED;
    }

    /**
     * Falls back to orientation code 0 for an Orientation constant without a case.
     */
    private int getNativeOrientation(@NonNull final PhotoPanoView.Orientation ori) {
        switch (ori) {
            case ORIENTATION_0:
                return PHOTOPANOVIEW_ORIENTATION_0;

            case ORIENTATION_90:
                return PHOTOPANOVIEW_ORIENTATION_90;

            case ORIENTATION_180:
                return PHOTOPANOVIEW_ORIENTATION_180;

            case ORIENTATION_270:
                return PHOTOPANOVIEW_ORIENTATION_270;
        }
        return PHOTOPANOVIEW_ORIENTATION_0;
    }

    /**
     * Reads desc[0] to desc[7] by post-increment; Java evaluates method arguments left to right,
     * so setVector receives desc[1], desc[2], desc[3] in that order, then hfov is desc[4], planet
     * factor desc[5], planet width desc[6] and horizontal crop factor desc[7].
     */
    private void updateDesc(final float[] desc) {
        int i = 0;
        mDescription.getProjection().getCamToWorld().setRotation(desc[i++]);
        mDescription.getProjection().getCamToWorld()
                .setVector(desc[i++], desc[i++], desc[i++]);
        mDescription.getProjection().setHfov(desc[i++]);
        mDescription.getProjection().setPlanetFactor(desc[i++]);
        mDescription.getProjection().setPlanetWidth(desc[i++]);
        mDescription.setHCropFactor(desc[i++]);
    }

    // native side: ViewRendererNative (stubs/) stands in for the absent photopano viewer library
    private long nativeInit(String path, int fovControl, boolean splitR3D) {
        return ViewRendererNative.nativeInit(path, fovControl, splitR3D);
    }

    private void nativeDispose(long nativePtr) {
        ViewRendererNative.nativeDispose(nativePtr);
    }

    private boolean nativeSetParam(long nativePtr, int width, int height, int ratio, int gridMode, int gridDivisions) {
        return ViewRendererNative.nativeSetParam(nativePtr, width, height, ratio, gridMode, gridDivisions);
    }

    private boolean nativeRender(long nativePtr, float[] desc) {
        return ViewRendererNative.nativeRender(nativePtr, desc);
    }

    private void nativeSetQuaternion(long nativePtr, float rotation, float vecX, float vecY, float vecZ, int orientation) {
        ViewRendererNative.nativeSetQuaternion(nativePtr, rotation, vecX, vecY, vecZ, orientation);
    }

    private void nativeOnTouchDown(long nativePtr) {
        ViewRendererNative.nativeOnTouchDown(nativePtr);
    }

    private void nativeOnTouchUp(long nativePtr) {
        ViewRendererNative.nativeOnTouchUp(nativePtr);
    }

    private void nativeStartPan(long nativePtr, int n) {
        ViewRendererNative.nativeStartPan(nativePtr, n);
    }

    private void nativeUpdatePan(long nativePtr, float x, float y) {
        ViewRendererNative.nativeUpdatePan(nativePtr, x, y);
    }

    private void nativeEndPan(long nativePtr) {
        ViewRendererNative.nativeEndPan(nativePtr);
    }

    private void nativeStartPinch(long nativePtr) {
        ViewRendererNative.nativeStartPinch(nativePtr);
    }

    private void nativeUpdatePinch(long nativePtr, float f) {
        ViewRendererNative.nativeUpdatePinch(nativePtr, f);
    }

    private void nativeEndPinch(long nativePtr) {
        ViewRendererNative.nativeEndPinch(nativePtr);
    }

    private void nativeStartRotate(long nativePtr) {
        ViewRendererNative.nativeStartRotate(nativePtr);
    }

    private void nativeUpdateRotate(long nativePtr, float rad) {
        ViewRendererNative.nativeUpdateRotate(nativePtr, rad);
    }

    private void nativeEndRotate(long nativePtr) {
        ViewRendererNative.nativeEndRotate(nativePtr);
    }

    private void nativeCenterView(long nativePtr) {
        ViewRendererNative.nativeCenterView(nativePtr);
    }
}
