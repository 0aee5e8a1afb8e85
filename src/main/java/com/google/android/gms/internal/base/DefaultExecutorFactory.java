/*
 * Builds executors on fixed-size thread pools whose idle threads expire, wrapped so callers cannot
 * reconfigure them. The default and single-thread methods delegate to newExecutor with sizes of
 * four and one.
 */
package com.google.android.gms.internal.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {

    DefaultExecutorFactory(ExecutorFactoryProvider executorFactoryProvider) {
    }

    @Override
    public final ExecutorService newExecutor(int threadCount, ThreadFactory threadFactory, int mode) {
        // Equal core and maximum sizes with an unbounded queue mean extra tasks wait in the queue
        // rather than add threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threadCount, threadCount, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Core threads may also time out after 60 idle seconds, so an unused pool drops to zero
        // threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    @Override
    public final ExecutorService newDefaultExecutor(int threadCount, int mode) {
        return newExecutor(4, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public final ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int mode) {
        return newExecutor(1, threadFactory, 1);
    }
}
