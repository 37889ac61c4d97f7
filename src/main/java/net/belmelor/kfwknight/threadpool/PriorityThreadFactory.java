/*
 * Creates threads that first set their own Android thread priority and then run the given task.
 */
package net.belmelor.kfwknight.threadpool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int threadPriority;

    public PriorityThreadFactory(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Process.setThreadPriority changes the calling thread, so this call has to
                    // run inside the new thread rather than in newThread itself.
                    Process.setThreadPriority(threadPriority);
                    r.run();
                } catch (Exception e) {
                }
            }
        };
        return new Thread(wrapperRunnable);
    }
}
