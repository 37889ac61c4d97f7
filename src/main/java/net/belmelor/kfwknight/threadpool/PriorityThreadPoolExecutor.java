/*
 * Wraps each submitted PriorityRunnable in a FutureTask that is also Comparable, so the
 * PriorityBlockingQueue can order waiting tasks by priority. Only tasks that wait in the queue are
 * reordered; a task handed straight to a new core thread runs at once.
 */
package net.belmelor.kfwknight.threadpool;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // The cast requires every Runnable passed to submit to be a PriorityRunnable; any other
        // Runnable throws ClassCastException here.
        PriorityFutureTask futureTask = new PriorityFutureTask((PriorityRunnable) task);
        execute(futureTask);
        return futureTask;
    }

    private static final class PriorityFutureTask extends FutureTask<PriorityRunnable> implements Comparable<PriorityFutureTask> {
        private final PriorityRunnable priorityRunnable;

        public PriorityFutureTask(PriorityRunnable runnable) {
            super(runnable, null);
            this.priorityRunnable = runnable;
        }

        @Override
        public int compareTo(PriorityFutureTask another) {
            //优先级高的任务排在队列前面
            TaskPriority myPriority = priorityRunnable.getPriority();
            TaskPriority anotherPriority = another.priorityRunnable.getPriority();
            // A higher ordinal sorts first. Comparing this task at HIGH (2) with another at LOW
            // (0) gives 0 - 2 = -2, so this task leaves the queue earlier. Equal priorities return
            // 0 and come out in no guaranteed order.
            return anotherPriority.ordinal() - myPriority.ordinal();
        }
    }
}
