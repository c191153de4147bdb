/*
 * Single shared reporter: each submitted event is turned into its formatted text, and that text
 * goes straight to the statistics reporter.
 */
package com.pridelix.StreamPusher.qos;

import com.pridelix.StreamPusher.stat.StatReporter;

/**
 * Takes QoS events. Nothing is uploaded: each event's formatted record goes to the statistics log.
 */
public class QosReporter {
    private static final QosReporter instance = new QosReporter();

    public static QosReporter getInstance() {
        return instance;
    }

    public void submit(QosEvent event) {
        StatReporter.report(event.format());
    }
}
