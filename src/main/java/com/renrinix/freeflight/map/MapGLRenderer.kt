package com.renrinix.freeflight.map

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.renrinix.engine3d.GLExtensionsSupport
import com.renrinix.engine3d.bitmaps.BitmapWriter
import com.renrinix.engine3d.listener.OnSnapshotReadyListener
import com.renrinix.freeflight.flightplan.ui.FlightPlanGlScene
import com.renrinix.freeflight.map.gl.UserHomeDroneGlScene
import com.renrinix.freeflight.tapmode.TapModeGlScene
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Provides renderer for OpenGL map overlay.
 *
 */
class MapGLRenderer : GLSurfaceView.Renderer {

    /**
     * Null until setScenes(); every use goes through ?., so GL callbacks before that skip these
     * scenes.
     */
    private var userHomeDroneGlScene: UserHomeDroneGlScene? = null
    private var tapModeGlScene: TapModeGlScene? = null
    private var flightPlanGlScene: FlightPlanGlScene? = null

    val glExtensionsSupport = GLExtensionsSupport()

    private var mustRender = true

    /** Check if we need to render the tap to takeoff overlay. */
    private var mMustRenderTapMode = true

    /** Check if we need to render the flight plan overlay. */
    private var mMustRenderFlightPlan = true

    /** Called to take a snapshot of the flightPlan overlay. */
    private var mOnSnapshotReadyListener: OnSnapshotReadyListener? = null

    internal fun setScenes(userHomeDroneGlScene: UserHomeDroneGlScene, tapModeGlScene: TapModeGlScene,
                  flightPlanGlScene: FlightPlanGlScene) {
        this.userHomeDroneGlScene = userHomeDroneGlScene
        this.tapModeGlScene = tapModeGlScene
        this.flightPlanGlScene = flightPlanGlScene
    }

    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        glExtensionsSupport.initialize()
        userHomeDroneGlScene?.onContextCreated()
        tapModeGlScene?.onContextCreated()
        flightPlanGlScene?.onContextCreated()
    }

    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        userHomeDroneGlScene?.onContextChanged(width, height)
        tapModeGlScene?.onContextChanged(width, height)
        flightPlanGlScene?.onContextChanged(width, height)
    }

    override fun onDrawFrame(unused: GL10) {
        // Cleared on every frame, even when mustRender is false, so disabling rendering leaves the
        // overlay empty.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        if (mustRender) {
            if (mMustRenderTapMode) {
                tapModeGlScene?.render()
            }
            if (mMustRenderFlightPlan) {
                flightPlanGlScene?.let { flightPlan ->
                    flightPlan.render()
                    // Read back right after the flight plan and before the user/home/drone scene,
                    // so that scene is not part of the bitmap.
                    // One-shot: the listener is dropped after one delivery. If no frame renders
                    // the flight plan, it stays pending.
                    val listener = synchronized(this) {
                        mOnSnapshotReadyListener.also { mOnSnapshotReadyListener = null }
                    }
                    listener?.onSnapshotReady(BitmapWriter.createBitmapFromGLSurface(0, 0,
                            flightPlan.width, flightPlan.height))
                }
            }
            // Drawn last on every rendered frame, whichever overlay flags are set.
            userHomeDroneGlScene?.render()
        }
    }

    /**
     * Only stores the listener. The bitmap is delivered from onDrawFrame on the GL thread.
     */
    fun snapshot(onSnapshotReadyListener: OnSnapshotReadyListener) {
        synchronized(this) {
            mOnSnapshotReadyListener = onSnapshotReadyListener
        }
    }

    fun release() {
        userHomeDroneGlScene?.onContextReleased()
        tapModeGlScene?.onContextReleased()
        flightPlanGlScene?.onContextReleased()
    }

    fun setMustRenderTapMode(mustRenderTapMode: Boolean) {
        mMustRenderTapMode = mustRenderTapMode
    }

    fun setMustRenderFlightPlan(mustRenderFlightPlan: Boolean) {
        mMustRenderFlightPlan = mustRenderFlightPlan
    }

    fun setMustRender(mustRender: Boolean) {
        this.mustRender = mustRender
    }
}
