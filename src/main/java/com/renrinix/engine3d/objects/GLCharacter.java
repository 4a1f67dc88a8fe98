package com.renrinix.engine3d.objects;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.buffer.textures.GLTexture;

/**
 * One character of a character-set texture: a square showing the texture's area given by the
 * (u, v) of its bottom-left, bottom-right, top-left and top-right corners.
 */
public class GLCharacter extends GLRect3D
{
    public GLCharacter(GLShader shader, GLTexture texture, float[] textureCoordinates)
    {
        super(vertices(textureCoordinates), shader, texture);
    }

    private static float[] vertices(float[] uv)
    {
        final float[] vertices = SQUARE_VERTICES.clone();
        // SQUARE_VERTICES goes bottom-left, bottom-right, top-right, top-left.
        final int[] uvOffsets = {0, 2, 6, 4};
        for (int corner = 0; corner < 4; corner++) {
            vertices[corner * 5 + 3] = uv[uvOffsets[corner]];
            vertices[corner * 5 + 4] = uv[uvOffsets[corner] + 1];
        }
        return vertices;
    }
}
