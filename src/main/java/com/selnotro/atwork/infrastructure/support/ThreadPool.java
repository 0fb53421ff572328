/*
 * Holds one cached thread pool for the whole app, which starts threads as tasks need them and
 * reuses idle ones.
 */
package com.selnotro.atwork.infrastructure.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool for background work.
 */
public class ThreadPool {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return sExecutor;
    }
}
