/*
 * Lazily creates one process-wide PriorityThreadPoolExecutor whose threads run at background
 * priority and take queued tasks in TaskPriority order. Core size is CPU_COUNT and the maximum is
 * twice that. The priority queue is unbounded, so offers never fail and the pool does not grow
 * past CPU_COUNT threads.
 */
package net.belmelor.kfwknight.threadpool;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PoolManager {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    int corePoolSize = 1;
    private static volatile PoolManager instance = null;
    private final PriorityThreadPoolExecutor executor;
    TimeUnit timeUnit = TimeUnit.SECONDS;
    PriorityBlockingQueue<Runnable> priorityQueue = new PriorityBlockingQueue<>();
    BlockingQueue<Runnable> linkedQueue = new LinkedBlockingQueue<>();//无界队列

    private PoolManager() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        // The field named corePoolSize is passed as the keep-alive time, which with timeUnit makes
        // it one second.
        executor = new PriorityThreadPoolExecutor(CPU_COUNT, CPU_COUNT * 2, corePoolSize, timeUnit, priorityQueue, threadFactory);
    }

    public static PoolManager getInstance() {
        // Double-checked locking. instance is volatile, so a thread that sees it non-null also
        // sees a fully built executor.
        if (instance == null) {
            synchronized (PoolManager.class){
                if (instance == null) {
                    instance = new PoolManager();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getExecutor(){
        return executor;
    }
}
