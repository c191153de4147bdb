/*
 * Passes each control message unchanged to the statistics reporter; nothing is queued, filtered or
 * sent elsewhere.
 */
package com.pridelix.StreamPusher.qos;

import com.pridelix.StreamPusher.stat.StatReporter;

/**
 * Hands QoS records to the statistics log.
 */
public class EventDispatcher {
    public static void dispatch(ControlMessage message) {
        StatReporter.report(message);
    }
}
