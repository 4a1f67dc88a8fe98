/*
 * Keeps an object's position, rotation and scale and folds them into a 4x4 model matrix, which
 * subclasses combine with the camera matrices in draw. The grouped setters rebuild the matrix
 * unless told not to, and so does updateModelMatrix. The single-axis position setters only store
 * the value, so updateModelMatrix must be called afterwards for the change to take effect.
 */
package com.renrinix.engine3d.objects;

import android.opengl.Matrix;

public class GLObject3D implements IGLDrawable
{
    protected float mPosX;
    protected float mPosY;
    protected float mPosZ;
    protected float mRotX;
    protected float mRotY;
    protected float mRotZ;
    protected float mScaleX = 1f;
    protected float mScaleY = 1f;
    protected float mScaleZ = 1f;
    /**
     * Column-major 4x4 matrix in the layout used by android.opengl.Matrix; updateModelMatrix
     * rebuilds it from scratch.
     */
    protected float[] mModelMatrix = new float[16];
    /**
     * Scratch matrix that subclasses fill with view-projection times model during draw.
     */
    protected float[] mMvpMatrix = new float[16];

    public void setPosition(float x, float y)
    {
        // Keeps the current z.
        setPosition(x, y, mPosZ, true);
    }

    public void setPosition(float x, float y, float z)
    {
        setPosition(x, y, z, true);
    }

    public float getPosX()
    {
        return mPosX;
    }

    /**
     * Does not rebuild the model matrix.
     */
    public void setPosX(float x)
    {
        mPosX = x;
    }

    public float getPosY()
    {
        return mPosY;
    }

    public void setPosY(float y)
    {
        mPosY = y;
    }

    public float getPosZ()
    {
        return mPosZ;
    }

    public void setPosZ(float z)
    {
        mPosZ = z;
    }

    public void setPosition(float x, float y, float z, boolean refreshModelMatrix)
    {
        mPosX = x;
        mPosY = y;
        mPosZ = z;
        if (refreshModelMatrix) {
            updateModelMatrix();
        }

    }

    public void setRotation(float x, float y, float z)
    {
        setRotation(x, y, z, true);
    }

    public void setRotation(float x, float y, float z, boolean refreshModelMatrix)
    {
        mRotX = x;
        mRotY = y;
        mRotZ = z;
        if (refreshModelMatrix) {
            updateModelMatrix();
        }
    }

    public void setScale(float scale)
    {
        setScale(scale, scale, scale, true);
    }

    public void setScale(float x, float y, float z)
    {
        setScale(x, y, z, true);
    }

    public void setScale(float x, float y, float z, boolean refreshModelMatrix)
    {
        mScaleX = x;
        mScaleY = y;
        mScaleZ = z;
        if (refreshModelMatrix) {
            updateModelMatrix();
        }
    }

    public void updateModelMatrix()
    {
        // Starting from identity, the matrix translates, then rotates, then scales. A vertex is
        // therefore scaled first, rotated about Z, then Y, then X, and moved last. Angles are in
        // degrees, and zero angles are skipped.
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mPosX, mPosY, mPosZ);
        if (mRotX != 0) Matrix.rotateM(mModelMatrix, 0, mRotX, 1f, 0f, 0f);
        if (mRotY != 0) Matrix.rotateM(mModelMatrix, 0, mRotY, 0f, 1f, 0f);
        if (mRotZ != 0) Matrix.rotateM(mModelMatrix, 0, mRotZ, 0f, 0f, 1f);
        Matrix.scaleM(mModelMatrix, 0, mScaleX, mScaleY, mScaleZ);
    }

    @Override
    public void draw(float[] vpMatrix, float[] vMatrix, float[] projMatrix)
    {
        // To be overriden
    }
}
