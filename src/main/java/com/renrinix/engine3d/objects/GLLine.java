package com.renrinix.engine3d.objects;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A single line segment between two vertices, each with its own RGBA color.
 */
public class GLLine extends GLObject3D implements IGLResources {
    private static final int COLORS_BUFFER_STRIDE = 16; // 16 bytes => 4 floats
    private static final int VERTICES_BUFFER_STRIDE = 12; // 12 bytes => 3 floats

    private boolean mResourcesCreated;

    // Buffers
    private final float[] mVerticesCoords;
    /**
     * Two RGBA colors: the first vertex uses indices 0 to 3, the second uses 4 to 7.
     */
    private final float[] mVerticesColors = new float[8];

    private FloatBuffer mVerticesBuffer;
    private FloatBuffer mColorsBuffer;

    private GLShader mShader;

    // Rendering
    private float mLineThickness;

    /**
     * Create a line.
     *
     * @param shader Shader to use when drawing this object
     * @param thickness line thickness in pixels
     * @param verticesCoords coordinates of the vertices of the line
     * @param color color of the line. The array must be composed of the RGBA components.
     */
    public GLLine(GLShader shader, float thickness, float[] verticesCoords, float[] color) {
        mShader = shader;
        mLineThickness = thickness;
        // The caller's array is kept, not copied, and the vertex setters write into it. It needs
        // at least 6 floats, and draw uses only the first two vertices.
        mVerticesCoords = verticesCoords;
        // Both ends get the same color. No buffer exists yet, so this only fills the array.
        setColors(color, color);

        initPosition();
    }

    private void initPosition() {
        setPosition(0f, 0f, 0f, false);
        setRotation(0f, 0f, 0f, false);
        setScale(1f, 1f, 1f, true);
    }

    public void setShader(GLShader shader) {
        this.mShader = shader;
    }

    /**
     * Set the coordinates of the vertices of the line.
     *
     * @param fv1x coordinate x of the first vertex
     * @param fv1y coordinate y of the first vertex
     * @param fv1z coordinate z of the first vertex
     * @param fv2x coordinate x of the second vertex
     * @param fv2y coordinate y of the second vertex
     * @param fv2z coordinate z of the second vertex
     */
    public void setVerticesCoords(float fv1x, float fv1y, float fv1z,
                                  float fv2x, float fv2y, float fv2z) {
        mVerticesCoords[0] = fv1x;
        mVerticesCoords[1] = fv1y;
        mVerticesCoords[2] = fv1z;
        mVerticesCoords[3] = fv2x;
        mVerticesCoords[4] = fv2y;
        mVerticesCoords[5] = fv2z;

        // Takes effect at the next draw. Before createGLResources, only the array changes.
        updateVerticesBuffer();
    }

    /**
     * Set the coordinates of the first vertex of the line.
     *
     * @param fv1x coordinate x of the first vertex
     * @param fv1y coordinate y of the first vertex
     * @param fv1z coordinate z of the first vertex
     */
    public void setFirstVertexCoords(float fv1x, float fv1y, float fv1z) {
        mVerticesCoords[0] = fv1x;
        mVerticesCoords[1] = fv1y;
        mVerticesCoords[2] = fv1z;

        updateVerticesBuffer();
    }

    /**
     * Set the coordinates of the second vertex of the line.
     *
     * @param fv2x coordinate x of the second vertex
     * @param fv2y coordinate y of the second vertex
     * @param fv2z coordinate z of the second vertex
     */
    public void setSecondVertexCoords(float fv2x, float fv2y, float fv2z) {
        mVerticesCoords[3] = fv2x;
        mVerticesCoords[4] = fv2y;
        mVerticesCoords[5] = fv2z;

        updateVerticesBuffer();
    }

    /**
     * The position goes back to 0 after each put, so the next put and GL both start at the first
     * float.
     */
    private void updateVerticesBuffer() {
        if (mVerticesBuffer != null) {
            mVerticesBuffer.put(mVerticesCoords);
            mVerticesBuffer.position(0);
        }
    }

