package com.alipay.apmobilesecuritysdk.executor;

/**
 * Drains the owner's queue on one thread, running each task in order until the queue is empty.
 */
final class QueueRunner implements Runnable {
    final SerialExecutor owner;

    QueueRunner(final SerialExecutor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        try {
            android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_DEFAULT);
            // Takes each task under the owner's lock, the one execute adds under; finding the queue
            // empty and clearing the worker happen under it together, so execute either sees this
            // worker still taking or starts a fresh one.
            while (true) {
                Runnable task;
                synchronized (owner) {
                    if (owner.queue.isEmpty()) {
                        owner.worker = null;
                        break;
                    }
                    task = owner.queue.remove(0);
                }

                // Null tasks are accepted by execute and skipped here.
                if (task != null) {
                    task.run();
                }

            }
        } catch (Exception e) {

        } finally {
            // Clearing the worker lets the next execute start a fresh thread. An exception thrown
            // by a task ends the loop, and any tasks still queued wait until the next execute.
            synchronized (owner) {
                if (owner.worker == Thread.currentThread()) {
                    owner.worker = null;
                }
            }
        }
    }
}
