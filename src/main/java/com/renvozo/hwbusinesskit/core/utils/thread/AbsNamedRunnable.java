/*
 * Subclasses put their work in execute. run is final so the renaming always wraps it, and the
 * previous name is restored in finally even when execute throws, so a pooled thread keeps its own
 * name for the next task.
 */
package com.renvozo.hwbusinesskit.core.utils.thread;

/** 执行期间以 name 命名当前线程的任务 */
public abstract class AbsNamedRunnable implements Runnable {
    private final String name;

    public AbsNamedRunnable(String name) {
        this.name = name;
    }

    public abstract void execute();

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String old = thread.getName();
        thread.setName(name);
        try {
            execute();
        } finally {
            thread.setName(old);
        }
    }
}
