/*
 * Both ways of getting a surface end in start(), which records the handler and then, on that
 * handler's thread, creates the EGL context, calls onSurfaceCreated and onSurfaceChanged, runs the
 * events queued so far and draws the first frame. stop() detaches the handler at once and posts
 * the teardown behind whatever is already queued on it. Every EGL call is made from a message
 * posted to the current handler, and contextReady, set only after a context is current, gates
 * drawing, resizing and queued events. In continuous mode each frame posts the next one;
 * requestRender coalesces requests into one pending frame.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import javax.microedition.khronos.opengles.GL10

/**
 * A TextureView that renders the way GLSurfaceView does: its own EGL context, a renderer told
 * when the surface is created, resized and must draw, events queued for the GL thread, frames
 * drawn continuously or on request.
 *
 * The SurfaceTexture comes when a hardware-accelerated window draws the view; rendering then runs
 * on a GL thread of its own. A window that draws in software gives no SurfaceTexture: the view
 * then renders into an off-screen pbuffer of its size on the UI thread, so its renderer still
 * runs and the scenes it drives keep their state.
 */
open class GLTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        TextureView(context, attrs), TextureView.SurfaceTextureListener {

    /**
     * Read only when createContext runs, so it must be set before the surface arrives; a later
     * change takes effect with the next context.
     */
    private var eglContextClientVersion = 2
    /**
     * The default asks for 8-bit red, green and blue, no alpha, a 16-bit depth buffer and no
     * stencil; the surface type is appended when the context is created.
     */
    private var configAttributes = configAttributes(8, 8, 8, 0, 16, 0)
    private var renderer: GLSurfaceView.Renderer? = null

    /** RENDERMODE_CONTINUOUSLY (the default) or RENDERMODE_WHEN_DIRTY, as in GLSurfaceView. */
    var renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        set(value) {
            // Setting the mode posts a draw; in continuous mode that draw reschedules itself, so
            // switching back to continuous restarts the frame loop.
            field = value
            requestRender()
        }

    /**
     * Only the hardware path owns a thread; the software path runs on the main looper and leaves
     * this null, so stop() never quits the main looper.
     */
    private var glThread: HandlerThread? = null
    /**
     * Non-null exactly between start() and stop(); its thread is the one that makes the EGL calls.
     */
    private var glHandler: Handler? = null
    private var offscreen = false
    /**
     * Guarded by its own lock because queueEvent may run on any thread while start() drains the
     * list on the GL thread.
     */
    private val pendingEvents = mutableListOf<Runnable>()

    private var eglDisplay: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    private var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT
    private var eglSurface: EGLSurface? = EGL14.EGL_NO_SURFACE
    private var eglConfig: EGLConfig? = null
    private var contextReady = false

    /**
     * A single Runnable instance so that removeCallbacks can drop a pending frame before another
     * is posted, keeping at most one draw queued.
     */
    private val drawFrame = Runnable { draw() }

    init {
        surfaceTextureListener = this
    }

    fun setEGLContextClientVersion(version: Int) {
        eglContextClientVersion = version
    }

    fun setEGLConfigChooser(redSize: Int, greenSize: Int, blueSize: Int, alphaSize: Int, depthSize: Int, stencilSize: Int) {
        configAttributes = configAttributes(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize)
    }

    fun setRenderer(renderer: GLSurfaceView.Renderer) {
        // Like GLSurfaceView, the renderer may be set only once per view.
        check(this.renderer == null) { "setRenderer has already been called for this instance." }
        this.renderer = renderer
    }

    /** Runs r on the GL thread with the context current; before the context exists, once it does. */
    fun queueEvent(r: Runnable) {
        val handler = glHandler
        if (handler == null) {
            synchronized(pendingEvents) { pendingEvents.add(r) }
        } else {
            // A handler can exist before its context is ready, or after creation failed; the event
            // is then put back in pendingEvents, which only the next start() drains.
            handler.post { if (contextReady) r.run() else synchronized(pendingEvents) { pendingEvents.add(r) } }
        }
    }

    fun requestRender() {
        glHandler?.let {
            it.removeCallbacks(drawFrame)
            it.post(drawFrame)
        }
    }

    // region hardware path: the window hands a SurfaceTexture
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // When a software session is replaced, the main-looper handler must first run the release
        // posted by stop(); the new thread waits on a latch counted down by a message posted
        // behind that release.
        val previous = if (offscreen) glHandler else null
        if (offscreen) {
            stop()
        }
        val thread = HandlerThread("GLTextureView").apply { start() }
        glThread = thread
        val handler = Handler(thread.looper)
        if (previous != null) {
            val released = CountDownLatch(1)
            previous.post { released.countDown() }
            // The wait blocks the new GL thread, not the UI thread, and it is queued ahead of the
            // context creation that start() posts.
            handler.post { released.await() }
        }
        start(handler, surface, width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Posted, so a resize queued before creation finishes reaches surfaceChanged after the
        // context exists.
        glHandler?.post { surfaceChanged(width, height) }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        stop()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }
    // endregion

