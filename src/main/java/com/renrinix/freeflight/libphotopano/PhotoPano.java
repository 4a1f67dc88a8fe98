/*
 * Wraps a native panorama stitcher behind the handle held in mNativePtr. The constructor creates
 * the handle, process or customProcess turns Java files and enums into absolute path strings and
 * integer codes and runs the stitch through it, and dispose releases it. Only one stitch runs at a
 * time per instance, guarded by mIsProcessing; a call made while another is running returns
 * PROCESSING_STATUS_FAILED without doing any work. abort and progress can be called from another
 * thread during a run and use the same handle. After dispose the handle is zero, so process
 * returns FAILED, progress returns 0 and abort does nothing.
 */
package com.renrinix.freeflight.libphotopano;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.renrinix.drone.sdkcore.ulog.ULog;
import com.renrinix.drone.sdkcore.ulog.ULogTag;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoPano {
    /**
     * Public preset choice; presetToNative maps each constant to the package-private PRESET_*
     * integer handed to the native side, so a new constant needs a matching case there or it falls
     * back to the sphere preset.
     */
    public enum Preset {
        /**
         * optimized for spheres and translation sets without foreground subjects: balloons, spheres, domes, etc.
         */
        SPHERE,

        /**
         * optimized for planets and translation sets with spherical symmetry : planet, botanical garden, roundabout, etc
         */
        PLANET,

        /**
         * optimized for foreground subjects : tunnel, canyon, balcony, etc.
         */
        TUNNEL,

        /**
         * optimized for horizontal panoramas
         */
        HORIZONTAL,

        /**
         * optimized for vertical panoramas: can be anamorphic
         */
        VERTICAL,

        FAST_SPHERE,

        /**
         * optimized for super wide panoramas
         */
        SUPER_WIDE,

        /**
         * Custom config
         */
        CUSTOM
    }

    /**
     * Source-retained lint constraint: an int annotated with ProcessingStatus should be one of the
     * eight constants below, and nothing checks this at run time.
     */
    @IntDef(value = { PROCESSING_STATUS_WAITING, PROCESSING_STATUS_ESTIMATING,
            PROCESSING_STATUS_WARPING, PROCESSING_STATUS_CUTTING,
            PROCESSING_STATUS_BLENDING, PROCESSING_STATUS_CANCELLED,
            PROCESSING_STATUS_FAILED, PROCESSING_STATUS_SUCCESS })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessingStatus { }
    /**
     * process and customProcess start from PROCESSING_STATUS_FAILED and return it unchanged when
     * the run is refused or the handle is zero.
     */
    public static final int PROCESSING_STATUS_WAITING = 0;
    public static final int PROCESSING_STATUS_ESTIMATING = 1;
    public static final int PROCESSING_STATUS_WARPING = 2;
    public static final int PROCESSING_STATUS_CUTTING = 3;
    public static final int PROCESSING_STATUS_BLENDING = 4;
    public static final int PROCESSING_STATUS_CANCELLED = 5;
    public static final int PROCESSING_STATUS_FAILED = 6;
    public static final int PROCESSING_STATUS_SUCCESS = 7;

    /**
     * Package-private counterpart of Preset, used only for the integer passed to nativeProcess.
     */
    @IntDef(value = { PRESET_SPHERE, PRESET_PLANET, PRESET_TUNNEL,
            PRESET_HORIZONTAL, PRESET_VERTICAL, PRESET_FAST_SPHERE,
            PRESET_SUPER_WIDE, PRESET_CUSTOM })
    @Retention(RetentionPolicy.SOURCE)
    @interface NativePreset { }

    static final int PRESET_SPHERE = 0;
    static final int PRESET_PLANET = 1;
    static final int PRESET_TUNNEL = 2;
    static final int PRESET_HORIZONTAL = 3;
    static final int PRESET_VERTICAL = 4;
    static final int PRESET_FAST_SPHERE = 5;
    static final int PRESET_SUPER_WIDE = 6;
    static final int PRESET_CUSTOM = 7;

    public interface Listener {
        void onStatusUpdate(@ProcessingStatus int status);
    }

    private static final ULogTag TAG_PHOTOPANO =
            new ULogTag("ff.photopano");

    static {
        // Runs once when the class is loaded, before any instance creates its handle.
        nativeClassInit();
    }

    /**
     * Handle to the native stitcher; zero means it was never created or was already disposed, and
     * each method that calls native code, apart from the constructor, checks it first.
     */
    private long mNativePtr;

    /**
     * True while a process or customProcess call is running; compareAndSet claims it atomically,
     * so two threads cannot both enter a run.
     */
    private final AtomicBoolean mIsProcessing =
            new AtomicBoolean();

    /**
     * Listener of the run in progress and null outside a run; it is read by onStatusUpdate.
     */
    private Listener mListener;

    /**
     * Construct a new photo stitching manager.
     */
    public PhotoPano() {
        mNativePtr = nativeInit();
        // A zero handle would turn every later call into a no-op, so creation fails at once with
        // AssertionError instead.
        if (mNativePtr == 0)
            throw new AssertionError("Failed to create native PhotoPano");
    }

    /**
     * Stitch images for a photo panorama
     * @param preset to use for the stitching
     * @param inputImages images to stitch
     * @param cmap cmap file to use if it exists, otherwise path where the computed cmap is written
     * @param width of the panorama
     * @param height of the panorama
     * @param outputFile path to output panorama
     * @return the processing status
     */
    public @ProcessingStatus int process(@NonNull Preset preset,
                                         @NonNull File[] inputImages,
                                         @NonNull File cmap,
                                         int width, int height,
                                         @NonNull File outputFile, Listener listener) {
        // Stays FAILED when another run holds the flag or the handle is zero.
        @ProcessingStatus int tRes = PROCESSING_STATUS_FAILED;

        // If a run is already in progress, this call returns at once without touching mListener or
        // the running stitch.
        if (mIsProcessing.compareAndSet(false, true)) {
            mListener = listener;

            final int nPreset = presetToNative(preset);

            // The native side receives absolute path strings in the same order as inputImages; an
            // empty array gives an empty string array.
            final String[] nInputImages = new String[inputImages.length];
            for (int i = 0 ; i < inputImages.length ; i++) {
                nInputImages[i] = inputImages[i].getAbsolutePath();
            }

            final String nCmap;
            final String nComputedCmap;
            // Exactly one of nCmap and nComputedCmap is non-null: an existing file is read as the
            // cmap, otherwise its path is where the computed cmap is written. For example, a cmap
            // file that does not exist yet gives nCmap null and nComputedCmap its absolute path.
            if (cmap.exists()) {
                nCmap = cmap.getAbsolutePath();
                nComputedCmap = null;
            } else {
                nCmap = null;
                nComputedCmap = cmap.getAbsolutePath();
            }

            // Checked because dispose may already have zeroed the handle; the flag is still
            // released below.
            if (mNativePtr != 0) {
                tRes = nativeProcess(mNativePtr, nPreset, nInputImages,
                        nCmap, width, height,
                        nComputedCmap, outputFile.getAbsolutePath());
            }

            // Cleared before the flag is released so the next run never sees this run's listener.
            // There is no finally block, so these two lines run only when the native call returns
            // normally.
            mListener = null;
            mIsProcessing.set(false);
        }
        return tRes;
    }

    /**
     * Same flow as process, but instead of a preset it passes the view read from description: the
     * camera-to-world quaternion split into rotation and three vector parts, the horizontal field
     * of view, the planet factor and width, and the horizontal crop factor.
     */
    public @ProcessingStatus int customProcess(@NonNull File[] inputImages,
                                               @NonNull File cmap,
                                               int width, int height,
                                               @NonNull ViewDescription description,
                                               @NonNull File outputFile, Listener listener) {
        @ProcessingStatus int tRes = PROCESSING_STATUS_FAILED;

        if (mIsProcessing.compareAndSet(false, true)) {
            mListener = listener;

            final String[] nInputImages = new String[inputImages.length];
            for (int i = 0 ; i < inputImages.length ; i++) {
                nInputImages[i] = inputImages[i].getAbsolutePath();
            }

            final String nCmap;
            final String nComputedCmap;
            if (cmap.exists()) {
                nCmap = cmap.getAbsolutePath();
                nComputedCmap = null;
            } else {
                nCmap = null;
                nComputedCmap = cmap.getAbsolutePath();
            }

            if (mNativePtr != 0) {
                final ViewDescription.Quaternion quaternion = description.getProjection().getCamToWorld();
                tRes = nativeCustomProcess(mNativePtr, nInputImages,
                        nCmap, width, height,
                        quaternion.getRotation(), quaternion.getVectorX(), quaternion.getVectorY(), quaternion.getVectorZ(),
                        description.getProjection().getHfov(),
                        description.getProjection().getPlanetFactor(), description.getProjection().getPlanetWidth(),
                        description.getHCropFactor(),
                        nComputedCmap, outputFile.getAbsolutePath());
            }

            mListener = null;
            mIsProcessing.set(false);
        }
        return tRes;
    }

    /**
     * Meant to be called from another thread while process or customProcess blocks; it does
     * nothing once the handle is zero.
     */
    public void abort() {
        if (mNativePtr != 0) {
            nativeAbort(mNativePtr);
        }
    }

    /**
     * Returns 0.0 after dispose; otherwise the native float progress is widened to double.
     */
    public double progress() {
        double tRes = 0.0;
        if (mNativePtr != 0) {
            tRes = nativeGetProgress(mNativePtr);
        }
        return tRes;
    }

    /**
     * May be called only once: a second call throws IllegalStateException because the handle is
     * already zero. It does not look at mIsProcessing.
     */
    public void dispose() {
        if (ULog.d(TAG_PHOTOPANO)) {
            ULog.d(TAG_PHOTOPANO, "Dispose PhotoPano [handle: " + toString() + "]");
        }

        if (mNativePtr == 0)
            throw new IllegalStateException("Device already destroyed");

        nativeDispose(mNativePtr);
        // Zeroing the handle is what makes process, customProcess, abort and progress fall back to
        // their no-op results afterwards.
        mNativePtr = 0;
    }

    /**
     * Maps by explicit cases rather than by ordinal; the default branch is reached only if Preset
     * gains a constant without a case here, and then yields PRESET_SPHERE.
     */
    private static @NativePreset int presetToNative(@NonNull Preset preset) {
        final int nativePreset;
        switch (preset) {
            case SPHERE:
                nativePreset = PRESET_SPHERE;
                break;
            case PLANET:
                nativePreset = PRESET_PLANET;
                break;
            case TUNNEL:
                nativePreset = PRESET_TUNNEL;
                break;
            case HORIZONTAL:
                nativePreset = PRESET_HORIZONTAL;
                break;
            case VERTICAL:
                nativePreset = PRESET_VERTICAL;
                break;
            case FAST_SPHERE:
                nativePreset = PRESET_FAST_SPHERE;
                break;
            case SUPER_WIDE:
                nativePreset = PRESET_SUPER_WIDE;
                break;
            case CUSTOM:
                nativePreset = PRESET_CUSTOM;
                break;
            default:
                nativePreset = PRESET_SPHERE;
        }
        return nativePreset;
    }

    /**
     * No Java code in this class calls it. It forwards to the listener of the call currently
     * running, if that call was given one.
     */
    private void onStatusUpdate(@ProcessingStatus int status) {
        // Reads the field once into a local, so a run ending on another thread between the null
        // check and the call cannot cause a NullPointerException.
        final Listener listener = mListener;
        if (listener != null) {
            listener.onStatusUpdate(status);
        }
    }

    // native methods; PhotoPanoNative (stubs/) stands in for the absent photopano library
    private static void nativeClassInit() {
        PhotoPanoNative.nativeClassInit();
    }

    private long nativeInit() {
        return PhotoPanoNative.nativeInit(this);
    }

    private static int nativeProcess(long nativePtr,
                                     @NativePreset int preset,
                                     String[] inputImages,
                                     String cmap,
                                     int width, int height,
                                     String computedCmap,
                                     String outputFile) {
        return PhotoPanoNative.nativeProcess(nativePtr, preset, inputImages, cmap, width, height,
                computedCmap, outputFile);
    }

    private static int nativeCustomProcess(long nativePtr,
                                     String[] inputImages,
                                     String cmap,
                                     int width, int height,
                                     float rotation, float vectorX, float vectorY, float vectorZ,
                                     float hfov,
                                     float planetFactor, float planetWidth,
                                     float hCropFactor,
                                     String computedCmap,
                                     String outputFile) {
        return PhotoPanoNative.nativeProcess(nativePtr, PRESET_CUSTOM, inputImages, cmap, width,
                height, computedCmap, outputFile);
    }

    private static void nativeAbort(long nativePtr) {
        PhotoPanoNative.nativeAbort(nativePtr);
    }

    private static float nativeGetProgress(long nativePtr) {
        return PhotoPanoNative.nativeGetProgress(nativePtr);
    }

    private static void nativeDispose(long nativePtr) {
        PhotoPanoNative.nativeDispose(nativePtr);
    }
}
