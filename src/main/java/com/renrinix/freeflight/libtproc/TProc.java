/*
 * Defines the public thermal processing contract: camera and rendering mode enums, read-only views
 * of the minimum, maximum and probe spots and of calibration state, a listener for state updates,
 * and the settings a processor accepts. Static factories hand out video or picture processors, and
 * readMetadata delegates to TProcCore.
 */
package com.renrinix.freeflight.libtproc;

import android.graphics.PointF;

import androidx.annotation.NonNull;

public interface TProc {

    enum ThermalCamera {
        LEPTON, BOSON
    }

    enum RenderingMode {
        VISIBLE, THERMAL, BLENDED, MONOCHROME
    }

    /**
     * A spot pairs an image position with a temperature as reported by the native side.
     */
    interface Spot {
        PointF position();

        double temperature();
    }

    interface State {
        enum CalibrationState {
            DONE, REQUESTED, IN_PROGRESS
        }

        Spot min();

        Spot max();

        Spot probe();

        CalibrationState calibrationState();

        boolean hasThermalData();
    }

    interface Listener {
        void onStateUpdate(@NonNull final State state);
    }

    static TProcVideo createTProcVideo(Listener listener){
        return new TProcVideoCore(listener);
    }

    static TProcPicture createTProcPicture(Listener listener){
        return new TProcPictureCore(listener);
    }

    /**
     * Delegates to TProcCore.readMetadata, which creates a new state when null is passed and
     * otherwise fills the given one.
     */
    static State readMetadata(long nativePtr, State state){
        return TProcCore.readMetadata(nativePtr, state);
    }

    void setProbe(PointF position);

    void setPalette(TProcPaletteFactory.Palette palette);

    void setEmissivity(double emissivity);

    void setBackgroundTemp(double backgroundTemp);

    double getEmissivity();

    TProcPaletteFactory.Palette getPalette();

    void setRenderingMode(RenderingMode renderingMode);

    RenderingMode getRenderingMode();

    void setBlendingRate(double blendingRate);

    double getBlendingRate();
}
