package com.renrinix.freeflight.libtproc;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Creates the palettes a TProc renders with. A palette's type is 0 for absolute, 1 for relative
 * and 2 for spot, the codes ThermalController and the palette widgets switch on and the native
 * side receives.
 */
public final class TProcPaletteFactory {

    static final int PALETTE_TYPE_ABSOLUTE = 0;
    static final int PALETTE_TYPE_RELATIVE = 1;
    static final int PALETTE_TYPE_SPOT = 2;

    private TProcPaletteFactory() {
    }

    public interface Palette {

        /**
         * Told when the palette's bounds follow a new scene minimum and maximum.
         */
        interface Listener {
            void onPaletteUpdated();
        }

        /**
         * One color stop: red, green, blue and position, each in [0, 1].
         */
        final class Color {
            private final double mRed;
            private final double mGreen;
            private final double mBlue;
            private final double mPosition;

            public Color(float red, float green, float blue, float position) {
                mRed = red;
                mGreen = green;
                mBlue = blue;
                mPosition = position;
            }

            public double getRed() {
                return mRed;
            }

            public double getGreen() {
                return mGreen;
            }

            public double getBlue() {
                return mBlue;
            }

            public double getPosition() {
                return mPosition;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof Color)) return false;
                Color color = (Color) o;
                return mRed == color.mRed && mGreen == color.mGreen && mBlue == color.mBlue
                        && mPosition == color.mPosition;
            }

