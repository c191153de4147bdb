/*
 * Keeps reusable objects in lock-free queues grouped by an integer size key, so objects can be
 * taken back for the same size. put() and take() both create an empty bucket the first time a key
 * is seen, and take() returns null when the bucket is empty. maxPerBucket caps each queue, and -1
 * means no limit.
 */
package com.pridelix.StreamPusher.frame;

import android.util.Log;
import android.util.SparseArray;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 可以根据大小进行回收的对象池
 *
 */
public class SparseObjectPool<T> {

    /**
     * -1 disables the cap in Bucket.offer(); a value of 0 makes every offer a no-op.
     */
    private int maxPerBucket = -1;
    private SparseArray<Bucket> buckets;

    public SparseObjectPool() {
        buckets = new SparseArray<>();
    }

    public SparseObjectPool(int maxPerBucket) {
        this.maxPerBucket = maxPerBucket;
        buckets = new SparseArray<>();
    }

    /**
     * Rounds up to the next multiple of 1024. An exact multiple still goes up one step: 1000 gives
     * 1024, and 1024 gives 2048.
     */
    public int roundUpSize(int size) {
        return ((size >>> 10) + 1) << 10;
    }

    /**
     * Empties every queue but keeps the buckets; the loop runs over a clone of the SparseArray
     * rather than the live one.
     */
    public void clear() {
        Log.d("PoolArena", "clear ...");
        // a limit of 0 rejects offers while the buckets are being cleared
        int save = maxPerBucket;
        maxPerBucket = 0;
        SparseArray<Bucket> bufferClone = buckets.clone();
        for (int i = 0; i < bufferClone.size(); i++) {
            bufferClone.valueAt(i).clear();
        }
        maxPerBucket = save;
    }

    public void put(int size, T t) {
        // Buckets are keyed by the exact size given; no rounding is applied here.
        Bucket bucket = buckets.get(size);
        if (bucket == null) {
            bucket = new Bucket();
            buckets.put(size, bucket);
        }
        bucket.offer(t);
    }

    public T take(int size) {
        Bucket bucket = buckets.get(size);
        if (bucket == null) {
            bucket = new Bucket();
            buckets.put(size, bucket);
        }
        return bucket.poll();
    }


    private class Bucket {
        private Queue<T> items = new ConcurrentLinkedQueue<>();

        public Bucket() {
        }

        public T poll() {
            return items.poll();
        }

        public void offer(T t) {
            // Once a bucket holds maxPerBucket items, further objects are silently dropped instead
            // of queued.
            if (maxPerBucket != -1 && items.size() >= maxPerBucket) {
                return;
            }
            items.offer(t);
        }

        public void clear() {
            items.clear();
        }
    }
}
