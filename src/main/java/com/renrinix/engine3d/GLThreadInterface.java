package com.renrinix.engine3d;

/**
 * Runs tasks on the OpenGL thread.
 */
public interface GLThreadInterface {

    /**
     * Queue an event on the OpenGL thread.
     */
    void runOnGLThread(Runnable r);

}
