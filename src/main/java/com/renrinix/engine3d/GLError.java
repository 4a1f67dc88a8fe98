/*
 * Logs a pending OpenGL error after an operation, using GLU's name for it or its hex code.
 */
package com.renrinix.engine3d;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

public class GLError {

    private static final String TAG = "GLError";

    public static void checkError(String operation) {
        // glGetError returns and clears one error flag per call, so one call logs one error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            final String name = GLU.gluErrorString(error);
            Log.e(TAG, operation + ": glError " + (name != null ? name : "0x" + Integer.toHexString(error)));
        }
    }
}
