/*
 * Stores the GL extension string once and checks non-power-of-two texture support by substring
 * matching.
 */
package com.renrinix.engine3d;

import android.opengl.GLES20;

/**
 * Allows to know whether the opengl es extension is supported or not.
 */
public class GLExtensionsSupport {

    private static final String GL_ARB_texture_non_power_of_two = "GL_ARB_texture_non_power_of_two";
    private static final String GL_OES_texture_npot = "GL_OES_texture_npot";

    private String mExtensions;

    /**
     * Needs a current GL context on the calling thread; until it runs, every query returns false.
     */
    public void initialize() {
        mExtensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
    }

    private boolean isExtensionAvailable(String ext) {
        return (mExtensions != null) && mExtensions.contains(ext);
    }

    public boolean nonPowerOfTwoTextureSupported() {
        return isExtensionAvailable(GL_OES_texture_npot) ||
            isExtensionAvailable(GL_ARB_texture_non_power_of_two);
    }

}
