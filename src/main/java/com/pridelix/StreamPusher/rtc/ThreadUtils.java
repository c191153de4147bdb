/*
 * Static helpers for running work on Android Handler threads and for blocking waits that survive
 * thread interruption. callOnHandlerAndWait posts a Callable, blocks on a latch and rethrows any
 * failure in the caller. The uninterruptible waits retry after InterruptedException and set the
 * interrupt flag again when done, so callers still see it. Also holds a thread-owner checker, an
 * assertion, device logging and a version-aware HandlerThread quit.
 */
package com.pridelix.StreamPusher.rtc;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pridelix.StreamPusher.utils.ALog;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Java Thread 工具辅助类。
 */
public class ThreadUtils {
    /**
     * A mutable box the posted Runnable writes into; the latch's countDown and await make the
     * write visible to the waiting thread.
     */
    private static class ResultHolder<V> {
        public V value;
    }

    //主线程检查
    public static void checkIsMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    //在 handler 线程上执行 callable，并等待返回结果
    public static <V> V callOnHandlerAndWait(
        final Handler handler, final Callable<V> callable) {
        // The caller blocks until the handler runs the task, so calling this from the handler's
        // own thread would wait on a task that cannot run.
        final ResultHolder<V> resultHolder = new ResultHolder<>();
        final ResultHolder<Exception> exceptionHolder = new ResultHolder<>();
        final CountDownLatch barrier = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    resultHolder.value = callable.call();
                } catch (Exception e) {
                    exceptionHolder.value = e;
                }
                // Counted down after either a result or a caught exception, so the waiting caller
                // is released in both cases.
                barrier.countDown();
            }
        });
        awaitUninterruptibly(barrier);
        if (exceptionHolder.value != null) {
            Exception e = exceptionHolder.value;
            // Checked exceptions are wrapped as unchecked, and the original stack trace is copied
            // so the trace points into the callable.
            RuntimeException result = new RuntimeException("Callable threw exception: " + e);
            result.setStackTrace(e.getStackTrace());
            throw result;
        }
        return resultHolder.value;
    }


    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    //循环执行任务，被中断时重试，完成后恢复中断状态。
    public static void runUninterruptibly(InterruptibleTask task) {
        // After an interrupt the task restarts from the start, so it must be safe to run again.
        boolean wasInterrupted = false;
        while (true) {
            try {
                task.runInterruptibly();
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }

        if (wasInterrupted) {
            // The interrupt is swallowed during the retries and restored only once the task
            // completes.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Invokes wait on the latch until it returns, blocking interruptions.
     */
    public static void awaitUninterruptibly(final CountDownLatch latch) {
        runUninterruptibly(new InterruptibleTask() {
            public void runInterruptibly() throws InterruptedException {
                latch.await();
            }
        });
    }

    // 等待 latch；被中断时按剩余时间继续等待，返回是否在超时前完成
    public static boolean awaitWithTimeoutUninterruptibly(final CountDownLatch latch, final long timeoutMs) {
        boolean success = false;

        // The deadline is fixed once so retries shrink the wait: with 1000 ms and an interrupt at
        // 300 ms, the next await gets 700 ms.
        final long endTimeMs = SystemClock.elapsedRealtime() + timeoutMs;
        long remainingTimeoutMs = timeoutMs;
        boolean interrupted = false;
        while (true) {
            try {
                success = latch.await(remainingTimeoutMs, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                remainingTimeoutMs = endTimeMs - SystemClock.elapsedRealtime();
                // Time ran out during an interrupt, so the method returns false without waiting
                // again.
                if (remainingTimeoutMs <= 0) {
                    break;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // True only if the latch reached zero before the deadline.
        return success;
    }

    public static void joinUninterruptibly(final Thread thread) {
        runUninterruptibly(new InterruptibleTask() {
            public void runInterruptibly() throws InterruptedException {
                thread.join();
            }
        });
    }

    /**
     * Gives a string such as "@[name=main, id=1]".
     */
    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName()
                + ", id=" + Thread.currentThread().getId()
                + "]";
    }

    /**
     * A task that may be interrupted while running.
     */
    public interface InterruptibleTask {
        void runInterruptibly() throws InterruptedException;
    }

    public static void logDeviceInfo(String tag) {
        ALog.d(tag, "Android SDK: " + Build.VERSION.SDK_INT + ", "
                + "Release: " + Build.VERSION.RELEASE + ", "
                + "Brand: " + Build.BRAND + ", "
                + "Device: " + Build.DEVICE + ", "
                + "Id: " + Build.ID + ", "
                + "Hardware: " + Build.HARDWARE + ", "
                + "Manufacturer: " + Build.MANUFACTURER + ", "
                + "Model: " + Build.MODEL + ", "
                + "Product: " + Build.PRODUCT);
    }

    /**
     * Ensures that a block of code is executed on a single thread.
     * <p/>
     * The thread that creates the checker becomes its owner thread. Calling checkOnOwnerThread()
     * from any other thread throws an IllegalStateException.
     * <p/>
     * After detach(), the next thread that calls checkOnOwnerThread() becomes the new owner.
     */
    public static class ThreadChecker {
        /**
         * null after detach, until the next checkOnOwnerThread claims ownership.
         */
        private Thread ownerThread;

        public ThreadChecker() {
            this.ownerThread = Thread.currentThread();
        }

        public void checkOnOwnerThread() {
            if (this.ownerThread == null) {
                this.ownerThread = Thread.currentThread();
            }
            if (Thread.currentThread() != this.ownerThread) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        public void detach() {
            this.ownerThread = null;
        }
    }


    /** Quits a handler thread safely where the API allows it. */
    public static void quitThread(android.os.HandlerThread thread) {
        if (thread == null) {
            return;
        }
        // quitSafely needs API 18; it still delivers messages already due, while quit drops
        // everything still pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
    }
}