    public float getFirstVertexX() {
        return mVerticesCoords[0];
    }

    public float getFirstVertexY() {
        return mVerticesCoords[1];
    }

    public float getFirstVertexZ() {
        return mVerticesCoords[2];
    }

    public float getSecondVertexX() {
        return mVerticesCoords[3];
    }

    public float getSecondVertexY() {
        return mVerticesCoords[4];
    }

    public float getSecondVertexZ() {
        return mVerticesCoords[5];
    }

    public float[] getColors() {
        // Returns the internal array. Direct edits reach GL only after updateColorsBuffer.
        return mVerticesColors;
    }

    /**
     * Set the colors of the vertices of the line.
     *
     * @param colorVertex1 color of the first vertex (its array must be composed of the RGBA
     * components)
     * @param colorVertex2 color of the second vertex (its array must be composed of the RGBA
     * components)
     */
    public void setColors(float[] colorVertex1, float[] colorVertex2) {
        // Each color array needs at least 4 elements, and only indices 0 to 3 are read.
        mVerticesColors[0] = colorVertex1[0];
        mVerticesColors[1] = colorVertex1[1];
        mVerticesColors[2] = colorVertex1[2];
        mVerticesColors[3] = colorVertex1[3];
        mVerticesColors[4] = colorVertex2[0];
        mVerticesColors[5] = colorVertex2[1];
        mVerticesColors[6] = colorVertex2[2];
        mVerticesColors[7] = colorVertex2[3];

        updateColorsBuffer();
    }

    /**
     * Set the colors of the vertices of the line.
     *
     * @param fv1R value of the red component of the first vertex (a float between 0 and 1)
     * @param fv1G value of the green component of the first vertex (a float between 0 and 1)
     * @param fv1B value of the blue component of the first vertex (a float between 0 and 1)
     * @param fv1A value of the alpha component of the first vertex (a float between 0 and 1)
     * @param fv2R value of the red component of the second vertex (a float between 0 and 1)
     * @param fv2G value of the green component of the second vertex (a float between 0 and 1)
     * @param fv2B value of the blue component of the second vertex (a float between 0 and 1)
     * @param fv2A value of the alpha component of the second vertex (a float between 0 and 1)
     */
    public void setColors(float fv1R, float fv1G, float fv1B, float fv1A,
                          float fv2R, float fv2G, float fv2B, float fv2A) {
        mVerticesColors[0] = fv1R;
        mVerticesColors[1] = fv1G;
        mVerticesColors[2] = fv1B;
        mVerticesColors[3] = fv1A;
        mVerticesColors[4] = fv2R;
        mVerticesColors[5] = fv2G;
        mVerticesColors[6] = fv2B;
        mVerticesColors[7] = fv2A;

        updateColorsBuffer();
    }

    /**
     * Set the color of the first vertex of the line.
     *
     * @param fv1R value of the red component (a float between 0 and 1)
     * @param fv1G value of the green component (a float between 0 and 1)
     * @param fv1B value of the blue component (a float between 0 and 1)
     * @param fv1A value of the alpha component (a float between 0 and 1)
     */
    public void setFirstVertexColor(float fv1R, float fv1G, float fv1B, float fv1A) {
        mVerticesColors[0] = fv1R;
        mVerticesColors[1] = fv1G;
        mVerticesColors[2] = fv1B;
        mVerticesColors[3] = fv1A;

        updateColorsBuffer();
    }

    /**
     * Set the color of the second vertex of the line.
     *
     * @param fv2R value of the red component (a float between 0 and 1)
     * @param fv2G value of the green component (a float between 0 and 1)
     * @param fv2B value of the blue component (a float between 0 and 1)
     * @param fv2A value of the alpha component (a float between 0 and 1)
     */
    public void setSecondVertexColor(float fv2R, float fv2G, float fv2B, float fv2A) {
        mVerticesColors[4] = fv2R;
        mVerticesColors[5] = fv2G;
        mVerticesColors[6] = fv2B;
        mVerticesColors[7] = fv2A;

        updateColorsBuffer();
    }

