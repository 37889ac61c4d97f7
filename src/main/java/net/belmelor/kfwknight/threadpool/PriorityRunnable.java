/*
 * Base for tasks that carry a fixed TaskPriority, which the executor reads to order queued tasks.
 */
package net.belmelor.kfwknight.threadpool;

//执行的Runnable
public abstract class PriorityRunnable implements Runnable {
    private final TaskPriority priority;

    public PriorityRunnable( TaskPriority priority) {
        this.priority = priority;
    }

    public TaskPriority getPriority() {
        return priority;
    }
}