    // region software path: no SurfaceTexture comes, an off-screen surface of the view's size
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The pbuffer is only made for a non-hardware window with a non-zero size, since a 0x0
        // pbuffer would be useless.
        if (isAttachedToWindow && !isHardwareAccelerated && w > 0 && h > 0) {
            // The first real size starts the off-screen session; later sizes only replace the
            // pbuffer.
            if (glHandler == null) {
                offscreen = true
                start(Handler(Looper.getMainLooper()), null, w, h)
            } else if (offscreen) {
                glHandler?.post { surfaceChanged(w, h) }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view that already has a size when attached starts here, because onSizeChanged may not
        // fire again on re-attachment.
        if (!isHardwareAccelerated && width > 0 && height > 0 && glHandler == null) {
            offscreen = true
            start(Handler(Looper.getMainLooper()), null, width, height)
        }
    }

    override fun onDetachedFromWindow() {
        // The hardware path is stopped by onSurfaceTextureDestroyed instead.
        if (offscreen) {
            stop()
        }
        super.onDetachedFromWindow()
    }
    // endregion

    private fun start(handler: Handler, surface: SurfaceTexture?, width: Int, height: Int) {
        // Assigned at once so that requestRender and queueEvent post straight to this handler;
        // their messages queue behind the creation below.
        glHandler = handler
        handler.post {
            if (createContext(surface, width, height)) {
                contextReady = true
                renderer?.onSurfaceCreated(gl10, eglConfig10)
                renderer?.onSurfaceChanged(gl10, width, height)
                // The list is copied and cleared under the lock and run outside it, so an event
                // that itself calls queueEvent does not modify the list while it is being
                // iterated.
                val events = synchronized(pendingEvents) { pendingEvents.toList().also { pendingEvents.clear() } }
                events.forEach { it.run() }
                draw()
            }
        }
    }

    private fun stop() {
        // A second stop, or a stop before any start, returns here without effect.
        val handler = glHandler ?: return
        val thread = glThread
        // Cleared immediately, so later queueEvent calls go to pendingEvents for the next start
        // and requestRender does nothing.
        glHandler = null
        glThread = null
        offscreen = false
        handler.removeCallbacks(drawFrame)
        handler.post {
            // The release runs on the GL thread after the messages already queued; quitSafely then
            // lets the looper finish those and exit.
            releaseContext()
            thread?.quitSafely()
        }
    }

    private fun surfaceChanged(width: Int, height: Int) {
        // A resize before the context exists is dropped; start() already passes the renderer the
        // size it was given.
        if (!contextReady) return
        if (offscreen) {
            // A pbuffer has a fixed size, so the old one is unbound and destroyed and a new one of
            // the new size is made current.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig,
                    intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
        }
        renderer?.onSurfaceChanged(gl10, width, height)
        draw()
    }

    private fun draw() {
        if (!contextReady) return
        renderer?.onDrawFrame(gl10)
        EGL14.eglSwapBuffers(eglDisplay, eglSurface)
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            glHandler?.let {
                it.removeCallbacks(drawFrame)
                // The next frame is due 16 ms after this one ends, so with drawing time included
                // the rate stays below 1000 / 16 = 62.5 frames per second.
                it.postDelayed(drawFrame, FRAME_PERIOD_MS)
            }
        }
    }

    private fun createContext(surface: SurfaceTexture?, width: Int, height: Int): Boolean {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            Log.e(TAG, "no EGL display")
            return false
        }
        // The chosen config must support the kind of surface created below: a pbuffer on the
        // software path, a window otherwise.
        val surfaceType = if (surface == null) EGL14.EGL_PBUFFER_BIT else EGL14.EGL_WINDOW_BIT
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // The base attributes are followed by the surface type and EGL_NONE, and at most one
        // matching config is requested.
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes + intArrayOf(EGL14.EGL_SURFACE_TYPE, surfaceType, EGL14.EGL_NONE),
                        0, configs, 0, 1, count, 0) || count[0] == 0) {
            Log.e(TAG, "no EGL config")
            return false
        }
        eglConfig = configs[0]
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, eglContextClientVersion, EGL14.EGL_NONE), 0)
        eglSurface = if (surface == null) {
            EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig,
                    intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)
        } else {
            EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, intArrayOf(EGL14.EGL_NONE), 0)
        }
        // Any failure releases what was created and leaves contextReady false, so the renderer is
        // never called for this session.
        if (eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e(TAG, "no EGL context: error " + EGL14.eglGetError())
            releaseContext()
            return false
        }
        return true
    }

    private fun releaseContext() {
        // Cleared first so draw, surfaceChanged and queued events stop acting before the EGL
        // objects are destroyed.
        contextReady = false
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            if (eglSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglDisplay, eglSurface)
            if (eglContext != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglTerminate(eglDisplay)
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglSurface = EGL14.EGL_NO_SURFACE
    }

    companion object {
        private const val TAG = "GLTextureView"
        /**
         * Delay between the end of one continuous frame and the start of the next.
         */
        private const val FRAME_PERIOD_MS = 16L

        /**
         * EGL_RENDERABLE_TYPE is always the ES 2 bit, whatever client version was set.
         */
        private fun configAttributes(red: Int, green: Int, blue: Int, alpha: Int, depth: Int, stencil: Int) = intArrayOf(
                EGL14.EGL_RED_SIZE, red, EGL14.EGL_GREEN_SIZE, green, EGL14.EGL_BLUE_SIZE, blue,
                EGL14.EGL_ALPHA_SIZE, alpha, EGL14.EGL_DEPTH_SIZE, depth, EGL14.EGL_STENCIL_SIZE, stencil,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT)

        /**
         * The renderer interface hands an OpenGL ES 1 object; in the ES 2 context of this view GL
         * is called through GLES20, so the handle refuses every call.
         */
        private val gl10 = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { proxy, method, args ->
            when (method.name) {
                "toString" -> "GL10 (unused: OpenGL ES 2)"
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> throw UnsupportedOperationException("GL10.${method.name}: this view renders with OpenGL ES 2 (GLES20)")
            }
        } as GL10

        /** The renderer interface's config type; the EGL14 config stays inside the view. */
        private val eglConfig10 = object : javax.microedition.khronos.egl.EGLConfig() {}
    }
}
