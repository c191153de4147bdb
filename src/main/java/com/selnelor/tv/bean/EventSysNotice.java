/*
 * Carries the notice JSON as a single string, set once in the constructor with no setter and read
 * back unchanged.
 */
package com.selnelor.tv.bean;

/**
 * Sticky EventBus event carrying the system notice list as JSON text (SysNoticeResp).
 */
public class EventSysNotice {

    private String data;

    public EventSysNotice(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
