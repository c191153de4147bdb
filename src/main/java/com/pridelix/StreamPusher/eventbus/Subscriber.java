/*
 * A new Subscriber has an empty tag and POSTING mode, and setTag and setMode can be chained.
 * invoke only calls onEvent, and the posters deliver through it.
 */
package com.pridelix.StreamPusher.eventbus;

/**
 * Receives the events whose type equals its tag, on the thread its mode names.
 */
public abstract class Subscriber {
    public enum ThreadMode {
        POSTING,
        MULTI,
        SINGLE
    }

    private String tag = "";
    private ThreadMode mode = ThreadMode.POSTING;

    public abstract void onEvent(Event event);

    public Subscriber setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Subscriber setMode(ThreadMode mode) {
        this.mode = mode;
        return this;
    }

    public ThreadMode getThreadMode() {
        return mode;
    }

    /**
     * The tag also serves as the subscriber's name in AsyncPoster's failure log.
     */
    public String getKey() {
        return tag;
    }

    public void invoke(Event event) {
        onEvent(event);
    }
}
