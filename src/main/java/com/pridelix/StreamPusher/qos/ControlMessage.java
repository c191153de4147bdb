/*
 * Immutable record of an action, a mode and a free-form value.
 */
package com.pridelix.StreamPusher.qos;

/**
 * QoS record of a network event, e.g. packets skipped on a poor network.
 */
public class ControlMessage {
    public enum Action {
        SKIP
    }

    public enum Mode {
        MODIFY
    }

    public final Action action;
    public final String value;
    public final Mode mode;

    public ControlMessage(Action action, String value, Mode mode) {
        this.action = action;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public String toString() {
        // For example, the value "3" prints as "SKIP/MODIFY:3".
        return action + "/" + mode + ":" + value;
    }
}
