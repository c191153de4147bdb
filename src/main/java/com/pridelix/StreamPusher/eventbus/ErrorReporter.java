/*
 * The event type is this class's simple name. create and of build the same Reporter, and nothing
 * is sent until it is posted.
 */
package com.pridelix.StreamPusher.eventbus;

/**
 * Posts events tagged "ErrorReporter": State and error codes of the push, camera, mic and encoders.
 */
public class ErrorReporter {
    public static Reporter create(int code) {
        return new Reporter(code, ErrorReporter.class.getSimpleName());
    }

    public static Reporter of(int code) {
        return create(code);
    }
}
