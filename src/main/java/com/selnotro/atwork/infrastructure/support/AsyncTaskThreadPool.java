package com.selnotro.atwork.infrastructure.support;

import java.util.concurrent.Executor;

/** The executor that the app's background tasks run on. */
public class AsyncTaskThreadPool {

    public static Executor getInstance() {
        return ThreadPool.getExecutor();
    }
}
