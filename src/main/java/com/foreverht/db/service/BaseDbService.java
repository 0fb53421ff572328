package com.foreverht.db.service;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the services that run database work off the main thread, one job after another.
 */
public abstract class BaseDbService {

    protected static final Executor dbExecutor = Executors.newSingleThreadExecutor();
}
