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
            // Reads the owner's queue without holding its lock, while execute adds to it under the
            // lock.
            while (!owner.queue.isEmpty()) {
                Runnable task = owner.queue.get(0);
                owner.queue.remove(0);

                // Null tasks are accepted by execute and skipped here.
                if (task != null) {
                    task.run();
                }

            }
        } catch (Exception e) {

        } finally {
            // Clearing the worker lets the next execute start a fresh thread. An exception thrown
            // by a task ends the loop, and any tasks still queued wait until the next execute.
            owner.worker = null;
        }
    }
}
