/*
 * create, of and begin all return the same Reporter, typed with this class's simple name. Nothing
 * is sent until post is called.
 */
package com.pridelix.StreamPusher.eventbus;

/**
 * Posts events tagged "EventReporter": Device and push state changes, and recording codes.
 */
public class EventReporter {
    public static Reporter create(int code) {
        return new Reporter(code, EventReporter.class.getSimpleName());
    }

    public static Reporter of(int code) {
        return create(code);
    }

    public static Reporter begin(int code) {
        return create(code);
    }
}
