/*
 * All fields are mutable. code and type are set at construction, and Reporter fills in message and
 * data before posting.
 */
package com.pridelix.StreamPusher.eventbus;

/**
 * Message carried by {@link EventBus2}; {@link #type} is the routing key (a subscriber's tag).
 */
public class Event {
    public int code;
    public String message;
    public Object data;
    public String type;
    // key and expiryTime are used by EventBus2.postSticky to throttle repeated events
    public Object key;
    public long expiryTime;

    public Event(int code, String type) {
        this.code = code;
        this.type = type;
    }
}
