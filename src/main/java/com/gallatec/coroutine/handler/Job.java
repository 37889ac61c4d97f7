/*
 * A cancellation handle: cancel() raises a flag that the wrapped task checks, then runs the
 * scheduler's hook, which removes any run still queued.
 */
package com.gallatec.coroutine.handler;

/**
 * A scheduled task; cancel() stops it from running (again). It may be called from inside the task.
 */
public class Job {

    private volatile boolean cancelled;
    private final Runnable onCancel;

    Job(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void cancel() {
        cancelled = true;
        onCancel.run();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
