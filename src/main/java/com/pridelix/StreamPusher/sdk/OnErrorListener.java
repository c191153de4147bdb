/*
 * Callback interface through which the library reports an error as a numeric code with a message.
 */
package com.pridelix.StreamPusher.sdk;

/**
 * Receives error codes of the push library (configuration, authorization, device, network).
 */
public interface OnErrorListener {
    void onError(int code, String message);
}