            @Override
            public int hashCode() {
                return Objects.hash(mRed, mGreen, mBlue, mPosition);
            }
        }

        @NonNull
        List<Color> getColors();

        int getType();
    }

    /**
     * Colors spread over a fixed temperature range, in kelvin.
     */
    public interface AbsolutePalette extends Palette {
        double getLowestTemperature();

        void setLowestTemperature(double temperature);

        double getHighestTemperature();

        void setHighestTemperature(double temperature);

        /**
         * Limited: temperatures outside the range are not colorized.
         */
        boolean isLimited();

        void setLimited(boolean limited);
    }

    /**
     * Colors spread over the scene's range, which the palette follows unless it is locked.
     */
    public interface RelativePalette extends Palette {
        double getLowestTemperature();

        double getHighestTemperature();

        boolean isLocked();

        void lock(boolean locked);
    }

    /**
     * Colors only the part of the scene above (hot) or below (cold) a threshold, a fraction of
     * the scene's range.
     */
    public interface SpotPalette extends Palette {
        enum TemperatureType {
            HOT, COLD
        }

        enum ColorRange {
            VISIBLE
        }

        TemperatureType getTemperatureType();

        void setTemperatureType(@NonNull TemperatureType temperatureType);

        double getThreshold();

        void setThreshold(double threshold);

        ColorRange getColorRange();

        void setColorRange(@NonNull ColorRange colorRange);
    }

    public static AbsolutePalette createAbsolutePalette(@NonNull List<Palette.Color> colors) {
        return new AbsolutePaletteCore(colors);
    }

    public static RelativePalette createRelativePalette(@NonNull List<Palette.Color> colors,
                                                        @NonNull Palette.Listener listener) {
        return new RelativePaletteCore(colors, listener);
    }

    public static SpotPalette createSpotPalette(@NonNull List<Palette.Color> colors,
                                                @NonNull Palette.Listener listener) {
        return new SpotPaletteCore(colors, listener);
    }

    /**
     * What TProcCore hands to the native side for every kind of palette.
     */
    abstract static class PaletteCore implements Palette {
        private final List<Color> mColors;
        private final int mType;
        double mLowestTemperature;
        double mHighestTemperature;

        PaletteCore(int type, @NonNull List<Color> colors) {
            mType = type;
            mColors = Collections.unmodifiableList(new ArrayList<>(colors));
        }

        @NonNull
        @Override
        public List<Color> getColors() {
            return mColors;
        }

        @Override
        public int getType() {
            return mType;
        }

        public double getLowestTemperature() {
            return mLowestTemperature;
        }

        public double getHighestTemperature() {
            return mHighestTemperature;
        }

        public boolean isLimited() {
            return false;
        }

        public boolean isLocked() {
            return false;
        }

        public double getThreshold() {
            return 0;
        }

        int getNativeTemperatureType() {
            return 0;
        }

        int getNativeColorRange() {
            return 0;
        }

        /**
         * One row a color: red, green, blue, position.
         */
        float[][] formatNativeColors(@NonNull Palette palette) {
            final List<Color> colors = palette.getColors();
            final float[][] nativeColors = new float[colors.size()][];
            for (int i = 0; i < colors.size(); i++) {
                final Color color = colors.get(i);
                nativeColors[i] = new float[] {(float) color.getRed(), (float) color.getGreen(),
                        (float) color.getBlue(), (float) color.getPosition()};
            }
            return nativeColors;
        }

        /**
         * Given the scene's minimum and maximum temperatures of the last rendered frame.
         */
        abstract void update(double minTemperature, double maxTemperature);
    }

    private static final class AbsolutePaletteCore extends PaletteCore implements AbsolutePalette {
        private boolean mLimited;

        AbsolutePaletteCore(@NonNull List<Color> colors) {
            super(PALETTE_TYPE_ABSOLUTE, colors);
        }

        @Override
        public void setLowestTemperature(double temperature) {
            mLowestTemperature = temperature;
        }

        @Override
        public void setHighestTemperature(double temperature) {
            mHighestTemperature = temperature;
        }

        @Override
        public boolean isLimited() {
            return mLimited;
        }

        @Override
        public void setLimited(boolean limited) {
            mLimited = limited;
        }

        @Override
        void update(double minTemperature, double maxTemperature) {
            // the range is the user's, not the scene's
        }
    }

    private static final class RelativePaletteCore extends PaletteCore implements RelativePalette {
        private final Listener mListener;
        private boolean mLocked;

        RelativePaletteCore(@NonNull List<Color> colors, @NonNull Listener listener) {
            super(PALETTE_TYPE_RELATIVE, colors);
            mListener = listener;
        }

        @Override
        public boolean isLocked() {
            return mLocked;
        }

        @Override
        public void lock(boolean locked) {
            mLocked = locked;
        }

        @Override
        void update(double minTemperature, double maxTemperature) {
            if (!mLocked) {
                mLowestTemperature = minTemperature;
                mHighestTemperature = maxTemperature;
                mListener.onPaletteUpdated();
            }
        }
    }

    private static final class SpotPaletteCore extends PaletteCore implements SpotPalette {
        private final Listener mListener;
        private TemperatureType mTemperatureType = TemperatureType.HOT;
        private ColorRange mColorRange = ColorRange.VISIBLE;
        private double mThreshold;

        SpotPaletteCore(@NonNull List<Color> colors, @NonNull Listener listener) {
            super(PALETTE_TYPE_SPOT, colors);
            mListener = listener;
        }

        @Override
        public TemperatureType getTemperatureType() {
            return mTemperatureType;
        }

        @Override
        public void setTemperatureType(@NonNull TemperatureType temperatureType) {
            mTemperatureType = temperatureType;
        }

        @Override
        public double getThreshold() {
            return mThreshold;
        }

        @Override
        public void setThreshold(double threshold) {
            mThreshold = threshold;
        }

        @Override
        public ColorRange getColorRange() {
            return mColorRange;
        }

        @Override
        public void setColorRange(@NonNull ColorRange colorRange) {
            mColorRange = colorRange;
        }

        @Override
        int getNativeTemperatureType() {
            return mTemperatureType == TemperatureType.HOT ? 0 : 1;
        }

        @Override
        int getNativeColorRange() {
            return mColorRange.ordinal();
        }

        @Override
        void update(double minTemperature, double maxTemperature) {
            mLowestTemperature = minTemperature;
            mHighestTemperature = maxTemperature;
            mListener.onPaletteUpdated();
        }
    }
}
