/*
 * Stores thermal rendering settings set by the app and pushes them into a native thermal handle
 * through setRenderParameters, and turns native state callbacks into State objects.
 * setRenderParameters snapshots the palette and probe under their own locks, uploads palette
 * colors only when the palette changed or the caller forces it, then sends palette parameters and
 * render parameters. onStateUpdate posts to the main looper, updates the shared StateCore,
 * notifies the listener and feeds the new minimum and maximum into the palette. readMetadata fills
 * a given or new StateCore through native code without the listener, and native class setup runs
 * once when the class loads.
 */
package com.renrinix.freeflight.libtproc;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.renrinix.drone.sdkcore.ulog.ULogTag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Two locks are used: mPaletteLock guards the palette and its changed flag together, and the probe
 * PointF object is itself the lock for the probe coordinates.
 */
class TProcCore implements TProc {

    private final static ULogTag TAG_TPROC = new ULogTag("ff.tproc");

    private final PointF mProbePosition;
    private final Listener mListener;
    /**
     * Bound to the main looper, so the StateCore mutation, listener call and palette update in
     * onStateUpdate all run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One StateCore reused for every update; the listener receives the same object each time.
     */
    private StateCore mState;

    /**
     * Set when setPalette installs a different instance and cleared when colors are formatted for
     * native, so colors are uploaded once per change unless forced.
     */
    private boolean mPaletteChanged;
    private TProcPaletteFactory.PaletteCore mPalette;
    private final Object mPaletteLock;

    private double mEmissivity;
    private double mBackgroundTemp;
    private RenderingMode mRenderingMode;
    private double mBlendingRate;

