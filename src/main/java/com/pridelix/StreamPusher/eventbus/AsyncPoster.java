/*
 * Each event is queued to the executor returned by createExecutor, which the constructor calls, so
 * a subclass picks the threading. The cached pool used here gives no order between deliveries.
 */
package com.pridelix.StreamPusher.eventbus;

import com.pridelix.StreamPusher.utils.ALog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers events to MULTI subscribers on a thread pool.
 */
class AsyncPoster {
    protected final EventBus2 bus;
    private final ExecutorService executor;

    AsyncPoster(EventBus2 bus) {
        this.bus = bus;
        this.executor = createExecutor();
    }

    protected ExecutorService createExecutor() {
        return Executors.newCachedThreadPool();
    }

    public void enqueue(final Subscriber subscriber, final Event event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException from a subscriber is logged with its tag and the event code
                // and then dropped, so other deliveries go on. Errors are not caught.
                try {
                    subscriber.invoke(event);
                } catch (RuntimeException e) {
                    ALog.e("EventBus", "subscriber " + subscriber.getKey() + " failed on " + event.code, e);
                }
            }
        });
    }
}
