/*
 * Runs tasks once or repeatedly, either on the main looper or on a pool of two background threads,
 * and returns a Job that stops them. On both paths the task is wrapped in a runnable that checks
 * the Job's flag first, while the Job's hook removes whatever is still queued. A cancel therefore
 * stops the task whether or not a queued run has already been picked up. A negative delay is
 * treated as zero.
 */
package com.gallatec.coroutine.handler;

import android.os.Handler;
import android.os.Looper;

import com.gallatec.coroutine.Dispatcher;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Task scheduler: delay(...) runs a task once after a delay, repeat(...) runs it every interval (first run
 * after one interval) until its Job is cancelled.
 */
public final class Scheduler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The threads are daemon threads, so the pool never keeps the process alive on its own.
     */
    private static final ScheduledExecutorService IO = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "coroutine-io");
        t.setDaemon(true);
        return t;
    });

    private Scheduler() {
    }

    /** Runs task once, delayMs from now. */
    public static Job delay(Dispatcher dispatcher, Runnable task, long delayMs) {
        return schedule(dispatcher, task, delayMs, false);
    }

    /** Runs task every intervalMs, starting intervalMs from now. */
    public static Job repeat(Dispatcher dispatcher, Runnable task, long intervalMs) {
        return schedule(dispatcher, task, intervalMs, true);
    }

    private static Job schedule(Dispatcher dispatcher, Runnable task, long ms, boolean repeat) {
        long delay = Math.max(0L, ms);
        if (dispatcher == Dispatcher.MAIN) {
            // The holder lets the runnable reach the Job, which is only built after the runnable
            // exists.
            final AtomicReference<Job> job = new AtomicReference<>();
            Runnable step = new Runnable() {
                @Override
                public void run() {
                    if (job.get().isCancelled()) {
                        return;
                    }
                    // The next run is posted before the task runs, so a cancel() from inside the
                    // task removes that run at once.
                    if (repeat) {
                        MAIN.postDelayed(this, delay);
                    }
                    task.run();
                }
            };
            job.set(new Job(() -> MAIN.removeCallbacks(step)));
            MAIN.postDelayed(step, delay);
            return job.get();
        }
        final AtomicReference<Job> job = new AtomicReference<>();
        Runnable guarded = () -> {
            if (job.get() == null || job.get().isCancelled()) {
                return;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                // a repeating task keeps its schedule after one failed run
                e.printStackTrace();
            }
        };
        final AtomicReference<ScheduledFuture<?>> future = new AtomicReference<>();
        job.set(new Job(() -> {
            ScheduledFuture<?> f = future.get();
            // The future is stored only after scheduling returns, so a run that starts first and
            // cancels itself finds null here and relies on the flag alone.
            if (f != null) {
                f.cancel(false);
            }
        }));
        // A repeat with delay 0 gets a 1 ms period, because scheduleWithFixedDelay rejects a
        // period of zero or less. Each interval counts from the end of one run to the start of the
        // next.
        future.set(repeat
                ? IO.scheduleWithFixedDelay(guarded, delay, Math.max(1L, delay), TimeUnit.MILLISECONDS)
                : IO.schedule(guarded, delay, TimeUnit.MILLISECONDS));
        return job.get();
    }
}
