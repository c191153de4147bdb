/*
 * Only swaps in a single-thread executor, so SINGLE subscribers get events one at a time, in queue
 * order.
 */
package com.pridelix.StreamPusher.eventbus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers events to SINGLE subscribers one after another on one worker thread.
 */
class SyncPoster extends AsyncPoster {
    SyncPoster(EventBus2 bus) {
        super(bus);
    }

    @Override
    protected ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
