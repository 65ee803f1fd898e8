package com.miletra.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, one task after another in submission order.
 */
public class AsyncTaskOperator {
    public static AsyncTaskOperator I = new AsyncTaskOperator();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void run(Runnable task) {
        executor.execute(task);
    }
}
