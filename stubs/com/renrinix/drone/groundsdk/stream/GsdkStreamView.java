/* Stand-in for the drone SDK: a stream view is a plain View filled with one plain color (no video). */
package com.renrinix.drone.groundsdk.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GsdkStreamView extends View {
    public interface OnContentZoneChangeListener {
        void onContentZoneChange(GsdkStreamView view, Rect contentZone);
    }

    public interface CaptureCallback {
        void onCapture(Bitmap bitmap);
    }

    private Stream stream;
    private Overlayer overlayer;
    private Overlayer2 overlayer2;
    private TextureLoader textureLoader;
    private OnContentZoneChangeListener contentZoneListener;
    private final Rect contentZone = new Rect();
    private boolean zebras;
    private boolean histogram;

    public GsdkStreamView(Context context) { this(context, null); }

    public GsdkStreamView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public GsdkStreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setStream(Stream s) {
        if (stream != null && s == null) onStopRendering();
        stream = s;
        invalidate();
    }

    public Stream getStream() { return stream; }

    /**
     * The overlayers and the texture loader are only stored; this stub renders no frame that would
     * call them.
     */
    public void setOverlayer(Overlayer o) { overlayer = o; }

    public void setOverlayer2(Overlayer2 o) { overlayer2 = o; }

    public void setTextureLoader(TextureLoader l) { textureLoader = l; }

    public void setOnContentZoneChangeListener(OnContentZoneChangeListener l) { contentZoneListener = l; }

    public Rect getContentZone() { return new Rect(contentZone); }

    /**
     * The zebra and histogram flags are only stored; this stub draws neither.
     */
    public void enableZebras(boolean enable) { zebras = enable; }

    public boolean areZebrasEnabled() { return zebras; }

    public void enableHistogram(boolean enable) { histogram = enable; }

    public boolean isHistogramEnabled() { return histogram; }

    /** Hands a bitmap of the plain frame to the callback. */
    public void capture(CaptureCallback callback) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(b));
        callback.onCapture(b);
    }

    /** Called when rendering stops (stream removed). */
    protected void onStopRendering() { }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content zone is always the whole view here, as there is no video to fit inside it.
        contentZone.set(0, 0, w, h);
        if (contentZoneListener != null) contentZoneListener.onContentZoneChange(this, getContentZone());
    }
}
