/*
 * Turns two raw GLSL resources into a linked GLES20 program wrapped in a GLShader. load reads both
 * sources with readRaw, compiles each one with compile, then attaches and links them. Any failed
 * step is logged and makes load return null instead of throwing. Every GL call here acts on the
 * context current on the calling thread.
 */
package com.renrinix.engine3d;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds GLShader programs from GLSL sources kept as raw resources. Needs a current GL context.
 */
public final class GLShaderFactory {

    private static final String TAG = "GLShaderFactory";

    private GLShaderFactory() {
    }

    /**
     * Reads, compiles and links the vertex and fragment shaders.
     *
     * @return the shader, or null when a source cannot be read, compiled or linked.
     */
    public static GLShader load(Resources resources, int vertexShaderRawId, int fragmentShaderRawId) {
        // Both sources are read before any GL object is created, so a missing resource costs no GL
        // work.
        final String vertexSource = readRaw(resources, vertexShaderRawId);
        final String fragmentSource = readRaw(resources, fragmentShaderRawId);
        if (vertexSource == null || fragmentSource == null) {
            return null;
        }
        // compile reports failure with 0, which GL never uses as a shader name.
        final int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return null;
        }
        final int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader already exists at this point and would otherwise stay allocated in
            // the context.
            GLES20.glDeleteShader(vertexShader);
            return null;
        }
        final int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e(TAG, "load: unable to create a program");
            return null;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The program keeps the compiled code: the shader objects can go once linked.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        final int[] status = new int[1];
        // GL_LINK_STATUS holds GL_TRUE or GL_FALSE. Anything but GL_TRUE counts as failure, and
        // the program is deleted only after its info log has been read.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "load: link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return null;
        }
        return new GLShader(program);
    }

    private static int compile(int type, String source) {
        // glCreateShader returns 0 on error, for example when type is not a shader type.
        final int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Log.e(TAG, "compile: unable to create a shader of type " + type);
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile: failed: " + GLES20.glGetShaderInfoLog(shader));
            // The info log is read before the shader is deleted, since deleting it discards the
            // log.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static String readRaw(Resources resources, int rawId) {
        // try-with-resources closes the stream on both the normal path and the exception path.
        try (InputStream input = resources.openRawResource(rawId)) {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream and may fill only part of buffer, so only the bytes
            // read are copied. For example, a 1500-byte source arrives as 1024 bytes, then 476.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Decoding once at the end keeps a multi-byte UTF-8 character intact when it is split
            // across two reads.
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | Resources.NotFoundException e) {
            Log.e(TAG, "readRaw: unable to read shader " + rawId, e);
            return null;
        }
    }
}
