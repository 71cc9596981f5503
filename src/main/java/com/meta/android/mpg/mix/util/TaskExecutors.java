/*
 * Holds one process-wide pair of executors: one posts work to the main thread's Handler, and a
 * cached pool runs background work. The holder class creates the instance on the first getInstance
 * call.
 */
package com.meta.android.mpg.mix.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程 / 后台线程执行器
 */
public final class TaskExecutors {
    private final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable command) {
            MainThread.getHandler().post(command);
        }
    };
    /**
     * Creates threads as needed and reuses idle ones.
     */
    private final ExecutorService background = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }

    private static class SingletonHolder {
        private static final TaskExecutors instance = new TaskExecutors();
    }

    public static TaskExecutors getInstance() {
        return SingletonHolder.instance;
    }

    public Executor mainThread() {
        return mainThread;
    }

    public Executor background() {
        return background;
    }
}
