/*
 * Queues tasks on the one shared instance and runs them in order on a single worker thread, which
 * QueueRunner drains and clears under this object's lock.
 */
package com.alipay.apmobilesecuritysdk.executor;

import java.util.LinkedList;

/**
 * Runs queued tasks one after another on a single worker thread.
 */
public final class SerialExecutor {

    private static SerialExecutor instance = new SerialExecutor();

    public static SerialExecutor getInstance() {
        return instance;
    }

    Thread worker = null;

    LinkedList<Runnable> queue = new LinkedList<>();

    public synchronized final void execute(Runnable task) {
        queue.add(task);

        // Starts a new thread only once the previous worker has cleared itself.
        if (worker == null) {
            worker = new Thread(new QueueRunner(this));
            worker.start();
        }
    }
}
