/*
 * Builds a colored circular arc, sampled once per degree on the z = 0 plane, and draws it with
 * OpenGL ES 2.0 as a line strip, or as a closed line loop for a full circle. The constructor
 * computes positions and per-vertex RGBA colors into fixed 360-point arrays. createGLResources
 * must then copy these arrays into direct buffers, and draw does nothing until it has. Later
 * angle, radius or color changes update Properties or the color references, recompute the arrays
 * and rewrite the existing buffers in place. The vertex count found while computing vertices also
 * bounds the color gradient, so vertices are computed before colors.
 */
package com.renrinix.engine3d.objects;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLArc extends GLObject3D implements IGLResources {

    /**
     * Byte distance between consecutive vertices: 4 floats of 4 bytes for RGBA and 3 floats for
     * xyz, matching the tight packing of the arrays.
     */
    private static final int COLORS_BUFFER_STRIDE = 16;
    private static final int VERTICES_BUFFER_STRIDE = 12;

    private static final float TOTAL_ANGLE = 360f;
    /**
     * Together with TOTAL_ANGLE this gives one sample per degree; the arrays are sized for a full
     * circle, so any sweep up to 360 fits without reallocating.
     */
    private static final int NB_POINTS = 360;

    private static final int R_INDEX = 0;
    private static final int G_INDEX = 1;
    private static final int B_INDEX = 2;
    private static final int A_INDEX = 3;

    // Buffers
    private final float[] mVerticesCoords;
    private final float[] mColorsCoords;

    private GLShader mShader;

    /**
     * Number of one-degree samples actually drawn, truncated from the sweep, so a 90.7 degree
     * sweep gives 90.
     */
    private int mNbVerticesToDraw;

    private FloatBuffer mVerticesBuffer;
    private FloatBuffer mColorsBuffer;

    /**
     * Replaced in calculateArcVertices by a loop for a full circle or a strip for a partial arc.
     */
    private int mDrawingMode = GLES20.GL_LINE_LOOP;

    // Rendering
    private float mBorderThickness;
    private Properties mProperties;
    /**
     * The color arrays are kept by reference and read as four RGBA entries each.
     */
    private float[] mStartColor;
    private float[] mEndColor;

    /**
     * Create an arc.
     *
     * @param shader Shader to use for this object.
     * @param properties Properties of the arc.
     * @param borderThickness Arc thickness in pixels.
     * @param startColor Color at the start angle of the arc. The array must be
     *        composed of the RGBA components.
     * @param endColor Color at the end angle of the arc.. The array must be
     *        composed of the RGBA components.
     */
    public GLArc(GLShader shader, Properties properties, float borderThickness, float[] startColor,
            float[] endColor) {
        mShader = shader;
        mProperties = properties;
        mBorderThickness = borderThickness;
        mStartColor = startColor;
        mEndColor = endColor;

        initPosition();

        // one vertex (xyz) and one color (rgba) per degree
        mVerticesCoords = new float[NB_POINTS * 3];
        mColorsCoords = new float[NB_POINTS * 4];

        // Vertices first, because calculateArcColors relies on the mNbVerticesToDraw value set
        // there.
        calculateArcVertices();
        calculateArcColors();
    }

    private void initPosition() {
        setPosition(0f, 0f, 0f, false);
        setRotation(0f, 0f, 0f, false);
        setScale(1f, 1f, 1f, true);
    }

    private void calculateArcVertices() {
        // calculate the number of vertices to draw to build an arc
        mNbVerticesToDraw = (int) (mProperties.getSweepAngle() * NB_POINTS / TOTAL_ANGLE);
        // radius
        float radius = mProperties.getRadius();

        float angle = mProperties.getStartAngle();
        float toAngle = angle + mProperties.getSweepAngle();

        int i = 0;
        // Steps one degree at a time from the start angle. With start 350 and sweep 20 the angles
        // run from 350 to 369, and cos and sin handle values past 360 without any modulo.
        while (angle < toAngle) {
            // convert to radians because Java sin and cos functions take radians
            // and do calculation in radians
            float radians = (float) Math.toRadians(angle);

            mVerticesCoords[i++] = radius * (float) Math.cos(radians);
            mVerticesCoords[i++] = radius * (float) Math.sin(radians);
            mVerticesCoords[i++] = 0f;

            angle += 1.0f;
        }

        // Only an exact 360-sample arc gets GL_LINE_LOOP, which also joins the last point back to
        // the first.
        if (mNbVerticesToDraw == NB_POINTS) {
            // we draw a complete circle, so close it and draw a GL line loop
            mDrawingMode = GLES20.GL_LINE_LOOP;
        } else {
            // we only draw a part of the circle, so no closing
            mDrawingMode = GLES20.GL_LINE_STRIP;
        }
    }

    private void calculateArcColors() {
        for (int i = 0; i < mNbVerticesToDraw; i++) {
            int index = i * 4;
            // The fraction runs from 0 to (n-1)/n. The first vertex gets exactly the start color
            // and the last stops one step short of the end color; n = 4 gives 0, 0.25, 0.5 and
            // 0.75.
            float interpolation = (float) i / mNbVerticesToDraw;
            float inverseInterpolation = 1.0f - interpolation;

            mColorsCoords[index + R_INDEX] = mStartColor[R_INDEX] * inverseInterpolation
                    + mEndColor[R_INDEX] * interpolation;
            mColorsCoords[index + G_INDEX] = mStartColor[G_INDEX] * inverseInterpolation
                    + mEndColor[G_INDEX] * interpolation;
            mColorsCoords[index + B_INDEX] = mStartColor[B_INDEX] * inverseInterpolation
                    + mEndColor[B_INDEX] * interpolation;
            mColorsCoords[index + A_INDEX] = mStartColor[A_INDEX] * inverseInterpolation
                    + mEndColor[A_INDEX] * interpolation;
        }
    }

    @Override
    public void draw(float[] view_projection_matrix, float[] view_matrix, float[] normal_matrix) {
        // The buffers exist only after createGLResources, so earlier calls return without drawing.
        if (mVerticesBuffer == null || mColorsBuffer == null || mShader == null) {
            return;
        }

        // Combines this object's model matrix with the caller's view-projection into the MVP
        // uploaded below.
        Matrix.multiplyMM(mMvpMatrix, 0, view_projection_matrix, 0, mModelMatrix, 0);
        mShader.enable();

        int mvpMatrixHandle = mShader.mUniforms.get("uMvpMatrix");
        int vPositionHandle = mShader.mAttributes.get("aPosition");
        int vColorHandle = mShader.mAttributes.get("aColor");

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMvpMatrix, 0);

        GLES20.glEnableVertexAttribArray(vPositionHandle);
        GLES20.glEnableVertexAttribArray(vColorHandle);
        GLES20.glVertexAttribPointer(vPositionHandle, 3, GLES20.GL_FLOAT, false,
                VERTICES_BUFFER_STRIDE,
                mVerticesBuffer);
        GLES20.glVertexAttribPointer(vColorHandle, 4, GLES20.GL_FLOAT, false, COLORS_BUFFER_STRIDE,
                mColorsBuffer);

        GLES20.glLineWidth(mBorderThickness);
        // Draws only the first mNbVerticesToDraw samples; the rest of the 360-point arrays is
        // ignored.
        GLES20.glDrawArrays(mDrawingMode, 0, mNbVerticesToDraw);

        GLES20.glDisableVertexAttribArray(vColorHandle);
        GLES20.glDisableVertexAttribArray(vPositionHandle);

        mShader.disable();
    }

    @Override
    public boolean createGLResources(Resources res) {
        createBuffers();

        return true;
    }

    private void createBuffers() {
        // Direct buffers in native byte order, 4 bytes per float, let GL read the data from client
        // memory; the whole array is copied, unused tail included.
        mVerticesBuffer = ByteBuffer.allocateDirect(mVerticesCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVerticesBuffer.put(mVerticesCoords);
        // Rewinds so the attribute pointer in draw reads from the first element.
        mVerticesBuffer.position(0);

        mColorsBuffer = ByteBuffer.allocateDirect(mColorsCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mColorsBuffer.put(mColorsCoords);
        mColorsBuffer.position(0);
    }

    private void calculateAndUpdateBuffers() {
        calculateAndUpdateVerticesBuffer();
        calculateAndUpdateColorsBuffer();
    }

    private void calculateAndUpdateVerticesBuffer() {
        calculateArcVertices();
        updateVerticesBuffer();
    }

    private void calculateAndUpdateColorsBuffer() {
        calculateArcColors();
        updateColorsBuffer();
    }

    private void updateVerticesBuffer() {
        // Before creation only the array changes; createBuffers later copies the current arrays,
        // so no update is lost.
        if (mVerticesBuffer != null) {
            mVerticesBuffer.put(mVerticesCoords);
            mVerticesBuffer.position(0);
        }
    }

    private void updateColorsBuffer() {
        if (mColorsBuffer != null) {
            mColorsBuffer.put(mColorsCoords);
            mColorsBuffer.position(0);
        }
    }

    @Override
    public void deleteGLResources() {
        // Nothing to do here so far
    }

    @Override
    public boolean areResourcesCreated() {
        // The colors buffer stands in as the created flag, since createBuffers makes both buffers
        // together.
        return mColorsBuffer != null;
    }

    @Override
    public void markResourcesCreated(boolean created) {
        // ignored here, the state is derived from the buffers
    }

    @Override
    public void updateResources(Resources res) {
        // not used in this implementation
    }

    public void setShader(GLShader shader) {
        this.mShader = shader;
    }

    public GLShader getShader() {
        return mShader;
    }

    /**
     * The new gradient is spread over the current vertex count.
     */
    public void updateColors(float[] startColor, float[] endColor) {
        mStartColor = startColor;
        mEndColor = endColor;

        calculateAndUpdateColorsBuffer();
    }

    public void updateAngles(float startAngle, float sweepAngle) {
        // A negative sweep is turned into the same arc measured from its other end: start 30 with
        // sweep -90 becomes start -60 with sweep 90.
        if (sweepAngle < 0f) {
            sweepAngle = Math.abs(sweepAngle);
            startAngle -= sweepAngle;
        }

        // One wrap into the positive range, so -60 becomes 300; only a single 360 is added.
        if (startAngle < 0f) {
            startAngle += TOTAL_ANGLE;
        }

        mProperties.setStartAngle(startAngle);
        mProperties.setSweepAngle(sweepAngle);

        // Both arrays are rebuilt, since the sweep changes the vertex count the colors depend on.
        calculateAndUpdateBuffers();
    }

    public void updateRadius(float radius) {
        mProperties.setRadius(radius);

        // Radius leaves the vertex count unchanged, so the colors are kept.
        calculateAndUpdateVerticesBuffer();
    }

    public Properties getProperties() {
        return mProperties;
    }

    /**
     * Arc geometry in degrees plus a radius. Changing it directly through getProperties does not
     * rebuild the arrays; the update methods of GLArc do.
     */
    public static class Properties {
        private float mStartAngle;
        private float mSweepAngle;
        private float mRadius;

        public Properties(float startAngle, float sweepAngle, float radius) {
            setStartAngle(startAngle);
            setSweepAngle(sweepAngle);

            mRadius = radius;
        }

        public float getStartAngle() {
            return mStartAngle;
        }

        public void setStartAngle(float mStartAngle) {
            // Applies to the parameter, which shadows the field. Java's remainder keeps the sign,
            // so 450 becomes 90, 360 becomes 0 and -30 stays -30.
            mStartAngle %= TOTAL_ANGLE;

            this.mStartAngle = mStartAngle;
        }

        public float getSweepAngle() {
            return mSweepAngle;
        }

        public void setSweepAngle(float mSweepAngle) {
            // Only an upper bound is applied: any sweep above 360 becomes a full circle.
            if (mSweepAngle > TOTAL_ANGLE) {
                mSweepAngle = TOTAL_ANGLE;
            }

            this.mSweepAngle = mSweepAngle;
        }

        public float getRadius() {
            return mRadius;
        }

        public void setRadius(float mRadius) {
            this.mRadius = mRadius;
        }
    }
}
