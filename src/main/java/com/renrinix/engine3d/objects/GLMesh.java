/*
 * Holds a mesh's vertex data and optional index data, uploads them into GL buffer objects, and
 * draws them with a shader and an optional texture. Each vertex is packed as five floats (x, y, z,
 * u, v). createGLResources must run on the GL thread before draw does anything, because draw
 * returns early while no buffer ids exist. Setters only store arrays, colors and modes: the data
 * reaches the GPU when createBuffers runs, while draw reads the current arrays to get its element
 * or vertex count. deleteGLResources frees the buffers and the texture and clears the created
 * flag.
 */
package com.renrinix.engine3d.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLMesh extends GLObject3D implements IGLResources
{
    /**
     * Source-only marker for int parameters that take a GL buffer usage hint such as
     * GL_STATIC_DRAW.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Usage {
    }

    /**
     * Byte offset of u, v inside a vertex: three position floats of 4 bytes each, so 12.
     */
    protected static final int TEX_COORD_OFFSET = 3 * 4;
    /**
     * Bytes per vertex: 12 for the position plus 8 for two texture floats, so 20.
     */
    protected static final int VERTICES_BUFFER_STRIDE = TEX_COORD_OFFSET + 2 * 4;
    /**
     * Slot of the vertex buffer id in mBufferIds; the index buffer, when there is one, uses the
     * next slot.
     */
    protected static final int VERTICES_BUFFER_INDEX = 0;
    protected static final int INDICES_BUFFER_INDEX = 1;

    protected int[] mBufferIds;
    /**
     * Number of ids generated in createBuffers, 1 or 2; it is also the count passed to
     * glDeleteBuffers.
     */
    private int mNbBuffers;
    protected float[] mVertices;
    protected int mVerticesUsage = GLES20.GL_STATIC_DRAW;
    protected short[] mIndices;
    protected int mIndicesUsage = GLES20.GL_STATIC_DRAW;
    /**
     * A negative value means unset; draw calls glLineWidth only when the value is 0 or above.
     */
    private float mLineWidth = -1;
    protected int mDrawingMode = GLES20.GL_TRIANGLES;
    /**
     * Four RGBA floats sent to uFrontColor when set; null leaves the uniform as it was.
     */
    protected float[] mFrontColor;
    protected float[] mBackColor;

    protected GLShader mShader;
    protected GLTexture mTexture;
    /**
     * Set by createGLResources and markResourcesCreated, and cleared by deleteGLResources; it
     * gates deletion, so a second delete call does nothing.
     */
    protected boolean mResourcesCreated = false;

    public GLMesh(float[] vertices, short[] indices, GLShader shader, GLTexture texture)
    {
        mVertices = vertices;
        mIndices = indices;
        mShader = shader;
        mTexture = texture;

        // Sets the transform to the origin, no rotation and unit scale; only the last call
        // rebuilds the model matrix, so the matrix is built once.
        setPosition(0, 0, 0, false);
        setRotation(0, 0, 0, false);
        setScale(1.0f, 1.0f, 1.0f, true);
    }

    public GLMesh()
    {
        this(null, null, null, null);
    }

    public GLMesh(GLShader shader, GLTexture texture)
    {
        this(null, null, shader, texture);
    }

    public GLMesh(float[] vertices, short[] indices)
    {
        this(vertices, indices, null, null);
    }

    public void setShader(GLShader shader)
    {
        mShader = shader;
    }

    public void setTexture(GLTexture texture)
    {
        mTexture = texture;
    }

    public void updateTextureBitmap(Bitmap bitmap)
    {
        // Only a 2D texture can take a new bitmap; any other texture type is left unchanged.
        if (mTexture instanceof GLTexture2D) {
            ((GLTexture2D) mTexture).setBitmap(bitmap);
        }
    }

    public void setLineWidth(float lineWidth)
    {
        mLineWidth = lineWidth;
    }

    @Override
    public void draw(float[] vpMatrix, float[] viewMatrix, float[] projMatrix)
    {
        // Nothing is drawn until a shader is set and buffers exist, which needs createGLResources
        // with non-null vertices.
        if (mBufferIds == null || mShader == null) {
            return;
        }

        // Compute mMvpMatrix by multiplying view and projection matrix with mModelMatrix
        Matrix.multiplyMM(mMvpMatrix, 0, vpMatrix, 0, mModelMatrix, 0);

        // Retrieve location of vertex attributes
        int aPositionLocation = mShader.mAttributes.get("aPosition");
        // The program is enabled before any glUniform call because uniforms are written to the
        // program in use.
        mShader.enable();

        // Texture
        int aTexCoordLocation = -1;
        // The texture coordinate attribute is looked up and fed only when a texture is set;
        // otherwise only positions are read.
        if (mTexture != null) {
            aTexCoordLocation = mShader.mAttributes.get("aTexCoord");
            mTexture.enable();
            mTexture.sendToShader(mShader);
        }

        // glVertexAttribPointer takes its offsets relative to the buffer bound here, so this
        // binding must come before the pointer calls.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferIds[VERTICES_BUFFER_INDEX]);
        if (mLineWidth >= 0) {
            GLES20.glLineWidth(mLineWidth);
        }

        // Apply matrix
        GLES20.glUniformMatrix4fv(mShader.mUniforms.get("uMvpMatrix"), 1, false,
                mMvpMatrix, 0);
        if (mFrontColor != null) {
            GLES20.glUniform4fv(mShader.mUniforms.get("uFrontColor"), 1, mFrontColor, 0);
        }
        if (mBackColor != null) {
            GLES20.glUniform4fv(mShader.mUniforms.get("uBackColor"), 1, mBackColor, 0);
        }

        GLES20.glEnableVertexAttribArray(aPositionLocation);
        if (aTexCoordLocation >= 0) {
            GLES20.glEnableVertexAttribArray(aTexCoordLocation);
        }
        // Positions start at byte 0 of each 20-byte vertex; texture coordinates start at byte 12.
        GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false,
                VERTICES_BUFFER_STRIDE, 0);
        if (aTexCoordLocation >= 0) {
            GLES20.glVertexAttribPointer(aTexCoordLocation, 2, GLES20.GL_FLOAT, false,
                    VERTICES_BUFFER_STRIDE, TEX_COORD_OFFSET);
        }

        // mNbBuffers above 1 means an index buffer was actually uploaded; indices set after
        // buffers were generated with a single id fall through to glDrawArrays.
        if (mIndices != null && mNbBuffers > INDICES_BUFFER_INDEX) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBufferIds[INDICES_BUFFER_INDEX]);
            GLES20.glDrawElements(mDrawingMode, mIndices.length, GLES20.GL_UNSIGNED_SHORT, 0);
            // Unbinding the element buffer keeps later draws of other objects from reading these
            // indices.
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        } else {
            // Each vertex takes VERTICES_BUFFER_STRIDE bytes of 4-byte floats
            GLES20.glDrawArrays(mDrawingMode, 0, mVertices.length * 4 / VERTICES_BUFFER_STRIDE);
        }

        // Disable vertex attributes
        if (aTexCoordLocation >= 0) {
            GLES20.glDisableVertexAttribArray(aTexCoordLocation);
        }
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        if (mTexture != null) {
            mTexture.disable();
        }
        mShader.disable();
    }

    @Override
    public boolean createGLResources(Resources resources)
    {
        // Init buffers to send geometry data to graphic card memory
        createBuffers();
        // A texture whose resources already exist is not created again.
        if (mTexture != null && !mTexture.areResourcesCreated()) {
            mTexture.createGLResources(resources);
        }
        mResourcesCreated = true;
        return true;
    }

    @Override
    public void updateResources(Resources resources)
    {
        if (mTexture != null) {
            mTexture.updateResources(resources);
        }
    }

    @Override
    public void deleteGLResources()
    {
        if (mResourcesCreated) {
            // Delete buffers
            if (mBufferIds != null) {
                // Deletes exactly as many ids as createBuffers generated.
                GLES20.glDeleteBuffers(mNbBuffers, mBufferIds, 0);
            }

            if (mTexture != null) {
                mTexture.deleteGLResources();
            }

            mResourcesCreated = false;
        }
    }

    @Override
    public boolean areResourcesCreated()
    {
        return mResourcesCreated;
    }

    @Override
    public void markResourcesCreated(boolean created)
    {
        mResourcesCreated = created;
    }

    protected void createBuffers()
    {
        if (mVertices != null) {
            // One buffer holds the vertices; a second is added only when indices exist.
            mNbBuffers = (mIndices != null) ? 2 : 1;
            mBufferIds = new int[mNbBuffers];
            GLES20.glGenBuffers(mNbBuffers, mBufferIds, 0);

            // GL reads client data from a direct buffer in native byte order, at 4 bytes per
            // float.
            FloatBuffer verticesBuffer = ByteBuffer.allocateDirect(
                    mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            verticesBuffer.put(mVertices);
            // put left the position at the end; resetting it makes GL read from the first float.
            verticesBuffer.position(0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferIds[VERTICES_BUFFER_INDEX]);
            // capacity counts floats, so multiplying by 4 gives bytes; for example, 20 floats
            // upload 80 bytes.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesBuffer.capacity() * 4, verticesBuffer,
                    mVerticesUsage);

            if (mIndices != null) {
                // Each short index takes two bytes; for example, 6 indices upload 12 bytes.
                ShortBuffer indexBuffer = ByteBuffer.allocateDirect(
                        mIndices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
                indexBuffer.put(mIndices);
                indexBuffer.position(0);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBufferIds[INDICES_BUFFER_INDEX]);
                GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2, indexBuffer,
                        mIndicesUsage);
                GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            }

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    public float[] getFrontColor() {
        return mFrontColor;
    }

    public void setFrontColor(float[] color) {
        this.mFrontColor = color;
    }

    public float[] getBackColor() {
        return mBackColor;
    }

    public void setBackColor(float[] color) {
        this.mBackColor = color;
    }

    public void setDrawingMode(int drawingMode)
    {
        mDrawingMode = drawingMode;
    }

    public void setVertices(float[] vertices)
    {
        setVertices(vertices, GLES20.GL_STATIC_DRAW);
    }

    /**
     * Only stores the array and usage hint; they reach the GPU at the next createBuffers, so set
     * them before createGLResources.
     */
    public void setVertices(float[] vertices, @Usage int drawingMode)
    {
        mVertices = vertices;
        mVerticesUsage = drawingMode;
    }

    public void setIndices(short[] indices)
    {
        setIndices(indices, GLES20.GL_STATIC_DRAW);
    }

    public void setIndices(short[] indices, @Usage int drawingMode)
    {
        mIndices = indices;
        mIndicesUsage = drawingMode;
    }

    public GLTexture getTexture()
    {
        return mTexture;
    }
}