    static {
        nativeClassInit();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            THERMAL_CAMERA_LEPTON, THERMAL_CAMERA_BOSON
    })
    @interface NativeThermalCamera {
    }
    private static final int THERMAL_CAMERA_LEPTON = 0;
    private static final int THERMAL_CAMERA_BOSON = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            CALIBRATION_STATE_DONE, CALIBRATION_STATE_REQUESTED, CALIBRATION_STATE_IN_PROGRESS
    })
    @interface NativeCalibrationState {
    }
    /**
     * getCalibrationState maps any native value other than these three to DONE.
     */
    private static final int CALIBRATION_STATE_DONE = 0;
    private static final int CALIBRATION_STATE_REQUESTED = 1;
    private static final int CALIBRATION_STATE_IN_PROGRESS = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            RENDERING_MODE_VISIBLE, RENDERING_MODE_THERMAL, RENDERING_MODE_BLENDED, RENDERING_MODE_MONOCHROME
    })
    @interface NativeRenderingMode {
    }

    private static final int RENDERING_MODE_VISIBLE = 0;
    private static final int RENDERING_MODE_THERMAL = 1;
    private static final int RENDERING_MODE_BLENDED = 2;
    private static final int RENDERING_MODE_MONOCHROME = 3;

    TProcCore(Listener listener) {

        mListener = listener;
        mState = new StateCore();

        mProbePosition = new PointF();

        // The default palette is a relative palette with a single color and an empty callback;
        // mPaletteChanged starts false, so its colors are only sent when setRenderParameters is
        // forced.
        final List<TProcPaletteFactory.Palette.Color> colors = new ArrayList<>();
        colors.add(new TProcPaletteFactory.Palette.Color(0.0f, 0.0f, 0.0f, 0.0f));
        mPalette = (TProcPaletteFactory.PaletteCore) TProcPaletteFactory.createRelativePalette(colors, () -> {});
        mPaletteChanged = false;
        mPaletteLock = new Object();

        mEmissivity = 0.95;
        mBackgroundTemp = 295.15;

        // Default rendering is BLENDED at a blending rate of 0.5; emissivity and background
        // temperature defaults go to native unchanged.
        mRenderingMode = RenderingMode.BLENDED;
        mBlendingRate = 0.5;
    }

    @Override
    public void setProbe(final PointF probePosition) {
        // Copies the coordinates into the owned PointF, so later changes to the caller's point
        // have no effect.
        synchronized (mProbePosition) {
            mProbePosition.set(probePosition);
        }
    }

    @Override
    public TProcPaletteFactory.Palette getPalette() {
        return mPalette;
    }

    @Override
    public void setPalette(final TProcPaletteFactory.Palette palette) {
        // instanceof is false for null as well, so null and any palette not built by
        // TProcPaletteFactory raise IllegalArgumentException.
        if (!(palette instanceof TProcPaletteFactory.PaletteCore)) {
            throw new IllegalArgumentException("bad palette");
        }
        synchronized (mPaletteLock) {
            // Compared by reference: setting the current instance again leaves the flag false, so
            // no color upload is triggered by that call.
            mPaletteChanged = mPalette != palette;
            mPalette = (TProcPaletteFactory.PaletteCore) palette;
        }
    }

    @Override
    public void setEmissivity(double emissivity) {
        mEmissivity = emissivity;
    }

    @Override
    public void setBackgroundTemp(double backgroundTemp) {
        mBackgroundTemp = backgroundTemp;
    }

    @Override
    public double getEmissivity() {
        return mEmissivity;
    }

    @Override
    public void setRenderingMode(@NonNull final RenderingMode mode) {
        mRenderingMode = mode;
    }

    @NonNull
    @Override
    public RenderingMode getRenderingMode() {
        return mRenderingMode;
    }

    @Override
    public void setBlendingRate(double blendingRate) {
        mBlendingRate = blendingRate;
    }

    @Override
    public double getBlendingRate() {
        return mBlendingRate;
    }

    /**
     * Returns at once for handle 0; otherwise takes snapshots under each lock and makes every
     * native call after the locks are released. Example: with an unchanged palette and
     * forceSetColors true, colors are still formatted and uploaded before the parameters.
     */
    @SuppressWarnings("Duplicates")
    void setRenderParameters(final long thermalHandle, final boolean forceSetColors) {
        if (thermalHandle == 0) {
            return;
        }

        float[][] colors = null;
        final TProcPaletteFactory.PaletteCore palette;

        synchronized (mPaletteLock) {
            palette = mPalette;
            if (mPaletteChanged || forceSetColors) {
                // The flag is cleared inside the same lock that read it, so a palette set
                // concurrently either is captured here or sets the flag again for the next call.
                colors = palette.formatNativeColors(palette);
                mPaletteChanged = false;
            }
        }

        final float probeX;
        final float probeY;

        synchronized (mProbePosition) {
            probeX = mProbePosition.x;
            probeY = mProbePosition.y;
        }

        final int renderingMode = getNativeRenderingMode();

        // colors is non-null only when a change or a force was seen, so the color upload always
        // precedes the palette parameter update for that palette.
        if (colors != null) {
            nativeSetPaletteColors(thermalHandle, colors);
        }
        nativeSetPaletteParams(thermalHandle, palette.getType(),
                               (float) palette.getLowestTemperature(),
                               (float) palette.getHighestTemperature(), palette.isLimited(),
                               palette.isLocked(), palette.getNativeTemperatureType(),
                               (float) palette.getThreshold(), palette.getNativeColorRange());

        // Emissivity, background temperature and blending rate are read directly from the fields
        // at this moment, alongside the probe snapshot taken above.
        nativeSetRenderParams(thermalHandle, mEmissivity, mBackgroundTemp, renderingMode,
                              mBlendingRate, probeX, probeY);
    }

    /**
     * Falls back to BLENDED for a RenderingMode constant without a case.
     */
    @NativeRenderingMode
    private int getNativeRenderingMode() {
        switch (mRenderingMode) {
            case VISIBLE:
                return RENDERING_MODE_VISIBLE;

            case THERMAL:
                return RENDERING_MODE_THERMAL;

            case BLENDED:
                return RENDERING_MODE_BLENDED;

            case MONOCHROME:
                return RENDERING_MODE_MONOCHROME;
        }
        return RENDERING_MODE_BLENDED;
    }

    /**
     * The default label shares the DONE branch, so an unknown native integer such as 7 becomes
     * DONE.
     */
    private static State.CalibrationState getCalibrationState(
            @NativeCalibrationState final int calibrationState) {
        State.CalibrationState state;
        switch (calibrationState) {
            default:
            case CALIBRATION_STATE_DONE:
                state = State.CalibrationState.DONE;
                break;
            case CALIBRATION_STATE_REQUESTED:
                state = State.CalibrationState.REQUESTED;
                break;
            case CALIBRATION_STATE_IN_PROGRESS:
                state = State.CalibrationState.IN_PROGRESS;
                break;
        }

        return state;
    }

    /**
     * Falls back to LEPTON for a ThermalCamera constant without a case.
     */
    @NativeThermalCamera
    int getNativeThermalCamera(@NonNull final TProc.ThermalCamera thermalCamera) {
        switch (thermalCamera) {
            case LEPTON:
                return THERMAL_CAMERA_LEPTON;

            case BOSON:
                return THERMAL_CAMERA_BOSON;
        }
        return THERMAL_CAMERA_LEPTON;
    }

    /**
     * All arguments are captured and applied on the main thread: the state is updated before the
     * listener sees it, and the palette gets the new minimum and maximum only after the listener
     * and only when thermal data is present.
     */
    public void onStateUpdate(
            final boolean hasThermalData,
            @NativeCalibrationState final int calibrationState,
            final float minTemp, final float minX, final float minY,
            final float maxTemp, final float maxX, final float maxY,
            final float probeTemp, final float probeX, final float probeY) {
        // dispatched to main thread
        mMainHandler.post(() -> {
            mState.update(hasThermalData, getCalibrationState(calibrationState),
                          minTemp, minX, minY, maxTemp, maxX, maxY, probeTemp, probeX, probeY);
            mListener.onStateUpdate(mState);
            if (hasThermalData) {
                mPalette.update(minTemp, maxTemp);
            }
        });
    }

    /**
     * Unlike onStateUpdate, this writes into the given StateCore on the calling thread and touches
     * neither a listener nor a palette.
     */
    public static void onMetadataStateUpdate(
            final boolean hasThermalData,
            @NativeCalibrationState final int calibrationState,
            final float minTemp, final float minX, final float minY,
            final float maxTemp, final float maxX, final float maxY,
            final float probeTemp, final float probeX, final float probeY,
            StateCore state) {
        state.update(hasThermalData, getCalibrationState(calibrationState),
                     minTemp, minX, minY, maxTemp, maxX, maxY, probeTemp, probeX, probeY);
    }


    /**
     * A null state gets a new StateCore; otherwise the given object is filled in place, and the
     * same object is returned either way.
     */
    public static State readMetadata(long thermalHandle, State state) {

        // lazy creation
        if (state == null) {
            state = new StateCore();
        }
        nativeReadMetadata(thermalHandle, state);
        return state;
    }

    // native side: TProcNative (stubs/) stands in for the absent tproc library
    private static void nativeClassInit() {
        TProcNative.nativeClassInit();
    }

    private void nativeSetPaletteColors(long thermalHandle, float[][] colors) {
        TProcNative.nativeSetPaletteColors(thermalHandle, colors);
    }

    private void nativeSetPaletteParams(long thermalHandle, int type, float lowestTemp,
                                        float highestTemp, boolean limitHighestTemp,
                                        boolean lockHighestTemp, int normalizedType,
                                        float normalizationRange, int colorRange) {
        TProcNative.nativeSetPaletteParams(thermalHandle, type, lowestTemp, highestTemp,
                limitHighestTemp, lockHighestTemp, normalizedType, normalizationRange, colorRange);
    }

    private void nativeSetRenderParams(long thermalHandle, double emissivity,
                                       double backgroundTemp, int renderingMode,
                                       double blendingRate, float probePositionX,
                                       float probePositionY) {
        TProcNative.nativeSetRenderParams(thermalHandle, emissivity, backgroundTemp, renderingMode,
                blendingRate, probePositionX, probePositionY);
    }

    private static void nativeReadMetadata(long thermalHandle, State state) {
        TProcNative.nativeReadMetadata(thermalHandle, state);
    }

    /**
     * The PointF is created once and updated in place, and position returns it directly, so a
     * caller's reference reflects later updates.
     */
    static class SpotCore implements Spot {
        private PointF mPosition;
        private double mTemperature;

        SpotCore() {
            mPosition = new PointF();
        }

        @Override
        public PointF position() {
            return mPosition;
        }

        @Override
        public double temperature() {
            return mTemperature;
        }

        void update(double temperature, float x, float y) {
            mTemperature = temperature;
            mPosition.set(x, y);
        }
    }

    /**
     * The three spots are exposed only when thermal data is present and calibration is not in
     * progress. Example: with thermal data and IN_PROGRESS, min, max and probe return null while
     * calibrationState returns IN_PROGRESS.
     */
    static class StateCore implements State {
        private CalibrationState mCalibrationState;

        private boolean mHasThermalData;

        private SpotCore mMin;
        private SpotCore mMax;
        private SpotCore mProbe;

        StateCore() {
            mMin = new SpotCore();
            mMax = new SpotCore();
            mProbe = new SpotCore();

            mCalibrationState = CalibrationState.DONE;
        }

        @Override
        public Spot min() {
            return (mHasThermalData && mCalibrationState != CalibrationState.IN_PROGRESS) ? mMin : null;
        }

        @Override
        public Spot max() {
            return (mHasThermalData && mCalibrationState != CalibrationState.IN_PROGRESS) ? mMax : null;
        }

        @Override
        public Spot probe() {
            return (mHasThermalData && mCalibrationState != CalibrationState.IN_PROGRESS) ? mProbe : null;
        }

        @Override
        public CalibrationState calibrationState() {
            // only return a calibration state when thermal data has been received
            return mHasThermalData ? mCalibrationState : null;
        }

        @Override
        public boolean hasThermalData() {
            return mHasThermalData;
        }

        /**
         * All three spots are overwritten even when hasThermalData is false; the getters then hide
         * them by returning null.
         */
        void update(boolean hasThermalData, @NonNull final CalibrationState calibrationState,
                    float minTemp, float minX, float minY,
                    float maxTemp, float maxX, float maxY,
                    float probeTemp, float probeX, float probeY) {
            mMin.update(minTemp, minX, minY);
            mMax.update(maxTemp, maxX, maxY);
            mProbe.update(probeTemp, probeX, probeY);
            mHasThermalData = hasThermalData;
            mCalibrationState = calibrationState;
        }

    }
}
