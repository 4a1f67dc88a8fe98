package com.renrinix.engine3d;

/**
 * Where a scene is looked at from: eye position, the point looked at, and the up direction.
 */
public class GLCamera {

    public float mPosX;
    public float mPosY;
    public float mPosZ;
    public float mLookAtX;
    public float mLookAtY;
    public float mLookAtZ;
    public float mUpX;
    public float mUpY;
    public float mUpZ;

    public GLCamera(float posX, float posY, float posZ, float lookAtX, float lookAtY, float lookAtZ,
                    float upX, float upY, float upZ) {
        mPosX = posX;
        mPosY = posY;
        mPosZ = posZ;
        mLookAtX = lookAtX;
        mLookAtY = lookAtY;
        mLookAtZ = lookAtZ;
        mUpX = upX;
        mUpY = upY;
        mUpZ = upZ;
    }
}
