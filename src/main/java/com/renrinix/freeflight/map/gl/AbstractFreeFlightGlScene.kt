/*
 * Provides the shared base for OpenGL map overlay scenes: it sets up GL state, a fixed camera and
 * an orthographic projection sized to the surface, and stores the latest map projection and camera
 * position. onContextCreated configures blending and depth, then calls restoreBitmaps, initShaders
 * and initObjectsOpenGLResources in that order before running any work queued through
 * executeWhenReady. Each map camera change stores the projection and camera position and then
 * calls computeObjectsPosition, so subclasses read those fields, cameraZoomFactor and
 * cameraNormalizedTilt from there. onContextReleased empties the bitmap cache, and
 * executeWhenReady queues work again until the next context creation.
 */
package com.renrinix.freeflight.map.gl

import android.content.Context
import android.content.res.Resources
import android.opengl.GLES20
import android.opengl.Matrix
import com.google.android.gms.maps.model.CameraPosition
import com.renrinix.engine3d.GLCamera
import com.renrinix.engine3d.GLExtensionsSupport
import com.renrinix.engine3d.GLProjection
import com.renrinix.engine3d.GLThreadInterface
import com.renrinix.engine3d.Scene
import com.renrinix.freeflight.commons.extensions.densityFactor
import com.renrinix.freeflight.map.MapCameraAnimation
import com.renrinix.freeflight.map.MapConstants
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.util.CenterOn
import kotlin.math.pow

abstract class AbstractFreeFlightGlScene(
        protected val context: Context,
        protected val glThreadInterface: GLThreadInterface,
        var isMinified: Boolean,
        glExtensionsSupport: GLExtensionsSupport
) : Scene(), MapCameraAnimation.CameraChangedListener {

    protected val resources: Resources = context.resources
    protected val densityFactor = resources.densityFactor

    /**
     * Bitmaps loaded here are dropped when the GL context is released, so subclasses reload them
     * in restoreBitmaps.
     */
    protected val glBitmapCache = GLBitmapCache(resources, glExtensionsSupport)

    val unitConverter = GlScreenUnitConverter()

    protected var mMapProjection: WrappedMap.IProjection? = null
    protected var mMapCameraPosition: CameraPosition? = null
    /**
     * Map scale relative to the Earth's perimeter: the WORLD_SIZE_AT_ZOOM_0 term doubles with each
     * zoom level, so zoom 3 gives eight times the zoom 0 value; ZOOM_DEFAULT is used before the
     * first camera update.
     */
    protected val cameraZoomFactor: Float get() = MapConstants.WORLD_SIZE_AT_ZOOM_0 * 2f.pow(mMapCameraPosition?.zoom ?: MapConstants.ZOOM_DEFAULT.toFloat()) / MapConstants.EARTH_PERIMETER_AT_EQUATOR
    /**
     * Tilt as a fraction of TILT_MAX; it is 1 when no camera position has been received yet.
     */
    protected val cameraNormalizedTilt: Float get() = mMapCameraPosition?.let { it.tilt / MapConstants.TILT_MAX } ?: 1f

    protected fun isCenteredOnDrone() = centerOn == CenterOn.Drone
    protected fun isCenteredOnUser() = centerOn == CenterOn.User

    var centerOn: CenterOn = CenterOn.Nothing

    abstract fun initShaders()
    abstract fun initObjectsOpenGLResources()
    abstract fun restoreBitmaps()

    private var mGlContextCreated = false
    /**
     * A hash set, so the same lambda instance added twice runs once, and queued actions run in no
     * guaranteed order.
     */
    private val pendingActions: MutableSet<() -> Unit> = hashSetOf()

    final override fun onContextCreated() {
        // Set the background color to transparent
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)

        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
        // GL_ALWAYS lets every fragment pass the depth test while depth is still written, so draw
        // order alone decides what ends up on top.
        GLES20.glDepthFunc(GLES20.GL_ALWAYS)
        GLES20.glDepthMask(true)
        // Enable Alpha transparency
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        val camera = GLCamera(
                0.0f, 0.0f, 5.0f,
                0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f
        )
        Matrix.setLookAtM(mViewMatrix, 0, camera.mPosX, camera.mPosY, camera.mPosZ, camera.mLookAtX, camera.mLookAtY,
                camera.mLookAtZ, camera.mUpX, camera.mUpY, camera.mUpZ)
        mCamera = camera


        restoreBitmaps()
        initShaders()
        initObjectsOpenGLResources()

        // The flag is set before the queue is drained, so an action that calls executeWhenReady
        // runs at once instead of adding to the set being iterated.
        mGlContextCreated = true
        pendingActions.forEach{ it() }
        pendingActions.clear()
    }

    final override fun onContextChanged(width: Int, height: Int) {

        super.onContextChanged(width, height)
        unitConverter.updateScreenSize(mWidth2, mHeight2)
        GLES20.glViewport(0, 0, width, height)

        // The scene needs to be computed in order to fit on every device:
        // the orthographic projection follows the ratio of the current device.
        val ratio = width.toFloat() / height.toFloat()

        val fullRadius = if (width > height) width else height
        // Example: 1920x1080 gives ratio 1.78, scalingRadius 540 and realWidth 960, half the pixel
        // size on each axis; 1080x1920 gives ratio 0.5625, scalingRadius 1706 and realWidth 959.
        val scalingRadius = (fullRadius / (2f * ratio)).toInt()
        val realWidth = (ratio * scalingRadius).toInt()

        mProjection = GLProjection(
                -realWidth,
                realWidth,
                -scalingRadius.toFloat(),
                scalingRadius.toFloat(),
                -scalingRadius.toFloat(),
                scalingRadius.toFloat()
        )

        mProjection?.let {
            // This projection matrix is applied to object coordinates
            Matrix.orthoM(
                    mProjectionMatrix, 0,
                    it.mLeft,
                    it.mRight,
                    it.mBottom,
                    it.mTop,
                    it.mNear,
                    it.mFar
            )
        }

        // Calculate the projection and view transformation
        Matrix.setIdentityM(mVpMatrix, 0)
        Matrix.multiplyMM(mVpMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0)
    }

    fun executeWhenReady(runnable: () -> Unit) {
        if (mGlContextCreated) {
            runnable()
        } else {
            pendingActions.add(runnable)
        }
    }

    override fun onContextReleased() {
        glBitmapCache.clear()

        mGlContextCreated = false
    }

    override fun onMapCameraChanged(mapProjection: WrappedMap.IProjection, mapCameraPosition: CameraPosition) {

        mMapProjection = mapProjection
        mMapCameraPosition = mapCameraPosition

        computeObjectsPosition()
    }

    abstract fun computeObjectsPosition()


}
