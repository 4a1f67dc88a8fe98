package com.renrinix.engine3d;

/**
 * The clipping volume of a projection: left, right, bottom, top, near and far planes.
 */
public class GLProjection {

    public float mLeft;
    public float mRight;
    public float mBottom;
    public float mTop;
    public float mNear;
    public float mFar;

    public GLProjection(float left, float right, float bottom, float top, float near, float far) {
        mLeft = left;
        mRight = right;
        mBottom = bottom;
        mTop = top;
        mNear = near;
        mFar = far;
    }

    /**
     * Horizontal bounds in whole units, as scenes sized in pixels give them.
     */
    public GLProjection(int left, int right, float bottom, float top, float near, float far) {
        this((float) left, (float) right, bottom, top, near, far);
    }
}
