/*
 * Each Reporter wraps one Event, and every setter fills it in and returns this, so calls can be
 * chained.
 */
package com.pridelix.StreamPusher.eventbus;

import android.os.SystemClock;

/**
 * Builder that posts one {@link Event} on {@link EventBus2}. With an interval set, the event is
 * throttled: the same type and code is posted at most once per interval.
 */
public class Reporter {
    protected final Event event;
    private long interval = 0;

    public Reporter(int code, String type) {
        event = new Event(code, type);
    }

    public Reporter setMessage(String message) {
        event.message = message;
        return this;
    }

    public Reporter message(String message) {
        return setMessage(message);
    }

    public Reporter setData(Object data) {
        event.data = data;
        return this;
    }

    public Reporter setExtra(Object data) {
        return setData(data);
    }

    public Reporter extra(Object data) {
        return setData(data);
    }

    public Reporter put(Object data) {
        return setData(data);
    }

    public Reporter setInterval(long intervalMs) {
        interval = intervalMs;
        return this;
    }

    public boolean postThrottled() {
        // The throttle key joins type and code, so ErrorReporter with code 3 gives
        // "ErrorReporter:3". expiryTime is now plus the interval on the elapsed-realtime clock,
        // and the bus's answer is returned.
        event.key = event.type + ":" + event.code;
        event.expiryTime = SystemClock.elapsedRealtime() + interval;
        return EventBus2.getInstance().postSticky(event);
    }

    public boolean post() {
        // Without an interval, the event goes out through post and true is always returned.
        // Posting the same Reporter again sends the same Event object.
        if (interval > 0) {
            return postThrottled();
        }
        EventBus2.getInstance().post(event);
        return true;
    }

    public boolean report() {
        return post();
    }

    public boolean send() {
        return post();
    }
}
