package com.renrinix.engine3d;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.renrinix.engine3d.bitmaps.BitmapWriter;
import com.renrinix.engine3d.listener.OnSnapshotReadyListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A {@link GLSurfaceView.Renderer} to render 3d scene.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    private final static String TAG = "GLRenderer";

    private final GLExtensionsSupport mGlExtensionsSupport;

    private Scene mScene;

    private OnSnapshotReadyListener mOnSnapshotReadyListener;

    /**
     * Constructor.
     */
    public GLRenderer() {
        super();
        mGlExtensionsSupport = new GLExtensionsSupport();
    }

    public void setScene(Scene scene) {
        mScene = scene;
    }

    /**
     * Runs on the GL thread each time a new surface and context are created, so the extensions are
     * read again and the scene is told.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Retrieve GL extensions
        mGlExtensionsSupport.initialize();

        Log.d(TAG, "onSurfaceCreated " + mScene);

        if (mScene != null) {
            mScene.onContextCreated();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged " + width + " " + height);
        if (mScene != null) {
            mScene.onContextChanged(width, height);
        }
    }

    @SuppressWarnings("PMD.NullAssignment")
    @Override
    public void onDrawFrame(GL10 gl) {
        // Without a scene nothing is drawn, and a pending snapshot waits until a scene is set.
        if (mScene != null) {
            mScene.render();
            final OnSnapshotReadyListener listener;
            synchronized (this) {
                listener = mOnSnapshotReadyListener;
                mOnSnapshotReadyListener = null;
            }
            if (listener != null) {
                // The pixels are read right after rendering, before GLSurfaceView swaps buffers;
                // the listener was taken and cleared above, so it is called only once.
                listener.onSnapshotReady(
                    BitmapWriter.createBitmapFromGLSurface(
                        0, 0, mScene.getWidth(), mScene.getHeight()));
            }
        }
    }

    /**
     * Called from {@link GLRenderingView#onPause()} to release the scene's context.
     */
    public void onPause() {
        // Called from GLRenderingView.onPause before the surface view pauses, on the caller's
        // thread.
        if (mScene != null) {
            mScene.onContextReleased();
        }
    }

    /**
     * Take a snapshot asynchronously (i.e. listener is called once the frame has been rendered).
     */
    public synchronized void snapshot(OnSnapshotReadyListener onSnapshotReadyListener) {
        // Replaces any pending listener, so only the latest one is called.
        mOnSnapshotReadyListener = onSnapshotReadyListener;
    }

    /**
     * Return the GL extensions support of the renderer.
     *
     * @return the GL extensions support of the renderer.
     */
    public GLExtensionsSupport getGLExtensionsSupport() {
        return mGlExtensionsSupport;
    }

}
