/*
 * Immutable triple of what changed, the new value and the action, printed as type/action:value.
 */
package com.pridelix.StreamPusher.stat;

/**
 * Usage record: what was changed, to which value, and how.
 */
public class StatEvent {
    public enum Type {
        FILTER, CAMERA, BEAUTY, RECORD, WATER, AUEFF, AUMIX
    }

    public enum Action {
        MODIFY, OPEN, CLOSE
    }

    public final Type type;
    public final String value;
    public final Action action;

    public StatEvent(Type type, String value, Action action) {
        this.type = type;
        this.value = value;
        this.action = action;
    }

    @Override
    public String toString() {
        // FILTER, MODIFY and "beautyb" give "FILTER/MODIFY:beautyb"; a null value prints as
        // "null".
        return type + "/" + action + ":" + value;
    }
}
