package com.renrinix.engine3d.buffer.textures;

import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.renrinix.engine3d.GLShader;

/*
 * Texture bound to the GL_TEXTURE_EXTERNAL_OES target.
 */
public class GLTextureExternal extends GLTexture
{

    public GLTextureExternal(int unit)
    {
        // No filter is passed because creation always sets GL_LINEAR for this target.
        super(unit, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public static GLTexture createAndInit(Resources resources, int unit)
    {
        GLTexture texture = new GLTextureExternal(unit);
        texture.createGLResources(resources);
        return texture;
    }

    @Override
    public boolean createGLResources(Resources resources)
    {
        //Generate Texture Holder to use in rendering pass
        GLES20.glGenTextures(1, mId, 0);

        // A zero id means generation failed, and no parameters are set.
        if(mId[0] != 0)
        {
            // bind it to external texture
            GLES20.glBindTexture(mTarget, mId[0]);

            // linear filtering
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // External OES textures allow only GL_NEAREST or GL_LINEAR minification, so no mipmap
            // filter is possible.
            GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

            // clamp texture coordinates to edge
            GLES20.glTexParameterf(mTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            // The external-image extension permits only clamp-to-edge wrapping on this target.
            GLES20.glTexParameterf(mTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // and unbind it
            GLES20.glBindTexture(mTarget, 0);

            // No storage is allocated here, because the image comes from the producer attached to
            // this id. mCreated is not set, so rely on areResourcesCreated().
            return true;
        }
        return false;
    }

    /**
     * No-op: content arrives from the external image producer, not from resources.
     */
    @Override
    public void updateResources(Resources resources)
    {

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
