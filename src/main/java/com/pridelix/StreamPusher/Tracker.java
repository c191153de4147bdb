/*
 * Base for trackers that hold an interval, a timestamp, a per-instance buffer queue and a worker
 * thread that stop interrupts and joins. start is empty here. Static state is shared by every
 * tracker: a Clock named "external", a maximum queue size of 5, and pending and completed queues
 * that start null.
 */
package com.pridelix.StreamPusher;

import android.os.SystemClock;

import com.pridelix.StreamPusher.buffer.AudioBuffer;
import com.pridelix.StreamPusher.utils.ALog;

import java.util.Queue;

public abstract class Tracker {

    /**
     * Clock based on {@link SystemClock#elapsedRealtime()}
     */
    public static class Clock {

        String name;

        double lastUpdate;

        double target;
        double delta;

        public Clock(String name) {
            this.name = name;

            // A NaN target makes delta NaN as well, until a real target is set.
            setTarget(Double.NaN);
        }

        public void setTarget(double target) {
            synchronized (this) {
                // Converts milliseconds to seconds as a double: 12345 ms becomes 12.345.
                lastUpdate = SystemClock.elapsedRealtime() / 1000.;

                this.target = target;
                // Offset of the target from the moment it was set: a target of 20.0 set at 12.345
                // gives a delta of 7.655.
                this.delta = this.target - this.lastUpdate;
            }
        }
    }

    protected volatile boolean running;

    /**
     * Static, so every Tracker instance reads and updates this one clock.
     */
    protected static Clock clock = new Clock("external");

    protected static int maxQueueSize = 5;
    protected static Queue<AudioBuffer> pendingQueue = null;
    protected static Queue<AudioBuffer> completedQueue = null;

    private static long startTime = SystemClock.elapsedRealtime();
    private static boolean tracking = true;
    private static boolean logging = true;


    protected long interval;
    protected long timestamp;

    protected Queue<AudioBuffer> queue;
    private Thread worker;
    private Object lock = new Object();

    public Tracker setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public void start() {

    }

    /**
     * Waits for the worker thread while holding the lock, then clears and drops the queue. The
     * queue is cleared only while it is still set, so stop may be called more than once.
     */
    public void stop() {
        ALog.d("Tracker", "stop ... " + this);

        synchronized (lock) {
            if (this.worker != null) {
                // running is volatile, so other threads see it turn false without taking the lock.
                running = false;

                this.worker.interrupt();
                try {
                    this.worker.join();
                } catch (InterruptedException e) {
                }

                this.worker = null;
            }
        }

        if (queue != null) {
            queue.clear();
        }
        queue = null;
        ALog.d("Tracker", "stop done " + this);
    }

    public long getTimestamp() {
        return timestamp;
    }


    public long getInterval() {
        return interval;
    }

}
