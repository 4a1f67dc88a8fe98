package com.renrinix.freeflight.libiproc;

/**
 * A runnable taken from a pool: RunnableDispatcher releases it back when it is discarded without
 * running.
 */
public interface PooledObject {

    void release();
}
