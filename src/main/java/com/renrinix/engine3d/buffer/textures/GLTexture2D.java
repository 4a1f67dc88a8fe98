package com.renrinix.engine3d.buffer.textures;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.bitmaps.BitmapWriter;

/**
 * A GL_TEXTURE_2D filled, in priority order, from a supplied bitmap, a drawable resource id, or
 * empty storage of a given size and format.
 */
public class GLTexture2D extends GLTexture
{

    /**
     * Texture resource id used for initialization
     */
    private int mResourceId;
    /**
     * Bitmap used to fill the texture
     */
    private Bitmap mBitmap;

    public GLTexture2D(int resourceId, int unit)
    {
        super(unit,GLES20.GL_TEXTURE_2D);
        mResourceId = resourceId;
        mBitmap = null;
    }

    public GLTexture2D(Bitmap bitmap, int unit)
    {
        super(unit,GLES20.GL_TEXTURE_2D);
        mBitmap = bitmap;
        // A resource id of 0 means no resource, and getBitmapFromAttributes treats it that way.
        mResourceId = 0; // null id
    }

    public GLTexture2D(int width, int height, @Format int format, int unit, @Filter int filter)
    {
        super(unit, GLES20.GL_TEXTURE_2D, filter);
        mWidth = width;
        mHeight = height;
        // With no bitmap or resource, creation allocates empty storage of this size. The format is
        // used as both internal and pixel format, with unsigned bytes.
        mFormat = format;
    }

    public static GLTexture createTextureWithText(Bitmap bitmap, BitmapText... texts)
    {
        // The text is drawn on a copy of the bitmap. The texture uses unit 0 and still needs
        // createGLResources.
        return new GLTexture2D(BitmapWriter.writeTextsOnBitmap(bitmap, texts), 0);
    }

    public static GLTexture createAndInit(Resources resources, int resourceId, int unit)
    {
        GLTexture texture = new GLTexture2D(resourceId, unit);
        // The result of createGLResources is ignored, so check getId() or areResourcesCreated()
        // for failure.
        texture.createGLResources(resources);
        return texture;
    }

    /**
     * Set bitmap to user uploaded by user
     *
     * @param userBitmap user uploaded bitmap
     */
    public void setBitmap(Bitmap userBitmap)
    {
        mBitmap = userBitmap;
    }

    /**
     * Get the bitmap to use for the texture. If mBitmap is set the provided bitmap is returned, otherwise
     * we load and return bitmap from mResourceId.
     *
     * @param resources Resources to be used for loading bitmap from resources
     * @return bitmap to use for texture
     */
    private Bitmap getBitmapFromAttributes(Resources resources)
    {
        // user bitmap has priority over resource bitmap
        if(mBitmap != null)
        {
            return mBitmap;
        }
        // load resource if resource bitmap is specified
        else if(mResourceId != 0)
        {
            // prepare options
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // Disabling scaling keeps the resource's pixel dimensions instead of scaling to screen
            // density.
            opts.inScaled = false;
            // load and return bitmap resource
            return BitmapFactory.decodeResource(resources, mResourceId, opts);
        }
        //return null bitmap
        else
        {
            return null;
        }
    }

    private void cleanResources(Bitmap bitmap)
    {
        // A supplied bitmap is only dropped, not recycled, while one decoded from a resource is
        // recycled after upload. Later updates therefore fall back to the resource id.
        if(mBitmap != null)
        {
            mBitmap = null;
        }
        else if(bitmap != null)
        {
            bitmap.recycle();
        }
    }

    @Override
    public boolean createGLResources(Resources resources)
    {
        //Generate Texture Holder to use in rendering pass
        GLES20.glGenTextures(1, mId, 0);

        if(mId[0] != 0)
        {
            final Bitmap bitmap = getBitmapFromAttributes(resources);
            if(bitmap != null)
            {
                // The bitmap's size overrides any size given to the constructor.
                mWidth = bitmap.getWidth();
                mHeight = bitmap.getHeight();
            }
            // check if we have a bitmap
            if(bitmap != null || (mWidth > 0 && mHeight > 0))
            {
                // bind it
                GLES20.glBindTexture(mTarget, mId[0]);

                // No mipmaps are generated, so the filter must be a non-mipmap one such as
                // GL_LINEAR or GL_NEAREST.
                GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MIN_FILTER, mFilter);
                GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MAG_FILTER, mFilter);

                // load the texture
                if(bitmap != null)
                {
                    GLUtils.texImage2D(mTarget, 0, bitmap, 0);
                }
                else
                {
                    // Passing null data allocates uninitialised storage, for example for a
                    // framebuffer colour target.
                    GLES20.glTexImage2D(mTarget, 0, mFormat, mWidth, mHeight, 0, mFormat, GLES20.GL_UNSIGNED_BYTE, null);
                }
                // mark resources loaded
                mCreated = true;
            }
            // clean potential used resources
            cleanResources(bitmap);

            // Returns true whenever an id was generated, even if no storage was allocated;
            // mCreated tells the two apart. The texture stays bound.
            return true;
        }
        return false;
    }

    @Override
    public void updateResources(Resources resources)
    {
        if(mId[0] != 0)
        {
            // Creation cleared mBitmap, so this reloads from the resource id unless setBitmap was
            // called again. With neither, nothing is uploaded.
            final Bitmap bitmap = getBitmapFromAttributes(resources);
            // check if we have a bitmap
            if(bitmap != null)
            {
                // bind it
                GLES20.glBindTexture(mTarget, mId[0]);

                // load the texture
                GLUtils.texImage2D(mTarget, 0, bitmap, 0);

                // unbind it
                GLES20.glBindTexture(mTarget, 0);
            }
            // clean potential used resources
            cleanResources(bitmap);
        }
    }

    @Override
    public void deleteGLResources()
    {
        // check if the texture was created
        if(mId[0] != 0)
        {
            // delete the texture itself
            GLES20.glDeleteTextures(1, mId, 0);
            mId[0] = 0;
            mCreated = false;
        }
    }

    @Override
    public boolean areResourcesCreated()
    {
        return mId[0] != 0;
    }

    @Override
    public void markResourcesCreated(boolean resourcesCreated)
    {

    }

    @Override
    public void enable()
    {
        // target the texture unit via index mUnit that is reference to defined GL_TEXTURE such GL_TEXTURE0, GL_TEXTURE1, etc
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + mUnit);
        // bind it
        GLES20.glBindTexture(mTarget, mId[0]);
    }

    @Override
    public void sendToShader(GLShader shader)
    {
        // push the index of the target unit into the uniform sampler of current shader so that this shader
        // can correctly sample fragments
        GLES20.glUniform1i(shader.mUniforms.get("uTextureSampler"), mUnit);
    }

    @Override
    public void disable()
    {
        GLES20.glBindTexture(mTarget, 0);
    }
}
