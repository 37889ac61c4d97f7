package net.belmelor.kfwknight.global.upgrde;

import com.youth.banner.e_2;

public class TaskExecutor {
    static final TaskExecutor instance = new TaskExecutor();
    public com.youth.banner.e_2 handler;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void init() {
        handler = new e_2();
    }

    public void post(Runnable r) {
        handler.d(r);
    }

    public void postDelayed(Runnable r, long delay) {
        handler.h(r, delay);
    }
}
