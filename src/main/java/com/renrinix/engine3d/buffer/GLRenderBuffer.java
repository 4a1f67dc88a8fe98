/*
 * Wraps one renderbuffer with a fixed width, height and internal format, such as the 16-bit depth
 * buffer GLFrameBuffer attaches. createGLResources generates it, binds it and allocates its
 * storage, leaving it bound so the caller can attach it and then call disable. deleteGLResources
 * frees it and zeroes the id.
 */
package com.renrinix.engine3d.buffer;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.renrinix.engine3d.IGLResources;

public class GLRenderBuffer implements IGLResources
{
    private static final int RENDER_BUFFER_SIZE = 1;
    private static final int RENDER_BUFFER_INDEX = 0;

    private final int[] mRenderBufferId = new int[RENDER_BUFFER_SIZE];
    private final int mWidth;
    private final int mHeight;
    private final int mFormat; // specifies the internal format of the data

    public GLRenderBuffer(int width, int height,int format)
    {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public int getId()
    {
        return mRenderBufferId[RENDER_BUFFER_INDEX];
    }

    public void enable()
    {
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBufferId[RENDER_BUFFER_INDEX]);
    }

    public void disable()
    {
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
    }

    @Override
    public boolean createGLResources(Resources resources)
    {
        // let's create the renderBuffer
        GLES20.glGenRenderbuffers(RENDER_BUFFER_SIZE, mRenderBufferId, RENDER_BUFFER_INDEX);
        if(mRenderBufferId[RENDER_BUFFER_INDEX] != 0)
        {
            // let's configure the renderBuffer storage
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBufferId[RENDER_BUFFER_INDEX]);
            // Allocates storage of the given format and size with no initial contents; the binding
            // is left in place for the caller.
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, mFormat, mWidth, mHeight);

            return true;
        }
        return false;

    }

    @Override
    public void deleteGLResources()
    {
        // delete renderBuffer
        if(mRenderBufferId[RENDER_BUFFER_INDEX] != 0)
        {
            GLES20.glDeleteRenderbuffers(RENDER_BUFFER_SIZE, mRenderBufferId, RENDER_BUFFER_INDEX);
            // Zeroing the id makes repeated deletion a no-op and getId report 0.
            mRenderBufferId[RENDER_BUFFER_INDEX] = 0;
        }
    }

    @Override
    public boolean areResourcesCreated()
    {
        // Returns false whether or not the renderbuffer exists; getId is nonzero only while it
        // does.
        return false;
    }

    @Override
    public void markResourcesCreated(boolean resourcesCreated)
    {

    }

    @Override
    public void updateResources(Resources resources)
    {

    }
}
