package com.fenleren.batlibrary.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类介绍:线程池. Runs short background jobs of the app. {@link #execute(Runnable)} runs at once on
 * a pooled thread; {@link #delayExecute(Runnable, long)} runs after a delay in ms. A job that
 * throws is logged and does not take its thread down.
 */
public class ThreadPoolUtil {
    private static final String TAG = "ThreadPoolUtil";
    private static final int CORE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            CORE, Math.max(CORE * 4, 16), 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), factory("bat-pool-"));
    private static final ScheduledExecutorService SCHEDULER =
            new ScheduledThreadPoolExecutor(1, factory("bat-delay-"));

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private ThreadPoolUtil() {
    }

    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        EXECUTOR.execute(guard(runnable));
    }

    /** Runs the job on a pooled thread after delayMillis ms. */
    public static void delayExecute(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        final Runnable job = guard(runnable);
        SCHEDULER.schedule(() -> EXECUTOR.execute(job), Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    private static Runnable guard(final Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                LogUtil.e(TAG, "job failed: " + t);
            }
        };
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread thread = new Thread(r, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
