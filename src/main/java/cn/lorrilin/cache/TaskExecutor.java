/*
 * Holds one app-wide thread pool, some shared counters and a progress value, created eagerly in a
 * static field.
 */
package cn.lorrilin.cache;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private TaskExecutor() {
    }

    public ExecutorService executor;

    public static TaskExecutor getInstance() {
        return instance;
    }

    public int activeCount = 0;
    public int runningCount = 0;

    public float progress = 0;

    /**
     * Creates the pool only on the first call. With 4 cores it has 8 threads.
     */
    public void initExecutor(Context context) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
        }
    }
}
