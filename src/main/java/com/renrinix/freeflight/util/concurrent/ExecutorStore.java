/*
 * Holds process-wide executors, each created once at class load and backed by a single thread.
 * Tasks given to the same executor run one at a time in submission order. Tasks on different
 * executors can run at the same time.
 */
package com.renrinix.freeflight.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorStore
{

    /**
     * Executor Service used by default by everyone needing an Executor.
     */
    private static final ExecutorService sDefaultExecutor = Executors.newSingleThreadExecutor();

    /**
     * Executor Service for Academy tasks
     */
    private static final ExecutorService sAcademyExecutor = Executors.newSingleThreadExecutor();

    /**
     * Single-threaded executor for scheduled tasks
     */
    private static final ScheduledExecutorService sScheduledExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Executor Service for in-app tasks
     */
    private static final ExecutorService sInAppExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService mEmbeddedFirmwareCopyExecutor = Executors.newSingleThreadExecutor();


    /**
     * Every caller shares this one instance, so a blocking task here delays all later default
     * tasks. Shutting it down would break every other user.
     */
    public static ExecutorService getDefaultExecutor()
    {

        return sDefaultExecutor;
    }

    public static ExecutorService getAcademyExecutor()
    {

        return sAcademyExecutor;
    }

    public static ExecutorService getInAppExecutor()
    {

        return sInAppExecutor;
    }

    /**
     * Scheduled tasks share one thread, so a slow task pushes back the next scheduled run.
     */
    public static ScheduledExecutorService getScheduledExecutor()
    {

        return sScheduledExecutor;
    }

}
