/*
 * of builds the reporter with checkAuthorization set to true. The event type is this class's
 * simple name.
 */
package com.pridelix.StreamPusher.eventbus;

import com.pridelix.StreamPusher.utils.ALog;

/**
 * Posts command events tagged "FrameStatReporter", which the manager's command subscriber runs.
 */
public class FrameStatReporter {
    private static int eventCount = 0;

    public static Reporter create(int code, boolean checkAuthorization) {
        return new Reporter(code, FrameStatReporter.class.getSimpleName());
    }

    public static Reporter of(int code) {
        return create(code, true);
    }

    /** Counts a handled command for the log. */
    public static synchronized void reportEvent(int code) {
        // The count is static and grows over all commands for the life of the process. It only
        // feeds the debug log.
        eventCount++;
        ALog.d("FrameStatReporter", "command " + code + " (#" + eventCount + ")");
    }
}
