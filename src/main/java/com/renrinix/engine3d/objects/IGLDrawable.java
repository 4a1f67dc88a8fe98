/*
 * Implemented by anything drawn with view-projection, view and projection matrices.
 */
package com.renrinix.engine3d.objects;

public interface IGLDrawable
{
    void draw(float[] vpMatrix, float[] vMatrix, float[] projMatrix);
}
