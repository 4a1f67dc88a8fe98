package com.renrinix.engine3d.buffer.textures;

import android.opengl.GLES20;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base class to manage textures within OpenGL.
 * Useful to generate texture IDs for OpenGL and to initialize them.
 */
public abstract class GLTexture implements IGLResources
{

    /**
     * These source-only marker annotations carry no value checks. They only document which int
     * parameters hold GL target, format or filter constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Target
    {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Format
    {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Filter
    {
    }

    /**
     * Array with only one id initialized with 0 if the creation has failed
     */
    protected final int[] mId = new int[1];
    /**
     * The GL_TEXTURE unit assigned to the texture
     */
    protected final int mUnit;

    /**
     * Can be either GLES20.GL_TEXTURE_2D or GLES11Ext.GL_TEXTURE_EXTERNAL_OES
     */
    @Target
    protected int mTarget;
    /**
     * Texture width
     */
    protected int mWidth;
    /**
     * Texture height
     */
    protected int mHeight;
    /**
     * Texture format such as GL_ALPHA, GL_LUMINANCE, GL_RGB, etc
     */
    @Format
    protected int mFormat;
    /**
     * Filter for the texture such as GL_LINEAR, GL_NEAREST, etc.
     */
    @Filter
    protected int mFilter;

    /**
     * Say that textureBuffer is already created;
     */
    protected boolean mCreated = false;

    /**
     * The filter defaults to GL_LINEAR.
     */
    public GLTexture(int unit, int target)
    {
        this(unit, target, GLES20.GL_LINEAR);
    }

    public GLTexture(int unit, int target, @Filter int filter)
    {
        // The unit is an offset from GL_TEXTURE0, not the constant itself: unit 2 selects
        // GL_TEXTURE2.
        mUnit = unit;
        mTarget = target;
        mFilter = filter;
    }

    public boolean isCreated()
    {
        // mCreated is set only by subclasses. It can be false while getId() is nonzero, for
        // example for a GLTexture2D with no bitmap, resource or size.
        return mCreated;
    }

    /**
     * @return the GL ID of the texture
     */
    public int getId()
    {
        // Zero means the id was never generated or generation failed.
        return mId[0];
    }

    /**
     * @return the width of the texture
     */
    public int getWidth()
    {
        return mWidth;
    }

    /**
     * Setting the size does not resize existing GL storage. A bitmap-less GLTexture2D uses it only
     * at its next createGLResources.
     */
    public void setWidth(int width)
    {
        mWidth = width;
    }

    /**
     * @return the height of the texture
     */
    public int getHeight()
    {
        return mHeight;
    }

    public void setHeight(int height)
    {
        mHeight = height;
    }

    /**
     * Sets the width and height of the texture
     *
     * @param width  width of the texture
     * @param height height of the texture
     */
    public void setSize(int width, int height)
    {
        mWidth = width;
        mHeight = height;
    }

    /**
     * The target can be GLES11Ext.GL_TEXTURE_EXTERNAL_OES or GLES20.GL_TEXTURE_2D
     *
     * @return the target of the GL texture
     */
    @Target
    public int getTarget()
    {
        return mTarget;
    }

    /**
     * Bind the texture to the current GL_TEXTURE defined by the unit index
     */
    public abstract void enable();

    /**
     * Unbind the texture
     */
    public abstract void disable();

    /**
     * Tells the shader to use the current GL_TEXTURE
     */
    public abstract void sendToShader(GLShader shader);

}
