package com.renrinix.engine3d;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.engine3d.listener.OnSnapshotReadyListener;

/**
 * A {@link GLSurfaceView} implementation used to render a {@link Scene}.
 */
public class GLRenderingView extends GLSurfaceView implements GLThreadInterface {

    @SuppressWarnings("unused")
    private final static String TAG = "GLRenderingView";

    private static final int OPENGL_ES_VERSION = 2;

    private final GLRenderer mRenderer;

    /**
     * Constructor for programmatically created views.
     *
     * @param context the context.
     * @see GLSurfaceView#GLSurfaceView(Context)
     */
    public GLRenderingView(Context context) {
        super(context);
        mRenderer = new GLRenderer();
        init();
    }

    /**
     * Constructor for inflated views.
     *
     * @param context the context.
     * @param attrs   the attributes.
     * @see GLSurfaceView#GLSurfaceView(Context, AttributeSet)
     */
    public GLRenderingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new GLRenderer();
        init();
    }

    /**
     * The context version and config chooser must be set before setRenderer, which GLSurfaceView
     * enforces by throwing afterwards.
     */
    private void init() {
        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(OPENGL_ES_VERSION);
        // The 8-bit alpha channel matches the RGBA_8888 surface format set below.
        setEGLConfigChooser(
            /* red size */ 8,
            /* green size */ 8,
            /* blue size */ 8,
            /* alpha size */ 8,
            /* depth size */ 16,
            /* stencil size */ 0);

        // Use an RGBA 8888 surface
        getHolder().setFormat(PixelFormat.RGBA_8888);

        // Set renderer
        setRenderer(mRenderer);
    }

    @Override
    public void onPause() {
        // The renderer is told before GLSurfaceView pauses its GL thread.
        mRenderer.onPause();
        super.onPause();
    }

    /**
     * Specify the scene to render.
     *
     * @param scene the scene.
     */
    public void setScene(Scene scene) {
        mRenderer.setScene(scene);
    }

    @Override
    public void runOnGLThread(Runnable r) {
        // Runnables run later on the GL thread, in the order they were queued.
        queueEvent(r);
    }

    /**
     * Take a snapshot asynchronously (i.e. listener is called once the frame has been rendered).
     */
    public void snapshot(OnSnapshotReadyListener onSnapshotReadyListener) {
        // Visibility is forced to VISIBLE only around requestRender and restored at once; the
        // frame itself is rendered later on the GL thread.
        int visibility = getVisibility();
        if (visibility != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // The listener is set before requestRender so that the requested frame delivers it.
        mRenderer.snapshot(onSnapshotReadyListener);
        requestRender();
        if (visibility != View.VISIBLE) {
            setVisibility(visibility);
        }
    }

    /**
     * Return the GL extensions support of the renderer.
     *
     * @return the GL extensions support of the renderer.
     */
    public GLExtensionsSupport getGLExtensionsSupport() {
        return mRenderer.getGLExtensionsSupport();
    }

}
