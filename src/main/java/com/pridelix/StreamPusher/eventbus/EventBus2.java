/*
 * Process-wide singleton event bus that routes events to subscribers by string key. register files
 * each subscriber in a list under its key, and dispatchEvent looks that list up by the event's
 * type. post queues events per thread and drains them in order, running each subscriber inline or
 * handing it to one of two posters depending on its thread mode. postSticky also stores the event
 * by its key and refuses a new one while the stored one has not expired.
 */
package com.pridelix.StreamPusher.eventbus;

import android.os.Looper;
import android.os.SystemClock;

import com.pridelix.StreamPusher.utils.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus2 {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * bus.
     */
    private static volatile EventBus2 instance;
    /**
     * Each thread has its own queue and dispatching flag, so a post made from inside a subscriber
     * on the same thread is queued rather than dispatched recursively.
     */
    private final ThreadLocal<PostingState> postingStates;
    /**
     * The HashMap is guarded by locking on itself; the lists are copy-on-write, so dispatchEvent
     * can iterate outside the lock while register adds without a ConcurrentModificationException.
     */
    private final Map<String, CopyOnWriteArrayList<Subscriber>> subscriptionsByType;
    private final AsyncPoster asyncPoster;
    private final AsyncPoster syncPoster;
    private final Map<Object, Event> stickyEvents;

    static {
        EventBus2.instance = null;
    }

    private EventBus2() {
        this.subscriptionsByType = new HashMap<String, CopyOnWriteArrayList<Subscriber>>();
        this.asyncPoster = new AsyncPoster(this);
        this.syncPoster = new SyncPoster(this);
        this.stickyEvents = new ConcurrentHashMap<Object, Event>();
        // initialValue creates a fresh PostingState lazily the first time each thread calls get.
        this.postingStates = new ThreadLocal<PostingState>() {
            @Override
            protected PostingState initialValue() {
                return this.createPostingState();
            }

            protected PostingState createPostingState() {
                return new PostingState();
            }
        };
    }

    public static EventBus2 getInstance() {
        if (EventBus2.instance == null) {
            synchronized (EventBus2.class) {
                if (EventBus2.instance == null) {
                    EventBus2.instance = new EventBus2();
                }
            }
        }
        return EventBus2.instance;
    }

    /**
     * Returns true when the type has at least one subscriber, even if a subscriber's mode matches
     * no case and is skipped. The iterator walks a snapshot, so subscribers registered
     * mid-dispatch get only later events. An exception from invoke propagates to post, but the
     * finally still clears the state fields.
     */
    private boolean dispatchEvent(final Event event, final PostingState postingState) {
        boolean b = false;
        CopyOnWriteArrayList<Subscriber> list;
        synchronized (this.subscriptionsByType) {
            list = this.subscriptionsByType.get(event.type);
        }
        if (list != null && !list.isEmpty()) {
            b = true;
            final Iterator<Subscriber> iterator = list.iterator();
            while (iterator.hasNext()) {
                final Subscriber subscriber = iterator.next();
                postingState.event = event;
                postingState.subscriber = subscriber;
                try {
                    // POSTING runs on the posting thread before the next subscriber; MULTI goes to
                    // asyncPoster and SINGLE to syncPoster.
                    switch (subscriber.getThreadMode()) {
                        case POSTING: {
                            subscriber.invoke(event);
                            continue;
                        }
                        case MULTI: {
                            this.asyncPoster.enqueue(subscriber, event);
                            continue;
                        }
                        case SINGLE: {
                            this.syncPoster.enqueue(subscriber, event);
                            continue;
                        }
                        default: {
                            continue;
                        }
                    }
                } finally {
                    postingState.event = null;
                    postingState.subscriber = null;
                }
            }
        } else {
            ALog.d("EventBus", "No subscribers registered for event " + event.type);
        }
        return b;
    }

    /**
     * Locks the map so a read waits out postSticky's check-and-put; returns null when nothing is
     * stored under the key.
     */
    public Event getStickyEvent(final Object o) {
        synchronized (this.stickyEvents) {
            return this.stickyEvents.get(o);
        }
    }

    /**
     * If a subscriber handling E1 posts E2, E2 is appended and the inner call returns at once
     * because isDispatching is true. The outer loop dispatches E2 after E1 reaches all
     * subscribers. If dispatch throws, events still queued stay there until this thread posts
     * again.
     */
    public void post(final Event event) {
        final PostingState postingState = this.postingStates.get();
        final List<Event> eventQueue = postingState.eventQueue;
        eventQueue.add(event);
        if (!postingState.isDispatching) {
            postingState.isMainThread = (Looper.getMainLooper() == Looper.myLooper());
            postingState.isDispatching = true;
            try {
                while (!eventQueue.isEmpty()) {
                    this.dispatchEvent(eventQueue.remove(0), postingState);
                }
            } finally {
                // Reset in finally so an exception does not leave this thread marked as
                // dispatching, which would make every later post only enqueue.
                postingState.isDispatching = false;
                postingState.isMainThread = false;
            }
        }
    }

    /**
     * A null subscriber is ignored. Duplicates are not checked, so registering the same subscriber
     * twice delivers each event to it twice. The logged size is taken before the add.
     */
    public void register(final Subscriber subscriber) {
        synchronized (this.subscriptionsByType) {
            if (subscriber != null) {
                CopyOnWriteArrayList<Subscriber> list = this.subscriptionsByType.get(subscriber.getKey());
                if (list == null) {
                    list = new CopyOnWriteArrayList<Subscriber>();
                    this.subscriptionsByType.put(subscriber.getKey(), list);
                }
                ALog.d("EventBus", "register " + subscriber + ", list size " + list.size());
                list.add(subscriber);
            }
        }
    }

    /**
     * Rejects the event, without storing or posting it, while the stored one's expiryTime is later
     * than elapsedRealtime in milliseconds. For example, expiry 5000 at time 4000 returns false;
     * at 6000 it is replaced and posted. The lock is reentrant for getStickyEvent and is released
     * before post, so subscribers do not run while holding it.
     */
    public boolean postSticky(final Event event) {
        synchronized (this.stickyEvents) {
            final Event stickyEvent = this.getStickyEvent(event.key);
            if (stickyEvent != null && stickyEvent.expiryTime > SystemClock.elapsedRealtime()) {
                return false;
            }
            this.stickyEvents.put(event.key, event);
        }
        this.post(event);
        return true;
    }

    /**
     * Touched only by its owning thread, so its fields need no synchronization.
     */
    static final class PostingState {
        final List<Event> eventQueue;
        boolean isDispatching;
        boolean isMainThread;
        Subscriber subscriber;
        Event event;

        PostingState() {
            this.eventQueue = new ArrayList<Event>();
        }
    }
}
