/*
 * Android view that shows a panorama through a GLSurfaceView, whose GLRenderer runs on the GL
 * thread and holds a ViewRenderer that does the drawing. Public methods called from the UI thread
 * are forwarded with queueEvent, so renderer state is only touched on the GL thread; aspect ratio,
 * grid mode and grid divisions are instead volatile fields read on each frame. The ViewRenderer is
 * created lazily in onDrawFrame once a surface size and a path are both known. It is stopped and
 * dropped whenever the surface is recreated or destroyed or the path or FOV control changes, so
 * the next frame starts a fresh one. After each frame the renderer's ViewDescription is copied
 * into mDescription under its lock, and getDescription hands out a copy.
 */
package com.renrinix.freeflight.libphotopano;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PhotoPanoView extends FrameLayout {
    private final Rect mContentZone = new Rect();

    private final GLSurfaceView mView;

    private final GLRenderer mViewRenderer =
            new GLRenderer();

    /**
     * Latest view state, written by the GL thread after each frame; both the writer and
     * getDescription lock on this object.
     */
    private final ViewDescription mDescription;

    /**
     * Volatile because the setters run on the UI thread while onDrawFrame reads these fields on
     * the GL thread.
     */
    private volatile AspectRatio mAspectRatio;

    private volatile GridMode mGridMode;

    /**
     * Stays 0 until setGridDivisions is called.
     */
    private volatile int mGridDivisions;

    public enum GridMode {
        DISABLED, ENABLED, ONDEMAND
    }

    public enum AspectRatio {
        ASPECT_RATIO_1_1,
        ASPECT_RATIO_4_3,
        ASPECT_RATIO_3_2,
        ASPECT_RATIO_16_9,
        ASPECT_RATIO_2_1,
        ASPECT_RATIO_NONE
    }

    public enum Orientation {
        ORIENTATION_0,
        ORIENTATION_90,
        ORIENTATION_180,
        ORIENTATION_270
    }

    public enum FovControl {
        FULL,
        RECTILINEAR
    }

    /**
     * Its fields are used only on the GL thread, reached through renderer callbacks or queueEvent,
     * so they need no locking.
     */
    private final class GLRenderer implements GLSurfaceView.Renderer {
        private ViewRenderer mViewerRenderer;

        private String mPath;

        private boolean mAnimationEnabled;

        private FovControl mFovControl =
                FovControl.FULL;

        private Rect mSurfaceZone;

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            // A new surface can come with a new GL context, so the old renderer is stopped and
            // dropped and mSurfaceZone cleared; drawing waits for onSurfaceChanged to give a size.
            mSurfaceZone = null;
            if (mViewerRenderer != null) {
                stopRenderer();
                mViewerRenderer = null;
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int w, int h) {
            mSurfaceZone = new Rect(0, 0, w, h);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {
            // Starting needs both a surface size and a path; until then frames draw nothing.
            if (mViewerRenderer == null) {
                if (mSurfaceZone != null && mPath != null) {
                    mViewerRenderer = new ViewRenderer();
                    startRenderer();
                }
            }

            if (mViewerRenderer != null && mSurfaceZone != null) {
                // The current volatile settings are passed on every frame, so setAspectRatio and
                // the grid setters take effect on the next frame without a restart.
                final ViewDescription description = mViewerRenderer.render(mSurfaceZone.width(),
                        mSurfaceZone.height(), mAspectRatio, mGridMode, mGridDivisions);
                synchronized (mDescription) {
                    mDescription.copyFrom(description);
                }
            }
        }

        /**
         * Reached from the view's surfaceDestroyed through queueEvent.
         */
        void onSurfaceDestroyed() {
            mSurfaceZone = null;
            if (mViewerRenderer != null) {
                stopRenderer();
                mViewerRenderer = null;
            }
        }

        /**
         * Read only when a renderer starts, so it applies to the next renderer created.
         */
        void enableStartingAnimation(boolean enabled) {
            mAnimationEnabled = enabled;
        }

        void setPath(String path) {
            // A path equal to the current one, including null after null, keeps the running
            // renderer; otherwise the renderer is stopped and onDrawFrame restarts it with the new
            // path, or not at all when the path is null.
            if (path == null && mPath == null ||
                    (path != null && path.equals(mPath)))
                return;

            if (mViewerRenderer != null) {
                stopRenderer();
                mViewerRenderer = null;
            }

            mPath = path;
        }

        /**
         * The FOV control is passed only at start, so a change stops the renderer to force a
         * restart on the next frame.
         */
        void setFovControl(FovControl fovControl) {
            if (fovControl == mFovControl) {
                return;
            }

            if (mViewerRenderer != null) {
                stopRenderer();
                mViewerRenderer = null;
            }

            mFovControl = fovControl;
        }

        /**
         * This and the gesture calls below are dropped while no renderer exists.
         */
        void setQuaternion(ViewDescription.Quaternion quaternion, Orientation orientation) {
            if (mViewerRenderer != null) {
                mViewerRenderer.setQuaternion(quaternion, orientation);
            }
        }

        void onTouchDown() {
            if (mViewerRenderer != null) {
                mViewerRenderer.onTouchDown();
            }
        }

        void onTouchUp() {
            if (mViewerRenderer != null) {
                mViewerRenderer.onTouchUp();
            }
        }

        void startPan(int orientation) {
            if (mViewerRenderer != null) {
                mViewerRenderer.startPan(orientation);
            }
        }

        void updatePan(float x, float y) {
            if (mViewerRenderer != null) {
                mViewerRenderer.updatePan(x, y);
            }
        }

        void endPan() {
            if (mViewerRenderer != null) {
                mViewerRenderer.endPan();
            }
        }

        void startPinch() {
            if (mViewerRenderer != null) {
                mViewerRenderer.startPinch();
            }
        }

        void updatePinch(float s) {
            if (mViewerRenderer != null) {
                mViewerRenderer.updatePinch(s);
            }
        }

        void endPinch() {
            if (mViewerRenderer != null) {
                mViewerRenderer.endPinch();
            }
        }

        void startRotate() {
            if (mViewerRenderer != null) {
                mViewerRenderer.startRotate();
            }
        }

        void updateRotate(float a) {
            if (mViewerRenderer != null) {
                mViewerRenderer.updateRotate(a);
            }
        }

        void endRotate() {
            if (mViewerRenderer != null) {
                mViewerRenderer.endRotate();
            }
        }

        void centerView() {
            if (mViewerRenderer != null) {
                mViewerRenderer.centerView();
            }
        }

        private void stopRenderer() {
            mViewerRenderer.stop();
            // setEmpty is posted to the UI thread rather than run on the GL thread.
            mView.post(mContentZone::setEmpty);
        }

        private void startRenderer() {
            mViewerRenderer.start(mPath, mFovControl, mAnimationEnabled);
        }
    }

    public PhotoPanoView(Context context) {
        this(context, null);
    }

    public PhotoPanoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mView = new GLSurfaceView(context) {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Queued before the superclass handles the destruction, so the renderer is stopped
                // on the GL thread as part of surface teardown.
                queueEvent(mViewRenderer::onSurfaceDestroyed);
                super.surfaceDestroyed(holder);
            }
        };

        // Selects an OpenGL ES 2.0 context; GLSurfaceView requires this before setRenderer.
        mView.setEGLContextClientVersion(2);
        mView.setRenderer(mViewRenderer);
        addView(mView);

        mAspectRatio = AspectRatio.ASPECT_RATIO_NONE;
        mGridMode = GridMode.DISABLED;

        mDescription = new ViewDescription();
    }

    public void setPath(String path) {
        mView.queueEvent(() -> mViewRenderer.setPath(path));
    }

    public void enableStartingAnimation(boolean enable) {
        mView.queueEvent(() -> mViewRenderer.enableStartingAnimation(enable));
    }

    public void setFovControl(FovControl fovControl) {
        mView.queueEvent(() -> mViewRenderer.setFovControl(fovControl));
    }

    /**
     * Copied under the same lock as the per-frame copyFrom, so the caller never sees a
     * half-updated description.
     */
    public ViewDescription getDescription() {
        synchronized (mDescription) {
            return new ViewDescription(mDescription);
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void setGridMode(GridMode gridMode) {
        mGridMode = gridMode;
    }

    public void setGridDivisions(int gridDivisions) {
        mGridDivisions = gridDivisions;
    }

    public void setQuaternion(ViewDescription.Quaternion quaternion, Orientation orientation) {
        mView.queueEvent(() -> mViewRenderer.setQuaternion(quaternion, orientation));
    }

    public void onTouchDown() {
        mView.queueEvent(mViewRenderer::onTouchDown);
    }

    public void onTouchUp() {
        mView.queueEvent(mViewRenderer::onTouchUp);
    }

    public void startPan(int orientation) {
        mView.queueEvent(() -> mViewRenderer.startPan(orientation));
    }

    public void updatePan(float x, float y) {
        mView.queueEvent(() -> mViewRenderer.updatePan(x, y));
    }

    public void endPan() {
        mView.queueEvent(mViewRenderer::endPan);
    }

    public void startPinch() {
        mView.queueEvent(mViewRenderer::startPinch);
    }

    public void updatePinch(float s) {
        mView.queueEvent(() -> mViewRenderer.updatePinch(s));
    }

    public void endPinch() {
        mView.queueEvent(mViewRenderer::endPinch);
    }

    public void startRotate() {
        mView.queueEvent(mViewRenderer::startRotate);
    }

    public void updateRotate(float a) {
        mView.queueEvent(() -> mViewRenderer.updateRotate(a));
    }

    public void endRotate() {
        mView.queueEvent(mViewRenderer::endRotate);
    }

    public void centerView() {
        mView.queueEvent(mViewRenderer::centerView);
    }

}
