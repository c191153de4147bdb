/*
 * The event type is this class's simple name, which is the tag that subscribers route on.
 */
package com.pridelix.StreamPusher.eventbus;

/**
 * Posts events tagged "ErrorCodeReporter": Configuration errors passed straight to the error listener.
 */
public class ErrorCodeReporter {
    public static Reporter create(int code) {
        return new Reporter(code, ErrorCodeReporter.class.getSimpleName());
    }
}
