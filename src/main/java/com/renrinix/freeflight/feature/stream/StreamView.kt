/*
 * Shows a video stream and attaches one frame overlay callback in every constructor. On each frame
 * the overlay reads thermal metadata, but only while calibration listeners are registered. It
 * posts a calibration state to those listeners only when the state changes. It also passes the
 * luminance histogram to the single histogram listener. Thermal rendering is optional: enabling it
 * installs a texture loader that starts the tproc renderer at the first frame's texture size and
 * then renders every frame.
 */
package com.renrinix.freeflight.feature.stream

import android.content.Context
import android.util.AttributeSet
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.drone.groundsdk.stream.Overlayer2
import com.renrinix.drone.groundsdk.stream.TextureLoader
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcVideo

class StreamView : GsdkStreamView {

    fun interface ThermalCalibrationStateListener {
        fun onStateChanged(onBoardState: TProc.State.CalibrationState)
    }

    fun interface HistogramListener {
        fun onHistogramChanged(histogram: FloatArray)
    }

    /**
     * The overlay skips metadata reading while this list is empty.
     */
    internal val calibrationStateListeners = mutableListOf<ThermalCalibrationStateListener>()

    internal var histogramListener: HistogramListener? = null

    /**
     * Given back to readMetadata as the previous state on each frame.
     */
    internal var onBoardState: TProc.State? = null

    /**
     * The last calibration state sent to listeners, so they hear only transitions and never a null
     * state.
     */
    internal var calibrationState: TProc.State.CalibrationState? = null

    private val overlayer = object : Overlayer2 {
        override fun overlay(frameContext: Overlayer2.OverlayContext) {
            if (calibrationStateListeners.isNotEmpty()) {
                onBoardState = TProc.readMetadata(frameContext.frameMetadataHandle(), onBoardState)
                if (onBoardState?.calibrationState() != calibrationState) {
                    calibrationState = onBoardState?.calibrationState()
                    calibrationState?.let { state ->
                        post {
                            calibrationStateListeners.forEach { it.onStateChanged(state) }
                        }
                    }
                }
            }
            // Only one histogram listener exists; adding another replaces it.
            histogramListener?.run {
                histogramListener?.onHistogramChanged(frameContext.histogram().luminanceChannel())
            }
        }
    }

    /**
     * While this is null, the texture loader skips starting and rendering but still returns true.
     */
    var tproc: TProcVideo? = null

    constructor(context: Context) : super(context) {
        setOverlayer2(overlayer)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOverlayer2(overlayer)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOverlayer2(overlayer)
    }

    /**
     * Enables thermal renderer
     *
     * @param cameraModel Current tproc thermal camera model
     * @param isBlendedOnDevice if true, a thermal texture loader is installed on this view
     */
    fun enableThermalRenderer(cameraModel: TProc.ThermalCamera?, isBlendedOnDevice: Boolean = true) {
        // When false, no texture loader is set and any existing loader stays in place.
        if (isBlendedOnDevice) {
            setTextureLoader(object : TextureLoader(TextureSpec.SOURCE_DIMENSIONS) {
                override fun loadTexture(textureContext: TextureContext, frameContext: FrameContext): Boolean {
                    // Starts the renderer on the first frame, and again whenever it is not
                    // running. If cameraModel is null, the error is logged on every frame and
                    // render is still called.
                    if (tproc?.rendererIsStarted() != true) {
                        if (cameraModel != null) {
                            tproc?.startRenderer(cameraModel, textureContext.textureWidth(), textureContext.textureHeight())
                        } else {
                            ULog.e(Logging.TAG, "No thermal camera model to start TProc")
                        }
                    }
                    tproc?.render(textureContext.textureWidth(), textureContext.textureHeight(), frameContext.frameHandle(),
                            frameContext.frameUserDataHandle(), frameContext.frameUserDataSize(), frameContext.sessionMetadataHandle())
                    return true
                }
            })
        }
    }

    fun disableThermalRenderer() {
        tproc?.stopRenderer()
        // Passing null removes the loader, so frames are no longer sent to tproc.
        setTextureLoader(null)
    }

    override fun onStopRendering() {
        // The loader stays installed, so it restarts the renderer on a later frame if
        // rendererIsStarted is no longer true.
        tproc?.stopRenderer()
    }

    fun addThermalCalibrationStateListener(listener: ThermalCalibrationStateListener) {
        calibrationStateListeners.add(listener)
    }

    fun removeThermalCalibrationStateListener(listener: ThermalCalibrationStateListener) {
        // Once the last listener is removed, the overlay stops reading metadata and
        // calibrationState stops updating.
        calibrationStateListeners.remove(listener)
    }

    fun addHistogramListener(listener: HistogramListener) {
        histogramListener = listener
    }

    fun removeHistogramListener() {
        histogramListener = null
    }
}