    public float getFirstVertexR() {
        return mVerticesColors[0];
    }

    public float getFirstVertexG() {
        return mVerticesColors[1];
    }

    public float getFirstVertexB() {
        return mVerticesColors[2];
    }

    public float getSecondVertexR() {
        return mVerticesColors[4];
    }

    public float getSecondVertexG() {
        return mVerticesColors[5];
    }

    public float getSecondVertexB() {
        return mVerticesColors[6];
    }

    public float getSecondVertexAlpha() {
        return mVerticesColors[7];
    }

    /**
     * Public so that edits made through getColors can be pushed. Skipped until the buffers exist.
     * clear() resets position and limit before refilling.
     */
    public void updateColorsBuffer() {
        if (mColorsBuffer != null && mColorsBuffer.capacity() >= mVerticesColors.length) {
            mColorsBuffer.clear();
            mColorsBuffer.put(mVerticesColors);
            mColorsBuffer.position(0);
        }
    }

    /**
     * Get the line thickness in pixels.
     */
    public float getLineThickness() {
        return mLineThickness;
    }

    @Override
    public void draw(float[] view_projection_matrix, float[] view_matrix, float[] normal_matrix) {
        // Draws only while resources are marked created. markResourcesCreated(false) stops drawing
        // but keeps the buffers.
        if (mResourcesCreated) {
            // The model transform is applied first, then view and projection.
            Matrix.multiplyMM(mMvpMatrix, 0, view_projection_matrix, 0, mModelMatrix, 0);
            mShader.enable();

            int mvpMatrixHandle = mShader.mUniforms.get("uMvpMatrix");
            int vPositionHandle = mShader.mAttributes.get("aPosition");
            int vColorHandle = mShader.mAttributes.get("aColor");

            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMvpMatrix, 0);

            GLES20.glEnableVertexAttribArray(vPositionHandle);
            GLES20.glEnableVertexAttribArray(vColorHandle);
            // These are client-side arrays, read from the direct buffers at position 0.
            GLES20.glVertexAttribPointer(vPositionHandle, 3, GLES20.GL_FLOAT, false,
                    VERTICES_BUFFER_STRIDE,
                    mVerticesBuffer);
            GLES20.glVertexAttribPointer(vColorHandle, 4, GLES20.GL_FLOAT, false,
                    COLORS_BUFFER_STRIDE, mColorsBuffer);

            GLES20.glLineWidth(mLineThickness);
            // GL_LINES with 2 vertices draws exactly one segment.
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2);

            // Disabled again so a later draw with another shader doesn't read from these pointers.
            GLES20.glDisableVertexAttribArray(vColorHandle);
            GLES20.glDisableVertexAttribArray(vPositionHandle);

            mShader.disable();
        }
    }

    @Override
    public boolean createGLResources(Resources res) {
        createBuffers();
        // Set only after the buffers exist, because draw uses them without a null check.
        mResourcesCreated = true;
        return true;
    }

    /**
     * Only client-side buffers are used, so no GL object is freed here.
     */
    @Override
    public void deleteGLResources() {
    }

    @Override
    public boolean areResourcesCreated() {
        return mResourcesCreated;
    }

    @Override
    public void markResourcesCreated(boolean created) {
        // Only the flag changes; buffers are neither created nor dropped.
        mResourcesCreated = created;
    }

    @Override
    public void updateResources(Resources res) {
        // not used in this implementation
    }

    /**
     * Sized from the arrays as they are now, so 6 and 8 floats give 24 and 32 bytes. Each call
     * allocates fresh buffers. Native byte order lets GL read the floats as written.
     */
    private void createBuffers() {
        mVerticesBuffer = ByteBuffer.allocateDirect(mVerticesCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticesBuffer.put(mVerticesCoords);
        mVerticesBuffer.position(0);

        mColorsBuffer = ByteBuffer.allocateDirect(mVerticesColors.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mColorsBuffer.put(mVerticesColors);
        mColorsBuffer.position(0);
    }
}
