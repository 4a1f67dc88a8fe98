package com.renrinix.engine3d;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * An openGL Shader.
 */
public class GLShader {

    private static final String TAG = "GLShader";

    // main shader program
    private final int mProgram;

    // attributes retrieved from this shader
    public final Map<String, Integer> mAttributes;

    // uniforms retrieved from this shader
    public final Map<String, Integer> mUniforms;

    /**
     * Constructor.
     *
     * @param program the OpenGL program id.
     */
    public GLShader(int program) {
        mProgram = program;
        mAttributes = new HashMap<>();
        mUniforms = new HashMap<>();
    }

    /**
     * Return the OpenGL program id.
     *
     * @return the OpenGL program id.
     */
    public int getProgram() {
        return mProgram;
    }

    /**
     * Employs the shader for rendering.
     */
    public void enable() {
        GLES20.glUseProgram(mProgram);
    }

    /**
     * Employs no shader.
     */
    public void disable() {
        GLES20.glUseProgram(0);
    }

    /**
     * Retrieves the uniform specified in a shader.
     *
     * @param name the name of the uniform.
     * @return the uniform location.
     */
    public int retrieveUniform(String name) {
        final int uniformLocation = GLES20.glGetUniformLocation(mProgram, name);
        // -1 means the name is not an active uniform of the linked program, for example one the
        // compiler dropped as unused; it is logged, not stored.
        if (uniformLocation != -1) {
            mUniforms.put(name, uniformLocation);
        } else {
            Log.d(TAG, "retrieveUniform: unable to find " + name);
        }
        return uniformLocation;
    }

    /**
     * Retrieves the attribute specified in a shader.
     *
     * @param name the name of the attribute.
     * @return the attribute location.
     */
    public int retrieveAttribute(String name) {
        final int attributeLocation = GLES20.glGetAttribLocation(mProgram, name);
        // As with uniforms, -1 means an attribute that is missing or inactive; mAttributes then
        // has no key for it.
        if (attributeLocation != -1) {
            mAttributes.put(name, attributeLocation);
        } else {
            Log.d(TAG, "retrieveAttribute: unable to find " + name);
        }
        return attributeLocation;
    }

    /**
     * Binds a user-defined attribute variable to a generic vertex attribute index. The location
     * numbers of the attribute variables to not have to be contiguous.
     *
     * @param index the index.
     * @param name  the name.
     */
    public void bindAttribute(int index, String name) {
        // Takes effect only when the program is next linked, so this must be called before
        // linking.
        GLES20.glBindAttribLocation(mProgram, index, name);
    }

}
