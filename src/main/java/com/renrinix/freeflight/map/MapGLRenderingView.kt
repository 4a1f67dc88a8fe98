/*
 * Transparent GL view that draws the map overlays through one MapGLRenderer it creates and owns.
 * It asks for an OpenGL ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil, and
 * turns off opacity so the map below shows through. Scenes, flags and snapshot requests are passed
 * to the renderer. Each flag setter then calls requestRender so the change shows on the next
 * frame.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrinix.engine3d.GLExtensionsSupport
import com.renrinix.engine3d.GLThreadInterface
import com.renrinix.engine3d.listener.OnSnapshotReadyListener
import com.renrinix.freeflight.flightplan.ui.FlightPlanGlScene
import com.renrinix.freeflight.map.gl.UserHomeDroneGlScene
import com.renrinix.freeflight.tapmode.TapModeGlScene

/**
 * Provides map OpenGL rendering view.
 *
 */
class MapGLRenderingView
/*
 * @param context the application environment.
 * @param attrs the attributes of the XML tag that is inflating the view.
 */
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GLTextureView(context, attrs), GLThreadInterface {

    private val mRenderer: MapGLRenderer

    val glExtensionsSupport: GLExtensionsSupport
        get() = mRenderer.glExtensionsSupport

    init {
        mRenderer = MapGLRenderer()

        setEGLContextClientVersion(OPENGL_ES_VERSION)
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        isOpaque = false
        setRenderer(mRenderer)
    }

    fun destroy() {
        mRenderer.release()
    }

    internal fun setScenes(userHomeDroneGlScene: UserHomeDroneGlScene, tapModeGlScene: TapModeGlScene,
                  flightPlanGlScene: FlightPlanGlScene) {
        mRenderer.setScenes(userHomeDroneGlScene, tapModeGlScene, flightPlanGlScene)
    }

    override fun runOnGLThread(r: Runnable) {
        queueEvent(r)
    }

    // The listener is fired by the next frame that draws the flight plan. Visibility goes back to
    // its earlier value right after the render request, not after that frame.
    fun snapshot(onSnapshotReadyListener: OnSnapshotReadyListener) {
        val previousVisibility: Int = visibility

        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        mRenderer.snapshot(onSnapshotReadyListener)
        requestRender()
        visibility = previousVisibility
    }

    fun setMustRenderFlightPlan(mustRenderFlightPlan: Boolean) {
        mRenderer.setMustRenderFlightPlan(mustRenderFlightPlan)
        requestRender()
    }

    fun setMustRenderTapMode(mustRenderTapMode: Boolean) {
        mRenderer.setMustRenderTapMode(mustRenderTapMode)
        requestRender()
    }

    // With false, frames only clear the color and depth buffers.
    fun setMustRender(mustRender: Boolean) {
        mRenderer.setMustRender(mustRender)
        requestRender()
    }

    companion object {
        /**
         * OpenGL ES version id.
         */
        private const val OPENGL_ES_VERSION = 2
    }
}
