/*
 * Builds a Reporter whose event type is this class's simple name, so only subscribers tagged with
 * that name receive it.
 */
package com.pridelix.StreamPusher.eventbus;

/**
 * Posts events tagged "AuthErrorReporter": Authorization results passed to the error listener.
 */
public class AuthErrorReporter {
    public static Reporter create(int code) {
        return new Reporter(code, AuthErrorReporter.class.getSimpleName());
    }
}
