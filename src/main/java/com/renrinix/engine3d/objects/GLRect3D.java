package com.renrinix.engine3d.objects;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.buffer.textures.GLTexture;

/**
 * A textured square mesh: two triangles over the unit square from (-1, -1) to (1, 1), so its
 * scale is its half-size. Custom vertices (same x, y, z, u, v layout) can replace the square.
 */
public class GLRect3D extends GLMesh
{
    /**
     * x, y, z, u, v for each corner; v runs downwards as bitmap rows do.
     */
    public static final float[] SQUARE_VERTICES = {
            -1f, -1f, 0f, 0f, 1f,
            1f, -1f, 0f, 1f, 1f,
            1f, 1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 0f,
    };

    public static final short[] RECT_INDICES = {0, 1, 2, 0, 2, 3};

    public GLRect3D(float[] vertices, short[] indices)
    {
        super(vertices, indices);
    }

    public GLRect3D(GLShader shader, GLTexture texture)
    {
        super(SQUARE_VERTICES, RECT_INDICES, shader, texture);
    }

    public GLRect3D(float[] customVertices, GLShader shader, GLTexture texture)
    {
        super(customVertices, RECT_INDICES, shader, texture);
    }

    public GLShader getShader()
    {
        return mShader;
    }
}
