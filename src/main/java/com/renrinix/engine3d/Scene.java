package com.renrinix.engine3d;

import android.opengl.Matrix;

/**
 * Base for one renderable scene. Subclasses implement the context lifecycle and drawing, and read
 * the shared matrices and sizes kept here.
 */
public abstract class Scene
{

    /**
     * View matrix for current rendering
     */
    protected final float[] mViewMatrix;
    /**
     * Projection matrix for current rendering
     */
    protected final float[] mProjectionMatrix;
    /**
     * View and projection product matrix for current rendering
     */
    protected final float[] mVpMatrix;
    /**
     * Scene width
     */
    protected int mWidth;
    /**
     * Scene height
     */
    protected int mHeight;
    /**
     * Half of the scene width and height, truncated by integer division.
     */
    protected int mWidth2, mHeight2;
    /**
     * Current projection used
     */
    protected GLProjection mProjection;
    /**
     * Current camera used
     */
    protected GLCamera mCamera;

    public Scene()
    {
        // All three matrices start as identity, so rendering before any camera or projection
        // update draws untransformed coordinates.
        mViewMatrix = new float[16];
        Matrix.setIdentityM(mViewMatrix, 0);

        mProjectionMatrix = new float[16];
        Matrix.setIdentityM(mProjectionMatrix, 0);

        mVpMatrix = new float[16];
        Matrix.setIdentityM(mVpMatrix, 0);
    }

    /**
     * Called when the OpenGL context is created
     */
    public abstract void onContextCreated();

    /**
     * Called when the OpenGL context is released
     */
    public abstract void onContextReleased();

    /**
     * Called every time the context is changed
     *
     * @param width  new width for the context
     * @param height new height for the context
     */
    public void onContextChanged(int width, int height)
    {
        mWidth = width;
        mHeight = height;
        // Integer division truncates: a width of 1081 gives 540.
        mWidth2 = mWidth / 2;
        mHeight2 = mHeight / 2;
    }

    /**
     * Override this method to process rendering of this scene
     */
    public abstract void render();

    /**
     * @return the scene width
     */
    public int getWidth()
    {
        return mWidth;
    }

    /**
     * @return the scene height
     */
    public int getHeight()
    {
        return mHeight;
    }
}
