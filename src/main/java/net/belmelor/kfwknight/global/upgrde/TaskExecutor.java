/*
 * Eagerly created singleton wrapping a WeakHandler for posting runnables.
 */
package net.belmelor.kfwknight.global.upgrde;

import com.youth.banner.WeakHandler;

public class TaskExecutor {
    static final TaskExecutor instance = new TaskExecutor();
    public com.youth.banner.WeakHandler handler;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * Must run before post, postDelayed or direct use of handler, which is null until then; each
     * call replaces the handler.
     */
    public void init() {
        handler = new WeakHandler();
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }
}
