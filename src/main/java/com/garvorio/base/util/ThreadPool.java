/*
 * Wraps a ThreadPoolExecutor whose core and maximum sizes are equal, so it never grows past
 * threadCount. Extra tasks wait in an ArrayBlockingQueue that holds queueSize tasks.
 */
package com.garvorio.base.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of worker threads over a bounded task queue; init must run before addTask.
 */
public class ThreadPool {
    private final int threadCount;
    private final int queueSize;
    private ThreadPoolExecutor executor;

    public ThreadPool(int threadCount, int queueSize) {
        this.threadCount = threadCount;
        this.queueSize = queueSize;
    }

    public void init() {
        // The keep-alive of 0 has no effect because core threads don't time out by default. A
        // queueSize of 0 throws IllegalArgumentException.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize));
    }

    /**
     * Throws RejectedExecutionException when all threads are busy and the queue is full.
     */
    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
