/*
 * Builds an offscreen render target from one framebuffer object, an RGB 2D texture as its color
 * attachment and a 16-bit depth renderbuffer, all sized to the width and height given at
 * construction. createGLResources needs a current GL context: it generates and binds the
 * framebuffer, creates and attaches the texture and renderbuffer, then checks completeness. On
 * failure it frees everything and returns false; on success it unbinds the framebuffer. enable and
 * disable bind it for drawing and restore the default framebuffer, and getColorBuffer exposes the
 * texture so what was drawn can be sampled later.
 */
package com.renrinix.engine3d.buffer;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;

public class GLFrameBuffer implements IGLResources
{
    private static final String TAG = "GLFrameBuffer";

    private static final int FRAME_BUFFER_SIZE = 1;
    private static final int FRAME_BUFFER_INDEX = 0;

    private final int[] mFrameBufferId = new int[FRAME_BUFFER_SIZE];
    private final int mWidth;
    private final int mHeight;
    private final float mRatio;

    private GLTexture mColorBuffer;
    @SuppressWarnings("FieldCanBeLocal")
    private GLRenderBuffer mRenderBuffer;

    public GLFrameBuffer(int width, int height)
    {
        mWidth = width;
        mHeight = height;
        // Float division: 1280 by 720 gives about 1.778; a height of 0 yields infinity or NaN
        // instead of throwing.
        mRatio = (float)mWidth / mHeight;
    }

    public int getId()
    {
        // Returns 0 before creation, after a failed creation and after deletion.
        return mFrameBufferId[FRAME_BUFFER_INDEX];
    }

    public void enable()
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId[FRAME_BUFFER_INDEX]);
    }

    public void disable()
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public GLTexture getColorBuffer()
    {
        return mColorBuffer;
    }

    @Override
    public boolean createGLResources(Resources resources)
    {
        // let's create the frameBuffer
        GLES20.glGenFramebuffers(FRAME_BUFFER_SIZE, mFrameBufferId, FRAME_BUFFER_INDEX);
        // GL never hands out 0 as a framebuffer name, so 0 means generation failed and the method
        // returns false.
        if(mFrameBufferId[FRAME_BUFFER_INDEX] != 0)
        {
            // let's configure the frameBuffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferId[FRAME_BUFFER_INDEX]);

            // Unit 0, linear filtering and no bitmap, so GLTexture2D allocates empty storage of
            // this size for rendering into.
            mColorBuffer = new GLTexture2D(mWidth, mHeight, GLES20.GL_RGB, 0,GLES20.GL_LINEAR);
            mColorBuffer.createGLResources(resources);

            // and then bind the frameBuffer to the texture colorBuffer
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, mColorBuffer.getTarget(), mColorBuffer.getId(), 0);
            // The attachment refers to the texture by id, so unbinding it from the active unit
            // leaves the attachment in place.
            mColorBuffer.disable();

            // we create a depth Buffer
            mRenderBuffer = new GLRenderBuffer(mWidth, mHeight, GLES20.GL_DEPTH_COMPONENT16);
            // GLRenderBuffer binds the renderbuffer and allocates its storage here, which must
            // happen before it is attached.
            mRenderBuffer.createGLResources(resources);

            // and then bind the frameBuffer to the depth Buffer
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mRenderBuffer.getId());
            mRenderBuffer.disable();

            // Check if all is good
            if(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE)
            {
                Log.e(TAG, "Error: something wrong happened when creating the framebuffer.");
                // Zeroes the framebuffer id and drops both attachments, so areResourcesCreated
                // reports false; control then reaches the final return false.
                deleteGLResources();
            }
            else
            {
                // Important to always let the binding of the REFERENCE frameBuffer to 0
                // otherwise we could draw into the wrong frameBuffer
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                return true;
            }
        }
        return false;
    }

    @Override
    public void deleteGLResources()
    {
        // delete frameBuffer
        if(mFrameBufferId[FRAME_BUFFER_INDEX] != 0)
        {
            GLES20.glDeleteFramebuffers(FRAME_BUFFER_SIZE, mFrameBufferId, FRAME_BUFFER_INDEX);
            // Resetting to 0 makes a second call skip the delete and lets areResourcesCreated
            // report false.
            mFrameBufferId[FRAME_BUFFER_INDEX] = 0;
        }

        // delete color buffer
        if(mColorBuffer != null)
        {
            mColorBuffer.deleteGLResources();
            mColorBuffer = null;
        }

        // delete renderer buffer
        if(mRenderBuffer != null)
        {
            mRenderBuffer.deleteGLResources();
            mRenderBuffer = null;
        }
    }

    @Override
    public boolean areResourcesCreated()
    {
        // Creation is judged from the framebuffer id alone, not from the attachments.
        return mFrameBufferId[FRAME_BUFFER_INDEX] != 0;
    }

    @Override
    public void markResourcesCreated(boolean resourcesCreated)
    {

    }

    @Override
    public void updateResources(Resources resources)
    {

    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public float getRatio()
    {
        return mRatio;
    }
}
