/*
 * Wraps one OnRoomCardClick reference so it can be passed around as a single object; the field is
 * public and is also reached through getOmroomclick and setOmroomclick, which read and write the
 * same reference.
 */
package com.selnelor.tv.event;

import com.selnelor.tv.Interface.OnRoomCardClick;

public class OnroomclickPoint {
    public OnRoomCardClick  onRoomCardClick;

    public OnroomclickPoint(OnRoomCardClick onRoomCardClick) {
        this.onRoomCardClick = onRoomCardClick;
    }

    public OnRoomCardClick getOmroomclick() {
        return onRoomCardClick;
    }

    public void setOmroomclick(OnRoomCardClick onRoomCardClick) {
        this.onRoomCardClick = onRoomCardClick;
    }
}
