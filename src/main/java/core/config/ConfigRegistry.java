/*
 * Lazily creates one cached thread pool, which adds threads as requests need them.
 */
package core.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the executor that requests run on. Made once and shared by every later ConfigHelper.
 */
public class ConfigRegistry {
    public static ExecutorService executor;

    public static void init() {
        // Repeat init calls keep the existing pool.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }
}
