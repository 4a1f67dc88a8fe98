/* Stand-in for the drone SDK: the goggles view is a plain FrameLayout holding the overlay layout (no video, no lenses). */
package com.renrinix.drone.groundsdk.hmd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renrinix.drone.groundsdk.stream.Overlayer;
import com.renrinix.drone.groundsdk.stream.Stream;

public class GsdkHmdView extends FrameLayout {
    public interface OnFieldOfViewChangeListener {
        void onFieldOfViewChange(GsdkHmdView view, float fovHorizontal, float fovVertical, int renderWidth, int renderHeight);
    }

    private Stream stream;
    private Overlayer overlayer;
    private double lensesVerticalOffset;
    private boolean seeThrough;
    private boolean zebras;
    private boolean histogram;
    private double zebraThreshold;
    private int modelRes;
    private String goggleId;
    private OnFieldOfViewChangeListener fovListener;

    public GsdkHmdView(Context context) { this(context, null); }

    public GsdkHmdView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public GsdkHmdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    public void setOverlay(int layoutRes) {
        removeAllViews();
        if (layoutRes != 0) LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public void setHmdModel(int rawRes, String goggleId) { modelRes = rawRes; this.goggleId = goggleId; }

    public String getGoggleId() { return goggleId; }

    public void setLensesVerticalOffset(double offset) { lensesVerticalOffset = offset; }

    public double getLensesVerticalOffset() { return lensesVerticalOffset; }

    public void enableSeeThrough(boolean enable) { seeThrough = enable; }

    public boolean isSeeThroughEnabled() { return seeThrough; }

    public void enableStreamZebras(boolean enable) { zebras = enable; }

    public void setStreamZebraThreshold(double threshold) { zebraThreshold = threshold; }

    public void enableStreamHistogram(boolean enable) { histogram = enable; }

    public void setStream(Stream s) { stream = s; }

    public Stream getStream() { return stream; }

    public void setStreamOverlayer(Overlayer o) { overlayer = o; }

    public void setOnFieldOfViewChangeListener(OnFieldOfViewChangeListener l) { fovListener = l; }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fovListener != null) fovListener.onFieldOfViewChange(this, 90f, 60f, w / 2, h);
    }
}
