/*
 * A lazily created singleton holding one fixed pool of five threads; tasks beyond five wait in the
 * queue until a thread frees up.
 */
package com.ixrolor.android.ixrolor.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的线程池
 */
public class ThreadPool {

    private static ThreadPool threadPool;
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    private ThreadPool() {
    }

    /**
     * The method is synchronized so that two threads calling it for the first time never create
     * two pools.
     */
    public static synchronized ThreadPool getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    //加入后台任务
    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
