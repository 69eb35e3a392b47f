/*
 * A cached pool starts threads as needed and reuses idle ones; an exception from a runnable is
 * kept in the returned Future instead of being thrown.
 */
package com.elnorex.phonelocation.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs network calls off the main thread.
 */
public class AppExecutors {
    private static final ExecutorService networkIO = Executors.newCachedThreadPool();

    public static Future<?> runNetworkIO(Runnable runnable) {
        return networkIO.submit(runnable);
    }
}
