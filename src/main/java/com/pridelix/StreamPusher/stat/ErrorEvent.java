/*
 * Wraps one message and prints it with an "error: " prefix, so "timeout" prints as "error:
 * timeout".
 */
package com.pridelix.StreamPusher.stat;

/**
 * Usage record of a push error or stop.
 */
public class ErrorEvent {
    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "error: " + message;
    }
}
